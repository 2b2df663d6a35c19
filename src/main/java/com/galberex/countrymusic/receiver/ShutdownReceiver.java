/*
 * Releases the player through PlayerService.externalRelease for every broadcast it gets, after
 * logging that broadcast's action, which never changes the outcome.
 */
package com.galberex.countrymusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galberex.countrymusic.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Shutdown", intent.getAction());

        PlayerService.externalRelease();
    }
}
