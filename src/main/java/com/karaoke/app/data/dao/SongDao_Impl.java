package com.karaoke.app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinekaraoke.data.model.Song;

public final class SongDao_Impl implements SongDao {
  private final RoomDatabase __db;

  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Song findByPath(final String path) {
    return __queryOne(__db, "SELECT * FROM Song WHERE data = ?", path, new Song());
  }

  @Override
  public Song findById(final String itemId) {
    return __queryOne(__db, "SELECT * FROM Song WHERE itemId = ?", itemId, new Song());
  }

  /** Reads the first row the query with one text argument finds into entity, or returns null. */
  static <T extends Song> T __queryOne(RoomDatabase __db, String _sql, String arg, T entity) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (arg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      entity.setRowId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
      entity.setSongId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "songId")));
      entity.setTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
      entity.setPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")));
      entity.setDuration(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration")));
      entity.setAlbumId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId")));
      entity.setArtistId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "artistId")));
      entity.setAlbumName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumName")));
      entity.setArtist(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "artistName")));
      entity.setTrackNumber(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber")));
      entity.setYear(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "year")));
      entity.setDateModified(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified")));
      entity.setOffline(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isOffline")) != 0);
      entity.setSound(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSound")) != 0);
      entity.setPlayCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "plaCount")));
      entity.setFavoriteCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteCount")));
      entity.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "itemId")));
      entity.setImageUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumb")));
      entity.setUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "share")));
      return entity;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Binds the nineteen columns of Song / FavoriteSong in table order. */
  static void __bind(SupportSQLiteStatement stmt, Song value) {
    stmt.bindLong(1, value.getRowId());
    stmt.bindLong(2, value.getSongId());
    __bindText(stmt, 3, value.getTitle());
    __bindText(stmt, 4, value.getPath());
    stmt.bindLong(5, value.getDuration());
    stmt.bindLong(6, value.getAlbumId());
    stmt.bindLong(7, value.getArtistId());
    __bindText(stmt, 8, value.getAlbumName());
    __bindText(stmt, 9, value.getArtist());
    stmt.bindLong(10, value.getTrackNumber());
    stmt.bindLong(11, value.getYear());
    stmt.bindLong(12, value.getDateModified());
    stmt.bindLong(13, value.isOffline() ? 1 : 0);
    stmt.bindLong(14, value.isSound() ? 1 : 0);
    stmt.bindLong(15, value.getPlayCount());
    stmt.bindLong(16, value.getFavoriteCount());
    __bindText(stmt, 17, value.getId());
    __bindText(stmt, 18, value.getImageUrl());
    __bindText(stmt, 19, value.getUrl());
  }

  private static void __bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
