/*
 * Builds the single player notification from Config's current song and PlayerService.isPlaying,
 * and posts it under one id so that each call replaces the last. PlayerService calls show and
 * disableButtons when its state changes. Tapping the content reopens ActivityMain with the big
 * player, and each button sends an explicit broadcast to NotificationButtonsReceiver.
 */
package com.galberex.countrymusic.extras;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galberex.countrymusic.ActivityMain;
import com.galberex.countrymusic.MainApplication;
import com.galberex.countrymusic.R;
import com.galberex.countrymusic.pojo.Song;
import com.galberex.countrymusic.receiver.NotificationButtonsReceiver;
import com.galberex.countrymusic.services.PlayerService;

/**
 * The player notification: the current song with Previous, Play or Pause, Next and Close.
 */
public class NotificationHandler {

    /**
     * Tests also use this id to look up the posted notification.
     */
    public static final int NOTIFICATION_ID = 1;

    public static void show() {
        post(true);
    }

    /**
     * While a song loads, only Close is offered.
     */
    public static void disableButtons() {
        post(false);
    }

    public static void delete() {
        manager().cancel(NOTIFICATION_ID);
    }

    private static void post(boolean buttons) {
        Context context = MainApplication.getAppContext();
        // Requires non-empty Config data with a valid position; otherwise this get throws.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        // CLEAR_TOP together with SINGLE_TOP hands the intent to a running ActivityMain through
        // onNewIntent instead of stacking a new one; the extra makes it show the player panel.
        Intent open = new Intent(context, ActivityMain.class).putExtra(Config.SHOWBIGPLAYER, true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification.Builder builder = new Notification.Builder(context, "player")
                .setSmallIcon(R.drawable.ic_default_img_1)
                .setContentTitle(song.getSong())
                .setContentText(song.getArtist())
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        if (buttons) {
            addAction(builder, R.string.previous, "PREVIOUS");
            // The label reflects isPlaying at posting time, so callers must change the flag before
            // calling show.
            if (PlayerService.isPlaying)
                addAction(builder, R.string.pause, "PAUSE");
            else
                addAction(builder, R.string.play, "PLAY");
            addAction(builder, R.string.next, "NEXT");
        }
        addAction(builder, R.string.close, "CLOSE");
        manager().notify(NOTIFICATION_ID, builder.build());
    }

    private static void addAction(Notification.Builder builder, int title, String action) {
        Context context = MainApplication.getAppContext();
        // All buttons share request code 0 but differ by action, so each gets its own
        // PendingIntent. For example, "NEXT" gives the action
        // com.galberex.countrymusic.notification.NEXT.
        Intent intent = new Intent(context, NotificationButtonsReceiver.class).setAction("com.galberex.countrymusic.notification." + action);
        builder.addAction(new Notification.Action.Builder(null, context.getString(title),
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
