/*
 * Drives a home-screen music widget. It keeps an "inserted" flag in preferences, turns widget
 * button taps into PlayerService calls, and redraws the widget from the current song in Config.
 * Button taps come back to this same provider as broadcasts; it calls the player and, while the
 * activity is visible, rebroadcasts a refresh action so the open screen can follow. The static
 * helpers each build a fresh RemoteViews and push it to every instance, and each returns early
 * unless the inserted flag is true, so the flag must be set before anything can draw.
 */
package com.galberex.countrymusic.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.galberex.countrymusic.ActivityMain;
import com.galberex.countrymusic.MainApplication;
import com.galberex.countrymusic.R;
import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.extras.NotificationHandler;
import com.galberex.countrymusic.pojo.Song;
import com.galberex.countrymusic.services.PlayerService;

public class GalbeRexWidget extends AppWidgetProvider {

    /**
     * Preference key recording whether the widget is placed; every static drawing helper checks
     * it, so calls from the player while no widget exists do nothing.
     */
    private static final String WIDGET_INSERTED = "widget.INSERTED";

    /**
     * Set true by the enabled paths and false by the disabled paths, both in the callbacks and in
     * onReceive.
     */
    private static void setInserted(boolean inserted) {
        Config.getPreference().putBoolean(WIDGET_INSERTED, inserted);
    }

    /**
     * Defaults to false when the key was never written, so nothing is drawn until an enabled event
     * has been handled.
     */
    private static boolean getInserted() {
        return Config.getPreference().getBoolean(WIDGET_INSERTED, false);
    }

    /**
     * Actions carried by the button PendingIntents built in updateWidget; onReceive maps each one
     * to a player call.
     */
    public static final String WIDGET_ACTION_PLAY = "com.galberex.countrymusic.widget.PLAY";
    public static final String WIDGET_ACTION_PAUSE = "com.galberex.countrymusic.widget.PAUSE";
    public static final String WIDGET_ACTION_NEXT = "com.galberex.countrymusic.widget.NEXT";
    public static final String WIDGET_ACTION_PREVIOUS = "com.galberex.countrymusic.widget.PREVIOUS";

    /**
     * These equal the framework's AppWidgetManager action strings. onReceive handles them itself
     * and never calls super, so the framework's dispatch to onUpdate, onEnabled and onDisabled
     * does not run through this class, and the switch repeats their work.
     */
    public static final String WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    public static final String WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static final String WIDGET_ACTION_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";

    /**
     * Sent only while the activity is visible: REPRO after next or previous, when the song itself
     * changes, and PLAY_PAUSE after play or pause, when only the button state changes.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.galberex.countrymusic.action.UPDATE_REPRO";
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.galberex.countrymusic.action.UPDATE_PLAY_PAUSE";

    /**
     * Left empty; update broadcasts are handled in the WIDGET_ACTION_UPDATE case of onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
        // The flag must be true before clear or updateWidget runs, since both return early
        // otherwise.
        setInserted(true);
        // With no song data there is nothing to show, so the widget drops to its blank state with
        // the controls disabled.
        if (Config.dataIsEmpty())
            clear(context);
        else
            updateWidget(context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // From here on, every helper call from the player becomes a no-op until the widget is
        // enabled again.
        setInserted(false);
        Log.d("Here", "Disabled");
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null) {
            switch (intent.getAction()) {
                // The player call runs first and the refresh broadcast second, so a receiver that
                // reads player state sees the new state.
                case WIDGET_ACTION_PLAY:
                    PlayerService.playSong();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    }
                    break;
                case WIDGET_ACTION_PAUSE:
                    PlayerService.pause();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    }
                    break;
                case WIDGET_ACTION_NEXT:
                    // The notification's buttons are disabled before the track change starts.
                    NotificationHandler.disableButtons();
                    PlayerService.next();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    }
                    break;
                case WIDGET_ACTION_PREVIOUS:
                    NotificationHandler.disableButtons();
                    PlayerService.previous();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    }
                    break;
                // Same steps as onEnabled, needed here because super.onReceive is not called.
                case WIDGET_ACTION_ENABLED:
                    setInserted(true);
                    if (Config.dataIsEmpty()) {
                        clear(context);
                    } else
                        updateWidget(context);
                    break;
                case WIDGET_ACTION_DISABLED:
                    setInserted(false);
                    break;
                // While playing, the widget gets full song info and then setPlay patches in the
                // pause button. Otherwise it is cleared, even if songs are loaded.
                case WIDGET_ACTION_UPDATE:
                    if (PlayerService.isPlaying) {
                        updateWidget(context);
                        setPlay(context);
                    } else
                        clear(context);
                    break;
            }
        }
    }

    /**
     * Full redraw from the current song: texts, cover image, and click targets for the container
     * and the four buttons, pushed to every instance.
     */
    public static void updateWidget(Context context) {

        if (getInserted()) {
            ComponentName widgetName = new ComponentName(context.getPackageName(), GalbeRexWidget.class.getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Expects Config's data to be non-empty with the current position in range; the
            // callers in this class check Config.dataIsEmpty first, or only call this while
            // playing.
            Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            remoteViews.setTextViewText(R.id.widget_song, mSong.getSong());
            String album = mSong.getAlbum();
            // Example: artist "Name" with album "Gold" shows "Name - Gold", while a null or empty
            // album shows just "Name".
            if (album != null && album.length() != 0) album = " - " + album;
            else album = "";
            remoteViews.setTextViewText(R.id.widget_artist, mSong.getArtist() + album);
            // Picasso loads the image asynchronously and applies it to these widget ids itself,
            // falling back to img_default on error.
            int[] idArray = appWidgetManager.getAppWidgetIds(widgetName);
            Picasso.with(MainApplication.getAppContext())
                    .load(mSong.getImage())
                    .error(R.drawable.img_default)
                    .into(remoteViews, R.id.widget_image, idArray);

            // CLEAR_TOP with SINGLE_TOP brings an existing ActivityMain to the front instead of
            // stacking a new copy, and the intent carries the SHOWBIGPLAYER extra set to true.
            Intent defineIntent = new Intent(context, ActivityMain.class);
            defineIntent.putExtra(Config.SHOWBIGPLAYER, true);
            defineIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                  | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 1 keeps this separate from clear's container intent, which uses 0.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 1, defineIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);
            // The four button intents share request code 0 but differ by action, so the system
            // keeps them as distinct PendingIntents. Each targets this provider and arrives in
            // onReceive.
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_play_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, GalbeRexWidget.class).setAction(WIDGET_ACTION_PLAY), 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_pause, PendingIntent.getBroadcast(context, 0, new Intent(context, GalbeRexWidget.class).setAction(WIDGET_ACTION_PAUSE), 0));

            remoteViews.setOnClickPendingIntent(R.id.widget_btn_next_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, GalbeRexWidget.class).setAction(WIDGET_ACTION_NEXT), 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_prev_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, GalbeRexWidget.class).setAction(WIDGET_ACTION_PREVIOUS), 0));
            loadSong(context);
            // updateAppWidget replaces the whole view set of every instance with this RemoteViews.
            appWidgetManager.updateAppWidget(widgetName, remoteViews);
        }
    }

    public static void loadSong(Context context) {
        if (getInserted()) {
            // A new RemoteViews built from the layout holds only the actions set below.
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            // Loading state: show the spinner instead of play/pause, enable prev/next
            updateViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            updateViews.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);

            updateViews.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);
            ComponentName name = new ComponentName(context, GalbeRexWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Pushed as a full update, unlike setPlay, setPause and startButtons, which send
            // partial updates.
            manager.updateAppWidget(name, updateViews);
        }
    }

    /**
     * Playing state: shows pause, hides play and the spinner. The partial update leaves texts,
     * image and click handlers as they were.
     */
    public static void setPlay(Context context) {
        if (getInserted()) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            updateViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName name = new ComponentName(context, GalbeRexWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(name), updateViews);
        }
    }

    /**
     * Paused state, the mirror of setPlay: shows play and hides pause and the spinner.
     */
    public static void setPause(Context context) {
        if (getInserted()) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            updateViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            updateViews.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName name = new ComponentName(context, GalbeRexWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(name), updateViews);
        }
    }

    /**
     * Shows every control in its disabled form. The song text and image are left unchanged by the
     * partial update.
     */
    public static void startButtons(Context context) {
        if (getInserted()) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            updateViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            updateViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

            updateViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);
            ComponentName name = new ComponentName(context, GalbeRexWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(name), updateViews);
        }
    }

    /**
     * Resets the widget to its blank state with a full update, so earlier song data and button
     * intents are dropped.
     */
    public static void clear(Context context) {
        if (getInserted()) {
            Log.d("Here", "Entry");
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.galberex_widget);
            //Poner el contenido por default
            updateViews.setTextViewText(R.id.widget_song, "");
            updateViews.setTextViewText(R.id.widget_artist, "");
            updateViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            updateViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

            updateViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            updateViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            updateViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);
            // The default image is set directly, with no Picasso load.
            updateViews.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

            // Here the container only launches ActivityMain in a new task, with request code 0 and
            // no big-player extra.
            updateViews.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));

            ComponentName name = new ComponentName(context, GalbeRexWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(name, updateViews);
        }
    }
}
