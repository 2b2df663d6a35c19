/*
 * Shows a tappable list of song titles and a player panel with a play/pause button, a title and an
 * artist line. The list comes from Config's current data when it has some, otherwise from
 * GetTopSongs on the catalog API. Tapping a row stores that list and its position in Config and
 * asks PlayerService to play. The panel reads PlayerService.isPlaying and Config's current song,
 * and is redrawn after each local action, on resume, and on the two refresh broadcasts that arrive
 * while the activity is resumed. An intent carrying the SHOWBIGPLAYER extra reveals the panel.
 */
package com.galberex.countrymusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galberex.countrymusic.extras.Config;
import com.galberex.countrymusic.pojo.DataSongs;
import com.galberex.countrymusic.pojo.Song;
import com.galberex.countrymusic.receiver.NotificationButtonsReceiver;
import com.galberex.countrymusic.rest.BaseCallback;
import com.galberex.countrymusic.services.PlayerService;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ActivityMain extends Activity {

    private View playerPanel;
    private TextView playerSong;
    private TextView playerArtist;
    private Button playPause;

    /**
     * Registered only between onResume and onPause, so refresh broadcasts sent while the activity
     * is in the background are missed; the refreshPlayer call in onResume catches up on them.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        playerPanel = findViewById(R.id.player_panel);
        playerSong = (TextView) findViewById(R.id.player_song);
        playerArtist = (TextView) findViewById(R.id.player_artist);
        playPause = (Button) findViewById(R.id.player_play_pause);
        // Toggles on the shared static flag, then redraws at once, because PlayerService's own
        // methods send no refresh broadcast. While a song is still loading, isPlaying is false,
        // and playSong leaves the start to the prepared listener.
        playPause.setOnClickListener(view -> {
            if (PlayerService.isPlaying)
                PlayerService.pause();
            else
                PlayerService.playSong();
            refreshPlayer();
        });
        // Playback state lives in PlayerService's static fields, which the calls below use
        // directly.
        startService(new Intent(this, PlayerService.class));

        // A fetched list is only displayed here; it becomes Config data when a row is tapped.
        if (Config.dataIsEmpty())
            MainApplication.getApi().GetTopSongs(new BaseCallback<DataSongs>() {
                @Override
                public void success(DataSongs dataSongs, Response response) {
                    showSongs(dataSongs.songs);
                }
            });
        else
            showSongs(Config.getCurrentData());
        showBigPlayer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent so that later getIntent calls see this one.
        setIntent(intent);
        showBigPlayer(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        // Both actions redraw in the same way, so the receiver ignores which one arrived.
        registerReceiver(refreshReceiver, filter);
        refreshPlayer();
    }

    @Override
    protected void onPause() {
        // Unregisters before the superclass call, pairing with the registration in onResume.
        unregisterReceiver(refreshReceiver);
        MainApplication.activityPaused();
        super.onPause();
    }

    private void showSongs(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.getSong());
        ListView songsList = (ListView) findViewById(R.id.songs_list);
        songsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The lambda keeps this songs list, so a tap stores the list that was displayed, even if
        // Config held a different one.
        songsList.setOnItemClickListener((parent, view, position, id) -> {
            Config.setCurrentData(songs, position);
            PlayerService.playSong();
            playerPanel.setVisibility(View.VISIBLE);
            refreshPlayer();
        });
    }

    private void showBigPlayer(Intent intent) {
        // Only ever shows the panel; an intent without the extra leaves it as it was.
        if (intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            playerPanel.setVisibility(View.VISIBLE);
            refreshPlayer();
        }
    }

    private void refreshPlayer() {
        // The label is updated even with no data, so it reflects isPlaying before any song is
        // chosen.
        playPause.setText(PlayerService.isPlaying ? R.string.pause : R.string.play);
        if (!Config.dataIsEmpty()) {
            Song song = Config.getCurrentData().get(Config.getCurrentPosition());
            String album = song.getAlbum();
            playerSong.setText(song.getSong());
            // For example, artist "Ann" with album "Album One" gives "Ann - Album One"; a null or
            // empty album gives just "Ann".
            playerArtist.setText(song.getArtist() + (album != null && album.length() != 0 ? " - " + album : ""));
        }
    }
}
