/*
 * Checks that the home-screen widget and the player notification follow PlayerService and that
 * their buttons drive it. A shadow of AppWidgetManager records what the widget provider sends, so
 * the helpers can read the inflated widget views, click them and send broadcasts. Each helper
 * idles the main looper afterwards so that receivers and the shadow player's preparation run. The
 * third test checks that a shutdown broadcast stops playback.
 */
package com.galberex.countrymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.extras.NotificationHandler;
import com.galberex.countrymusic.receiver.NotificationButtonsReceiver;
import com.galberex.countrymusic.services.PlayerService;
import com.galberex.countrymusic.widget.GalbeRexWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlayerTest.LauncherShadow.class)
public class PlayerTest extends TestSupport {

    /** The launcher's part: shows what the widget sends on its widgets, merging partial updates. */
    @Implements(AppWidgetManager.class)
    public static class LauncherShadow extends ShadowAppWidgetManager {
        private RemoteViews views;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Keeps the full RemoteViews so that later partial updates have a base to merge into;
            // a partial update before any full one would find views null.
            updateAppWidget(getAppWidgetIds(provider), this.views = views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Merging first means the widget shows the accumulated state, not only the last
            // partial change.
            this.views.mergeRemoteViews(views);
            updateAppWidget(ids, this.views);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(context);

    private int widgetId;

    /**
     * getViewFor gives the views inflated from the last RemoteViews applied to this widget.
     */
    private View widget(int id) {
        return shadowOf(widgets).getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) widget(id)).getText().toString();
    }

    private boolean shown(int id) {
        return widget(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Idling runs the broadcast's receivers before the next assertion.
     */
    private void send(Intent intent) {
        context.sendBroadcast(intent);
        idleMainLooper();
    }

    private void click(int id) {
        widget(id).performClick();
        idleMainLooper();
    }

    @Test
    public void widgetFollowsThePlayerAndItsButtons() throws Exception {
        // Starting with no data checks the widget's empty state: a blank song and a disabled play
        // button.
        Config.setCurrentData(null, 0);
        widgetId = shadowOf(widgets).createWidget(GalbeRexWidget.class, R.layout.galberex_widget);
        assertEquals("", text(R.id.widget_song));
        assertTrue(shown(R.id.widget_btn_play_disabled) && !shown(R.id.widget_btn_play_normal));

        Config.setCurrentData(SONGS, 0);
        // Idling lets the shadow player prepare, which starts playback and pushes the play state
        // to the widget.
        PlayerService.playSong();
        idleMainLooper();
        assertEquals("First Song", text(R.id.widget_song));
        assertEquals("Ann - Album One", text(R.id.widget_artist));
        assertTrue(shown(R.id.widget_btn_pause) && !shown(R.id.widget_btn_play_normal) && !shown(R.id.widget_loading_song));
        // Rebuilding from the stored views checks that the merged updates hold the full state.
        shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        assertEquals("First Song", text(R.id.widget_song));
        assertTrue(shown(R.id.widget_btn_pause));

        click(R.id.widget_btn_pause);
        assertFalse(PlayerService.isPlaying);
        assertTrue(shown(R.id.widget_btn_play_normal) && !shown(R.id.widget_btn_pause));
        click(R.id.widget_btn_play_normal);
        assertTrue(PlayerService.isPlaying && shown(R.id.widget_btn_pause));
        // Next moves position 0 to 1, the second song; its missing album leaves the artist line as
        // Bob.
        click(R.id.widget_btn_next_normal);
        assertEquals("Second Song", text(R.id.widget_song));
        assertEquals("Bob", text(R.id.widget_artist));

        click(R.id.widget_btn_pause);
        // With playback paused, the update broadcast is expected to return the widget to its
        // blank, disabled state.
        send(new Intent(GalbeRexWidget.WIDGET_ACTION_UPDATE));
        assertEquals("", text(R.id.widget_song));
        assertTrue(shown(R.id.widget_btn_play_disabled) && shown(R.id.widget_btn_next_disabled));

        // Once the widget is disabled, playback still works, but the widget is expected to stay
        // blank.
        send(new Intent(GalbeRexWidget.WIDGET_ACTION_DISABLED).setClass(context, GalbeRexWidget.class));
        PlayerService.playSong();
        idleMainLooper();
        assertTrue(PlayerService.isPlaying);
        assertEquals("", text(R.id.widget_song));
    }

    private Notification notification() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    /**
     * Matches each action by its English label and fires its PendingIntent, then idles so that the
     * receiver runs.
     */
    private void press(String button) throws Exception {
        for (Notification.Action action : notification().actions)
            if (button.equals(action.title))
                action.actionIntent.send();
        idleMainLooper();
    }

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        // Collects play/pause refresh broadcasts to check when the activity would be told.
        List<Intent> refreshes = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
        PlayerService.playSong();
        idleMainLooper();

        press("Pause");
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        // Nothing has marked the activity visible yet, so no refresh broadcast is expected for
        // this pause.
        assertTrue(refreshes.isEmpty());

        MainApplication.activityResumed();
        press("Play");
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, refreshes.size());

        press("Next");
        assertEquals("Second Song", notification().extras.getString(Notification.EXTRA_TITLE));
        // With two songs, position 1 goes to 0 and back to 1: (1 - 1 + 2) % 2 = 0, then (0 - 1 +
        // 2) % 2 = 1.
        press("Previous");
        press("Previous");
        assertEquals(1, Config.getCurrentPosition());
        assertTrue(PlayerService.isPlaying);

        // Close is expected to pause, mark the pause as the user's, and remove the notification.
        press("Close");
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        assertNull(notification());
    }

    @Test
    public void shutdownReleasesThePlayer() {
        PlayerService.playSong();
        idleMainLooper();
        // A device shutdown broadcast is expected to leave the player stopped.
        send(new Intent(Intent.ACTION_SHUTDOWN));
        assertFalse(PlayerService.isPlaying);
    }
}
