/*
 * Handles taps on the media notification's buttons by mapping each incoming action string to a
 * static PlayerService call. When MainApplication reports the activity visible, it then sends a
 * follow-up broadcast so the screen can redraw. Play, pause and close send the play/pause refresh
 * action, while next and previous send the playback-view refresh action. An action matching no
 * case does nothing.
 */
package com.galberex.countrymusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galberex.countrymusic.MainApplication;
import com.galberex.countrymusic.extras.NotificationHandler;
import com.galberex.countrymusic.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    /**
     * These are the action strings of the refresh broadcasts sent below, so a listener must match
     * these exact values to receive them.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.galberex.countrymusic.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.galberex.countrymusic.action.UPDATE_REPRO";


    @Override
    public void onReceive(Context context, Intent intent) {

        String playerAction = intent.getAction();

        switch (playerAction) {
            case "com.galberex.countrymusic.notification.PLAY":

                PlayerService.playSong();

                // This is skipped when the activity is not visible, so no refresh is broadcast
                // while the screen is hidden.
                if (MainApplication.isActivityVisible()) {
                    Intent refreshButton = new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
                    context.sendBroadcast(refreshButton);
                }

                break;

            case "com.galberex.countrymusic.notification.PAUSE":
                PlayerService.pause();
                // This sets a shared static flag on PlayerService marking the pause as the user's
                // choice, and the close case sets it the same way.
                PlayerService.pausedByUser = true;

                if (MainApplication.isActivityVisible()) {
                    Intent refreshButton = new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
                    context.sendBroadcast(refreshButton);
                }

                break;

            case "com.galberex.countrymusic.notification.NEXT":
                // The notification buttons are disabled before the track changes, and nothing in
                // this receiver turns them back on.
                NotificationHandler.disableButtons();

                PlayerService.next();

                if (MainApplication.isActivityVisible()) {
                    Intent refreshReproView = new Intent(BROADCAST_ACTION_REFRESH_REPRO);
                    context.sendBroadcast(refreshReproView);
                }

                break;

            case "com.galberex.countrymusic.notification.PREVIOUS":
                NotificationHandler.disableButtons();

                PlayerService.previous();

                if (MainApplication.isActivityVisible()) {
                    Intent refreshReproView = new Intent(BROADCAST_ACTION_REFRESH_REPRO);
                    context.sendBroadcast(refreshReproView);
                }

                break;

            case "com.galberex.countrymusic.notification.CLOSE":
                PlayerService.pause();
                PlayerService.pausedByUser = true;

                // Close pauses exactly like the pause case and then removes the notification,
                // which is why it refreshes play/pause rather than the playback view.
                NotificationHandler.delete();

                if (MainApplication.isActivityVisible()) {
                    Intent refreshButton = new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
                    context.sendBroadcast(refreshButton);
                }

                break;
        }
    }
}
