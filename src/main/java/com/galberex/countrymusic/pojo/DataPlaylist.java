/*
 * Reply body carrying a list of Item rows under playlists.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataPlaylist {
    public List<Item> playlists;
}
