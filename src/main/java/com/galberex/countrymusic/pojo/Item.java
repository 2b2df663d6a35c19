package com.galberex.countrymusic.pojo;

/**
 * An artist, album, genre, playlist, ad or app, as a list shows it.
 */
public class Item {
    public String id;
    public String name;
    public String image;
}
