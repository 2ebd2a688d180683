/*
 * Connects HomeInit's @BindView fields to views. The constructor looks up each id in a source
 * view, checks its type and stores it in the matching field; unbind sets every one of those fields
 * back to null. HomeInit.onCreate reaches this class through ButterKnife.bind(this), which needs
 * the content view already set. The target field links the two steps, so unbind clears the same
 * activity the constructor filled, and does so only once.
 */
package com.brivotro.misgana;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.synnapps.carouselview.CarouselView;

/**
 * Binds each view field of HomeInit to its view in the layout and clears those fields again in
 * unbind. Every lookup here is required, so the layout must contain all of these ids.
 */
public class HomeInit_ViewBinding implements Unbinder {
  /**
   * Strong reference to the bound activity, which keeps it reachable from this object until unbind
   * runs.
   */
  private HomeInit target;

  /**
   * Searches the window's decor view, so an id anywhere in the activity's window can be found. The
   * content view must already be set, or the lookups below fail.
   */
  @UiThread
  public HomeInit_ViewBinding(HomeInit target) {
    // getDecorView returns the window's root view, which contains the content view installed by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must be called on the main thread. Fields are filled in the order written, so if one lookup
   * throws, the fields before it stay set and the rest stay unassigned.
   */
  @UiThread
  public HomeInit_ViewBinding(HomeInit target, View source) {
    // Saved first so that unbind can later reach the same activity.
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view has another type. Its error message uses the quoted description, so keep that text
    // matching the field name when renaming.
    target.windowLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'windowLoadingView'", LinearLayout.class);
    // The class argument also accepts a subclass, so the layout may use a subclass of each
    // declared type.
    target.windowExplore = Utils.findRequiredViewAsType(source, R.id.explore_window, "field 'windowExplore'", LinearLayout.class);
    target.windowPlayer = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'windowPlayer'", LinearLayout.class);
    // Bound as the support Toolbar class, which initProperties then gives a title, a subtitle and
    // a menu.
    target.mediaPlayerToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_media_player, "field 'mediaPlayerToolBar'", Toolbar.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.mini_player, "field 'miniPlayer'", RelativeLayout.class);
    target.homeView = Utils.findRequiredViewAsType(source, R.id.artists_view, "field 'homeView'", RelativeLayout.class);
    target.listArtistList = Utils.findRequiredViewAsType(source, R.id.artist_list, "field 'listArtistList'", RecyclerView.class);
    target.artistAlbumsListView = Utils.findRequiredViewAsType(source, R.id.albums_list_view, "field 'artistAlbumsListView'", RecyclerView.class);
    // The layout must declare this id as a CarouselView, or the typed lookup fails.
    target.artistsFeaturedSlider = Utils.findRequiredViewAsType(source, R.id.artists_featured_albums_slider, "field 'artistsFeaturedSlider'", CarouselView.class);
    target.artistsNestedScroll = Utils.findRequiredViewAsType(source, R.id.artists_nested_scroll, "field 'artistsNestedScroll'", NestedScrollView.class);
    target.homeSurpriseBtn = Utils.findRequiredViewAsType(source, R.id.home_surprise, "field 'homeSurpriseBtn'", Button.class);
    target.homeFavoritesBtn = Utils.findRequiredViewAsType(source, R.id.home_favorites, "field 'homeFavoritesBtn'", Button.class);
    target.artistView = Utils.findRequiredViewAsType(source, R.id.artist_v, "field 'artistView'", NestedScrollView.class);
    target.artistDetailImage = Utils.findRequiredViewAsType(source, R.id.artist_detail_image, "field 'artistDetailImage'", ImageView.class);
    target.artistDetailTitle = Utils.findRequiredViewAsType(source, R.id.artist_detail_title, "field 'artistDetailTitle'", TextView.class);
    target.artistDetailWorks = Utils.findRequiredViewAsType(source, R.id.artist_detail_works, "field 'artistDetailWorks'", TextView.class);
    target.artistPlayAllButton = Utils.findRequiredViewAsType(source, R.id.artist_detail_play_all_button, "field 'artistPlayAllButton'", Button.class);
    // The four ad views are bound like any other view, so a layout without one of them makes
    // binding fail.
    target.adViewArtist = Utils.findRequiredViewAsType(source, R.id.ad_artist, "field 'adViewArtist'", AdView.class);
    target.adViewFavorites = Utils.findRequiredViewAsType(source, R.id.ad_favorites, "field 'adViewFavorites'", AdView.class);
    target.adViewHome = Utils.findRequiredViewAsType(source, R.id.ad_home, "field 'adViewHome'", AdView.class);
    target.adViewPlayer = Utils.findRequiredViewAsType(source, R.id.ad_player, "field 'adViewPlayer'", AdView.class);
    // The favorites views: updateFavoriteList reads favoriteCount, favoritePlayAll and
    // favoriteNoItems from this group.
    target.favoritesView = Utils.findRequiredViewAsType(source, R.id.favorite_view, "field 'favoritesView'", LinearLayout.class);
    target.favoritesList = Utils.findRequiredViewAsType(source, R.id.favorite_list, "field 'favoritesList'", RecyclerView.class);
    target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favorite_count_tv, "field 'favoriteCount'", TextView.class);
    target.favoritePlayAll = Utils.findRequiredViewAsType(source, R.id.favorite_play_all, "field 'favoritePlayAll'", FloatingActionButton.class);
    target.favoriteNoItems = Utils.findRequiredViewAsType(source, R.id.favorite_no_items, "field 'favoriteNoItems'", TextView.class);
    // The mini player views, kept apart from the full player controls that follow.
    target.miniPlayerAlbumArt = Utils.findRequiredViewAsType(source, R.id.mini_player_album_art, "field 'miniPlayerAlbumArt'", ImageView.class);
    target.miniPlayerTrackTitle = Utils.findRequiredViewAsType(source, R.id.mini_player_track_title, "field 'miniPlayerTrackTitle'", TextView.class);
    target.miniPlayerArtistName = Utils.findRequiredViewAsType(source, R.id.mini_player_artist_name, "field 'miniPlayerArtistName'", TextView.class);
    target.miniPlayerPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.mini_player_play_pause_button, "field 'miniPlayerPlayPauseButton'", ImageButton.class);
    target.miniplayerLoadingView = Utils.findRequiredViewAsType(source, R.id.mini_player_loading, "field 'miniplayerLoadingView'", RelativeLayout.class);
    // Full player controls; each one is required even when the player window is hidden.
    target.playerElapsedTime = Utils.findRequiredViewAsType(source, R.id.player_elapsed_time, "field 'playerElapsedTime'", TextView.class);
    target.playerTotalTime = Utils.findRequiredViewAsType(source, R.id.player_total_time, "field 'playerTotalTime'", TextView.class);
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'playerSeekBar'", SeekBar.class);
    target.playerArtistName = Utils.findRequiredViewAsType(source, R.id.player_artist_name, "field 'playerArtistName'", TextView.class);
    target.playerTrackTitle = Utils.findRequiredViewAsType(source, R.id.player_track_title, "field 'playerTrackTitle'", TextView.class);
    target.playerPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.player_play_pause_button, "field 'playerPlayPauseButton'", ImageButton.class);
    target.playerPreviousButton = Utils.findRequiredViewAsType(source, R.id.player_previous_button, "field 'playerPreviousButton'", ImageButton.class);
    target.playerNextButton = Utils.findRequiredViewAsType(source, R.id.player_next_button, "field 'playerNextButton'", ImageButton.class);
    target.playerRepeatButton = Utils.findRequiredViewAsType(source, R.id.player_repeat_button, "field 'playerRepeatButton'", ImageButton.class);
    target.playerShuffleButton = Utils.findRequiredViewAsType(source, R.id.player_shuffle_button, "field 'playerShuffleButton'", ImageButton.class);
    target.playerLyricsButton = Utils.findRequiredViewAsType(source, R.id.player_lyric_switch, "field 'playerLyricsButton'", ImageButton.class);
    target.playerFavoritesSwitch = Utils.findRequiredViewAsType(source, R.id.player_favorite_switch, "field 'playerFavoritesSwitch'", ImageButton.class);
    target.playerLoadingView = Utils.findRequiredViewAsType(source, R.id.player_loading, "field 'playerLoadingView'", RelativeLayout.class);
    // Gets its LinearLayoutManager in initProperties, which runs after this binding.
    target.playerPlaylistview = Utils.findRequiredViewAsType(source, R.id.player_playlist_view, "field 'playerPlaylistview'", RecyclerView.class);
    target.playerLyricView = Utils.findRequiredViewAsType(source, R.id.player_lyric_view, "field 'playerLyricView'", RelativeLayout.class);
    target.playerLyricsText = Utils.findRequiredViewAsType(source, R.id.player_lyrics_text, "field 'playerLyricsText'", TextView.class);
    target.playerLyricsLoading = Utils.findRequiredViewAsType(source, R.id.player_lyrics_loading, "field 'playerLyricsLoading'", ProgressBar.class);
    // Second CarouselView; as with the featured slider, the layout must use this class or a
    // subclass of it.
    target.playerPlaylistSlider = Utils.findRequiredViewAsType(source, R.id.player_playlist_slider, "field 'playerPlaylistSlider'", CarouselView.class);
    // A RecyclerView, separate from the SearchView action view in the options menu, which this
    // class does not bind.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", RecyclerView.class);
  }

  /**
   * Subclasses that override this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields below can still be cleared after this.target is nulled.
    HomeInit target = this.target;
    // target is nulled on the first call, so a second unbind throws. Each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity, even if a later line
    // throws.
    this.target = null;

    // Nulling every field drops the activity's references to its views, so the view tree can be
    // collected after unbinding. Any field read after this point is null. Keep this list in step
    // with the constructor.
    target.windowLoadingView = null;
    target.windowExplore = null;
    target.windowPlayer = null;
    target.mediaPlayerToolBar = null;
    target.miniPlayer = null;
    target.homeView = null;
    target.listArtistList = null;
    target.artistAlbumsListView = null;
    target.artistsFeaturedSlider = null;
    target.artistsNestedScroll = null;
    target.homeSurpriseBtn = null;
    target.homeFavoritesBtn = null;
    target.artistView = null;
    target.artistDetailImage = null;
    target.artistDetailTitle = null;
    target.artistDetailWorks = null;
    target.artistPlayAllButton = null;
    // Ad view fields are cleared the same way as the rest; clearing a field calls no method on its
    // view.
    target.adViewArtist = null;
    target.adViewFavorites = null;
    target.adViewHome = null;
    target.adViewPlayer = null;
    target.favoritesView = null;
    target.favoritesList = null;
    target.favoriteCount = null;
    target.favoritePlayAll = null;
    target.favoriteNoItems = null;
    target.miniPlayerAlbumArt = null;
    target.miniPlayerTrackTitle = null;
    target.miniPlayerArtistName = null;
    target.miniPlayerPlayPauseButton = null;
    target.miniplayerLoadingView = null;
    target.playerElapsedTime = null;
    target.playerTotalTime = null;
    target.playerSeekBar = null;
    target.playerArtistName = null;
    target.playerTrackTitle = null;
    target.playerPlayPauseButton = null;
    target.playerPreviousButton = null;
    target.playerNextButton = null;
    target.playerRepeatButton = null;
    target.playerShuffleButton = null;
    target.playerLyricsButton = null;
    target.playerFavoritesSwitch = null;
    target.playerLoadingView = null;
    target.playerPlaylistview = null;
    target.playerLyricView = null;
    target.playerLyricsText = null;
    target.playerLyricsLoading = null;
    target.playerPlaylistSlider = null;
    target.searchView = null;
  }
}
