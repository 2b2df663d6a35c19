/*
 * Reply body carrying a list of Item rows under albums.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataAlbums {
    public List<Item> albums;
}
