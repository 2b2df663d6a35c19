/*
 * Reply body carrying one Item under artist, null when absent.
 */
package com.galberex.countrymusic.pojo;

public class DataArtist {
    public Item artist;
}
