/*
 * Search reply: the inherited artists and songs plus an albums list.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataSearch extends DataArtistsSongs {
    public List<Item> albums;
}
