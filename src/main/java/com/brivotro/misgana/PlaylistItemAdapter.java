/*
 * Binds each Song to a list_song row that shows its title and artist, and turns a tap on a row
 * into a ListCallback call with the row's position. Subclasses change what a tap sends by
 * overriding itemClicked, which is the only place the callback is called.
 */
package com.brivotro.misgana;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView adapter over songs, each row its title and artist. The list is kept as passed, not copied.
 */
public class PlaylistItemAdapter extends RecyclerView.Adapter<PlaylistItemAdapter.ViewHolder> {
    /**
     * Shared with whoever passed it in, so changes made there show up here once the adapter is
     * notified.
     */
    List<Song> songsList;
    ListCallback listCallback;

    public PlaylistItemAdapter(List<Song> myDataset, ListCallback listCallback) {
        songsList = myDataset;
        this.listCallback = listCallback;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView songTitle;
        public TextView songArtist;
        public View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            songTitle = v.findViewById(R.id.song_item_title);
            songArtist = v.findViewById(R.id.song_item_artist);
        }
    }

    @Override
    public PlaylistItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_song, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes songsList directly, so it must be below the list's current size.
        Song thisSong = songsList.get(position);
        holder.songTitle.setText(thisSong.title);
        holder.songArtist.setText(thisSong.artistName);
        // Each bind replaces the row's listener, which captures the position the row was bound at.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicked(position);
            }
        });
    }

    protected void itemClicked(int position) {
        // Action code 5 chooses this playlist index.
        listCallback.itemClicked(position, 5);
    }

    @Override
    public int getItemCount() {
        return songsList.size();
    }
}
