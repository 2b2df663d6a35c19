/*
 * Reply body holding a single upgrade flag, false when absent.
 */
package com.galberex.countrymusic.pojo;

public class NeedUpgrade {
    public boolean upgrade;
}
