/*
 * Sugar ORM record that stores a favourite song's title, code, artist and art, looked up by code.
 * isFavorite queries the table for that code. favorite toggles: it deletes the first matching
 * record or saves this object. removeFavorite only deletes.
 */
package com.brivotro.misgana;

import com.orm.SugarRecord;

import java.util.List;

public class FavoriteItem extends SugarRecord {
    String title, code, artistName, albumArt;

    /**
     * No-argument constructor, which Sugar ORM uses when building records from rows.
     */
    public FavoriteItem() {
        albumArt = "";
    }

    public FavoriteItem(Song mySong) {
        this.title = mySong.title;
        this.code = mySong.code;
        this.artistName = mySong.artistName;
        this.albumArt = mySong.albumArt;
    }

    public FavoriteItem(String title, String code, String artistName, String albumArt) {
        this.title = title;
        this.code = code;
        this.artistName = artistName;
        this.albumArt = albumArt;
    }

    public boolean isFavorite() {
        List<FavoriteItem> result = FavoriteItem.find(FavoriteItem.class, "code = ?", code);
        return result.size() > 0;
    }

    /**
     * Returns true when the song was just saved and false when an existing record was removed;
     * only the first match with this code is deleted.
     */
    public boolean favorite() {
        boolean toReturn = true;
        if (isFavorite()) {
            toReturn = false;
            List<FavoriteItem> result = FavoriteItem.find(FavoriteItem.class, "code = ?", code);
            result.get(0).delete();
        } else {
            this.save();
        }
        return toReturn;
    }

    public void removeFavorite() {
        if (isFavorite()) {
            List<FavoriteItem> result = FavoriteItem.find(FavoriteItem.class, "code = ?", code);
            result.get(0).delete();
        }
    }

}
