/*
 * Drives the app's user-facing jobs end to end. Each test launches Home through Host, clicks views
 * or calls Home's handlers, and lets Host.settle run the queued work and service intents. It then
 * checks Home's views and Player's static state against the sample catalogue. The helpers read row
 * text and drawable resource ids, open an artist and start its first album, so expected titles
 * such as Low Tide follow from the catalogue's first artist and album.
 */
package com.brivotro.misgana;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** One test a job of ../shared/JOBS.md, through Home in its host. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    Host host;
    Home home;

    @Before
    public void catalogue() throws Exception {
        // catalogue() comes first because sample() writes into the file it creates; restoring the
        // sample undoes any rewrite by an earlier test.
        Host.catalogue();
        Host.sample();
    }

    void launch() throws Exception {
        host = Host.launch();
        home = host.home;
    }

    /**
     * Reads the text of the TextView with the given id inside a list row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id the drawable was created from, since an ImageView exposes
     * no such id itself.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * index is the position among the laid-out tiles of listArtistList.
     */
    void openArtist(int index) {
        host.click(home.listArtistList.getChildAt(index));
    }

    /** Opens the first artist and plays its first album. */
    void playFirstAlbum() {
        playFirstAlbum(0);
    }

    void playFirstAlbum(int artist) {
        openArtist(artist);
        // Clicks the play-all button of the artist's first album row, so the playlist is that
        // album and its first song plays.
        host.click(home.artistAlbumsListView.getChildAt(0).findViewById(R.id.album_list_play_all));
    }

    @Test
    public void j1_launchLoadsTheCatalogue() throws Exception {
        launch();
        // A fresh launch fetches the catalogue, writes it to app_data and stores a positive
        // last_update.
        assertTrue(home.getFileStreamPath("app_data").exists());
        assertTrue(home.getSharedPreferences("shared_pref_misgana", 0).getLong("last_update", 0) > 0);
        assertEquals(View.GONE, home.windowLoadingView.getVisibility());
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        View tile = home.listArtistList.getChildAt(0);
        assertEquals("The Paper Lanterns", text(tile, R.id.artist_list_name));
        // Helper.getWorksText for the first artist's two albums and five songs.
        assertEquals("2 albums, 5 songs", text(tile, R.id.artist_list_works));
        assertEquals(3, home.listArtistList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.artistsFeaturedSlider.getVisibility());
        assertNotNull(Host.find(home.artistsFeaturedSlider, "Harbour Lights"));
        assertEquals("Harbour Lights", home.featuredAlbums.get(0).title);
        assertEquals("Northern Road", home.featuredAlbums.get(1).title);
        assertEquals("Summer Static", home.featuredAlbums.get(2).title);
    }

    @Test
    public void j2_launchFromTheCacheMakesNoRequest() throws Exception {
        // Seeds app_data with two artists; the second has only a code and still becomes an artist.
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("app_data").toPath(),
                "{\"map\":[{\"title\":\"Cached\",\"code\":\"c\",\"image_exist\":\"0\",\"albums\":[]},{\"code\":\"u\"}]}".getBytes());
        // A last_update of now, in seconds, marks the cache as fresh, so launch builds its lists
        // from app_data alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref_misgana", 0).edit()
                .putLong("last_update", System.currentTimeMillis() / 1000).commit();
        launch();
        assertEquals(2, home.artists.size());
        assertEquals("Cached", home.artists.get(0).title);
        assertEquals(2, home.listArtistList.getChildCount());
        // Neither cached artist has albums, so nothing is featured and the slider stays gone.
        assertEquals(View.GONE, home.artistsFeaturedSlider.getVisibility());
    }

    @Test
    public void j3_browseAnArtistAndBack() throws Exception {
        launch();
        // Index 2 is Velvet Orchard, whose first listed album is Summer Static.
        openArtist(2);
        assertEquals(View.VISIBLE, home.artistView.getVisibility());
        assertEquals(View.GONE, home.homeView.getVisibility());
        assertEquals("Velvet Orchard", home.artistDetailTitle.getText().toString());
        assertEquals("Velvet Orchard", home.mediaPlayerToolBar.getTitle().toString());
        assertEquals("3 albums, 7 songs", home.artistDetailWorks.getText().toString());
        View album = home.artistAlbumsListView.getChildAt(0);
        assertEquals("Summer Static", text(album, R.id.album_list_name));
        assertEquals("2 songs", text(album, R.id.album_list_song_count));
        ListView songs = album.findViewById(R.id.album_list_songs_list);
        assertEquals(2, songs.getChildCount());
        // Row text matches the artist's flattened song list, whose first entry comes from the
        // first listed album.
        assertEquals(home.artists.get(2).songs.get(0).title, text(songs.getChildAt(0), R.id.album_song_list_title));
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        assertEquals(View.GONE, home.artistView.getVisibility());
    }

    @Test
    public void j4_playAPlaylist() throws Exception {
        launch();
        playFirstAlbum();
        // The first album of the first artist starts at Low Tide; its mp3 URL is built from the
        // song code.
        assertEquals("Low Tide", Player.activeMusic.title);
        assertEquals("http://media.example/songs/s1.mp3", Player.activeMusic.mp3);
        // Stat 2 goes with a MediaPlayer that is playing.
        assertEquals(2, Player.mediaPlayerStat);
        assertTrue(host.player.get().mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, home.windowPlayer.getVisibility());
        assertEquals("Low Tide", home.playerTrackTitle.getText().toString());
        assertEquals("The Paper Lanterns", home.playerArtistName.getText().toString());
        assertEquals("Low Tide", home.miniPlayerTrackTitle.getText().toString());
        assertEquals("The Paper Lanterns", home.miniPlayerArtistName.getText().toString());
        // SONG_MILLIS, 185000 ms, is 185 seconds, shown as 03:05.
        assertEquals("03:05", home.playerTotalTime.getText().toString());
        assertEquals(R.drawable.ic_pause_circle_filled_white_48dp, icon(home.playerPlayPauseButton));
        assertEquals(R.drawable.ic_pause_circle_filled_white_48dp, icon(home.miniPlayerPlayPauseButton));
        assertEquals("Low Tide", shadowOf(notification()).getContentTitle().toString());
    }

    @Test
    public void j4_eachPlayEntryStartsItsPlaylist() throws Exception {
        launch();
        View page = Host.find(home.artistsFeaturedSlider, "Harbour Lights");
        while (!(page.getParent() instanceof android.support.v4.view.ViewPager)) page = (View) page.getParent();
        host.click(page);
        // Harbour Lights holds three songs and begins at Low Tide.
        assertEquals(3, Player.playlist.size());
        assertEquals("Low Tide", Player.activeMusic.title);
        home.onBackPressed();
        openArtist(2);
        host.click(home.artistPlayAllButton);
        // Play all on the artist page queues the artist's whole song list in order.
        assertEquals(home.artists.get(2).songs, Player.playlist);
        assertEquals("Radio Sun", Player.activeMusic.title);
        home.onBackPressed();
        ListView songs = home.artistAlbumsListView.getChildAt(1).findViewById(R.id.album_list_songs_list);
        // Clicking a single song row plays just that song, so the playlist has one entry.
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(1, Player.playlist.size());
        assertEquals("Windy Day", Player.activeMusic.title);
        // Marks Windy Day as favourite; the two backs then leave the player and the artist page.
        host.click(home.playerFavoritesSwitch);
        home.onBackPressed();
        home.onBackPressed();
        host.click(home.homeFavoritesBtn);
        host.click(home.favoritePlayAll);
        // Playing all favourites starts at Windy Day, the only favourite, and opens the player.
        assertEquals("Windy Day", Player.activeMusic.title);
        assertEquals(View.VISIBLE, home.windowPlayer.getVisibility());
    }

    @Test
    public void j5_queueASong() throws Exception {
        launch();
        openArtist(0);
        ListView songs = home.artistAlbumsListView.getChildAt(0).findViewById(R.id.album_list_songs_list);
        // With nothing playing, jump-to on a row starts that song and toasts playlist_added_item.
        host.click(songs.getChildAt(1).findViewById(R.id.album_song_list_jumpto));
        assertEquals(home.getString(R.string.playlist_added_item), toast());
        assertEquals("Rope and Anchor", Player.activeMusic.title);
        assertEquals(2, Player.mediaPlayerStat);
        // A second jump-to while a song plays appends to the playlist without changing the active
        // song.
        host.click(songs.getChildAt(2).findViewById(R.id.album_song_list_jumpto));
        assertEquals(2, Player.playlist.size());
        assertEquals("Lighthouse Keeper", Player.playlist.get(1).title);
        assertEquals("Rope and Anchor", Player.activeMusic.title);
    }

    @Test
    public void j6_playPauseNextPreviousSeek() throws Exception {
        launch();
        playFirstAlbum();
        host.click(home.playerPlayPauseButton);
        // Pausing sets stat to 1 and stops the MediaPlayer; the mini player's icon follows.
        assertEquals(1, Player.mediaPlayerStat);
        assertFalse(host.player.get().mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled_white_48dp, icon(home.miniPlayerPlayPauseButton));
        // Either play/pause button toggles the same state.
        host.click(home.miniPlayerPlayPauseButton);
        assertEquals(2, Player.mediaPlayerStat);
        host.click(home.playerNextButton);
        assertEquals("Rope and Anchor", Player.activeMusic.title);
        assertEquals("Rope and Anchor", home.playerTrackTitle.getText().toString());
        host.click(home.playerPreviousButton);
        assertEquals("Low Tide", Player.activeMusic.title);
        // Acts as a user drag to 60 seconds; the seek reaches the service through settle.
        shadowOf(home.playerSeekBar).getOnSeekBarChangeListener().onProgressChanged(home.playerSeekBar, 60, true);
        host.settle();
        // The progress ticks during two idled seconds update the bar and the elapsed text, ending
        // at 61 shown as 01:01.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.settle();
        assertEquals("01:01", home.playerElapsedTime.getText().toString());
        assertEquals(61, home.playerSeekBar.getProgress());
    }

    @Test
    public void j6_endOfSongGoesNextOrRepeatsAndRepeatIsKept() throws Exception {
        launch();
        playFirstAlbum();
        // Idling a whole SONG_MILLIS lets the song end, and completion moves on to the next one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MILLIS));
        host.settle();
        assertEquals("Rope and Anchor", Player.activeMusic.title);
        host.click(home.playerRepeatButton);
        // The repeat button toggles player_repeat_one and swaps in the repeat-one icon.
        assertTrue(Player.player_repeat_one);
        assertEquals(R.drawable.ic_repeat_one_white_36dp, icon(home.playerRepeatButton));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MILLIS));
        host.settle();
        // With repeat on, the finished song starts again and keeps playing, stat 2.
        assertEquals("Rope and Anchor", Player.activeMusic.title);
        assertEquals(2, Player.mediaPlayerStat);
        host.player.destroy();
        Player.player_repeat_one = false;
        // The static flag is cleared before a new Player is created, and creation sets it back to
        // true, so the setting is kept outside the field.
        host.player = org.robolectric.Robolectric.buildService(Player.class).create();
        assertTrue(Player.player_repeat_one);
    }

    @Test
    public void j6_shufflePlaylistPanelAndCarousel() throws Exception {
        launch();
        playFirstAlbum();
        host.click(home.playerShuffleButton);
        assertEquals(home.getString(R.string.playlist_shuffled), toast());
        // Shuffle toasts playlist_shuffled and points activeMediaIndex at the active song's new
        // position.
        assertEquals(Player.playlist.indexOf(Player.activeMusic), Player.activeMediaIndex);
        home.mediaPlayerToolBar.getMenu().performIdentifierAction(R.id.show_playlist, 0);
        assertEquals(View.VISIBLE, home.playerPlaylistview.getVisibility());
        host.settle();
        RecyclerView rows = home.playerPlaylistview;
        assertEquals(3, rows.getAdapter().getItemCount());
        host.click(rows.getChildAt(1));
        // Clicking the second row makes that exact Song object the active one.
        assertSame(Player.playlist.get(1), Player.activeMusic);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.playerPlaylistSlider.getChildAt(0);
        // The carousel follows the active index, and moving it back to page 0 switches the song.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        host.settle();
        assertSame(Player.playlist.get(0), Player.activeMusic);
    }

    @Test
    public void j6_notificationPlayPauseAndClose() throws Exception {
        launch();
        playFirstAlbum();
        // The first notification action toggles playback; from playing it pauses, stat 1.
        action(0).send();
        host.settle();
        assertEquals(1, Player.mediaPlayerStat);
        notification().contentIntent.send();
        // The content intent opens Home; a second Home built from that started intent is checked
        // for the current state.
        ActivityController<Home> opened = Robolectric.buildActivity(Home.class, shadowOf(host.app()).getNextStartedActivity()).setup();
        host.settle();
        action(0).send();
        host.settle();
        assertEquals(2, Player.mediaPlayerStat);
        assertEquals(R.drawable.ic_pause_circle_filled_white_48dp, icon(opened.get().playerPlayPauseButton));
        opened.pause().stop().destroy();
        // With the second Home gone, the actions still reach the service.
        action(0).send();
        host.settle();
        // The second action closes: the service stops itself, Host drops its controller and
        // Player.running is false.
        action(1).send();
        host.settle();
        assertNull(host.player);
        assertFalse(Player.running);
        home.onBackPressed();
        home.onBackPressed();
        // A later play, from the second artist, starts a new service, and the playlist panel lists
        // the new playlist from Gravel Miles.
        playFirstAlbum(1);
        home.mediaPlayerToolBar.getMenu().performIdentifierAction(R.id.show_playlist, 0);
        host.settle();
        assertEquals(Player.playlist.size(), home.playerPlaylistview.getAdapter().getItemCount());
        assertEquals("Gravel Miles", text(home.playerPlaylistview.getChildAt(0), R.id.song_item_title));
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification the app posts under its fixed id.
        return shadowOf(manager).getNotification(84497);
    }

    android.app.PendingIntent action(int index) {
        return notification().actions[index].actionIntent;
    }

    @Test
    public void j7_lyricsShownCachedEmptyAndFailed() throws Exception {
        launch();
        playFirstAlbum();
        // The lyrics button opens the panel with the current song's lyrics from the server; a
        // second click hides it.
        host.click(home.playerLyricsButton);
        assertEquals(View.VISIBLE, home.playerLyricView.getVisibility());
        assertTrue(home.playerLyricsText.getText().toString().startsWith("The water pulls away\n"));
        host.click(home.playerLyricsButton);
        assertEquals(View.GONE, home.playerLyricView.getVisibility());
        // The server now answers with an empty map, yet reopening for the same song still shows
        // the text, so fetched lyrics are kept.
        Files.write(Host.catalogue().toPath(), "{\"map\":[]}".getBytes());
        host.click(home.playerLyricsButton);
        assertEquals(View.VISIBLE, home.playerLyricsText.getVisibility());
        host.click(home.playerLyricsButton);
        host.click(home.playerNextButton);
        host.click(home.playerLyricsButton);
        // For the next song, the server's answer now ends in the lyrics_failed toast, and the
        // panel stays hidden.
        assertEquals(home.getString(R.string.lyrics_failed), toast());
        assertEquals(View.GONE, home.playerLyricView.getVisibility());
        Host.sample();
        List<Runnable> queued = new ArrayList<>();
        // With the sample back, tasks are queued instead of run, so the lyrics request and the
        // work of the following next click can be finished in reverse order.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        host.click(home.playerLyricsButton);
        host.click(home.playerNextButton);
        queued.get(1).run();
        queued.get(0).run();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host.settle();
        // Back to inline tasks; the panel now shows the lyrics of the song that is playing, not
        // the earlier reply.
        host.click(home.playerLyricsButton);
        assertTrue(home.playerLyricsText.getText().toString().startsWith("Every night I climb the stair"));
        home.onBackPressed();
        home.onBackPressed();
        openArtist(1);
        ListView songs = home.artistAlbumsListView.getChildAt(0).findViewById(R.id.album_list_songs_list);
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        host.settle();
        host.click(home.playerLyricsButton);
        // The second song of the second artist's first album has no lyrics, so no_lyrics is
        // toasted and the panel stays hidden.
        assertEquals(home.getString(R.string.no_lyrics), toast());
        assertEquals(View.GONE, home.playerLyricView.getVisibility());
    }

    @Test
    public void j8_favourites() throws Exception {
        launch();
        playFirstAlbum();
        host.click(home.playerFavoritesSwitch);
        assertEquals(R.drawable.ic_favorite_white_36dp, icon(home.playerFavoritesSwitch));
        host.click(home.playerFavoritesSwitch);
        assertEquals(R.drawable.ic_favorite_border_white_36dp, icon(home.playerFavoritesSwitch));
        // Two toggles leave no FavoriteItem stored.
        assertEquals(0, FavoriteItem.count(FavoriteItem.class));
        host.click(home.playerFavoritesSwitch);
        host.click(home.playerNextButton);
        // Favourites Low Tide, then Rope and Anchor.
        host.click(home.playerFavoritesSwitch);
        home.onBackPressed();
        home.onBackPressed();
        host.click(home.homeFavoritesBtn);
        assertEquals(View.VISIBLE, home.favoritesView.getVisibility());
        assertEquals("2 songs", home.favoriteCount.getText().toString());
        assertEquals(View.GONE, home.favoriteNoItems.getVisibility());
        View first = home.favoritesList.getChildAt(0);
        // The favourite added last is listed first.
        assertEquals("Rope and Anchor", text(first, R.id.favorite_item_track));
        host.click(home.favoritesList.getChildAt(1));
        // Clicking a favourite row plays that song.
        assertEquals("Low Tide", Player.activeMusic.title);
        home.onBackPressed();
        host.click(home.favoritesList.getChildAt(0).findViewById(R.id.favorite_item_delete));
        // Each delete removes row 0, so two clicks empty the list, show the no-items view and hide
        // play-all.
        host.click(home.favoritesList.getChildAt(0).findViewById(R.id.favorite_item_delete));
        assertEquals(0, FavoriteItem.count(FavoriteItem.class));
        assertEquals(View.VISIBLE, home.favoriteNoItems.getVisibility());
        assertEquals(View.GONE, home.favoritePlayAll.getVisibility());
    }

    @Test
    public void j9_surpriseMe() throws Exception {
        launch();
        host.click(home.homeSurpriseBtn);
        assertEquals(home.getString(R.string.surprise_playlist_started), toast());
        // The sample has fewer than the twenty songs a surprise takes, and all sixteen in the
        // playlist come from allSongs.
        assertEquals(16, Player.playlist.size());
        assertTrue(home.allSongs.containsAll(Player.playlist));
        assertEquals(2, Player.mediaPlayerStat);
    }

    @Test
    public void j10_search() throws Exception {
        launch();
        home.searchMenuItem.expandActionView();
        // Matching ignores case: orCHARD finds seven songs.
        home.searchActionView.setQuery("orCHARD", false);
        host.settle();
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        assertEquals(7, home.searchView.getAdapter().getItemCount());
        View row = home.searchView.getChildAt(1);
        assertEquals("Orchard Gate", text(row, R.id.song_item_title));
        host.click(row);
        assertEquals("Orchard Gate", Player.activeMusic.title);
        // Choosing a result plays it, collapses the search view and shows the player.
        assertFalse(home.searchMenuItem.isActionViewExpanded());
        assertEquals(View.VISIBLE, home.windowPlayer.getVisibility());
        // A blank query brings back the home view.
        home.onQueryTextChange(" ");
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
    }

    /**
     * Fires a drawer item, settles, and returns the activity Home started, or null if it started
     * none.
     */
    Intent navigate(int id) {
        home.navigationView.getMenu().performIdentifierAction(id, 0);
        host.settle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void j11_drawerItems() throws Exception {
        launch();
        home.artistsNestedScroll.scrollTo(0, 50);
        assertNull(navigate(R.id.nav_home));
        // nav_home starts nothing and scrolls the artist list back to the top.
        assertEquals(0, home.artistsNestedScroll.getScrollY());
        assertEquals(home.getString(R.string.about_url), navigate(R.id.nav_about).getDataString());
        Intent feedback = navigate(R.id.nav_feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + home.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("market://details?id=com.brivotro.misgana", navigate(R.id.nav_rate).getDataString());
        // With activity checks on and only a web resolver registered, the market URI cannot open,
        // so rate falls back to the Play Store web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "http://play.google.com/store/apps/details?id=com.brivotro.misgana";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page)),
                org.robolectric.shadows.ShadowResolveInfo.newResolveInfo("web", "com.example.web", "com.example.web.Page"));
        assertEquals(page, navigate(R.id.nav_rate).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent share = navigate(R.id.nav_share);
        // Share goes out wrapped in a chooser around an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        navigate(R.id.nav_favorites);
        assertEquals(View.VISIBLE, home.favoritesView.getVisibility());
        navigate(R.id.nav_surprise);
        assertEquals(16, Player.playlist.size());
    }

    @Test
    public void j12_back() throws Exception {
        launch();
        home.drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Back closes an open drawer instead of leaving Home; the loop steps the close
            // animation until the drawer settles.
            home.drawer.computeScroll();
        }
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        playFirstAlbum();
        home.mediaPlayerToolBar.getMenu().performIdentifierAction(R.id.show_playlist, 0);
        home.onBackPressed();
        // Back from the playlist panel hides only the panel and keeps the player.
        assertEquals(View.GONE, home.playerPlaylistview.getVisibility());
        assertEquals(View.VISIBLE, home.windowPlayer.getVisibility());
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.artistView.getVisibility());
        // The next back returns to the artist page, with the artist's name back in the toolbar.
        assertEquals("The Paper Lanterns", home.mediaPlayerToolBar.getTitle().toString());
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
    }

    @Test
    public void j13_unplugAndCallsPause() throws Exception {
        launch();
        playFirstAlbum();
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.settle();
        // A plug event with state 1 leaves playback alone; state 0, an unplug, pauses.
        assertEquals(2, Player.mediaPlayerStat);
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.settle();
        assertEquals(1, Player.mediaPlayerStat);
        host.click(home.playerPlayPauseButton);
        TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.settle();
        assertEquals(1, Player.mediaPlayerStat);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.settle();
        // After resuming, a ringing call pauses and going idle resumes.
        assertEquals(2, Player.mediaPlayerStat);
    }

    @Test
    public void j14_noConnection() throws Exception {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, play toasts error_noconnection_text; nothing becomes active and
        // the MediaPlayer is not playing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        playFirstAlbum();
        assertEquals(home.getString(R.string.error_noconnection_text), toast());
        assertNull(Player.activeMusic);
        assertFalse(host.player.get().mediaPlayer.isPlaying());
    }

    @Test
    public void j15_adsNeverLoadedAndTheAppGoesOn() throws Exception {
        launch();
        assertNotNull(home.adViewHome);
        assertNotNull(home.adViewPlayer);
        playFirstAlbum();
        host.click(home.playerNextButton);
        host.click(home.playerNextButton);
        // adCounter stays 0 while two next clicks still reach the third song.
        assertEquals(0, home.adCounter);
        assertEquals("Lighthouse Keeper", Player.activeMusic.title);
    }
}
