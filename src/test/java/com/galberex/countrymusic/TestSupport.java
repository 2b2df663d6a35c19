/*
 * Before each test, it makes sure a catalog server listens on port 8089, gives MediaPlayer shadow
 * media info, and sets Config to SONGS at position 0. After each test, it resets the static
 * player, data and visibility state.
 */
package com.galberex.countrymusic;

import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.pojo.Song;
import com.galberex.countrymusic.services.PlayerService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.BindException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

/**
 * Plays the device's part for MediaPlayer, starts the catalog stand-in unless its port is taken and waits for Retrofit.
 */
public abstract class TestSupport {

    /**
     * Two songs parsed leniently by Gson; the second has no album, so its artist line shows just
     * "Bob".
     */
    public static final List<Song> SONGS = Arrays.asList(new Gson().fromJson("[{song: 'First Song', artist: 'Ann', album: 'Album One', url: 'http://localhost/1.mp3', image: 'http://localhost/1.png'},"
            + "{song: 'Second Song', artist: 'Bob', url: 'http://localhost/2.mp3', image: 'http://localhost/2.png'}]", Song[].class));

    /**
     * Polls up to 100 times, 50 ms apart, for about five seconds, idling the main looper each time
     * so that posted callbacks run. On timeout it returns quietly, and the caller's assertion
     * fails.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        try {
            // A BindException means an earlier test's server already holds the port, and that
            // server is reused.
            CatalogServer.start(8089);
        } catch (BindException alreadyStarted) {
        }
        // Every data source gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Config.setCurrentData(SONGS, 0);
    }

    @After
    public void tearDown() {
        PlayerService.externalRelease();
        // Otherwise this static state would carry over into the next test.
        Config.setCurrentData(null, 0);
        MainApplication.activityPaused();
    }
}
