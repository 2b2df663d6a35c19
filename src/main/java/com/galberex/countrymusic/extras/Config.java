/*
 * Shares the current song list and position as static state among the activity, PlayerService and
 * NotificationHandler, and wraps the "config" SharedPreferences file. Nothing checks the position
 * against the list size, and readers index the list with it directly.
 */
package com.galberex.countrymusic.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.galberex.countrymusic.MainApplication;
import com.galberex.countrymusic.pojo.Song;

import java.util.List;

public class Config {

    public static final String SHOWBIGPLAYER = "showBigPlayer";

    private static List<Song> currentData;
    private static int currentPosition;

    public static List<Song> getCurrentData() {
        return currentData;
    }

    public static int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public static void setCurrentData(List<Song> data, int position) {
        currentData = data;
        currentPosition = position;
    }

    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * True for a null list and for an empty one; callers check it before indexing.
     */
    public static boolean dataIsEmpty() {
        return currentData == null || currentData.isEmpty();
    }

    public static Preference getPreference() {
        return new Preference();
    }

    /**
     * The app's SharedPreferences; each put is saved at once.
     */
    public static class Preference {

        /**
         * Reads the application context when created, so MainApplication.onCreate must already
         * have run.
         */
        private final SharedPreferences preferences = MainApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).commit();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }
    }
}
