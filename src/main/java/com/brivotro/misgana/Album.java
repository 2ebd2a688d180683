/*
 * Builds album objects from JSON for one artist and spreads their songs into shared lists.
 * parseAlbums constructs one Album per array entry, then adds its songs to the caller's song list
 * and to the artist's own list. It also adds any album with a nonzero feature date to the featured
 * list. The constructor stops at the first missing or malformed field, so every later field keeps
 * its default.
 */
package com.brivotro.misgana;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album {

    public String title, code, artistName;
    public int feature_date;
    public Boolean imageExists;
    public List<Song> songs;

    public Album(JSONObject albumJson, Artist artist) {
        feature_date = 0;
        imageExists = false;
        songs = new ArrayList<>();
        try {
            title = albumJson.getString("title");
            code = albumJson.getString("code");
            this.artistName = artist.title;
            imageExists = (albumJson.getString("image_exist").equals("1"));
            // When no image exists, Song.parseSongs gets an empty string in place of the album
            // code.
            songs = Song.parseSongs(albumJson.getJSONArray("songs"), artist, (!imageExists) ? "" : code);
            // Read last, so a failure here leaves the earlier fields set; a failure anywhere
            // before leaves it 0.
            feature_date = Integer.parseInt(albumJson.getString("feature_date"));
        } catch (Exception ex) {
            // fields that failed to parse keep their defaults
        }
    }

    public static List<Album> parseAlbums(JSONArray albums, Artist artist, List<Song> songs, List<Album> featuredAlbums) {
        ArrayList<Album> albumList = new ArrayList<Album>();
        for (int j = 0; j < albums.length(); j++) {
            try {
                Album album = new Album(albums.getJSONObject(j), artist);
                albumList.add(album);
                songs.addAll(album.songs);
                artist.songs.addAll(album.songs);
                // Zero means not featured, and it also covers albums whose parsing failed before
                // this field.
                if(album.feature_date!=0) {
                    Log.i("TAG", "ALbum is featured" + album.code);
                    featuredAlbums.add(album);
                }
            } catch (Exception ex) {
                Log.e("TAG", ex.getMessage());
            }
        }
        return albumList;
    }
}
