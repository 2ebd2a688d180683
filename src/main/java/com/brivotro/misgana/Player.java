/*
 * Service entry point that sends each start intent's "task" extra to the matching player operation
 * inherited from PlaybackService. It then returns whatever the superclass's onStartCommand
 * returns. Intents with no task or an unrecognised one trigger nothing here.
 */
package com.brivotro.misgana;

import android.content.Intent;
import android.util.Log;

public class Player extends PlaybackService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is starting, due to a call to startService()
		if(intent!=null && intent.hasExtra("task")) {
			String task = intent.getStringExtra("task");
			if (task.equals("terminate")) {
				// Acts only while running, so a repeated terminate does nothing; running is
				// cleared before stopSelf.
				if(running) {
					player_stop();
					running = false;
					stopSelf();
				}
			} else if(task.equals("start_playlist")) {
				player_startPlaylist();
			} else if(task.equals("pause")) {
				player_pause();
			} else if(task.equals("play")) {
				player_play();
			} else if(task.equals("next")) {
				player_next();
			} else if(task.equals("prev")) {
				player_previous();
			} else if(task.equals("updateView")) {
				player_updateViews();
			} else if(task.equals("seek")) {
				// A missing seekTo extra seeks to 0.
				player_seek(intent.getIntExtra("seekTo", 0));
			} else if(task.equals("choose")) {
				// A missing index extra passes -1.
				player_choose(intent.getIntExtra("index", -1));
			} else if(task.equals("jumpTO")) {
				player_jumpToMedia(intent);
			} else if(task.equals("shuffle")) {
				Log.i("TAG", "step 2");
				player_shuffle();
			} else if(task.equals("repeat")) {
				player_switchRepeat();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
