/*
 * Sets up the home screen activity. It inflates activity_home, wires the support toolbar and
 * navigation drawer, binds every annotated view field with ButterKnife, opens the shared
 * preference file and gives each list its layout manager. It also holds the state its subclasses
 * share: the song, artist and album lists, the OkHttp client, the preference editor and the
 * adapters. saveAppData and readAppData keep the app's JSON data in one private file under the
 * same name. onCreate must run in this order: content view, toolbar and drawer, binding, values,
 * then properties. The menu helpers build intents for sharing, opening links, rating and sending
 * feedback.
 */
package com.brivotro.misgana;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.synnapps.carouselview.CarouselView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HomeInit extends AppCompatActivity {

    //variable definitions
    Context context;
    int currentWindowMode = 0;
    String apiKey = "";
    ServiceUpdater serviceUpdater;
    SharedPreferences sharedPreferences;
    /**
     * The one editor that writes preferences; UpdatesLoader stores last_update through it.
     */
    SharedPreferences.Editor sharedPreferencesEditor;
    int currentMediaPlayerStatus;
    List<Artist> artists = new ArrayList<>();
    List<Song> favoriteSongs = new ArrayList<>();
    List<Album> albumsToWorkWith = new ArrayList<>();
    List<Song> filteredSongsForSearch = new ArrayList<>();
    /**
     * A single client shared by the network tasks, so their calls reuse one connection pool.
     */
    OkHttpClient client = new OkHttpClient();
    Artist thisArtist = null;
    HashMap<String, String> lyricsMap = new HashMap<>();
    List<Song> allSongs = new ArrayList<>();
    List<Song> surpriseSongs = new ArrayList<>();
    List<Album> featuredAlbums = new ArrayList<>();
    public int adCounter = 0;

    //ad object on main activity
    protected InterstitialAd mInterstitialAd;

    //recycler views
    protected RecyclerView.LayoutManager artistsLayoutManager;
    protected RecyclerView.LayoutManager albumsLayoutManager;
    protected RecyclerView.LayoutManager favoritesLayoutManager;
    protected RecyclerView.LayoutManager searchLayoutManager;
    protected RecyclerView.LayoutManager playlistLayoutManager;
    /**
     * No adapter is created in this class; each one stays null until it is assigned.
     */
    protected ArtistsAdapter artistsAdapter;
    protected AlbumAdapter albumsAdapter;
    protected SearchAdapter searchAdapter;
    protected FavoritesAdapter favoritesAdapter;
    protected PlaylistItemAdapter playlistItemAdapter;

    //adview items
    @BindView(R.id.ad_home)
    AdView adViewHome;
    @BindView(R.id.ad_favorites)
    AdView adViewFavorites;
    @BindView(R.id.ad_artist)
    AdView adViewArtist;
    @BindView(R.id.ad_player)
    AdView adViewPlayer;

    //recycler view items
    @BindView(R.id.artist_list)
    RecyclerView listArtistList;
    @BindView(R.id.albums_list_view)
    RecyclerView artistAlbumsListView;
    @BindView(R.id.favorite_list)
    RecyclerView favoritesList;
    @BindView(R.id.player_playlist_view)
    RecyclerView playerPlaylistview;
    @BindView(R.id.search_view)
    RecyclerView searchView;

    @BindView(R.id.loading_view)
    LinearLayout windowLoadingView;
    @BindView(R.id.explore_window)
    LinearLayout windowExplore;
    @BindView(R.id.player_view)
    LinearLayout windowPlayer;

    @BindView(R.id.home_favorites)
    Button homeFavoritesBtn;
    @BindView(R.id.home_surprise)
    Button homeSurpriseBtn;

    //navigation menu item related
    DrawerLayout drawer;
    NavigationView navigationView;

    //artists view
    @BindView(R.id.artists_view)
    RelativeLayout homeView;
    @BindView(R.id.artists_featured_albums_slider)
    CarouselView artistsFeaturedSlider;
    @BindView(R.id.artists_nested_scroll)
    NestedScrollView artistsNestedScroll;

    //artist view
    @BindView(R.id.artist_detail_play_all_button)
    Button artistPlayAllButton;
    @BindView(R.id.artist_detail_works)
    TextView artistDetailWorks;
    @BindView(R.id.artist_detail_title)
    TextView artistDetailTitle;
    @BindView(R.id.artist_detail_image)
    ImageView artistDetailImage;
    @BindView(R.id.artist_v)
    NestedScrollView artistView;

    //favorite view
    @BindView(R.id.favorite_view)
    LinearLayout favoritesView;
    @BindView(R.id.favorite_play_all)
    FloatingActionButton favoritePlayAll;
    @BindView(R.id.favorite_count_tv)
    TextView favoriteCount;
    @BindView(R.id.favorite_no_items)
    TextView favoriteNoItems;

    //player view media controller
    @BindView(R.id.player_playlist_slider)
    CarouselView playerPlaylistSlider;
    @BindView(R.id.player_track_title)
    TextView playerTrackTitle;
    @BindView(R.id.player_artist_name)
    TextView playerArtistName;
    @BindView(R.id.player_total_time)
    TextView playerTotalTime;
    @BindView(R.id.player_elapsed_time)
    TextView playerElapsedTime;
    @BindView(R.id.player_seek_bar)
    SeekBar playerSeekBar;
    @BindView(R.id.player_play_pause_button)
    ImageButton playerPlayPauseButton;
    @BindView(R.id.player_next_button)
    ImageButton playerNextButton;
    @BindView(R.id.player_previous_button)
    ImageButton playerPreviousButton;
    @BindView(R.id.player_loading)
    RelativeLayout playerLoadingView;
    @BindView(R.id.player_lyrics_text)
    TextView playerLyricsText;
    @BindView(R.id.player_lyrics_loading)
    ProgressBar playerLyricsLoading;
    @BindView(R.id.player_lyric_view)
    RelativeLayout playerLyricView;
    @BindView(R.id.player_favorite_switch)
    ImageButton playerFavoritesSwitch;
    @BindView(R.id.player_lyric_switch)
    ImageButton playerLyricsButton;
    @BindView(R.id.player_repeat_button)
    ImageButton playerRepeatButton;
    @BindView(R.id.player_shuffle_button)
    ImageButton playerShuffleButton;
    @BindView(R.id.toolbar_media_player)
    Toolbar mediaPlayerToolBar;

    //mini player
    @BindView(R.id.mini_player)
    RelativeLayout miniPlayer;
    @BindView(R.id.mini_player_album_art)
    ImageView miniPlayerAlbumArt;
    @BindView(R.id.mini_player_track_title)
    TextView miniPlayerTrackTitle;
    @BindView(R.id.mini_player_artist_name)
    TextView miniPlayerArtistName;
    @BindView(R.id.mini_player_play_pause_button)
    ImageButton miniPlayerPlayPauseButton;
    @BindView(R.id.mini_player_loading)
    RelativeLayout miniplayerLoadingView;


    //our search item
    SearchView searchActionView;
    /**
     * Both are set only in onCreateOptionsMenu, so they are null until the options menu has been
     * created.
     */
    MenuItem searchMenuItem;

    ListCallback listCallback;


    /**
     * *********** INITIAL METHODS *******************
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the toolbar lookup and the binding, because both search
        // this layout.
        setContentView(R.layout.activity_home);
        context = this;

        //toolbar & navigation drawer
        setupToolBarAndNavigationDrawer();
        // Binding has to run after setContentView so that every @BindView field finds its view,
        // and before initProperties, which uses those fields right away.
        ButterKnife.bind(this);
        // Opens the preferences and creates serviceUpdater; initProperties reads neither of these.
        initValues();
        initProperties();



    } // end of on create

    /**
     * Titles the player toolbar and gives each bound list a layout manager; a RecyclerView without
     * one lays out no items at all.
     */
    private void initProperties() {

        // Ads are set up with the app id before any ad view in this activity loads.
        MobileAds.initialize(this, getString(R.string.ad_app_id));

        mediaPlayerToolBar.setTitle(getString(R.string.app_title));
        mediaPlayerToolBar.setSubtitle(getString(R.string.app_desc));
        // This toolbar is not the support action bar, so its menu is inflated directly rather than
        // through onCreateOptionsMenu.
        mediaPlayerToolBar.inflateMenu(R.menu.player_menu);

        // Fixed size tells the list that adapter changes never change its own dimensions, so it
        // can skip a full relayout when items change.
        listArtistList.setHasFixedSize(true);
        // Grid of at least two columns, widened to whatever numberOfColumns computes for the
        // current screen.
        artistsLayoutManager = new GridLayoutManager(this, numberOfColumns(2));
        listArtistList.setLayoutManager(artistsLayoutManager);
        // Nested scrolling is switched off on the lists inside scroll containers so the outer
        // scroll view moves them as one page instead of the list scrolling on its own.
        listArtistList.setNestedScrollingEnabled(false);

        albumsLayoutManager = new LinearLayoutManager(this);
        artistAlbumsListView.setLayoutManager(albumsLayoutManager);
        artistAlbumsListView.setNestedScrollingEnabled(false);

        favoritesLayoutManager = new LinearLayoutManager(this);
        favoritesList.setLayoutManager(favoritesLayoutManager);
        favoritesList.setNestedScrollingEnabled(false);

        // The playlist and search lists keep nested scrolling on, unlike the three lists above.
        playlistLayoutManager = new LinearLayoutManager(this);
        playerPlaylistview.setLayoutManager(playlistLayoutManager);

        searchLayoutManager = new LinearLayoutManager(this);
        searchView.setLayoutManager(searchLayoutManager);

    }

    private void initValues() {

        // Private mode limits the file to this app.
        sharedPreferences = getSharedPreferences("shared_pref_misgana", Context.MODE_PRIVATE);
        // Edits made through this editor only reach the same preference file as sharedPreferences
        // once apply or commit is called.
        sharedPreferencesEditor = getSharedPreferences("shared_pref_misgana", Context.MODE_PRIVATE).edit();

        serviceUpdater = new ServiceUpdater(this);

    }

    //save the appdata to a file
    protected boolean saveAppData(JSONObject appData) {

        boolean writeSuccessful = false;

        File file = new File(getFilesDir(), "app_data");

        try {

            // MODE_PRIVATE replaces the whole file on every save, and the name must match the one
            // readAppData opens.
            FileOutputStream fileOutputStream = openFileOutput("app_data", Context.MODE_PRIVATE);

            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android, and
                // readAppData decodes with InputStreamReader's default, so the two match.
                fileOutputStream.write(appData.toString().getBytes());
            } finally {
                // Closing in finally releases the stream even when write throws; that exception
                // still reaches the outer catch, so writeSuccessful stays false.
                fileOutputStream.close();
            }

            // Reached only after both the write and the close have finished without throwing.
            writeSuccessful = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // False when opening, writing or closing threw; the error is only printed, not rethrown.
        return writeSuccessful;

    }

    //read the appdata from the file
    protected JSONObject readAppData() {

        // Stays null if the file does not exist yet or its contents are not valid JSON, so callers
        // must handle a null result.
        JSONObject appData = null;
        Log.d("TAG", "read started");

        try {

            FileInputStream fis = openFileInput("app_data");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, which still parses, since line breaks in
            // JSON are only whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            fis.close();

            // The JSONObject constructor throws when the text is not a single JSON object, for
            // example a top-level array, which sends control to the catch.
            appData = new JSONObject(sb.toString());

        } catch (Exception e) {
            Log.e("TAG", "read failed" + e.getMessage());
            e.printStackTrace();
        }

        Log.d("TAG", "read ended");
        return appData;
    }



    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }


    //search menu item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the home menu into the support action bar installed in
        // setupToolBarAndNavigationDrawer.
        getMenuInflater().inflate(R.menu.home, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        // The search item must declare a SearchView action view in the menu resource; otherwise
        // this cast throws, or a null result makes the next line throw.
        searchActionView = (SearchView) searchMenuItem.getActionView();
        // Ties search submissions to this activity's own component.
        searchActionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchActionView.setSubmitButtonEnabled(true);

        // Returning true lets the menu be shown.
        return true;
    }

    protected int numberOfColumns(int mincols) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width is read again on every call, so a call made after rotation sees the new width.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float density  = getResources().getDisplayMetrics().density;

        int widthDivider = 180;

        // Width is converted from pixels to dp so the column count is the same on screens of any
        // density, with one column per 180 dp. For example, 1080 px at density 3.0 is 360 dp,
        // giving 2.0 columns; 1440 px at density 2.0 is 720 dp, giving 4.
        float w = (displayMetrics.widthPixels/density);
        float cols = w/widthDivider;

        // The fraction is truncated, and the result is never below mincols, so a 300 dp screen
        // still gets 2 columns when mincols is 2.
        return  cols < mincols ? mincols : (int) cols;
    }

    protected void updateFavoriteList() {

        // All stored favorites are read on each call, and the list below is rebuilt from them
        // rather than patched.
        List<FavoriteItem> tempListOfFavorites = FavoriteItem.listAll(FavoriteItem.class);

        // Cleared and refilled in place, so anything holding this same list object sees the new
        // contents, and repeated calls do not duplicate entries.
        favoriteSongs.clear();

        // The stored favorites are walked from last to first, so the most recently stored one
        // shows at the top; an empty store leaves the list empty.
        for(int i = tempListOfFavorites.size(); i > 0; i--) {
            // i runs from size down to 1, so i-1 covers every index; with three favorites it reads
            // indices 2, 1 and 0.
            favoriteSongs.add(new Song(tempListOfFavorites.get(i-1)));
        }

        // favoritesAdapter must already be assigned before this runs, or this call throws.
        favoritesAdapter.notifyDataSetChanged();

        // The count text is refreshed on every call, including a count of 0 when the store is
        // empty.
        favoriteCount.setText(Helper.getSongsText(this, favoriteSongs.size()));
        // With no favorites, the play-all button is hidden and the empty-list message is shown;
        // with one or more, the reverse.
        favoritePlayAll.setVisibility(favoriteSongs.size() > 0 ? View.VISIBLE : View.GONE);
        favoriteNoItems.setVisibility(favoriteSongs.size() > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * *********** INITIAL METHODS ENDS *******************
     **/

    /**
     * ***********SETUP METHODS**********
     **/

    private void setupToolBarAndNavigationDrawer(){
        //toolbar and navigation drawer ********************
        Toolbar toolbar_default = findViewById(R.id.toolbar);
        // Made visible before it is installed as the action bar.
        toolbar_default.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar_default);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on this toolbar and opens or closes the drawer on tap;
        // the two strings describe those actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar_default,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // setDrawerListener replaces any listener the drawer already had, leaving the toggle as
        // its only listener.
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

    }

    /**
     * ***********SETUP METHODS ENDS*******
     **/


    /**
     * *********** MENU METHODS ********************************************
     **/

    public void shareApp() {

        // ACTION_SEND with a plain-text type reaches any app that accepts shared text.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_title));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_string));
        // The chooser is shown every time, even if the user has picked a default sharing app.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }

    public void openUrl(String url) {
        // startActivity throws ActivityNotFoundException if no installed app can view this URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void rateApp() {
        // The market scheme opens the store app directly when one is installed.
        Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // No-history keeps the store page out of this app's back stack, and the document and
        // multiple-task flags open it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The same listing is opened as a web page instead, which a browser can handle.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
        }
    }

    public void feedback() {
        // SENDTO with a mailto address limits the chooser to apps that can send email.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.feedback_email)));
        // Only the subject is filled in; the recipient comes from the mailto URI.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        // Same flags as rateApp, so the mail app opens in its own task and leaves no history entry
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_feedback)));
    }

    /**
     * *********** MENU METHODS ENDS ****************************************
     **/

}
