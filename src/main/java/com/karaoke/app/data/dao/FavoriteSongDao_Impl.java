/*
 * Runs FavoriteSongDao's queries on a RoomDatabase. Inserts reuse SongDao_Impl's column binding
 * and reads reuse its query helpers, which works because FavoriteSong is a Song and both tables
 * list the same nineteen columns. Writes run inside a transaction, and the delete reuses one
 * compiled statement.
 */
package com.karaoke.app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinekaraoke.data.model.FavoriteSong;

import java.util.List;

public final class FavoriteSongDao_Impl implements FavoriteSongDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteSong> __insertionAdapterOfFavoriteSong;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavoriteSongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSong = new EntityInsertionAdapter<FavoriteSong>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a conflicting row; nullif(?, 0) stores a row id of 0 as NULL
        // rather than 0.
        return "INSERT OR REPLACE INTO `FavoriteSong` (`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSong value) {
        SongDao_Impl.__bind(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteSong WHERE itemId = ?";
      }
    };
  }

  @Override
  public long insert(final FavoriteSong song) {
    // If insertAndReturnId throws, endTransaction runs without setTransactionSuccessful and the
    // insert is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteSong.insertAndReturnId(song);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final String itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // A null itemId binds NULL, and itemId = NULL matches no row, so 0 is returned.
    if (itemId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, itemId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is released only after it has run, so the next call can acquire it
      // again.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public FavoriteSong findById(final String itemId) {
    // The first matching row or null, with the row mapping done by SongDao_Impl.__query.
    return SongDao_Impl.__queryOne(__db, "SELECT * FROM FavoriteSong WHERE itemId = ?", itemId, FavoriteSong.class);
  }

  @Override
  public List<FavoriteSong> getAll() {
    return SongDao_Impl.__query(__db, "SELECT * FROM FavoriteSong", null, FavoriteSong.class);
  }
}
