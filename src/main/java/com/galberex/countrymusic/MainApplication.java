/*
 * Keeps the application context and an activity-visible flag in statics for code that has no
 * Context, creates the "player" notification channel at start, and builds catalog API clients. The
 * statics stay null and false until onCreate and activityResumed set them.
 */
package com.galberex.countrymusic;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.galberex.countrymusic.rest.API;

import retrofit.RestAdapter;

public class MainApplication extends Application {

    private static Context appContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The id "player" must match the channel that NotificationHandler's builder names; low
        // importance shows the notification without sound.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * The catalog server's REST interface, at the api_url setting.
     */
    public static API getApi() {
        // Builds a new adapter and proxy on every call, so callers never share one.
        return new RestAdapter.Builder()
                .setEndpoint(appContext.getString(R.string.api_url))
                .build()
                .create(API.class);
    }
}
