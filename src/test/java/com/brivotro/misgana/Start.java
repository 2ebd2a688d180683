/*
 * Launches the app under Robolectric and prints the home screen: each artist row's name and works
 * text, then each featured album's title and artist name.
 */
package com.brivotro.misgana;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Home in its host on the catalogue given by -Dcatalogue; prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        RecyclerView grid = host.home.listArtistList;
        System.out.println("Artists:");
        // getChildCount counts only the rows the RecyclerView has laid out as child views, not
        // every artist in its adapter, so a long list prints only its visible part.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.artist_list_name);
            TextView works = grid.getChildAt(i).findViewById(R.id.artist_list_works);
            System.out.println("  " + name.getText() + " - " + works.getText());
        }
        System.out.println("Featured albums:");
        for (Album album : host.home.featuredAlbums)
            System.out.println("  " + album.title + " (" + album.artistName + ")");
    }
}
