package com.brivotro.misgana;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * RecyclerView adapter over artists. The list is kept as passed, not copied.
 */
public class ArtistsAdapter extends RecyclerView.Adapter<ArtistsAdapter.ViewHolder> {
    List<Artist> artistsList;
    ListCallback listCallback;

    public ArtistsAdapter(List<Artist> myDataset, ListCallback listCallback) {
        artistsList = myDataset;
        this.listCallback = listCallback;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView artistName;
        public TextView artistWorks;
        public ImageView artistPoster;
        public View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            artistName = v.findViewById(R.id.artist_list_name);
            artistWorks = v.findViewById(R.id.artist_list_works);
            artistPoster = v.findViewById(R.id.artist_list_icon);
        }
    }

    @Override
    public ArtistsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_artist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures the artist bound at this position.
        final Artist thisArtist = artistsList.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.artistName.setText(thisArtist.title);
        // songsCount is fixed when the artist is parsed, not recounted here.
        holder.artistWorks.setText(Helper.getWorksText(holder.artistWorks.getContext(), thisArtist.albums.size(), thisArtist.songsCount));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 means an artist row was tapped.
                listCallback.itemClicked(thisArtist, 1);
            }
        });
        // The placeholder is set explicitly in the else branch so a recycled holder does not keep
        // the previous artist's photo.
        if(thisArtist.imageExists){
            Log.i("TAG", "Image exists" + Helper.artistPhotoUrl(thisArtist.code));
            Picasso.with(holder.artistPoster.getContext())
                    .load(Helper.artistPhotoUrl(thisArtist.code))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(holder.artistPoster);
        }else{
            holder.artistPoster.setImageResource(R.drawable.place_holder);
        }
    }

    @Override
    public int getItemCount() {
        return artistsList.size();
    }
}
