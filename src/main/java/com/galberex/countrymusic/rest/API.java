/*
 * Declares the backend's Retrofit endpoints, each pairing a relative path with its query or form
 * parameters. Every method returns void and takes a Callback last, so Retrofit runs the request
 * asynchronously and delivers the Gson-mapped result only through the callback's success or
 * failure. The callback's type parameter picks the pojo or Auth class the response body is parsed
 * into.
 */
package com.galberex.countrymusic.rest;

import com.galberex.countrymusic.auth.Auth;
import com.galberex.countrymusic.pojo.AdvertisingOwnData;
import com.galberex.countrymusic.pojo.DataAlbums;
import com.galberex.countrymusic.pojo.DataApps;
import com.galberex.countrymusic.pojo.DataArtist;
import com.galberex.countrymusic.pojo.DataArtists;
import com.galberex.countrymusic.pojo.DataArtistsSongs;
import com.galberex.countrymusic.pojo.DataGenres;
import com.galberex.countrymusic.pojo.DataPlaylist;
import com.galberex.countrymusic.pojo.DataSearch;
import com.galberex.countrymusic.pojo.DataSongs;
import com.galberex.countrymusic.pojo.NeedUpgrade;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface API {

    /**
     * Each path is resolved against the endpoint of the RestAdapter that builds this interface.
     */
    @GET("/get-public-key.secure")
    void GetPublicKey(Callback<Auth.PublicKey> callback);

    /**
     * FormUrlEncoded is needed for the Field parameters, which puts cipher, message and email in
     * the POST body as fields c, m and e rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/get-token.secure")
    void GetToken(@Field("c") String cipher, @Field("m") String message, @Field("e") String email, Callback<Auth.ResponseToken> callback);

    @GET("/full-search.json")
    void GetFullSearch(@Query("q") String query, Callback<DataSearch> callback);

    /**
     * numberSongs is sent as the top query parameter, so passing 10 adds top=10 next to q.
     */
    @GET("/music-search.json")
    void GetSearchDetail(@Query("q") String query, @Query("top") int numberSongs, Callback<DataSearch> callback);

    @GET("/artists.json")
    void GetArtists(Callback<DataArtists> callback);

    @GET("/top.json")
    void GetTopSongs(Callback<DataSongs> dataSongs);

    @GET("/song-detail.json")
    void GetSongDetail(@Query("id") String idSong, Callback<DataSongs> dataSongs);

    @GET("/album-songs.json")
    void GetAlbumDetailSongs(@Query("albumid") String idAlbum, Callback<DataSongs> dataSongs);

    /**
     * top limits the artist's songs the same way it does for the search above.
     */
    @GET("/artist-songs.json")
    void GetArtistDetailSongs(@Query("artistid") String idArtist, @Query("top") int numberSongs, Callback<DataSongs> dataSongs);

    @GET("/playlist-songs.json")
    void GetPlaylistDetail(@Query("playlistid") String idPlaylist, Callback<DataSongs> dataSongs);

    @GET("/albums.json")
    void GetArtistDetailAlbums(@Query("artistid") String idArtist, Callback<DataAlbums> dataAlbums);

    @GET("/artist.json")
    void GetArtist(@Query("id") String idArtist, Callback<DataArtist> dataArtist);

    @GET("/genres.json")
    void GetGenres(Callback<DataGenres> dataGenres);

    @GET("/genre-artists-songs.json")
    void GetGenreDetailArtist(@Query("genreid") String idGenre, Callback<DataArtistsSongs> dataArtistsSongs);

    @GET("/playlist.json")
    void GetPlaylistRecommended(Callback<DataPlaylist> dataPlaylist);

    @GET("/wdg-ads-list.json")
    void GetWDGAds(Callback<AdvertisingOwnData> advertisingOwnData);

    @GET("/ad-list.json")
    void GetMoreApps(Callback<DataApps> dataApps);

    @GET("/upgrade.admin")
    void GetNeedUpgrade(Callback<NeedUpgrade> needUpgrade);
}
