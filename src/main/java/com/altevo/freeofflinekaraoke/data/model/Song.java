/*
 * Plain data holder for one playable song, stored by Room in table Song and passed between
 * components as a Parcelable. Media store songs are filled by ArtistViewModel.songs; fields such
 * as itemId, imageUrl, url, playCount and favoriteCount keep their empty or zero defaults unless
 * set elsewhere. Several fields map through ColumnInfo to column names that differ from the field
 * names, so the table follows those annotations, not the fields. Parcel reading and writing must
 * keep the same field order, which FavoriteSong.of also depends on.
 */
package com.altevo.freeofflinekaraoke.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A song of the player (queue row of table Song). getId() is the song's item id, the key the
 * player, the favourites and the saved current song use; the table's own row id is getRowId().
 */
@Entity(tableName = "Song")
public class Song implements Parcelable {
    /**
     * 0 until Room inserts the row; autoGenerate then assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long rowId;
    /**
     * For media store songs this is the audio row's _ID; the same value is kept as text in itemId.
     */
    private long songId;
    private String title;
    /**
     * Stored as column data, which FavoriteSong's unique index pairs with itemId.
     */
    @ColumnInfo(name = "data")
    private String path = "";
    private long duration;
    private int albumId;
    private int artistId;
    private String albumName;
    @ColumnInfo(name = "artistName")
    private String artist;
    private int trackNumber;
    private int year;
    private long dateModified;
    /**
     * Read by both isLocal and isOffline; set true for every media store song and for downloaded
     * files.
     */
    @ColumnInfo(name = "isOffline")
    private boolean offline;
    @ColumnInfo(name = "isSound")
    private boolean sound;
    /**
     * Column names such as plaCount define the table's columns; renaming them changes what Room
     * reads and writes.
     */
    @ColumnInfo(name = "plaCount")
    private int playCount;
    private int favoriteCount;
    /**
     * Exposed as getId and setId, the id the player and the favourites match songs on; empty by
     * default.
     */
    private String itemId = "";
    @ColumnInfo(name = "thumb")
    private String imageUrl = "";
    @ColumnInfo(name = "share")
    private String url = "";

    public Song() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field needs the same position in
     * both.
     */
    protected Song(Parcel in) {
        rowId = in.readLong();
        songId = in.readLong();
        title = in.readString();
        path = in.readString();
        duration = in.readLong();
        albumId = in.readInt();
        artistId = in.readInt();
        albumName = in.readString();
        artist = in.readString();
        trackNumber = in.readInt();
        year = in.readInt();
        dateModified = in.readLong();
        // Booleans travel as one byte, and any non-zero byte reads as true.
        offline = in.readByte() != 0;
        sound = in.readByte() != 0;
        playCount = in.readInt();
        favoriteCount = in.readInt();
        // A string that was null when written reads back as null, not as the empty default.
        itemId = in.readString();
        imageUrl = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeLong(songId);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(albumId);
        dest.writeInt(artistId);
        dest.writeString(albumName);
        dest.writeString(artist);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(dateModified);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeByte((byte) (sound ? 1 : 0));
        dest.writeInt(playCount);
        dest.writeInt(favoriteCount);
        dest.writeString(itemId);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always rebuilds a Song, so a FavoriteSong sent through a Parcel arrives as a plain Song.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /** The song's item id. */
    public String getId() {
        return itemId;
    }

    public void setId(String itemId) {
        this.itemId = itemId;
    }

    /** A file on this device, as opposed to a song that is streamed or downloaded first. */
    public boolean isLocal() {
        return offline;
    }

    /**
     * The table key, unlike getId; each inserted row gets its own.
     */
    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
