/*
 * Plays a static, shared playlist through one MediaPlayer as a foreground service and reports
 * every change as broadcasts through Player_ViewUpdater. Choosing a song goes through
 * player_choose, which checks connectivity with Pinger and then calls player_stop and
 * player_process. The prepareAsync in player_process leads to onPrepared, player_ready and
 * player_play, and onCompletion then calls player_finished to repeat or advance. The public static
 * fields hold the playlist, the current index, the timing and the flags, so other classes read and
 * change them directly, and they outlive an instance until onDestroy clears the list. Phone-call
 * and headset callbacks pause playback, and a one-second handler loop pushes progress while a song
 * is loaded.
 */
package com.brivotro.misgana;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackService extends Service implements PlayableInterface,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener{
    /**
     * One player serves the whole life of the service: each song reuses it through reset,
     * setDataSource and prepareAsync, and only onDestroy releases it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Created on the thread that constructs the service, so processUpdates runs on that thread
     * too.
     */
    private final Handler handler = new Handler();

    // controls
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Set only when a call paused music that was actually playing, so a song the user had paused
     * stays paused after the call.
     */
    public boolean pausedForCall=false;
    // recieve broadcast messages
    private int headsetSwitch = 1;


    // General Static Variables
    public Player_ViewUpdater viewUpdater;
    /**
     * State is shared through these statics, since onBind refuses binding; other classes read and
     * write them directly.
     */
    public static boolean running = false;
    public static boolean errorEnding = false;
    /**
     * 0 is stopped, 1 is paused and 2 is playing, the same codes getActiveNotification takes.
     */
    public static int mediaPlayerStat=0;
    public static List<Song> playlist = new ArrayList<>();
    public static Song activeMusic ;
    /**
     * Position of activeMusic in playlist; player_shuffle sets it to -1 when activeMusic is not
     * found.
     */
    public static int activeMediaIndex = 0;
    /**
     * Milliseconds from getDuration, set in player_ready and zeroed by a progress update while
     * stopped.
     */
    public static int totalTime = 0 ;
    public static int bufferedPercent = 0;
    public static int currentDuration = 0;
    /**
     * True from player_ready until player_stop; play, pause and stop act on the player only while
     * it is set.
     */
    public static boolean ready = false;
    /**
     * True while a connectivity check or a prepare is in progress; every change is broadcast
     * through player_updateLoading.
     */
    public static boolean isloading = false;
    public static boolean player_repeat_one = false;
    public static int adRequestCounter = 0;

    SharedPreferences sharedPreferences ;

    /**
     * Always throws, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Set before anything else so the static flag is already true while the rest of setup
        // runs.
        running=true;
        super.onCreate();
        // Start notification
        startForeground();
        // Created before the listeners are registered, since their handlers end in player_update
        // methods that use it.
        viewUpdater = new Player_ViewUpdater(this);
        // Implement media listener
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        // Pauses on ringing or an active call. It resumes on idle only when pausedForCall shows
        // the call itself did the pausing.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state){
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Start playing if call / phone has paused it
                        if (pausedForCall){
                            pausedForCall= false;
                            player_play();
                        }
                        break;
                    case  TelephonyManager.CALL_STATE_OFFHOOK ://call in progress
                    case TelephonyManager.CALL_STATE_RINGING://incoming call state pause the player
                        if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                            player_pause();
                            pausedForCall = true;
                            //todo set notification to show  player paused for call
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

        // initiate broadcast reciver
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Restores the repeat setting that player_switchRepeat persists under "repeat_one".
        sharedPreferences = getSharedPreferences("shared_pref_misgana",MODE_PRIVATE);
        player_repeat_one =sharedPreferences.getBoolean("repeat_one",false);
    }

    @Override
    public void onDestroy() {
        // The static fields outlive this service instance, so the playlist and active song are
        // cleared here; otherwise a new instance would inherit them.
        handler.removeCallbacks(processUpdates);
        // The progress loop is removed first, so no tick reads the player after it is released.
        if (mediaPlayer!=null) mediaPlayer.release();
        super.onDestroy();
        playlist.clear();
        activeMusic = null;
        activeMediaIndex=0;
        // Stops call callbacks from reaching a player that has already been released.
        if (phoneStateListener!=null){
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception is ignored so that shutdown completes.
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e ) {
        }
    }




    private void startForeground(){
        // The id must match the one in updateNotification so that later updates replace this
        // foreground notification.
        startForeground(84497,getActiveNotification(getString(R.string.app_title), getString(R.string.app_desc),0));
    }
    private BroadcastReceiver headsetReceiver=new BroadcastReceiver() {
        // The "state" extra is 0 for unplugged and 1 for plugged. Only a real change flips the
        // flags, so a first "unplugged" report while headsetConnected is still false does not
        // pause.
        private boolean headsetConnected = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")){
                // getIntExtra falls back to 0, but the hasExtra check above ensures the value was
                // actually sent.
                if (headsetConnected && intent.getIntExtra("state",0)==0){
                    headsetConnected = false;
                    headsetSwitch=0;
                }else if (!headsetConnected && intent.getIntExtra("state",0)==1){
                    headsetConnected = true;
                    headsetSwitch=1;
                }
            }

            // While headsetSwitch stays 0, every headset broadcast pauses again. Plugging back in
            // never resumes playback.
            switch (headsetSwitch){
                case 0://pause
                    // A no-op unless the player is prepared and playing, so repeated broadcasts
                    // while unplugged change nothing after the first pause.
                    player_pause();
                    break;
                case 1://play
                    break;
            }
        }
    };
    /**
     * The intent's extras are not read; START_STICKY asks the system to recreate the service, with
     * a null intent, after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }


    //--------NOTIFICATION SETTINGS-----------//
    private Notification getActiveNotification(String MediaTitle, String MediaArtist, int playing) {
        // playing: 0 stopped, 1 paused, 2 playing
        int icon;

        // The small icon is stop for 0, pause for 1 and play for any other value.
        if (playing==0){
            icon = R.drawable.ic_stop_white_18dp;
        }else if (playing == 1){
            icon = R.drawable.ic_pause_white_18dp;
        }else {
            icon = R.drawable.ic_play_arrow_white_18dp;
        }

        // Distinct request codes keep these PendingIntents separate, since PendingIntent matching
        // ignores extras.
        PendingIntent playIntent =PendingIntent.getService(this,111,new Intent(getBaseContext(), Player.class).putExtra("task","play"),0);
        PendingIntent pPauseIntent =PendingIntent.getService(this,222,new Intent(getBaseContext(), Player.class).putExtra("task","pause"),0);
        PendingIntent pEndIntent =PendingIntent.getService(this,333,new Intent(getBaseContext(), Player.class).putExtra("task","terminate"),0);
        // Tapping the body of the notification opens Home.
        PendingIntent contentIntent =  PendingIntent.getActivity(this,555, new Intent(this,Home.class),0);

        // Every notification uses this placeholder as its large icon, decoded again on each build.
        Bitmap placeholder_poster = BitmapFactory.decodeResource(getResources(), R.drawable.place_holder);

        Notification notification = null;

        // Stopped offers only close, paused offers play and close, and playing offers only pause.
        switch (playing){
            // default covers 0 and any value besides 1 and 2, so the returned notification is
            // never null.
            default: //stopped
                notification =new Notification.Builder(this)
                        .setContentTitle(MediaTitle)

                        .setLargeIcon(placeholder_poster)
                        .setContentText(MediaArtist)
                        .setSmallIcon(icon)
                        .addAction(R.drawable.ic_close_white_18dp,"",pEndIntent)
                        .setContentIntent(contentIntent)
                        .build();

                break;
            case 1: //paused
                notification =new Notification.Builder(this)
                        .setContentTitle(MediaTitle)
                        .setLargeIcon(placeholder_poster)
                        .setContentText(MediaArtist)
                        .setSmallIcon(icon)
                        .addAction(R.drawable.ic_play_arrow_white_18dp,getString(R.string.play),playIntent)
                        .addAction(R.drawable.ic_close_white_18dp,"",pEndIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(contentIntent)
                        .build();
                break;
            case 2: // playing
                notification =new Notification.Builder(this)
                        .setContentTitle(MediaTitle)
                        .setLargeIcon(placeholder_poster)
                        .setContentText(MediaArtist)
                        .setSmallIcon(icon)
                        .addAction(R.drawable.ic_pause_white_18dp,getString(R.string.pause),pPauseIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(contentIntent)
                        .build();
                break;

        }

        return notification;

    }

    public void updateNotification(String MediaTitle, String MediaArtist,int playing) {
        Notification notification = getActiveNotification(MediaTitle,MediaArtist,playing);
        // Priority is also set on the built object, so the stopped layout, whose builder sets
        // none, gets PRIORITY_MAX as well.
        notification.priority=Notification.PRIORITY_MAX;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(84497,notification);
    }
    //----------------------------------------------//

    private void setUpHandler(){
        // Removing first means repeated calls never stack a second one-second loop. processUpdates
        // re-posts itself until player_stop removes it.
        handler.removeCallbacks(processUpdates);
        handler.postDelayed(processUpdates,1000);
    }

    // Media Player Callbacks,

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only stored here; it reaches the views on the next one-second progress tick.
        bufferedPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After onError, errorEnding suppresses the move to the next song. player_ready clears it
        // for the next track.
        if (!errorEnding) {
            isloading=false;
            player_updateLoading();
            player_finished();
            errorEnding = false;
        }
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // SERVER_DIED and NOT_VALID_FOR_PROGRESSIVE_PLAYBACK show no toast; IO shows its own
        // message and then the generic one; any other code shows only the generic one.
        switch (what){
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                // the media server died
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(getBaseContext(),"IO error",Toast.LENGTH_SHORT).show();
                // falls through to the generic message
            default:
                Toast.makeText(getBaseContext(),getString(R.string.error_unable_toplay),Toast.LENGTH_SHORT).show();

                break;
        }
        errorEnding = true;
        // player_stop skips an error during preparation, so the loading state is cleared here.
        isloading = false;
        player_updateLoading();
        player_stop();
        return false;  // onCompletion follows; errorEnding keeps it from moving on
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // false marks the info as not handled; no info code changes player state.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached only through the prepareAsync in player_process, so the data source is already
        // set.
        player_ready();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }


    // player interface

    @Override
    public void player_ready() {

        // Starts the one-second progress loop, which player_stop removes.
        setUpHandler();
        // totalTime must be set before the views update, because player_seek and the progress
        // views depend on it (milliseconds).
        totalTime = mediaPlayer.getDuration();
        errorEnding= false;
        // ready must be true before player_play, which does nothing useful without it.
        ready= true;
        isloading=false;
        player_updateViews();
        player_updateLoading();
        player_play();
    }

    @Override
    public void player_play() {
        Log.i("TAG","play");
        // In the prepared case it starts only if not already playing, so a repeated play sends no
        // extra notification or view broadcast.
        if (activeMusic!=null && ready){
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                mediaPlayerStat = 2; // playing
                updateNotification(activeMusic.title,activeMusic.artistName,2);
                player_updateViews();
            }
        }else if(!ready && mediaPlayer!=null && activeMusic!=null){
            // A song that is selected but not prepared goes through the full connectivity check
            // and prepare again; player_ready then calls play itself.
            player_choose(activeMediaIndex); // restart
        }
    }

    @Override
    public void player_pause() {
        Log.i("TAG","pause");
        // Does nothing unless the player is prepared and actually playing, so call and headset
        // handlers can call it unconditionally.
        if (activeMusic!=null && ready){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayerStat = 1; // paused
                updateNotification(activeMusic.title,activeMusic.artistName,1);
                player_updateViews();
            }
        }
    }

    @Override
    public void player_finished() {
        // After a natural completion ready is still true, so this stop really runs: it resets the
        // player and broadcasts zeroed progress before the next choice.
        player_stop();
        // Repeat-one replays the same index. Otherwise it advances, and after the last song it
        // stays stopped.
        if (player_repeat_one){
            player_choose(activeMediaIndex);
        }else{
            if (player_hasNext()){
                player_next();
            }
        }
    }


    @Override
    public void player_stop() {
        handler.removeCallbacks(processUpdates);
        // Guarded by ready, so a second stop, or a stop before preparation, only removes the
        // progress loop.
        if (activeMusic!=null && ready) {
            // Cleared first, so that a second stop and every later play or pause treat the player
            // as unprepared.
            ready = false;
            mediaPlayer.stop();
            // Must be 0 before player_updateProgress so that totalTime and bufferedPercent are
            // zeroed.
            mediaPlayerStat = 0; // stop stat
            player_updateViews();
            player_updateProgress();
            // reset returns the player to the idle state, which setDataSource requires for the
            // next song.
            mediaPlayer.reset();
            isloading=false;
            player_updateLoading();
            updateNotification(getString(R.string.app_title), getString(R.string.app_desc),0);
            // false, because stopping leaves the number of playlist items unchanged.
            viewUpdater.updatePlaylist(false);
        }
    }

    @Override
    public void player_previous() {
        // No-op at index 0.
        if (activeMediaIndex>0){
            // Stopping now halts playback during the connectivity check; the stop inside
            // player_choose's callback then does nothing, because ready is already false.
            player_stop();
            player_choose((activeMediaIndex-1));
        }
    }
    @Override
    public boolean player_hasNext(){
        // With an empty playlist, size()-1 is -1, so this returns false.
        return (activeMediaIndex < playlist.size()-1);
    }
    @Override
    public void player_next() {
        // Example: with three songs, index 1 advances to 2; at index 2, player_hasNext is false
        // and nothing happens.
        if (player_hasNext()){
            player_stop();
            player_choose((activeMediaIndex+1));
        }

    }


    @Override
    public void player_seek(int progress) {
        try{
            // progress is in seconds. For example, 90 becomes 90000 ms, and the seek happens only
            // if that is below totalTime and the player is not stopped. Player state errors are
            // swallowed.
            if (mediaPlayerStat != 0 && (progress*1000)<totalTime){
                mediaPlayer.seekTo((progress * 1000)); //in milli-seconds
                // Broadcasts progress at once instead of waiting up to a second for the next tick.
                player_updateProgress();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void player_startPlaylist() {
        if (playlist.size()>0){
            // Always starts from the first song, whatever song is currently active.
            player_choose(0);
            viewUpdater.updatePlaylist(true);
        }
    }

    @Override
    public void player_choose(final int index) {
        Log.d("TAG","play index of"+ index);
        // Loading shows during the ping; the callback clears it, and player_process sets it again
        // for the prepare.
        isloading = true;
        player_updateLoading();
        // Runs asynchronously. The index and activeMusic change only in the callback, after
        // connectivity is confirmed, so until then the old song stays current. An index of -1 or
        // an empty playlist only clears the loading state.
        new Pinger(getBaseContext(), new PingInterface() {
            @Override
            public void onResult(boolean result) {
                isloading = false;
                player_updateLoading();

                if (result)  {
                    // connected
                    if (index!=-1 && playlist.size()>0){
                        activeMusic = playlist.get(index);
                        activeMediaIndex = index;
                        // activeMusic already names the new song, but stop acts on the player,
                        // which still holds the previous song when ready.
                        player_stop();
                        player_process();
                        viewUpdater.updatePlaylist(false);
                    }
                }else {
                    //noconnection
                    Toast.makeText(getBaseContext(), getString(R.string.error_noconnection_text),Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();


    }

    @Override
    public void player_process() {
        // setDataSource is only valid from the idle state, so reset comes first. prepareAsync
        // leads to onPrepared, then player_ready, then play.
        mediaPlayer.reset();
        try {
            Log.d("TAG",activeMusic.mp3);
            mediaPlayer.setDataSource(activeMusic.mp3);
            mediaPlayer.prepareAsync();

            // Set after prepareAsync is queued; player_ready clears it when onPrepared arrives.
            isloading = true;
            player_updateLoading();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG",String.valueOf(e.getMessage()));
            Toast.makeText(getBaseContext(),getString(R.string.error_unable_toplay),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void player_jumpToMedia(Intent intent) {
        // Rebuilt from the extras that ServiceUpdater.jumpTo writes, in the order Song's
        // constructor takes them: title, artist, poster, code.
        Song music = new Song(intent.getStringExtra("title"),
                intent.getStringExtra("artist"),
                intent.getStringExtra("poster"),
                intent.getStringExtra("code")
                );
        // Appended even when a song with the same code is already queued; player_inPlaylist is the
        // lookup by code.
        playlist.add(music);
        // Only an add to an empty playlist starts playback; later adds are just queued.
        if (playlist.size()==1){
            // Index 0 is correct only because the new song is the sole entry.
            player_choose(0); // start player if this was the first index added
        }
        viewUpdater.updatePlaylist(true);
        Toast.makeText(getBaseContext(),getString(R.string.playlist_added_item),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void player_shuffle() {
        Log.i("TAG","step 3");
        if (playlist!=null && playlist.size()>2){ // needs more than 2 items in the playlist
            // Example: with four songs and index 0 playing, if the shuffle moves that song to
            // position 2, activeMediaIndex becomes 2, so next and previous follow the new order
            // from there.
            Collections.shuffle(playlist);
            // indexOf returns -1 when activeMusic is null or not in the list.
            activeMediaIndex=playlist.indexOf(activeMusic);

            Toast.makeText(this, getString(R.string.playlist_shuffled), Toast.LENGTH_SHORT).show();
            Log.i("TAG","step 4");
            //update playlist
            viewUpdater.updatePlaylist(true);
        }else {
            Log.i("TAG","step 4.1");
        }
    }

    @Override
    public void player_switchRepeat() {
        player_repeat_one=!player_repeat_one;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("repeat_one",player_repeat_one);
        // apply updates the in-memory preferences now and writes them to disk in the background.
        editor.apply();

        // Broadcasts a view update after the toggle, carrying totalTime.
        viewUpdater.updateViews(mediaPlayerStat,activeMusic,totalTime);
    }

    @Override
    public int player_inPlaylist(Song music){
        // Matches by code, not by object identity; returns -1 when nothing matches.
        int i=-1;
        for (i=0; i < playlist.size(); i++){
            Song tempMusic = playlist.get(i);
            if (tempMusic.code.equals(music.code)){
                // found
                return i;
            }
        }
        return -1;
    }

    @Override
    public void player_updateViews() {
        viewUpdater.updateViews(mediaPlayerStat,activeMusic,totalTime);
    }

    @Override
    public void player_updateProgress() {
        // Example: while stopped, this sends buffered 0 and total 0, together with whatever
        // position the reset player reports.
        if (mediaPlayerStat==0){
            totalTime = 0;
            currentDuration = 0;
            bufferedPercent =0;
        }

        // Read even when stopped, so after the zeroing above this still reports the player's
        // current position.
        currentDuration = (mediaPlayer!=null)? mediaPlayer.getCurrentPosition() : 0 ;

        // Task 5 broadcast; the values are milliseconds except bufferedPercent, which runs from 0
        // to 100.
        viewUpdater.updateProgress(bufferedPercent,currentDuration,totalTime);
    }

    @Override
    public void player_updateLoading() {
        viewUpdater.updateLoading(isloading);
    }


    // runnable

    private Runnable processUpdates = new Runnable() {
        @Override
        public void run() {
            player_updateProgress();
            // Re-posts itself a second after each run; only removeCallbacks, in player_stop,
            // setUpHandler and onDestroy, ends the loop.
            handler.postDelayed(this,1000);
        }
    };



}
