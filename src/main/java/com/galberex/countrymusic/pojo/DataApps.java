/*
 * Reply body carrying a list of Item rows under apps.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class DataApps {
    public List<Item> apps;
}
