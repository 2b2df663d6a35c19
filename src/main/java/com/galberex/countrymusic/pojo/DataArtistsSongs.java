/*
 * Reply body holding both an artists list and a songs list.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataArtistsSongs {
    public List<Item> artists;
    public List<Song> songs;
}
