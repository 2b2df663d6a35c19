/*
 * Song row filled only by JSON deserialization, since it has no setters; album may be missing, and
 * url is what PlayerService streams.
 */
package com.galberex.countrymusic.pojo;

public class Song {

    private String song;
    private String artist;
    private String album;
    private String image;
    private String url;

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
