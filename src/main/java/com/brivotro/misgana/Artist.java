/*
 * Parses an artist from JSON and hands its albums to Album.parseAlbums, passing itself so each
 * album fills this artist's song list. The same call also fills the shared all-songs and
 * featured-albums lists. parseArtists repeats this for each entry of an array.
 */
package com.brivotro.misgana;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Artist {
    public int songsCount;
    public String title, code;
    public Boolean imageExists;
    public List<Song> songs;
    public List<Album> albums;

    public Artist(JSONObject artistJson, List<Song> allsongs, List<Album> featuredAlbums) {
        songsCount = 0;
        songs = new ArrayList<>();
        albums = new ArrayList<>();
        imageExists = false;
        try {
            title = artistJson.getString("title");
            code = artistJson.getString("code");
            imageExists = (artistJson.getString("image_exist").equals("1"));
            // this is passed before construction ends; parseAlbums adds to songs, which must
            // already be initialised above.
            albums = Album.parseAlbums(artistJson.getJSONArray("albums"), this, allsongs, featuredAlbums);
            // Taken after the albums are parsed, because parseAlbums is what fills songs; any
            // earlier failure leaves it 0.
            this.songsCount = songs.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ArrayList<Artist> parseArtists(JSONArray artists, List<Song> songs, List<Album> featuredAlbums) {
        ArrayList<Artist> artistList = new ArrayList<Artist>();
        // The constructor catches its own errors, so the empty catch below only skips an entry
        // that getJSONObject cannot read.
        for (int i=0;i<artists.length();i++) {
            try {
                Artist artist = new Artist(artists.getJSONObject(i), songs, featuredAlbums);
                artistList.add(artist);
            } catch (Exception ex) { }
        }
        return artistList;
    }
}
