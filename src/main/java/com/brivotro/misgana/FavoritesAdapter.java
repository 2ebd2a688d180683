package com.brivotro.misgana;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * RecyclerView adapter over favourite songs. The list is kept as passed, not copied.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    List<Song> favoritesSongs;
    ListCallback listCallback;

    public FavoritesAdapter(List<Song> myDataset, ListCallback listCallback) {
        favoritesSongs = myDataset;
        this.listCallback = listCallback;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView favoriteTitle;
        public TextView favoriteArtist;
        public ImageView favoriteAlbumArt;
        public ImageButton favoriteRemove;
        public View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            favoriteTitle = v.findViewById(R.id.favorite_item_track);
            favoriteArtist = v.findViewById(R.id.favorite_item_artist);
            favoriteAlbumArt = v.findViewById(R.id.favorite_item_album_art);
            favoriteRemove = v.findViewById(R.id.favorite_item_delete);
        }
    }

    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_favorite, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Song thisSong = favoritesSongs.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.favoriteTitle.setText(thisSong.title);
        holder.favoriteArtist.setText(thisSong.artistName);
        // albumArt must be non-null here. An empty string means there is no art, so the
        // placeholder is shown.
        if(thisSong.albumArt.equals("")) {
            holder.favoriteAlbumArt.setImageResource(R.drawable.place_holder);
        }else{
            Picasso.with(holder.view.getContext())
                    .load(thisSong.albumArt)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(holder.favoriteAlbumArt);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 3 is for a song tap, the same code AlbumAdapter sends.
                listCallback.itemClicked(thisSong, 3);
            }
        });
        holder.favoriteRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 6 asks for removal. The adapter does not change its list itself.
                listCallback.itemClicked(thisSong, 6);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoritesSongs.size();
    }
}
