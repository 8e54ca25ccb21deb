/*
 * Implements MediaMetaDao on a RoomDatabase for the midis table. Every read goes through __query,
 * which turns each cursor row into a Midi with __entityCursorConverter_Midi and then closes the
 * cursor and releases the statement; single-row lookups keep the first element. The insert adapter
 * binds a Midi's fields to the nineteen columns in table order, and each insert runs in its own
 * transaction.
 */
package com.karaoke.app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi;

import java.util.ArrayList;
import java.util.List;

public final class MidiDao_Impl implements MediaMetaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Midi> __insertionAdapterOfMidi;

  public MidiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMidi = new EntityInsertionAdapter<Midi>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with an existing _id is overwritten instead of failing.
        return "INSERT OR REPLACE INTO `midis` (`_id`,`title`,`artist`,`lyrics`,`lyrics_preview`,`distinct_lyrics`,`genre`,`submitted_by_fk`,`date_added`,`album`,`description`,`is_approved`,`composer`,`createdBy`,`sourceUrl`,`fileName`,`duration`,`views`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Midi value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // The sixteen text fields bind to parameters 2 to 17 in column order, so moving a field
        // here means moving its column in the insert SQL too. likeStatus, at index 6, lands on
        // parameter 8 (submitted_by_fk), and approved lands on is_approved.
        String[] _texts = {value.title, value.artist, value.lyrics, value.lyricsPreview, value.distinctLyrics,
            value.genre, value.likeStatus, value.dateAdded, value.album, value.description, value.approved,
            value.composer, value.createdBy, value.sourceUrl, value.fileName, value.duration};
        for (int _i = 0; _i < _texts.length; _i++) {
          if (_texts[_i] == null) {
            stmt.bindNull(_i + 2);
          } else {
            stmt.bindString(_i + 2, _texts[_i]);
          }
        }
        // views and language come after the texts, at parameters 18 and 19, each bound as NULL
        // when absent.
        if (value.views == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.views);
        }
        if (value.language == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.language);
        }
      }
    };
  }

  @Override
  public long insert(final Midi song) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A thrown insert leaves the transaction unsuccessful, so endTransaction rolls it back.
      long _result = __insertionAdapterOfMidi.insertAndReturnId(song);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Midi> getAllMediaMeta() {
    return __query(RoomSQLiteQuery.acquire("SELECT * FROM midis", 0));
  }

  @Override
  public List<Midi> getAll() {
    return __query(RoomSQLiteQuery.acquire("SELECT * FROM midis", 0));
  }

  @Override
  public Midi findById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM midis WHERE _id = ?", 1);
    _statement.bindLong(1, id);
    final List<Midi> _result = __query(_statement);
    // Only the first row counts; no row gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Midi> getSavedSongs() {
    // Saved songs are the rows whose submitted_by_fk, the column likeStatus is kept in, equals the
    // text "1".
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM midis WHERE submitted_by_fk = ?", 1);
    _statement.bindString(1, "1");
    return __query(_statement);
  }

  private List<Midi> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The finally closes the cursor and releases the pooled statement on success and on error
    // alike.
    try {
      final List<Midi> _result = new ArrayList<Midi>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Midi(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Midi __entityCursorConverter_Midi(Cursor cursor) {
    final Midi _entity = new Midi();
    // Column indexes are looked up by name for every row, and a missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    _entity.id = cursor.isNull(_cursorIndexOfId) ? null : cursor.getLong(_cursorIndexOfId);
    _entity.title = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title"));
    _entity.artist = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artist"));
    _entity.lyrics = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "lyrics"));
    _entity.lyricsPreview = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "lyrics_preview"));
    _entity.distinctLyrics = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "distinct_lyrics"));
    _entity.genre = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "genre"));
    final int _cursorIndexOfLikeStatus = CursorUtil.getColumnIndexOrThrow(cursor, "submitted_by_fk");
    // likeStatus is set only when the column is not NULL, so a NULL keeps whatever new Midi() gave
    // it.
    if (!cursor.isNull(_cursorIndexOfLikeStatus)) {
      _entity.likeStatus = cursor.getString(_cursorIndexOfLikeStatus);
    }
    _entity.dateAdded = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "date_added"));
    _entity.album = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "album"));
    _entity.description = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "description"));
    _entity.approved = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "is_approved"));
    _entity.composer = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "composer"));
    _entity.createdBy = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "createdBy"));
    _entity.sourceUrl = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl"));
    _entity.fileName = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "fileName"));
    _entity.duration = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "duration"));
    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(cursor, "views");
    // A NULL views value stays null instead of becoming 0.
    _entity.views = cursor.isNull(_cursorIndexOfViews) ? null : cursor.getInt(_cursorIndexOfViews);
    _entity.language = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "language"));
    return _entity;
  }
}
