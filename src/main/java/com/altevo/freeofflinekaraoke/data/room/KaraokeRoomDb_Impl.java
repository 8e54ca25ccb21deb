/*
 * Builds the SQLite database behind KaraokeRoomDb through Room, holding the midis and h tables.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates both tables on first creation,
 * drops them when the schema is rebuilt, checks after migrations that each live table matches the
 * expected column set, and starts the invalidation tracker when the file opens. The identity hash
 * kept in room_master_table lets Room tell whether the file on disk matches this schema.
 * clearAllTables empties both tables in one transaction and then compacts the file. Each DAO
 * getter lazily builds one instance bound to this database and caches it.
 */
package com.altevo.freeofflinekaraoke.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.karaoke.app.data.dao.MediaMetaDao;
import com.karaoke.app.data.dao.MidiDao;
import com.karaoke.app.data.dao.MidiDao_Impl;
import com.karaoke.app.data.dao.TimeLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class KaraokeRoomDb_Impl extends KaraokeRoomDb {
    /**
     * Cached DAO, null until getKaraokeDao first runs; volatile so a value stored inside the
     * synchronized block is seen by threads that read it on the unlocked fast path.
     */
    private volatile MediaMetaDao midiDao;

    /**
     * Cached DAO for getTimeLineDao, with the same lazy, volatile publication as the field above.
     */
    private volatile MidiDao timeLineDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 8 is the schema version Room compares with the file's stored
        // version to decide whether migrations run; the two strings at the end are the current and
        // legacy identity hashes checked against room_master_table on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and NOT NULL flags here must match the Column entries in
                // validateMigration exactly, or a migrated database fails that check even though a
                // fresh install works.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `midis` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL, `artist` TEXT, `lyrics` TEXT NOT NULL, `lyrics_preview` TEXT NOT NULL, `distinct_lyrics` TEXT NOT NULL, `genre` TEXT, `submitted_by_fk` TEXT, `date_added` TEXT, `album` TEXT, `description` TEXT, `is_approved` TEXT, `composer` TEXT, `createdBy` TEXT, `sourceUrl` TEXT, `fileName` TEXT NOT NULL, `duration` TEXT NOT NULL, `views` INTEGER, `language` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `h` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps room_master_table at one row, so recreating tables
                // overwrites the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"664e2f02dc2103c1ce17101fdf9aaade\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used when the schema is rebuilt destructively; only the two data tables go, and
                // createAllTables later rewrites room_master_table.
                _db.execSQL("DROP TABLE IF EXISTS `midis`");
                _db.execSQL("DROP TABLE IF EXISTS `h`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was added to the database builder, in which
                // case nothing is notified.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised, since the tracker works on
                // the open database.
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
                // Each Column takes name, type, not-null flag and primary-key position: `_id` has
                // no NOT NULL, so it is ("_id", "INTEGER", false, 1), while `title` TEXT NOT NULL
                // becomes ("title", "TEXT", true, 0).
                final HashMap<String, TableInfo.Column> _columnsMidis = new HashMap<String, TableInfo.Column>(19);
                _columnsMidis.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsMidis.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsMidis.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
                _columnsMidis.put("lyrics", new TableInfo.Column("lyrics", "TEXT", true, 0));
                _columnsMidis.put("lyrics_preview", new TableInfo.Column("lyrics_preview", "TEXT", true, 0));
                _columnsMidis.put("distinct_lyrics", new TableInfo.Column("distinct_lyrics", "TEXT", true, 0));
                _columnsMidis.put("genre", new TableInfo.Column("genre", "TEXT", false, 0));
                _columnsMidis.put("submitted_by_fk", new TableInfo.Column("submitted_by_fk", "TEXT", false, 0));
                _columnsMidis.put("date_added", new TableInfo.Column("date_added", "TEXT", false, 0));
                _columnsMidis.put("album", new TableInfo.Column("album", "TEXT", false, 0));
                _columnsMidis.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsMidis.put("is_approved", new TableInfo.Column("is_approved", "TEXT", false, 0));
                _columnsMidis.put("composer", new TableInfo.Column("composer", "TEXT", false, 0));
                _columnsMidis.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0));
                _columnsMidis.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0));
                _columnsMidis.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0));
                _columnsMidis.put("duration", new TableInfo.Column("duration", "TEXT", true, 0));
                _columnsMidis.put("views", new TableInfo.Column("views", "INTEGER", false, 0));
                _columnsMidis.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMidis = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMidis = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMidis = new TableInfo("midis", _columnsMidis, _foreignKeysMidis, _indicesMidis);
                // TableInfo.read loads the live columns, foreign keys and indices; any difference,
                // such as a migration leaving `views` as TEXT, makes equals false and opening
                // fails with both descriptions in the message.
                final TableInfo _existingMidis = TableInfo.read(_db, "midis");
                if (!_infoMidis.equals(_existingMidis)) {
                    throw new IllegalStateException("Migration didn't properly handle midis(com.altevo.freeofflinekaraoke.data.model.karaoke.Midi).\n"
                            + " Expected:\n" + _infoMidis + "\n"
                            + " Found:\n" + _existingMidis);
                }
                // The h table expects only the nullable autoincrement `_id` key and a required
                // text `value`, with no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsH = new HashMap<String, TableInfo.Column>(2);
                _columnsH.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsH.put("value", new TableInfo.Column("value", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysH = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesH = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoH = new TableInfo("h", _columnsH, _foreignKeysH, _indicesH);
                final TableInfo _existingH = TableInfo.read(_db, "h");
                if (!_infoH.equals(_existingH)) {
                    throw new IllegalStateException("Migration didn't properly handle h(com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine).\n"
                            + " Expected:\n" + _infoH + "\n"
                            + " Found:\n" + _existingH);
                }
            }
        }, "664e2f02dc2103c1ce17101fdf9aaade", "64723cf96bf97e2b3d444f1fe1883458");
        // The file name from the builder configuration and the RoomOpenHelper as callback go into
        // the SQLite config, so create, upgrade and open events all pass through the delegate
        // above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names every table observers can watch; a table left out here would never report changes.
        return new InvalidationTracker(this, "midis", "h");
    }

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `midis`");
            _db.execSQL("DELETE FROM `h`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failed delete, which then rolls back because
            // setTransactionSuccessful was never reached.
            super.endTransaction();
            // A full WAL checkpoint writes the deletions into the main file; the cursor is closed
            // at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped while a caller
            // still holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MediaMetaDao getKaraokeDao() {
        // Double-checked locking: the unlocked read returns the cached DAO cheaply, and the second
        // null check under the lock stops two threads from each building one.
        if (midiDao != null) {
            return midiDao;
        } else {
            synchronized(this) {
                if(midiDao == null) {
                    midiDao = new MidiDao_Impl(this);
                }
                return midiDao;
            }
        }
    }

    @Override
    public MidiDao getTimeLineDao() {
        // Same lazy pattern; the field typed MidiDao is filled with a TimeLineDao_Impl on this
        // database.
        if (timeLineDao != null) {
            return timeLineDao;
        } else {
            synchronized(this) {
                if(timeLineDao == null) {
                    timeLineDao = new TimeLineDao_Impl(this);
                }
                return timeLineDao;
            }
        }
    }
}
