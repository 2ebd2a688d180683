/*
 * Wires the views inherited from HomeAsyncTasks to listeners and switches between the splash,
 * home, artist or favorites, search and player panels, recording the current one in
 * currentWindowMode (0 splash, 1 home, 2 artist or favorites, 3 player). Buttons, the seek bar,
 * both carousels and listCallback send playback commands to serviceUpdater. viewUpdate,
 * updateProgress and updatePlaylist read the shared static Player fields (playlist, activeMusic,
 * mediaPlayerStat, activeMediaIndex) back to redraw the screen. startPlaylist is the common way
 * into playback: it refills Player.playlist, starts it, opens the player and counts toward the
 * interstitial cadence. Each screen-opening method replaces backInterface before switching panels,
 * and onBackPressed runs it. Lyrics are fetched once per song code into lyricsMap.
 */
package com.brivotro.misgana;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own view clicks, drawer items and search text changes; the carousels, seek bar and
 * toolbar menu get anonymous listeners in initViewEvents instead.
 */
public class HomeWindows extends HomeAsyncTasks
        implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener {

    /**
     * These flags mirror whether the two player panels are showing. Only playlist_show,
     * playlist_hide, lyrics_show and lyric_hide change them, and the toolbar toggle,
     * lyricsProcessor and onBackPressed test the flags rather than the views.
     */
    private boolean playlistVisible = false, lyricsVisible = false;

    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // FIT_CENTER shows the whole image inside the page, whether it is the loaded art or
            // the placeholder.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The position check is needed because the carousel has one page for an empty
            // playlist, and its pages can be out of step with the playlist between updates.
            if (Player.playlist != null && Player.playlist.size() > 0 && position < Player.playlist.size() &&
                    !Player.playlist.get(position).albumArt.equals(""))
                Picasso.with(context).load(Player.playlist.get(position).albumArt).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imageView);
            else
                imageView.setImageResource(R.drawable.place_holder);
        }

    };
    ViewListener homeSliderViewControl = new ViewListener() {
        // Tapping a featured album's card plays that album's songs as a new playlist.
        @Override
        public View setViewForPosition(int position) {
            // The card is inflated with no parent, and the carousel places the returned view
            // itself.
            View customView = getLayoutInflater().inflate(R.layout.slider_home, null);

            TextView albumTitleText = customView.findViewById(R.id.featured_album_title);
            TextView albumArtistText = customView.findViewById(R.id.featured_album_artist);
            ImageView albumPoster = customView.findViewById(R.id.featured_album_poster);

            // position indexes featuredAlbums in the sorted order wrap_launch leaves it in,
            // because the page count is set only after that sort. album is final so the click
            // listener below can capture it.
            final Album album = featuredAlbums.get(position);

            albumTitleText.setText(album.title);
            albumArtistText.setText(album.artistName);

            // When imageExists is false no network load is started at all; the placeholder is set
            // straight away.
            if (album.imageExists) {
                Picasso.with(customView.getContext()).load(Helper.albumArtUrl(album.code)).placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder).into(albumPoster);
            } else albumPoster.setImageResource(R.drawable.place_holder);

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlaylist(album.songs);
                }
            });
            return customView;
        }
    };
    ViewPager.OnPageChangeListener playlistPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to page n jumps playback to playlist item n. updatePlaylist detaches this
            // listener while it moves the carousel itself, so only user swipes reach this call.
            serviceUpdater.toPlaylistItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener setup below dereferences the inherited view fields, so they must already be
        // assigned when super.onCreate returns.
        super.onCreate(savedInstanceState);

        initViewEvents();
        // Ads are loaded after the listeners are set. showAd uses mInterstitialAd, which only
        // loadAds creates.
        loadAds();
    }

    /**
     * Runs once per onCreate. Apart from attaching listeners it sets the initial page counts of
     * both carousels and installs listCallback, whose integer mode selects what a tapped list item
     * does.
     */
    private void initViewEvents() {
        artistPlayAllButton.setOnClickListener(this);

        playerPlaylistSlider.setImageListener(imageListener);
        // Keeps at least one page even when the playlist is empty, so the carousel still shows the
        // placeholder image.
        playerPlaylistSlider.setPageCount(Player.playlist == null || Player.playlist.size() == 0 ? 1 : Player.playlist.size());

        artistsFeaturedSlider.setViewListener(homeSliderViewControl);
        // The featured slider starts with no pages. wrap_launch sets the real count once
        // featuredAlbums is filled and sorted.
        artistsFeaturedSlider.setPageCount(0);

        miniPlayer.setOnClickListener(this);
        // The toolbar's navigation icon behaves exactly like the system back key, so it follows
        // currentWindowMode and backInterface.
        mediaPlayerToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mediaPlayerToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.show_playlist:
                        // Lyrics are always hidden first, so the lyrics and playlist panels are
                        // never open together. lyrics_show likewise hides the playlist.
                        lyric_hide();
                        if (playlistVisible)
                            playlist_hide();
                        else playlist_show();
                        break;
                }
                // Every item is reported as not consumed by returning false, including
                // show_playlist after it has been handled.
                return false;
            }
        });

        // Every button below shares this activity's onClick, which dispatches on the view id.
        navigationView.setNavigationItemSelectedListener(this);

        playerNextButton.setOnClickListener(this);
        playerPreviousButton.setOnClickListener(this);
        playerPlayPauseButton.setOnClickListener(this);
        playerRepeatButton.setOnClickListener(this);
        playerShuffleButton.setOnClickListener(this);
        playerLyricsButton.setOnClickListener(this);
        playerFavoritesSwitch.setOnClickListener(this);

        homeSurpriseBtn.setOnClickListener(this);
        homeFavoritesBtn.setOnClickListener(this);
        favoritePlayAll.setOnClickListener(this);

        miniPlayerPlayPauseButton.setOnClickListener(this);

        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. updateProgress sets the progress from code, and
                // seeking on those changes would feed playback back into itself.
                if (fromUser) serviceUpdater.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        playerPlaylistSlider.addOnPageChangeListener(playlistPageChangeListener);

        // Mode 1 opens an artist, 2 plays an album, 3 and 7 play one song as a one-item playlist,
        // 4 hands a song to addToPlaylist, 5 jumps to a playlist index, and 6 removes a favorite.
        // The item's runtime type must match its mode, or the cast throws ClassCastException.
        // Unknown modes do nothing.
        listCallback = new ListCallback() {
            @Override
            public void itemClicked(Object item, int mode) {
                Song songToPlay;
                switch (mode) {
                    case 1:
                        explore_artist((Artist) item);
                        break;
                    case 2:
                        Album album = (Album) item;
                        startPlaylist(album.songs);
                        break;
                    case 3:
                        Song songToJumpTo = (Song) item;
                        List<Song> miniPlaylist = new ArrayList<>();
                        miniPlaylist.add(songToJumpTo);
                        startPlaylist(miniPlaylist);
                        break;
                    case 4:
                        Song songToAdd = (Song) item;
                        addToPlaylist(songToAdd);
                        break;
                    case 5:
                        // In mode 5 the item is a boxed Integer index that is unboxed here. A null
                        // item would throw NullPointerException.
                        serviceUpdater.toPlaylistItem((int) item);
                        break;
                    case 6:
                        // A FavoriteItem wraps the song just to remove it, and updateFavoriteList
                        // follows, as it does after every favorite change in this class.
                        FavoriteItem favoriteItem = new FavoriteItem((Song) item);
                        favoriteItem.removeFavorite();
                        updateFavoriteList();
                        break;
                    case 7:
                        // The search text is cleared and the search view collapsed before playback
                        // starts, so the search screen doesn't stay behind the player.
                        searchActionView.setQuery("", false);
                        if (searchMenuItem != null)
                            searchMenuItem.collapseActionView();
                        songToPlay = (Song) item;
                        List<Song> tempPlaylist = new ArrayList<>();
                        tempPlaylist.add(songToPlay);
                        startPlaylist(tempPlaylist);
                        break;
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchActionView must already be assigned when the superclass method returns, or
        // attaching the listener throws. The superclass result is passed back unchanged.
        boolean needed = super.onCreateOptionsMenu(menu);

        searchActionView.setOnQueryTextListener(this);
        return needed;
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through with no action.
        switch (view.getId()) {
            case R.id.mini_player:
                showPlayer();
                break;
            case R.id.player_play_pause_button:
            case R.id.mini_player_play_pause_button:
                // Status 2 counts as playing, so both play/pause buttons pause then and play
                // otherwise, matching the icons that viewUpdate draws.
                if (Player.mediaPlayerStat == 2) serviceUpdater.pause();
                else serviceUpdater.play();
                break;
            case R.id.artist_detail_play_all_button:
                // thisArtist is set only by explore_artist, so this button relies on an artist
                // screen having been opened first.
                startPlaylist(thisArtist.songs);
                break;
            case R.id.favorite_play_all:
                startPlaylist(favoriteSongs);
                break;
            case R.id.home_surprise:
                surprise();
                break;
            case R.id.home_favorites:
                explore_favorites();
                break;
            case R.id.player_lyric_switch:
                lyricsProcessor();
                break;
            case R.id.player_favorite_switch:
                favoriteSwitch();
                break;
            case R.id.player_repeat_button:
                serviceUpdater.switchRepeat();
                break;
            case R.id.player_previous_button:
                serviceUpdater.previous();
                // Previous and next each count toward the interstitial cadence, as do
                // startPlaylist, addToPlaylist and a lyrics fetch.
                showAd();
                break;
            case R.id.player_next_button:
                serviceUpdater.next();
                showAd();
                break;
            case R.id.player_shuffle_button:
                serviceUpdater.shuffle();
                break;
        }
    }

    /**
     * Called once featuredAlbums has been loaded. It resets the explore scroll, orders and sizes
     * the featured slider, and then leaves the splash through hideSplash.
     */
    public void wrap_launch() {
        //slider featured start
        artistsNestedScroll.scrollTo(0, 0);
        // newest featured albums first
        Collections.sort(featuredAlbums, new Comparator<Album>() {
            @Override
            public int compare(Album first, Album other) {
                // This orders albums by descending feature_date. For dates 5 and 9,
                // compare(album5, album9) returns 1, so album9 comes first. The sort is stable, so
                // albums with equal dates keep their load order.
                return first.feature_date > other.feature_date ? -1 : first.feature_date < other.feature_date ? 1 : 0;
            }
        });
        // With no featured albums, the slider is hidden rather than left showing as an empty box.
        if (featuredAlbums.size() == 0) artistsFeaturedSlider.setVisibility(View.GONE);
        // The count is set after sorting so that page positions index the sorted list. With no
        // albums it becomes 0, matching the hidden slider.
        artistsFeaturedSlider.setPageCount(featuredAlbums.size());
        //slider featured end
        hideSplash();
    }

    /**
     * Only the panel and the flag change. The lyrics text and loading views keep their state until
     * lyrics_show resets them.
     */
    public void lyric_hide() {
        lyricsVisible = false;
        playerLyricView.setVisibility(View.GONE);
    }

    /**
     * The panel opens in its loading state, with text hidden and the spinner shown, until
     * lyricsSuccess or lyricsFailed replaces it.
     */
    public void lyrics_show() {
        playlist_hide();
        lyricsVisible = true;
        playerLyricView.setVisibility(View.VISIBLE);
        playerLyricsText.setVisibility(View.GONE);
        playerLyricsLoading.setVisibility(View.VISIBLE);
    }

    public void playlist_hide() {
        playerPlaylistview.setVisibility(View.GONE);
        // The toolbar icon reflects the panel state. The menu must contain show_playlist, or
        // findItem returns null and setIcon throws.
        mediaPlayerToolBar.getMenu().findItem(R.id.show_playlist).setIcon(R.drawable.ic_playlist_play_white_48dp);
        playlistVisible = false;
    }

    public void playlist_show() {
        playlistVisible = true;
        playerPlaylistview.setVisibility(View.VISIBLE);
        mediaPlayerToolBar.getMenu().findItem(R.id.show_playlist).setIcon(R.drawable.ic_playlist_add_check_white_48dp);
    }

    /**
     * Enters mode 0: the action bar is hidden and the drawer is locked closed, and onBackPressed
     * then uses the default behaviour.
     */
    protected void switchWindowSplash() {
        getSupportActionBar().hide();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        windowLoadingView.setVisibility(View.VISIBLE);
        currentWindowMode = 0;
    }

    /**
     * Leaves the splash for mode 1 by unlocking the drawer, restoring the action bar and showing
     * the explore window.
     */
    protected void hideSplash() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        currentWindowMode = 1;
        getSupportActionBar().show();
        windowLoadingView.setVisibility(View.GONE);
        windowExplore.setVisibility(View.VISIBLE);
    }

    /**
     * Both shorter overloads end in the three-argument form and pass empty strings for the parts
     * they omit.
     */
    protected void backableNavBar() {
        backableNavBar("", "");
    }

    protected void backableNavBar(String title) {
        backableNavBar(title, "");
    }

    /**
     * Replaces the main action bar with mediaPlayerToolBar, whose navigation icon acts as back,
     * and locks the drawer so a swipe cannot open it. Menu item 0 is hidden; showPlayer is the
     * caller that makes it visible again.
     */
    protected void backableNavBar(String title, String subtitle) {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getSupportActionBar().hide();
        mediaPlayerToolBar.setVisibility(View.VISIBLE);
        mediaPlayerToolBar.setTitle(title);
        mediaPlayerToolBar.setSubtitle(subtitle);
        mediaPlayerToolBar.getMenu().getItem(0).setVisible(false);
    }

    /**
     * Holds what back does in modes 2 and 3. Each screen-opening method replaces it, and
     * onBackPressed falls back to the default behaviour when it is null.
     */
    BackInterface backInterface;

    public void showPlayer() {
        String title = mediaPlayerToolBar.getTitle().toString();
        String subTitle = mediaPlayerToolBar.getSubtitle().toString();
        // Title and subtitle are read before backableNavBar() below clears them. When the player
        // was opened from an artist or favorites screen (mode 2), back restores that screen and
        // its toolbar text, and then re-arms back to go home.
        backInterface = currentWindowMode == 2 ? new BackInterface() {
            @Override
            public void onBack() {
                windowPlayer.setVisibility(View.GONE);
                windowExplore.setVisibility(View.VISIBLE);
                currentWindowMode = 2;
                backableNavBar(title, subTitle);
                mediaPlayerToolBar.getMenu().findItem(R.id.show_playlist).setVisible(false);
                playlist_hide();
                // After the artist or favorites screen has been restored, a second back goes home,
                // as it would from explore_artist.
                backInterface = new BackInterface() {
                    @Override
                    public void onBack() {
                        showHome();
                    }
                };
            }
        } : new BackInterface() {
            @Override
            public void onBack() {
                playlist_hide();
                showHome();
            }
        };
        // Mode 3 is the player. onBackPressed first closes the playlist here before running
        // backInterface.
        currentWindowMode = 3;
        // Only windowExplore is hidden, not its child panel, so the artist or favorites panel is
        // still selected when the mode-2 back path shows windowExplore again.
        windowExplore.setVisibility(View.GONE);
        windowPlayer.setVisibility(View.VISIBLE);
        backableNavBar();
        // backableNavBar hides the first menu item, so the player makes it visible again
        // afterwards.
        mediaPlayerToolBar.getMenu().getItem(0).setVisible(true);
    }

    /**
     * Fills the artist screen from the given artist, sets mode 2 and makes back return home.
     */
    protected void explore_artist(Artist artist) {
        backInterface = new BackInterface() {
            @Override
            public void onBack() {
                showHome();
            }
        };
        // The panel switch comes first, and backableNavBar then swaps the action bar for the
        // titled toolbar.
        switchToWindow(artistView);

        backableNavBar(artist.title);
        thisArtist = artist;

        artistDetailTitle.setText(artist.title);
        if (thisArtist.imageExists)
            Picasso.with(this).load(Helper.artistPhotoUrl(thisArtist.code)).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(artistDetailImage);
        else artistDetailImage.setImageResource(R.drawable.place_holder);

        // The works text is built from the album count and songsCount.
        artistDetailWorks.setText(Helper.getWorksText(this, artist.albums.size(), artist.songsCount));

        // The list is cleared and refilled in place rather than replaced, and albumsAdapter is
        // then notified so that it redraws.
        albumsToWorkWith.clear();
        albumsToWorkWith.addAll(thisArtist.albums);
        albumsAdapter.notifyDataSetChanged();

        // Keeps the album list from taking focus, which could scroll the view away from the top
        // that scrollTo(0, 0) sets below.
        artistAlbumsListView.setFocusable(false);
        artistDetailImage.requestFocus();
        artistView.scrollTo(0, 0);
        currentWindowMode = 2;
    }

    /**
     * The favorites list is refreshed before the screen is shown. The toolbar title is empty and
     * back goes home.
     */
    private void explore_favorites() {
        updateFavoriteList();
        backInterface = new BackInterface() {
            @Override
            public void onBack() {
                showHome();
            }
        };
        switchToWindow(favoritesView);
        currentWindowMode = 2;
        backableNavBar("");
    }

    /**
     * Hides every explore panel and the player, then shows only the requested one. Callers rely on
     * exactly one panel being visible.
     */
    private void switchToWindow(View window) {
        windowExplore.setVisibility(View.VISIBLE);
        windowPlayer.setVisibility(View.GONE);
        favoritesView.setVisibility(View.GONE);
        artistView.setVisibility(View.GONE);
        homeView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        window.setVisibility(View.VISIBLE);
    }

    protected void surprise() {
        // Shuffles a copy so allSongs keeps its order. At most 20 songs are taken, and an empty
        // library does nothing, with no toast and no playback.
        List<Song> temp = new ArrayList<>();
        temp.addAll(allSongs);
        Collections.shuffle(temp);
        surpriseSongs.clear();
        if (temp.size() > 0) {
            // The slice takes min(size, 20) songs: 5 songs gives subList(0, 5) and 50 songs gives
            // subList(0, 20). surpriseSongs was cleared just before this, so an empty library also
            // empties it.
            surpriseSongs.addAll(temp.subList(0, (temp.size() > 20 ? 20 : temp.size())));
            Toast.makeText(this, getString(R.string.surprise_playlist_started), Toast.LENGTH_SHORT).show();
            startPlaylist(surpriseSongs);
        }
    }

    /**
     * Returns to mode 1. The action bar and drawer are restored and the player toolbar is hidden
     * before the home panel is chosen.
     */
    protected void showHome() {
        currentWindowMode = 1;
        getSupportActionBar().show();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mediaPlayerToolBar.setVisibility(View.GONE);

        switchToWindow(homeView);
        homeView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the search panel is shown. The window mode, the drawer lock and backInterface are left
     * unchanged.
     */
    protected void searchActivate() {
        switchToWindow(searchView);
    }

    protected void searchDeactivate() {

    }

    /**
     * Only a short toast appears; the current window and mode are left as they are.
     */
    protected void initFailed() {
        Toast.makeText(getBaseContext(), getString(R.string.error_noconnection_text),Toast.LENGTH_SHORT).show();
    }

    /**
     * totalTime is in milliseconds. The whole player and mini player are redrawn from the Player
     * fields, and currentMediaPlayerStatus keeps a copy of the status read here.
     */
    public void viewUpdate(int totalTime) {
        currentMediaPlayerStatus = Player.mediaPlayerStat;
        // Status 2 shows the pause icon (and onClick then pauses). Any other status shows play.
        // Status 0 also disables seeking.
        playerPlayPauseButton.setImageResource(currentMediaPlayerStatus == 2 ? R.drawable.ic_pause_circle_filled_white_48dp : R.drawable.ic_play_circle_filled_white_48dp);
        miniPlayerPlayPauseButton.setImageResource(currentMediaPlayerStatus != 2 ? R.drawable.ic_play_circle_filled_white_48dp : R.drawable.ic_pause_circle_filled_white_48dp);
        // When the status is 0 the seek bar is disabled, so the user cannot drag it.
        playerSeekBar.setEnabled(currentMediaPlayerStatus != 0);
        // Empty artist or title text falls back to the app's description and title strings, both
        // here and in the mini player.
        playerArtistName.setText(Player.activeMusic != null && !Player.activeMusic.artistName.equals("") ? Player.activeMusic.artistName : getString(R.string.app_desc));
        playerTrackTitle.setText(Player.activeMusic != null && !Player.activeMusic.title.equals("") ? Player.activeMusic.title : getString(R.string.app_title));

        playerRepeatButton.setImageResource(Player.player_repeat_one ? R.drawable.ic_repeat_one_white_36dp : R.drawable.ic_repeat_white_36dp);

        miniPlayerArtistName.setText(Player.activeMusic != null && !Player.activeMusic.artistName.equals("") ? Player.activeMusic.artistName : getString(R.string.app_desc));
        miniPlayerTrackTitle.setText(Player.activeMusic != null && !Player.activeMusic.title.equals("") ? Player.activeMusic.title : getString(R.string.app_title));
        if (Player.activeMusic != null && !Player.activeMusic.albumArt.equals(""))
            Picasso.with(this).load(Player.activeMusic.albumArt).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(miniPlayerAlbumArt);
        else miniPlayerAlbumArt.setImageResource(R.drawable.place_holder);
        // The seek bar works in whole seconds, so seekTo in the listener above also receives
        // seconds, not milliseconds.
        playerSeekBar.setMax(totalTime / 1000);
        playerTotalTime.setText(Helper.parseTimeString(totalTime));
    }

    /**
     * currentDuration and totalTime are in milliseconds and are converted to whole seconds for the
     * bar. For example, 90500 ms sets progress 90.
     */
    public void updateProgress(int bufferedPercent, int currentDuration, int totalTime) {
        // Any exception while updating progress is swallowed, so the bar and elapsed time just
        // skip that update.
        try {
            playerSeekBar.setProgress(currentDuration / 1000);
            // bufferedPercent is 0 to 100 and totalTime is in milliseconds; dividing by 100000
            // (100 for the percent, 1000 for milliseconds) gives seconds to match the bar's max.
            // For example, 50% of 240000 ms gives 12000000 / 100000 = 120 s.
            playerSeekBar.setSecondaryProgress((bufferedPercent * totalTime) / 100000);
            playerElapsedTime.setText(Helper.parseTimeString(currentDuration));
        } catch (Exception ignored) {
        }
    }

    /**
     * A single flag drives both loading indicators, so the mini player and the full player always
     * agree.
     */
    public void updateLoading(boolean show) {
        miniplayerLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        playerLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Albums, favorites, the surprise list and single songs all start through here. songs must be
     * non-null, and Player.playlist must be non-null after clearPlaylist, because addAll is called
     * on it directly.
     */
    public void startPlaylist(List<Song> songs) {
        // The playlist is cleared before the new songs are added, so the player starts from the
        // first song given here.
        serviceUpdater.clearPlaylist();
        Player.playlist.addAll(songs);
        serviceUpdater.startPlaylist();
        showPlayer();
        showAd();
    }

    public void updatePlaylist(boolean itemContentsChanged) {
        // The playlist adapter is notified on every update, whether or not the carousel is
        // resized.
        playlistItemAdapter.notifyDataSetChanged();
        // Any playlist update closes the lyrics panel, so it has to be reopened to show lyrics for
        // the new track.
        lyric_hide();
        // Same floor of one page as in initViewEvents. An empty playlist still counts as one page.
        int playlistItemCount = Player.playlist == null || Player.playlist.size() == 0 ? 1 : Player.playlist.size();
        // A content change only resizes the carousel. Otherwise the slider is moved to the active
        // track, but only if that index is a valid page.
        if (itemContentsChanged) playerPlaylistSlider.setPageCount(playlistItemCount);
        else if (playlistItemCount != 0 && Player.activeMediaIndex > -1 && Player.activeMediaIndex < playlistItemCount) {
            // detach the listener so moving the slider doesn't trigger another playlist jump
            playerPlaylistSlider.clearOnPageChangeListeners();
            // Because of the one-page floor the count is never 0, so only the index bounds matter
            // here. An empty playlist with activeMediaIndex 0 still moves to page 0.
            playerPlaylistSlider.setCurrentItem(Player.activeMediaIndex);
            playerPlaylistSlider.addOnPageChangeListener(playlistPageChangeListener);
        }

        // The favorite icon is refreshed on every playlist update so it matches the track now
        // active.
        if (Player.activeMusic != null) {
            FavoriteItem favoriteItem = new FavoriteItem(Player.activeMusic);
            playerFavoritesSwitch.setImageResource(favoriteItem.isFavorite() ? R.drawable.ic_favorite_white_36dp : R.drawable.ic_favorite_border_white_36dp);
        }
    }

    /**
     * Nothing happens when no track is active.
     */
    protected void favoriteSwitch() {
        if (Player.activeMusic != null) {
            FavoriteItem favoriteItem = new FavoriteItem(Player.activeMusic);
            // The icon follows the value returned by favorite(), and the favorites list is
            // refreshed to match.
            playerFavoritesSwitch.setImageResource(favoriteItem.favorite() ? R.drawable.ic_favorite_white_36dp : R.drawable.ic_favorite_border_white_36dp);
            updateFavoriteList();
        }
    }

    /**
     * The song is passed to serviceUpdater.jumpTo, and the call counts toward the interstitial
     * cadence.
     */
    public void addToPlaylist(Song song) {
        serviceUpdater.jumpTo(song);
        showAd();
    }

    /**
     * Toggles the lyrics panel for the active track, showing cached lyrics at once or fetching
     * them through LyricsLoader. Nothing happens when no track is active.
     */
    protected void lyricsProcessor() {
        if (Player.activeMusic != null) {
            if (lyricsVisible) lyric_hide();
            else {
                lyrics_show();
                // Lyrics are cached per song code. An empty cached string also counts as a hit, so
                // a song known to have no lyrics isn't fetched again.
                if (lyricsMap.containsKey(Player.activeMusic.code)) {
                    lyricsSuccess();
                } else {
                    // The song code is captured when the request starts because Player.activeMusic
                    // can change before the response arrives. success compares against it.
                    final String code = Player.activeMusic.code;
                    new LyricsLoader().execute(new NetworkCallback() {
                        @Override
                        public boolean failed() {
                            lyricsFailed();
                            return false;
                        }

                        @Override
                        public boolean success(JSONObject response) {
                            try {
                                // A response without a "lyrics" field throws, and it is treated
                                // the same as a network failure. A reply for a track that is no
                                // longer the active one is only cached under its own code.
                                lyricsMap.put(code, response.getString("lyrics"));
                                showAd();
                                if (code.equals(Player.activeMusic.code)) lyricsSuccess();
                            } catch (Exception e) {
                                lyricsFailed();
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the entry for the active song; both callers put or find that code in lyricsMap first.
     */
    private void lyricsSuccess() {
        String lyrics = lyricsMap.get(Player.activeMusic.code);
        // An empty lyrics string closes the panel with a "no lyrics" toast instead of showing
        // blank text.
        if (lyrics.equals("")) {
            lyric_hide();
            Toast.makeText(this, getString(R.string.no_lyrics), Toast.LENGTH_SHORT).show();
        } else {
            playerLyricsText.setVisibility(View.VISIBLE);
            playerLyricsLoading.setVisibility(View.GONE);
            playerLyricsText.setText(lyrics);
            // ScrollingMovementMethod lets long lyrics scroll inside the TextView.
            playerLyricsText.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Nothing is cached on failure, so reopening the panel for the same song sends a new request.
     */
    private void lyricsFailed() {
        lyric_hide();
        Toast.makeText(this, getString(R.string.lyrics_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the four banners gets its own request. The interstitial is created and its first
     * load requested here, and the listener keeps it reloaded after every close.
     */
    private void loadAds() {
        adViewArtist.loadAd(new AdRequest.Builder().build());
        adViewFavorites.loadAd(new AdRequest.Builder().build());
        adViewHome.loadAd(new AdRequest.Builder().build());
        adViewPlayer.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_pop_up));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new interstitial is requested as soon as one closes, so showAd usually finds
                // one loaded.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void showAd() {
        // The counter advances on every call, so an interstitial is attempted on calls 1, 4, 7 and
        // so on (counter 0, 3, 6). If the ad isn't loaded yet, the decrement cancels the increment
        // below, and the next call tries again instead of waiting three more.
        if (adCounter % 3 == 0)
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else adCounter--;
        adCounter++;
    }

    @Override
    public void onBackPressed() {
        // Modes 0 and 1 (splash and home) use the default back behaviour. Modes 2 and 3 go through
        // backInterface and fall back to the default when it is null.
        switch (currentWindowMode) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                super.onBackPressed();
                break;
            case 2:
                if (backInterface != null) backInterface.onBack();
                else super.onBackPressed();
                break;
            case 3:
                if (playlistVisible)
                    playlist_hide();
                else if (backInterface != null) backInterface.onBack();
                else super.onBackPressed();
                break;
        }
    }


    /**
     * Items other than search go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed here. Its text is handled through onQueryTextChange.
        if (id == R.id.search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The home item only scrolls the explore list to the top; it does not call showHome, so
        // the current panel stays selected.
        if (id == R.id.nav_home) {
            artistsNestedScroll.scrollTo(0, 0);
        } else if (id == R.id.nav_favorites) {
            explore_favorites();
        } else if (id == R.id.nav_surprise) {
            surprise();
        } else if (id == R.id.nav_about) {
            openUrl(getString(R.string.about_url));
        } else if (id == R.id.nav_feedback) {
            feedback();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_share) {
            shareApp();
        }

        // The drawer is closed after any item, including ones that open another screen.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Returning false leaves submit to the SearchView's default handling, since results are
     * already updated on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is case-insensitive on title or artist name. An empty or blank query goes back
        // home, and the drawer stays locked while results are shown.
        String query = newText.toLowerCase().trim();
        Song tempSong;
        // The old results are dropped before matching, so an empty query leaves the result list
        // empty.
        filteredSongsForSearch.clear();
        if (!query.trim().equals("")) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            for (int i = 0; i < allSongs.size(); i++) {
                tempSong = allSongs.get(i);
                // For example, the query " Love " becomes "love" and matches a song titled "Lovely
                // Day" or one by an artist whose name contains "love".
                if (tempSong.title.toLowerCase().contains(query) || tempSong.artistName.toLowerCase().contains(query))
                    filteredSongsForSearch.add(tempSong);
                // Stops once 30 matches are collected, which is when the size passes 29 after the
                // 30th add.
                if (filteredSongsForSearch.size() > 29) break;
            }
            switchToWindow(searchView);
        } else showHome();
        // The adapter is notified in both branches so that the search list always matches
        // filteredSongsForSearch, even after it has been emptied for a blank query.
        searchAdapter.notifyDataSetChanged();
        searchView.scrollTo(0, 0);
        return true;
    }


}
