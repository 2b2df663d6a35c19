/*
 * Reply body carrying a list of Item rows under genres.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataGenres {
    public List<Item> genres;
}
