/*
 * Listens for broadcasts carrying Player_ViewUpdater.ACTION. It maps the integer "task" extra to
 * the view-update methods inherited through HomeWindows: loading state, view refresh, playlist
 * refresh, progress, and showing the player. The receiver is registered once in onCreate, after
 * the parent's setup, and unregistered in onDestroy, before the parent's teardown.
 * broadcastAlreadyRegistered keeps registration and unregistration paired, so neither happens
 * twice.
 */
package com.brivotro.misgana;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class HomeBroadcast extends HomeWindows {
    // receives messages from the player service
    // player has been setup to send message to this activity
    // this class manages any views from other activities
    // classes that extends HomeWindows in the parent class invoked by this class
    // must implement the following inner interfaces

    // Update views / home / player
    // update progress / home / player
    // update loading / home / player

    // update the playlist / playlist
    // this what is needed for this activity
    // only update the currently open window


    public boolean broadcastAlreadyRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate means no broadcast is handled before the parent's
        // onCreate has finished.
        registerBroadcastReceivers();
    }

    private void registerBroadcastReceivers(){
        // The flag keeps a repeated call from registering the same receiver a second time.
        if (!broadcastAlreadyRegistered){
            registerReceiver(broadcastReceiver,new IntentFilter(Player_ViewUpdater.ACTION));
            broadcastAlreadyRegistered=true;
        }
    }

    /**
     * Registered without a handler argument, so onReceive runs on the main thread and can update
     * views directly.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a "task" extra, and any code other than 4 to 8, are ignored.
            if (intent.hasExtra("task")){
                // 0 matches no case below, so an extra stored with another type, which reads back
                // as this default, is also ignored.
                int task = intent.getIntExtra("task",0);
                switch (task){
                    case 6: // loading
                        boolean isLoading = intent.getBooleanExtra("isLoading",false);
                        updateLoading(isLoading);
                        break;
                    // The stat passed on here is read from the "totalTime" extra.
                    case 4: // update views
                        int mediaStat = intent.getIntExtra("totalTime",0);
                        viewUpdate(mediaStat);
                        break;
                    case 7: // playlist update
                        // A missing extra counts as a change in item count.
                        boolean item_count_change = intent.getBooleanExtra("item_count_change",true);
                        updatePlaylist(item_count_change);
                        Log.d("TAG","Playlist Updating");
                        break;
                    case 5: // update progress
                        // Any of these three extras that is absent reaches updateProgress as 0.
                        int bufferedPercent = intent.getIntExtra("bufferedPercent",0);
                        int currentDuration = intent.getIntExtra("currentDuration",0);
                        int totalTime = intent.getIntExtra("totalTime",0);
                        updateProgress(bufferedPercent, currentDuration, totalTime);
                        break;
                    case 8: // show player
                        showPlayer();
                        break;
                }
            }
        }
    };



    @Override
    protected void onDestroy() {
        if (broadcastAlreadyRegistered) {
            // unregisterReceiver throws if this instance's receiver was never registered; the
            // catch lets onDestroy go on to clear the flag and call super.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
            }
            broadcastAlreadyRegistered = false;
        }
        // Unregistering before super.onDestroy means no broadcast reaches this activity while the
        // parent tears down.
        super.onDestroy();
    }
}
