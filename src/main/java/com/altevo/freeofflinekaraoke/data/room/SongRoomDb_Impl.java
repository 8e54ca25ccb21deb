/*
 * Builds the SQLite database behind SongRoomDb through Room, holding the Song and FavoriteSong
 * tables. Both tables share the same nineteen columns; FavoriteSong also carries a unique index on
 * data and itemId. createOpenHelper hands Room a delegate that creates the tables, drops them when
 * the schema is rebuilt, compares the live schema with the expected one after migrations, and
 * starts change tracking on open. clearAllTables wipes both tables atomically and compacts the
 * file, and the two DAO getters each build and cache one DAO that shares this database object.
 */
package com.altevo.freeofflinekaraoke.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.karaoke.app.data.dao.FavoriteSongDao;
import com.karaoke.app.data.dao.FavoriteSongDao_Impl;
import com.karaoke.app.data.dao.SongDao;
import com.karaoke.app.data.dao.SongDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class SongRoomDb_Impl extends SongRoomDb {
  /**
   * Cached SongDao, null until getPlaylistDao first runs; volatile so the instance stored under
   * the lock is visible to threads that skip the lock.
   */
  private volatile SongDao songDao;

  /**
   * Cached FavoriteSongDao, filled lazily by getFavoriteSongDao with the same visibility rule.
   */
  private volatile FavoriteSongDao favoriteSongDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version Room checks against the file to decide whether migrations
    // run; the two hash strings passed at the end must agree with the row written to
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Unlike the karaoke midis table, `id` here is declared NOT NULL, which is why its Column
        // entry below has the not-null flag set to true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        // The unique index makes a second FavoriteSong row with the same data and itemId pair fail
        // to insert; Song has no such index, so duplicates are allowed there.
        _db.execSQL("CREATE UNIQUE INDEX `index_FavoriteSong_data_itemId` ON `FavoriteSong` (`data`, `itemId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // One fixed row holds the identity hash; INSERT OR REPLACE overwrites it rather than
        // adding another when tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"54f0e12dbcc35830bf830fe8bfcaa548\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the tables also drops the FavoriteSong index with them, so createAllTables can
        // recreate it without a name clash.
        _db.execSQL("DROP TABLE IF EXISTS `Song`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteSong`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Skipped when the builder was given no callbacks, since mCallbacks is then null.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored first because the invalidation tracker and the user
        // callbacks both act on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are name, type, not-null flag and primary-key position: `id` INTEGER
        // PRIMARY KEY AUTOINCREMENT NOT NULL gives ("id", "INTEGER", true, 1), and a nullable
        // `title` TEXT gives ("title", "TEXT", false, 0).
        _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        // The live table is read back and compared with the expected shape; a migration that, say,
        // left `share` nullable makes equals false and the open fails with both descriptions.
        final TableInfo _existingSong = TableInfo.read(_db, "Song");
        if (!_infoSong.equals(_existingSong)) {
          throw new IllegalStateException("Migration didn't properly handle Song(com.altevo.freeofflinekaraoke.data.model.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        // FavoriteSong's expected columns repeat Song's one for one; a column change to one entity
        // must be matched here, in createAllTables and in the migration.
        final HashMap<String, TableInfo.Column> _columnsFavoriteSong = new HashMap<String, TableInfo.Column>(19);
        _columnsFavoriteSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFavoriteSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsFavoriteSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsFavoriteSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsFavoriteSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsFavoriteSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsFavoriteSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsFavoriteSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsFavoriteSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsFavoriteSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteSong = new HashSet<TableInfo.Index>(1);
        // The expected index is unique over data then itemId, matching the CREATE UNIQUE INDEX
        // above; a missing or non-unique index in a migrated file fails the check below.
        _indicesFavoriteSong.add(new TableInfo.Index("index_FavoriteSong_data_itemId", true, Arrays.asList("data","itemId")));
        final TableInfo _infoFavoriteSong = new TableInfo("FavoriteSong", _columnsFavoriteSong, _foreignKeysFavoriteSong, _indicesFavoriteSong);
        final TableInfo _existingFavoriteSong = TableInfo.read(_db, "FavoriteSong");
        // A mismatch here aborts opening the whole database, even though the Song table already
        // passed its check.
        if (!_infoFavoriteSong.equals(_existingFavoriteSong)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteSong(com.altevo.freeofflinekaraoke.data.model.FavoriteSong).\n"
                  + " Expected:\n" + _infoFavoriteSong + "\n"
                  + " Found:\n" + _existingFavoriteSong);
        }
      }
    }, "54f0e12dbcc35830bf830fe8bfcaa548", "90ea527ec8999cc7cc2f0a83df15b6ee");
    // The RoomOpenHelper becomes the SQLite callback, so every create, upgrade and open of the
    // named file goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers can watch only the tables named here; both data tables are listed so writes to
    // either one are reported.
    return new InvalidationTracker(this, "Song", "FavoriteSong");
  }

  @Override
  public void clearAllTables() {
    // Room throws when this runs on the main thread unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction covers both deletes, so a failure part-way leaves both tables as they
      // were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Song`");
      _db.execSQL("DELETE FROM `FavoriteSong`");
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction; it commits only if setTransactionSuccessful ran, otherwise it
      // rolls back.
      super.endTransaction();
      // The full WAL checkpoint moves the deletions into the main database file before compaction;
      // the result cursor is closed immediately.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it runs only when no outer transaction is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FavoriteSongDao getFavoriteSongDao() {
    // Fast path reads the volatile field without locking; only the first callers fall into the
    // synchronized block.
    if (favoriteSongDao != null) {
      return favoriteSongDao;
    } else {
      synchronized(this) {
        // The null check is repeated under the lock so a thread that waited does not replace the
        // instance another thread already stored.
        if(favoriteSongDao == null) {
          favoriteSongDao = new FavoriteSongDao_Impl(this);
        }
        return favoriteSongDao;
      }
    }
  }

  @Override
  public SongDao getPlaylistDao() {
    // Uses the same pattern as getFavoriteSongDao, giving one SongDao_Impl per database instance.
    if (songDao != null) {
      return songDao;
    } else {
      synchronized(this) {
        if(songDao == null) {
          // Checked again inside the lock for the same reason, so every caller gets the one
          // SongDao_Impl stored in the field.
          songDao = new SongDao_Impl(this);
        }
        return songDao;
      }
    }
  }
}
