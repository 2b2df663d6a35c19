/*
 * Calls the catalog API through MainApplication.getApi against the running catalog server and
 * checks the reply shapes: the top cap, filtering by id, the key-then-token sign-in, and
 * BaseCallback's parsing of plain text.
 */
package com.galberex.countrymusic;

import static org.junit.Assert.*;

import com.galberex.countrymusic.auth.Auth;
import com.galberex.countrymusic.pojo.DataSearch;
import com.galberex.countrymusic.pojo.DataSongs;
import com.galberex.countrymusic.rest.API;
import com.galberex.countrymusic.rest.BaseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class CatalogApiTest extends TestSupport {

    /**
     * Turns a callback-style request into a value: success stores the data, and await polls for
     * it. After about five seconds without a reply it returns null, so the assertions fail on it.
     */
    private static <T> T call(Consumer<BaseCallback<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new BaseCallback<T>() {
            @Override
            public void success(T data, Response response) {
                result.set(data);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private static API api() {
        return MainApplication.getApi();
    }

    @Test
    public void searchDetailGivesAtMostTopMatches() throws Exception {
        // top 1 limits each of the three lists to one match.
        DataSearch detail = call(callback -> api().GetSearchDetail("a", 1, callback));
        assertEquals(1, detail.songs.size());
        assertEquals(1, detail.artists.size());
        assertEquals(1, detail.albums.size());
    }

    @Test
    public void detailListsHoldOnlyWhatTheirIdSelects() throws Exception {
        DataSongs artistSongs = call(callback -> api().GetArtistDetailSongs("a2", 10, callback));
        assertEquals(2, artistSongs.songs.size());
        assertTrue(artistSongs.songs.stream().allMatch(song -> song.getArtist().equals("Lila Grant")));
        // An unknown id gives an empty list rather than a failure.
        DataSongs unknown = call(callback -> api().GetSongDetail("none", callback));
        assertTrue(unknown.songs.isEmpty());
    }

    @Test
    public void publicKeyThenTokenSignIn() throws Exception {
        Auth.PublicKey key = call(callback -> api().GetPublicKey(callback));
        assertFalse(key.key.isEmpty());
        // Sign-in runs in order: fetch the public key, then request a token.
        Auth.ResponseToken token = call(callback -> api().GetToken("cipher", "message", "fan@example.com", callback));
        assertFalse(token.token.isEmpty());
    }

    @Test
    public void getDataParsesPlainText() {
        // The test expects null while plainText is unset, and lenient parsing of single quotes and
        // bare names once it is set.
        BaseCallback<DataSongs> callback = new BaseCallback<>();
        assertNull(callback.getData(DataSongs.class));
        callback.plainText = "{songs: [{song: 'Dusty Road', artist: 'Hank Mason'}]}";
        assertEquals("Dusty Road", callback.getData(DataSongs.class).songs.get(0).getSong());
    }
}
