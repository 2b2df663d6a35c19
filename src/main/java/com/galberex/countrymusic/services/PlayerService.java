/*
 * Drives one shared MediaPlayer from static methods, so callers use it without binding or holding
 * an instance. playSong loads Config's current song asynchronously, and start runs from the
 * prepared listener. pause, next and previous act on the same static state, and externalRelease
 * frees the player. Each state change pushes the widget and the notification so that both follow
 * isPlaying.
 */
package com.galberex.countrymusic.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.galberex.countrymusic.MainApplication;
import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.extras.NotificationHandler;
import com.galberex.countrymusic.pojo.Song;
import com.galberex.countrymusic.widget.GalbeRexWidget;

import java.io.IOException;

/**
 * Plays Config's current song on one MediaPlayer and keeps the widget and the notification in step.
 */
public class PlayerService extends Service {

    /**
     * Read by the activity, the widget and the notification to choose between play and pause
     * labels.
     */
    public static boolean isPlaying;
    public static boolean pausedByUser;

    private static MediaPlayer mediaPlayer;
    private static Song loadedSong;
    private static boolean prepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resumes the loaded song, or loads Config's current song and starts it once prepared.
     */
    public static void playSong() {
        if (Config.dataIsEmpty())
            return;
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        // Compared by identity: the same Song object resumes, while an equal copy from another
        // list is reloaded. If preparation is still running, returning lets the prepared listener
        // start playback.
        if (song == loadedSong) {
            if (prepared)
                start();
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(player -> {
                prepared = true;
                start();
            });
        }
        // reset allows a new data source to be set. Clearing loadedSong first means that a failed
        // load is retried on the next call.
        mediaPlayer.reset();
        isPlaying = false;
        prepared = false;
        loadedSong = null;
        try {
            mediaPlayer.setDataSource(song.getUrl());
        } catch (IOException e) {
            Log.e("PlayerService", "Cannot load " + song.getUrl(), e);
            return;
        }
        loadedSong = song;
        mediaPlayer.prepareAsync();
        GalbeRexWidget.updateWidget(context());
        // While the song loads, the notification offers only Close until start posts the full set.
        NotificationHandler.disableButtons();
    }

    private static void start() {
        mediaPlayer.start();
        isPlaying = true;
        pausedByUser = false;
        GalbeRexWidget.setPlay(context());
        NotificationHandler.show();
    }

    public static void pause() {
        if (isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
            GalbeRexWidget.setPause(context());
            NotificationHandler.show();
        }
        // Cleared even when nothing was playing.
        pausedByUser = false;
    }

    public static void next() {
        move(1);
    }

    public static void previous() {
        move(-1);
    }

    private static void move(int step) {
        int size = Config.getCurrentData().size();
        // Adding size keeps the sum non-negative for step -1. With 2 songs at position 0, previous
        // gives (0 - 1 + 2) % 2 = 1. Needs a non-empty list.
        Config.setCurrentPosition((Config.getCurrentPosition() + step + size) % size);
        playSong();
    }

    /**
     * After this, the next playSong creates a new player and reloads the song.
     */
    public static void externalRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        loadedSong = null;
        isPlaying = false;
        GalbeRexWidget.startButtons(context());
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }
}
