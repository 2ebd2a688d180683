/*
 * Static helpers that build the API and media URLs, parse JSON, format UI count strings and check
 * connectivity. apiUrl and parseJson return null when they fail, and getValueByKey returns "", so
 * callers must check what comes back.
 */
package com.brivotro.misgana;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
    public static URL apiUrl(String uri) {
        Uri builtUri = Uri.parse("http://api.example/index.php/api/v2/" + uri).buildUpon()
                .build();
        // Stays null if the built string is not a valid URL.
        URL url = null;
        try {
            url = new URL(builtUri.toString());
            Log.i("TAG", builtUri.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static JSONObject parseJson(String text) {
        JSONObject json = null;
        try {
            // Any exception while parsing yields null.
            json = new JSONObject(text);
        } catch (Exception ex) {
            json = null;
        }
        return json;
    }

    /**
     * json must not be null, since only JSONException is caught. A missing key gives "".
     */
    public static String getValueByKey(JSONObject json, String key) {
        String value;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    public static String artistPhotoUrl(String code) {
        // An empty code maps to the default image; for example, "" gives
        // .../artist_photos/def.jpg.
        code = (code.equals("")) ? "def" : code;
        return "http://media.example/artist_photos/" + code + ".jpg";
    }

    public static String albumArtUrl(String code) {
        code = (code.equals("")) ? "def" : code;
        return "http://media.example/album_arts/" + code + ".jpg";
    }

    public static String mp3Url(String code) {
        return "http://media.example/songs/" + code + ".mp3";
    }

    /**
     * Returns only the path segment; apiUrl adds the API base in front of it.
     */
    public static String lyricsUrl(String code) {
        return "getLyrics/" + code;
    }

    public static String getWorksText(Context context, int albums, int songs) {
        // Fills two tokens; for example, 3 albums and 20 songs puts "20" in place of "songs_count"
        // and "3" in place of "albums_count".
        return context.getString(R.string.artist_work_format).replace("songs_count", songs + "").replace("albums_count", albums + "");
    }

    public static String getSongsText(Context context, int songsCount) {
        return context.getString(R.string.songs_count_format).replace("songs_count", songsCount + "");
    }

    public static String parseTimeString(int duration) {
        // Converts milliseconds to a mm:ss timer string
        int minutes = (duration / 60000) % 60;
        // Example: 125000 ms gives 2 minutes and 5 seconds, "02:05". Minutes wrap at 60, so
        // 3725000 ms also gives "02:05".
        int seconds = (duration / 1000) % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
        // With no active network it returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
