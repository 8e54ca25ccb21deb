/*
 * Implements MidiDao on a RoomDatabase: one read of table h by _id, mapped to a TimeLine with its
 * id and value, after which the cursor and statement are released.
 */
package com.karaoke.app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine;

public final class TimeLineDao_Impl implements MidiDao {
  private final RoomDatabase __db;

  public TimeLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public TimeLine findBySongId(final long songId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM h WHERE _id = ?", 1);
    _statement.bindLong(1, songId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved before moving, so a missing column throws even when no row matches.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final TimeLine _result;
      // Only the first row is read; no row returns null.
      if (_cursor.moveToFirst()) {
        _result = new TimeLine();
        // A NULL _id stays null.
        _result.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
        _result.value = _cursor.getString(_cursorIndexOfValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
