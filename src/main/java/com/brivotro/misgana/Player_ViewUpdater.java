/*
 * Turns player state into broadcasts on one action string, each tagged with an integer task code:
 * 4 for views, 5 for progress, 6 for loading and 7 for playlist changes.
 */
package com.brivotro.misgana;

import android.content.Context;
import android.content.Intent;

/**
 * Reports the player's state to HomeBroadcast by broadcasts with a "task" code.
 */
public class Player_ViewUpdater {
    /**
     * Receivers must filter on this exact string to get any of these updates.
     */
    static final String ACTION = "com.brivotro.elim.broadcast_mid_misgana";
    Context context;

    public Player_ViewUpdater(Context context) {
        this.context = context;
    }

    private void send(int task, Intent extras) {
        // The given Intent is changed in place, gaining the action and the task code before it is
        // broadcast.
        context.sendBroadcast(extras.setAction(ACTION).putExtra("task", task));
    }

    public void updateViews(int stat, Song music, int totalTime) {
        // Only totalTime travels with task 4.
        send(4, new Intent().putExtra("totalTime", totalTime));
    }

    public void updateProgress(int bufferedPercent, int currentDuration, int totalTime) {
        send(5, new Intent().putExtra("bufferedPercent", bufferedPercent)
                .putExtra("currentDuration", currentDuration)
                .putExtra("totalTime", totalTime));
    }

    public void updateLoading(boolean isLoading) {
        send(6, new Intent().putExtra("isLoading", isLoading));
    }

    public void updatePlaylist(boolean itemCountChange) {
        send(7, new Intent().putExtra("item_count_change", itemCountChange));
    }
}
