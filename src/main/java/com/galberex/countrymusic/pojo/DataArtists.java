/*
 * Reply body carrying a list of Item rows under artists.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataArtists {
    public List<Item> artists;
}
