/*
 * Drives ActivityMain under Robolectric against the catalog server that TestSupport starts. The
 * first test checks the fetched list, the SHOWBIGPLAYER intent and a tap that plays a song. The
 * second checks that the panel follows refresh broadcasts and the notification's Next action.
 */
package com.galberex.countrymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.receiver.NotificationButtonsReceiver;
import com.galberex.countrymusic.services.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends TestSupport {

    private ActivityController<ActivityMain> controller;

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void launcherListsTopSongsAndATapPlaysOne() throws Exception {
        // With no Config data, onCreate must fetch the top songs instead of showing SONGS.
        Config.setCurrentData(null, 0);
        controller = Robolectric.buildActivity(ActivityMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ListView list = controller.get().findViewById(R.id.songs_list);
        // The callback arrives later through the main looper, so the test polls for it.
        await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Blue Ridge", list.getAdapter().getItem(0));
        View panel = controller.get().findViewById(R.id.player_panel);
        // The launcher intent has no SHOWBIGPLAYER extra, so the panel stays hidden.
        assertEquals(View.GONE, panel.getVisibility());

        controller.newIntent(new Intent().putExtra(Config.SHOWBIGPLAYER, true));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The tap stores the fetched list with position 1; idling lets the shadow player prepare
        // and start.
        shadowOf(list).performItemClick(1);
        idleMainLooper();
        assertEquals(1, Config.getCurrentPosition());
        assertTrue(PlayerService.isPlaying);
        assertEquals("Whiskey Creek", text(R.id.player_song));
    }

    @Test
    public void bigPlayerFollowsRefreshBroadcasts() {
        controller = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra(Config.SHOWBIGPLAYER, true)).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.player_panel).getVisibility());
        assertEquals("Ann - Album One", text(R.id.player_artist));

        // playSong does not redraw the panel itself, so the button keeps showing Play until a
        // refresh broadcast arrives.
        PlayerService.playSong();
        idleMainLooper();
        assertEquals("Play", text(R.id.player_play_pause));
        controller.get().sendBroadcast(new Intent(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
        idleMainLooper();
        assertEquals("Pause", text(R.id.player_play_pause));

        // An explicit broadcast to the receiver, like the notification's Next button. The second
        // song has no album, so only the artist shows.
        controller.get().sendBroadcast(new Intent("com.galberex.countrymusic.notification.NEXT")
                .setClass(controller.get(), NotificationButtonsReceiver.class));
        idleMainLooper();
        assertEquals("Second Song", text(R.id.player_song));
        assertEquals("Bob", text(R.id.player_artist));
    }
}
