/*
 * Wraps player commands as startService intents aimed at Player, each carrying a string task and
 * any arguments as extras. Every call starts the service if it is not already running; only
 * clearPlaylist skips the intent and edits the shared list directly.
 */
package com.brivotro.misgana;

import android.content.Context;
import android.content.Intent;

/**
 * Sends each command to the Player service as the "task" extra that Player.onStartCommand reads.
 */
public class ServiceUpdater {
    Context context;

    public ServiceUpdater(Context context) {
        this.context = context;
    }

    private void send(Intent intent) {
        context.startService(intent.setClass(context, Player.class));
    }

    private void send(String task) {
        send(new Intent().putExtra("task", task));
    }

    public void updateViews() {
        send("updateView");
    }

    public void play() {
        send("play");
    }

    public void pause() {
        send("pause");
    }

    public void next() {
        send("next");
    }

    public void previous() {
        send("prev");
    }

    public void startPlaylist() {
        send("start_playlist");
    }

    public void switchRepeat() {
        send("repeat");
    }

    public void shuffle() {
        send("shuffle");
    }

    // seconds
    public void seekTo(int seconds) {
        // Seconds, matching PlaybackService.player_seek, which converts them to milliseconds.
        send(new Intent().putExtra("task", "seek").putExtra("seekTo", seconds));
    }

    public void toPlaylistItem(int index) {
        send(new Intent().putExtra("task", "choose").putExtra("index", index));
    }

    public void jumpTo(Song song) {
        // The extra keys title, artist, poster and code are the ones player_jumpToMedia reads to
        // rebuild the Song.
        send(new Intent().putExtra("task", "jumpTO")
                .putExtra("title", song.title)
                .putExtra("artist", song.artistName)
                .putExtra("poster", song.albumArt)
                .putExtra("code", song.code));
    }

    /**
     * Empties the service's playlist in place, so songs added right after land in the same list.
     */
    public void clearPlaylist() {
        Player.playlist.clear();
    }
}
