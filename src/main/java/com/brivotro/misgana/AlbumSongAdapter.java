/*
 * ArrayAdapter for the song rows inside an album card, showing each song's title, its artist and a
 * jump-to button. Rows are inflated once and reused through a ViewHolder stored in the view's tag.
 * Tapping the button sends the song to ListCallback with action 4.
 */
package com.brivotro.misgana;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class AlbumSongAdapter extends ArrayAdapter<Song> {

    List<Song> songsList;
    ListCallback listCallback;

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        public TextView songTitle;
        public TextView songArtist;
        public ImageButton songJumpToButton;
    }

    public AlbumSongAdapter(Context context, List<Song> songs, ListCallback listCallback) {
        super(context, R.layout.list_album_songs, songs);
        this.listCallback = listCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Song song = getItem(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so one is inflated and its holder
        // stored as the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_album_songs, parent, false);
            viewHolder.songTitle = convertView.findViewById(R.id.album_song_list_title);
            viewHolder.songArtist = convertView.findViewById(R.id.album_song_list_artist);
            viewHolder.songJumpToButton = convertView.findViewById(R.id.album_song_list_jumpto);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.songTitle.setText(song.title);
        viewHolder.songArtist.setText(song.artistName);
        // Set again on every call so a recycled row reports the song now at this position.
        viewHolder.songJumpToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listCallback.itemClicked(song, 4);
            }
        });

        return convertView;
    }

}
