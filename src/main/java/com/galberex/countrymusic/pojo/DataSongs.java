/*
 * Reply body with a songs list, as GetTopSongs and song-detail calls return.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataSongs {
    public List<Song> songs;
}
