/*
 * Brings the app up inside Robolectric for the tests. catalogue() copies the sample catalogue into
 * a temp file and starts an ApiServer on it, once per JVM. launch() resets Player's static state,
 * makes AsyncTasks run inline and every MediaPlayer report SONG_MILLIS, then sets up Home and
 * settles. settle() alternates idling the main looper with passing the next started-service intent
 * to deliver(), which keeps a single ServiceController for Player and drops it once the service
 * stops itself. sample() writes into the file catalogue() creates, so catalogue() must run first.
 */
package com.brivotro.misgana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ApiServer;

/**
 * The host's part of the start: the server replacement up, Home created, AsyncTasks waited for,
 * the main looper idled and every intent handed to startService delivered to one Player service.
 */
class Host {
    /**
     * Reported length of every song, 185000 ms, which Home shows as 03:05 and which tests idle
     * through to finish a song.
     */
    static final int SONG_MILLIS = 185000;
    /**
     * Static, so the server started once keeps answering from this same file across tests, and a
     * test that rewrites it changes the answers.
     */
    static File catalogue;
    private static ApiServer server;

    ActivityController<Home> controller;
    Home home;
    ServiceController<Player> player;
    /**
     * Keeps counting across controllers, so every startCommand gets a new start id.
     */
    private int startId;

    /** The catalogue the server answers with; a copy of the given one, so a test may rewrite it. */
    static File catalogue() throws Exception {
        // server doubles as the started flag, so later calls just return the existing file.
        if (server == null) {
            catalogue = File.createTempFile("catalogue", ".json");
            sample();
            // The media directory comes from the media system property, with a relative default.
            server = ApiServer.start(catalogue, new File(System.getProperty("media", "stubs/media")));
        }
        return catalogue;
    }

    /** Puts the given catalogue back in place. */
    static void sample() throws Exception {
        Files.copy(new File(System.getProperty("catalogue", "stubs/catalogue.json")).toPath(),
                catalogue.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static Host launch() throws Exception {
        catalogue();
        // Player keeps its state in static fields that outlive a test, so each launch clears them
        // before Home starts.
        Player.playlist = new ArrayList<>();
        Player.activeMusic = null;
        Player.activeMediaIndex = 0;
        Player.mediaPlayerStat = 0;
        Player.ready = false;
        Player.running = false;
        Player.player_repeat_one = false;
        // AsyncTasks run on the calling thread, so their results are in place once the looper has
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each data source reports SONG_MILLIS as duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
        Host host = new Host();
        // setup() runs create, start, resume and visible, so Home's views exist before the first
        // settle.
        host.controller = Robolectric.buildActivity(Home.class).setup();
        host.home = host.controller.get();
        host.settle();
        return host;
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs everything the app has queued, handing each started-service intent to Player. */
    void settle() {
        // At most 200 rounds, so a service that keeps starting itself cannot hang a test; it
        // returns as soon as no intent is waiting.
        for (int i = 0; i < 200; i++) {
            // Idling first lets posted work run and queue its startService calls before the next
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent == null) return;
            deliver(intent);
        }
    }

    void deliver(Intent intent) {
        // A service is created only when none is alive; later intents reach the same instance.
        if (player == null) player = Robolectric.buildService(Player.class, intent).create();
        player.withIntent(intent).startCommand(0, ++startId);
        // A service that called stopSelf is destroyed and forgotten, so tests can check player for
        // null and the next intent builds a new one.
        if (shadowOf(player.get()).isStoppedBySelf()) {
            player.destroy();
            player = null;
        }
    }

    void click(View view) {
        view.performClick();
        settle();
    }

    /** The first view under root showing exactly this text. */
    static View find(View root, String text) {
        // Depth-first, children in order, so the match is the first in layout order; the
        // comparison is exact and case-sensitive.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
