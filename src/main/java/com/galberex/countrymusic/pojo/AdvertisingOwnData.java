/*
 * Reply body carrying a list of Item rows under the ads key.
 */
package com.galberex.countrymusic.pojo;

import java.util.List;

public class AdvertisingOwnData {
    public List<Item> ads;
}
