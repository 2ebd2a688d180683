/*
 * RecyclerView adapter that shows one card per album: its title, song count, art, an inner list of
 * its songs and a play-all button. It handles no clicks itself. Each click goes to the shared
 * ListCallback with the album or song and an action code: 2 for playing the whole album, 3 for a
 * song tapped in the inner list. The adapter reads the caller's list directly on every bind and
 * count, so changes made by the caller are what it shows.
 */
package com.brivotro.misgana;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference and not copied.
     */
    List<Album> albumList;
    ListCallback listCallback;

    public AlbumAdapter(List<Album> myDataset, ListCallback listCallback) {
        albumList = myDataset;
        this.listCallback = listCallback;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView albumListTitle;
        public TextView albumListSongCount;
        public MyListView albumListSongsList;
        public ImageButton albumListPlayAll;
        public ImageView albumListAlbumArt;
        public View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            albumListTitle = v.findViewById(R.id.album_list_name);
            albumListSongCount = v.findViewById(R.id.album_list_song_count);
            albumListSongsList = v.findViewById(R.id.album_list_songs_list);
            albumListPlayAll = v.findViewById(R.id.album_list_play_all);
            albumListAlbumArt = v.findViewById(R.id.album_list_album_art);
        }
    }

    @Override
    public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_album, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listeners below capture the album bound at this position.
        final Album thisAlbum = albumList.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.albumListTitle.setText(thisAlbum.title);
        // Helper.getSongsText fills the count into a string resource; for example, 12 songs
        // replaces "songs_count" with "12".
        holder.albumListSongCount.setText(Helper.getSongsText(holder.albumListSongCount.getContext(), thisAlbum.songs.size()));
        // Set again on every bind because holders are recycled and would otherwise keep firing for
        // an earlier album.
        holder.albumListPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listCallback.itemClicked(thisAlbum, 2);
            }
        });
        // A new inner adapter is built on each bind; its jump-to buttons report action 4 through
        // the same callback.
        AlbumSongAdapter albumSongAdapter = new AlbumSongAdapter(holder.view.getContext(), thisAlbum.songs, listCallback);
        holder.albumListSongsList.setFocusable(false);
        holder.albumListSongsList.setAdapter(albumSongAdapter);
        holder.albumListSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner row position indexes thisAlbum.songs directly because the inner
                // adapter was built from that same list.
                Song songToJumpTo = thisAlbum.songs.get(position);
                listCallback.itemClicked(songToJumpTo, 3);
            }
        });
        // Without an image flag the placeholder is set directly, which also clears art left behind
        // by a recycled holder.
        if(thisAlbum.imageExists){
            Picasso.with(holder.view.getContext())
                    .load(Helper.albumArtUrl(thisAlbum.code))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(holder.albumListAlbumArt);
        }else{
            holder.albumListAlbumArt.setImageResource(R.drawable.place_holder);
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
