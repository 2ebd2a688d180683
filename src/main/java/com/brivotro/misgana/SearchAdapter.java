/*
 * Search-result rows that look like playlist rows but report the tapped Song itself rather than
 * its position.
 */
package com.brivotro.misgana;

import java.util.List;

/**
 * The playlist's rows over the search results; a tap plays the song.
 */
public class SearchAdapter extends PlaylistItemAdapter {

    public SearchAdapter(List<Song> myDataset, ListCallback listCallback) {
        super(myDataset, listCallback);
    }

    @Override
    protected void itemClicked(int position) {
        // Action code 7 plays a search result.
        listCallback.itemClicked(songsList.get(position), 7);
    }
}
