/*
 * Implements SongDao on a RoomDatabase and holds the static helpers that FavoriteSongDao_Impl
 * reuses. __query runs a SQL string with at most one text argument and builds each row into a new
 * instance of the requested Song subtype by reflection; __queryOne keeps its first row. __bind
 * writes a Song's nineteen fields in the column order both insert statements list, so the read in
 * __query and the write in __bind are two directions of the same mapping.
 */
package com.karaoke.app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinekaraoke.data.model.Song;

import java.util.ArrayList;
import java.util.List;

public final class SongDao_Impl implements SongDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a conflicting row throws instead of replacing; nullif(?, 0) stores a row id of
        // 0 as NULL rather than 0.
        return "INSERT OR ABORT INTO `Song` (`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        __bind(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Song";
      }
    };
  }

  @Override
  public Song findByPath(final String path) {
    return __queryOne(__db, "SELECT * FROM Song WHERE data = ?", path, Song.class);
  }

  @Override
  public Song findById(final String itemId) {
    return __queryOne(__db, "SELECT * FROM Song WHERE itemId = ?", itemId, Song.class);
  }

  @Override
  public List<Song> getAll() {
    return __query(__db, "SELECT * FROM Song ORDER BY id", null, Song.class);
  }

  @Override
  public void insertAll(final List<Song> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All songs go in one transaction: if any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back the whole batch.
      __insertionAdapterOfSong.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE statement is released after the transaction so that the next call can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /** The first row the query with one text argument finds, as a new entity of type, or null. */
  static <T extends Song> T __queryOne(RoomDatabase __db, String _sql, String arg, Class<T> type) {
    final List<T> _rows = __query(__db, _sql, arg, type);
    // Several matches are allowed, but only the first is kept; no match gives null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  /** Every row the query finds, each as a new entity of type; a query with a '?' is given arg. */
  static <T extends Song> List<T> __query(RoomDatabase __db, String _sql, String arg, Class<T> type) {
    // Precondition: at most one '?'. findById("a1") binds "a1" to parameter 1, while getAll's SQL
    // has no '?', so nothing is bound and arg is ignored.
    final int _argCount = _sql.indexOf('?') < 0 ? 0 : 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // A null arg binds NULL, and column = NULL matches no row, giving an empty list.
    if (_argCount == 1 && arg == null) {
      _statement.bindNull(1);
    } else if (_argCount == 1) {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // type needs an accessible no-argument constructor; a reflection failure is rethrown as
        // IllegalStateException, after the finally has closed the cursor.
        final T entity = type.newInstance();
        // Column indexes are looked up by name on every row, and a missing column throws.
        entity.setRowId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        entity.setSongId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "songId")));
        entity.setTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
        entity.setPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")));
        entity.setDuration(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration")));
        entity.setAlbumId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId")));
        entity.setArtistId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "artistId")));
        entity.setAlbumName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumName")));
        // Column and property names differ in places: artistName feeds setArtist, itemId setId,
        // thumb setImageUrl, share setUrl and plaCount setPlayCount, and __bind maps them back the
        // same way.
        entity.setArtist(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "artistName")));
        entity.setTrackNumber(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "trackNumber")));
        entity.setYear(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "year")));
        entity.setDateModified(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified")));
        // Booleans are stored as integers, and any nonzero value reads as true.
        entity.setOffline(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isOffline")) != 0);
        entity.setSound(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSound")) != 0);
        entity.setPlayCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "plaCount")));
        entity.setFavoriteCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteCount")));
        entity.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "itemId")));
        entity.setImageUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumb")));
        entity.setUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "share")));
        _result.add(entity);
      }
      return _result;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Binds the nineteen columns of Song / FavoriteSong in table order. */
  static void __bind(SupportSQLiteStatement stmt, Song value) {
    // Parameter 1 is the row id, which the insert SQL passes through nullif, so 0 becomes NULL.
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
    // true is written as 1 and false as 0, matching the nonzero test on read.
    stmt.bindLong(13, value.isOffline() ? 1 : 0);
    stmt.bindLong(14, value.isSound() ? 1 : 0);
    stmt.bindLong(15, value.getPlayCount());
    stmt.bindLong(16, value.getFavoriteCount());
    __bindText(stmt, 17, value.getId());
    __bindText(stmt, 18, value.getImageUrl());
    __bindText(stmt, 19, value.getUrl());
  }

  /**
   * Null text is bound as NULL.
   */
  private static void __bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
