/*
 * Declares the operations a player implements: play, pause, stop, next and previous; starting and
 * choosing from the playlist; seeking and jumping to media; shuffle and repeat; view, progress and
 * loading refresh hooks; and queries for a song's playlist position and whether a next track
 * exists.
 */
package com.brivotro.misgana;

import android.content.Intent;

public interface PlayableInterface {
    void player_ready();
    void player_finished();
    void player_play();
    void player_pause();
    void player_stop();
    void player_next();
    void player_previous();
    void player_startPlaylist();
    void player_process();
    void player_choose(int whichone);
    void player_updateProgress();
    void player_updateLoading();
    void player_updateViews();
    void player_seek(int value);
    void player_jumpToMedia(Intent intent);
    void player_shuffle();
    void player_switchRepeat();
    int player_inPlaylist(Song mysong);
    boolean player_hasNext();
}
