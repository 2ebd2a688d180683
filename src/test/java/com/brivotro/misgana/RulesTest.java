/*
 * Tests single rules that the jobs rest on: parsing of artists and albums, and Helper's texts,
 * URLs and times. It also covers FavoriteItem keyed on the song code, the splash staying up when
 * data cannot be loaded, and the caps on search and surprise. The rest checks Player at the
 * playlist ends, on shuffle with too few songs, on errors, destroy and terminate. Most tests
 * launch through Host and drive the service through Home's serviceUpdater, settling between calls.
 */
package com.brivotro.misgana;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void catalogue() throws Exception {
        Host.catalogue();
        Host.sample();
    }

    @Test
    public void parsingCountsSongsAndFeaturesOnlyDatedAlbums() throws Exception {
        List<Song> songs = new ArrayList<>();
        List<Album> featured = new ArrayList<>();
        // One artist with three albums: Dated with an image, Plain without an image and with
        // feature_date 0, and Empty, dated but without songs.
        List<Artist> artists = Artist.parseArtists(new JSONArray("[{\"title\":\"A\",\"code\":\"a\",\"image_exist\":\"1\",\"albums\":["
                + "{\"title\":\"Dated\",\"code\":\"d\",\"image_exist\":\"1\",\"feature_date\":\"7\",\"songs\":[{\"title\":\"One\",\"code\":\"s1\"},{\"title\":\"Two\",\"code\":\"s2\"}]},"
                + "{\"title\":\"Plain\",\"code\":\"p\",\"image_exist\":\"0\",\"feature_date\":\"0\",\"songs\":[{\"title\":\"Three\",\"code\":\"s3\"}]},"
                + "{\"title\":\"Empty\",\"code\":\"e\",\"image_exist\":\"1\",\"feature_date\":\"9\"}]}]"), songs, featured);
        Artist artist = artists.get(0);
        assertEquals(3, artist.albums.size());
        // Songs are counted across albums and also fill the shared list; the songless album is
        // still kept.
        assertEquals(3, artist.songsCount);
        assertEquals(3, songs.size());
        assertEquals(0, artist.albums.get(2).songs.size());
        // Empty has a nonzero feature_date but no songs and is not featured, so Dated is the only
        // one.
        assertEquals(1, featured.size());
        assertEquals("Dated", featured.get(0).title);
        Song one = artist.songs.get(0);
        assertEquals("A", one.artistName);
        // With image_exist 1 the art URL is built from the album code; Three, from Plain, gets "".
        assertEquals("http://media.example/album_arts/d.jpg", one.albumArt);
        assertEquals("http://media.example/songs/s1.mp3", one.mp3);
        assertEquals("", artist.songs.get(2).albumArt);
    }

    @Test
    public void helperTextsUrlsAndTimes() {
        assertEquals("2 albums, 5 songs", Helper.getWorksText(context, 2, 5));
        assertEquals("4 songs", Helper.getSongsText(context, 4));
        // An empty artist code gives the default photo URL.
        assertEquals("http://media.example/artist_photos/def.jpg", Helper.artistPhotoUrl(""));
        assertEquals("http://media.example/album_arts/x.jpg", Helper.albumArtUrl("x"));
        assertEquals("http://api.example/index.php/api/v2/getLyrics/s1", Helper.apiUrl(Helper.lyricsUrl("s1")).toString());
        assertEquals("02:05", Helper.parseTimeString(125000));
        // 125000 ms is 02:05; 3900000 ms is 65 minutes and shows as 05:00, so hours are dropped.
        assertEquals("05:00", Helper.parseTimeString(3900000));
    }

    @Test
    public void favouriteTogglesAndRemovesByCode() {
        Song song = new Song("T", "A", "", "s1");
        // favorite() toggles and returns the new state; isFavorite matches by code, so another
        // title with code s1 counts.
        assertTrue(new FavoriteItem(song).favorite());
        assertTrue(new FavoriteItem(new Song("Other", "B", "", "s1")).isFavorite());
        assertFalse(new FavoriteItem(song).favorite());
        assertEquals(0, FavoriteItem.count(FavoriteItem.class));
        new FavoriteItem(song).save();
        new FavoriteItem(song).save();
        new FavoriteItem(song).removeFavorite();
        // Two rows saved for s1, one removal: one row is left.
        assertEquals(1, FavoriteItem.count(FavoriteItem.class));
        // Removing a code that is not stored changes nothing.
        new FavoriteItem(new Song("N", "B", "", "none")).removeFavorite();
        assertEquals(1, FavoriteItem.count(FavoriteItem.class));
    }

    void assertSplashStays(Home home) {
        assertEquals(View.VISIBLE, home.windowLoadingView.getVisibility());
        assertEquals(View.GONE, home.windowExplore.getVisibility());
    }

    @Test
    public void unreadableCacheRetriesOnceThenFails() throws Exception {
        Files.write(context.getFileStreamPath("app_data").toPath(), "not json".getBytes());
        context.getSharedPreferences("shared_pref_misgana", 0).edit()
                .putLong("last_update", System.currentTimeMillis() / 1000).commit();
        Home home = Host.launch().home;
        assertSplashStays(home);
        assertEquals(home.getString(R.string.error_noconnection_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUpdateSavesNothing() throws Exception {
        // The server answers with invalid JSON: app_data is never written and last_update stays 0.
        Files.write(Host.catalogue().toPath(), "not json".getBytes());
        Home home = Host.launch().home;
        assertSplashStays(home);
        assertFalse(home.getFileStreamPath("app_data").exists());
        assertEquals(0, home.getSharedPreferences("shared_pref_misgana", 0).getLong("last_update", 0));
    }

    @Test
    public void searchStopsAtThirtyAndSurpriseTakesTwenty() throws Exception {
        StringBuilder songs = new StringBuilder();
        // Forty songs, Song 0 to Song 39, all in one album and all matching song.
        for (int i = 0; i < 40; i++) songs.append(i == 0 ? "" : ",").append("{\"title\":\"Song ").append(i).append("\",\"code\":\"c").append(i).append("\"}");
        Files.write(Host.catalogue().toPath(), ("{\"map\":[{\"title\":\"A\",\"code\":\"a\",\"image_exist\":\"0\",\"albums\":[{\"title\":\"B\",\"code\":\"b\",\"image_exist\":\"0\",\"feature_date\":\"0\",\"songs\":["
                + songs + "]}]}]}").getBytes());
        Host host = Host.launch();
        host.home.onQueryTextChange("song");
        // Search results stop at 30 of the 40 matches.
        assertEquals(30, host.home.filteredSongsForSearch.size());
        host.home.surprise();
        // Surprise takes twenty distinct songs out of the forty.
        assertEquals(20, new HashSet<>(Player.playlist).size());
    }

    /** A playing three-song playlist, at its last song. */
    Host atLastSong() throws Exception {
        Host host = Host.launch();
        host.home.startPlaylist(host.home.artists.get(0).albums.get(0).songs);
        host.settle();
        // Index 2 is the last of the first album's three songs.
        host.home.serviceUpdater.toPlaylistItem(2);
        host.settle();
        return host;
    }

    @Test
    public void playerStaysAtTheEndsAndIgnoresASeekPastTheEnd() throws Exception {
        Host host = atLastSong();
        host.home.serviceUpdater.next();
        host.settle();
        // next at the last song stays at index 2.
        assertEquals(2, Player.activeMediaIndex);
        // Seeking to 186 seconds, one past the 185-second length, is ignored, so the position
        // stays under a second.
        host.home.serviceUpdater.seekTo(Host.SONG_MILLIS / 1000 + 1);
        host.settle();
        assertTrue(host.player.get().mediaPlayer.getCurrentPosition() < 1000);
        host.home.serviceUpdater.toPlaylistItem(0);
        // Both calls are queued before settling and reach the service in order; previous at index
        // 0 stays there and keeps playing.
        host.home.serviceUpdater.previous();
        host.settle();
        assertEquals(0, Player.activeMediaIndex);
        assertEquals(2, Player.mediaPlayerStat);
    }

    @Test
    public void shuffleNeedsThreeSongs() throws Exception {
        Host host = Host.launch();
        host.home.startPlaylist(host.home.artists.get(0).albums.get(1).songs);
        host.settle();
        List<Song> before = new ArrayList<>(Player.playlist);
        ShadowToast.reset();
        host.home.serviceUpdater.shuffle();
        host.settle();
        // A two-song playlist stays in order and no toast is shown.
        assertEquals(before, Player.playlist);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anErrorStopsWithoutAdvancing() throws Exception {
        Host host = atLastSong();
        host.home.serviceUpdater.toPlaylistItem(0);
        host.settle();
        Player player = host.player.get();
        player.onError(player.mediaPlayer, 1, 0);
        // An error followed by completion toasts error_unable_toplay, does not advance, and sets
        // stat to 0.
        player.onCompletion(player.mediaPlayer);
        host.settle();
        assertEquals(context.getString(R.string.error_unable_toplay), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Player.activeMediaIndex);
        assertEquals(0, Player.mediaPlayerStat);
        // A preparation delay of -1 keeps the next song preparing, so the loading view stays until
        // the error listener fires; the index stays at 1.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Host.SONG_MILLIS, -1));
        host.home.serviceUpdater.toPlaylistItem(1);
        host.settle();
        assertEquals(View.VISIBLE, host.home.playerLoadingView.getVisibility());
        shadowOf(player.mediaPlayer).invokeErrorListener(1, 0);
        host.settle();
        assertEquals(View.GONE, host.home.playerLoadingView.getVisibility());
        assertEquals(1, Player.activeMediaIndex);
    }

    @Test
    public void aDestroyedServiceStopsItsProgressTicks() throws Exception {
        Host host = atLastSong();
        // EMULATE makes calls in an invalid state act as on a device; after destroy, two idle
        // seconds run any pending ticks, and activeMusic ends up null.
        shadowOf(host.player.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        host.player.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Player.activeMusic);
    }

    @Test
    public void terminateStopsOnlyARunningService() throws Exception {
        Host host = atLastSong();
        Player.running = false;
        // terminate is ignored while running is false; with it true the service stops itself, Host
        // drops it, and stat goes to 0.
        host.deliver(new android.content.Intent().putExtra("task", "terminate"));
        assertNotNull(host.player);
        Player.running = true;
        host.deliver(new android.content.Intent().putExtra("task", "terminate"));
        assertNull(host.player);
        assertEquals(0, Player.mediaPlayerStat);
    }
}
