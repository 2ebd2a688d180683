/*
 * Launch activity that shows the splash, loads the catalogue JSON and wires every list adapter
 * before entering the main UI. It fetches fresh data through UpdatesLoader when the stored
 * last_update is more than a day old; otherwise it takes the data from readAppData. A first null
 * result relaunches once; a second null, or a JSON error, ends in initFailed. Parsing fills the
 * inherited allSongs and featuredAlbums lists.
 */
package com.brivotro.misgana;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends HomeBroadcast {
	/**
	 * Limits startApp to one retry, so a null result cannot loop through launchApp without end.
	 */
	private boolean alreadyTriedToStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchApp();
	}

	// If the last update is more than a day old, loads fresh data,
	// otherwise reads from cache,
	// then opens wrap
	private void launchApp() {
		switchWindowSplash();
		long last_update = sharedPreferences.getLong("last_update", 0);
		long currentTime = System.currentTimeMillis()/1000;
		// last_update is in seconds, since the current time is millis/1000, and 86400 seconds is
		// one day. A missing key reads as 0, so the first run always fetches.
		if(currentTime - last_update > 86400) {
			NetworkCallback callback = new NetworkCallback() {
				@Override
				public boolean success(JSONObject result) {
					Log.d("TAG", "here");
					startApp(result);
					return false;
				}
				@Override
				public boolean failed() {
					initFailed();
					Log.e("TAG", "here");
					return false;
				}
			};
			new UpdatesLoader().execute(callback);
		} else {
			Log.i("TAG", "sdf");
			startApp(readAppData());
		}
	}

	private void startApp(JSONObject result) {
		if(result == null && !alreadyTriedToStart) {
			alreadyTriedToStart = true;
			launchApp();
		} else if(result == null && alreadyTriedToStart) {
			initFailed();
		} else {
			try {
				// Cleared because parseArtists appends to this list; a relaunch would otherwise
				// add the featured albums twice.
				featuredAlbums.clear();
				artists = Artist.parseArtists(result.getJSONArray("map"), allSongs, featuredAlbums);
				Log.d("TAG", artists.size() + "");
				artistsAdapter = new ArtistsAdapter(artists, listCallback);
				listArtistList.setAdapter(artistsAdapter);
				albumsAdapter = new AlbumAdapter(albumsToWorkWith, listCallback);
				artistAlbumsListView.setAdapter(albumsAdapter);
				// The player is marked running before the views are refreshed and the playlist
				// adapter is built.
				Player.running = true;
				serviceUpdater.updateViews();
				playlistItemAdapter = new PlaylistItemAdapter(Player.playlist, listCallback);
				playerPlaylistview.setAdapter(playlistItemAdapter);
				favoritesAdapter = new FavoritesAdapter(favoriteSongs, listCallback);
				favoritesList.setAdapter(favoritesAdapter);
				searchAdapter = new SearchAdapter(filteredSongsForSearch, listCallback);
				searchView.setAdapter(searchAdapter);
				updateFavoriteList();
				// Called only after every adapter is set; any JSONException above skips it and
				// goes to initFailed.
				wrap_launch();
			} catch(JSONException e) {
				e.printStackTrace();
				initFailed();
			}
		}
	}
}
