/*
 * Builds the Song values the player works with. The four-argument constructor turns null text into
 * "" and derives mp3 from the code through Helper.mp3Url. The FavoriteItem constructor and
 * parseSongs both go through it, so every song they make carries an mp3 URL.
 */
package com.brivotro.misgana;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A playable track. Text fields are never null, since views compare them with "".
 */
public class Song {

    public String title = "", code = "", artistName = "", albumArt = "", mp3 = "";

    public Song() {
    }

    public Song(FavoriteItem favoriteItem) {
        this(favoriteItem.title, favoriteItem.artistName, favoriteItem.albumArt, favoriteItem.code);
    }

    public Song(String title, String artist, String poster, String code) {
        this.title = title == null ? "" : title;
        this.artistName = artist == null ? "" : artist;
        this.albumArt = poster == null ? "" : poster;
        this.code = code == null ? "" : code;
        // Reads this.code after it was defaulted, so a null code reaches Helper.mp3Url as ""
        // rather than null.
        this.mp3 = Helper.mp3Url(this.code);
    }

    /**
     * An empty albumCode means the album has no image, and its songs get no album art.
     */
    public static List<Song> parseSongs(JSONArray songs, Artist artist, String albumCode) {
        List<Song> songList = new ArrayList<>();
        // Worked out once before the loop, so every song of the album shares one URL; albumCode
        // must not be null, since equals is called on it.
        String albumArt = albumCode.equals("") ? "" : Helper.albumArtUrl(albumCode);
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.optJSONObject(i);
            // Array entries that are not objects are skipped; optString yields "" for a missing
            // title or code.
            if (song != null)
                songList.add(new Song(song.optString("title"), artist.title, albumArt, song.optString("code")));
        }
        return songList;
    }
}
