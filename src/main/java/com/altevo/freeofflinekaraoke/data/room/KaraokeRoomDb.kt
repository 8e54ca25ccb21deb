/*
 * A Room database that hands out MediaMetaDao and MidiDao and is built once per process by a
 * double-checked lazy singleton. Schema changes are handled by fallbackToDestructiveMigration,
 * which drops the old tables instead of migrating them. copyDatabase replaces the database file
 * named DB_NAME with the file of the same name in DataDirectory's data folder. It streams the
 * bytes across in 8 KB chunks and returns true when the copy completes or false when an
 * IOException stops it.
 */
package com.altevo.freeofflinekaraoke.data.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.karaoke.app.data.dao.MediaMetaDao
import com.karaoke.app.data.dao.MidiDao
import app.ringtone.DataDirectory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

abstract class KaraokeRoomDb : RoomDatabase() {
    abstract fun getKaraokeDao(): MediaMetaDao
    abstract fun getTimeLineDao(): MidiDao

    companion object {
        /**
         * Volatile so that the unsynchronized first check sees an instance that another thread
         * published inside the lock.
         */
        @Volatile
        private var instance: KaraokeRoomDb? = null
        val DB_NAME = "pro.home"

        /**
         * Gets the database.
         *
         * @param context The context
         * @return The database
         */
        fun getDatabase(context: Context): KaraokeRoomDb? {
            if (instance == null) {
                synchronized(KaraokeRoomDb::class.java) {
                    // The second check inside the lock keeps two threads that both passed the
                    // first check from building two databases.
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context.applicationContext,
                            KaraokeRoomDb::class.java,
                            DB_NAME
                        ).fallbackToDestructiveMigration().build()
                    }
                }
            }
            return instance
        }

        fun copyDatabase(context: Context): Boolean {
            val dbPath: File = context.getDatabasePath(DB_NAME)
            if (dbPath.exists()) dbPath.delete()
            // Creates the databases folder so that FileOutputStream can open the destination file
            // when the folder does not exist yet.
            dbPath.getParentFile().mkdirs()
            try {
                val sourcePath: String =
                    DataDirectory.getInstance(context).dataDir.absolutePath + File.separator + DB_NAME
                // use closes both streams, also when reading or writing throws.
                FileInputStream(sourcePath).use { input ->
                    FileOutputStream(dbPath).use { output: OutputStream ->
                        //transfer bytes from the inputfile to the outputfile
                        val buffer = ByteArray(8192)
                        var length = 0
                        // read returns -1 at the end of the stream, which ends the loop, and each
                        // pass writes only the length actually read.
                        while (input.read(buffer, 0, buffer.size).also { length = it } > 0) {
                            output.write(buffer, 0, length)
                        }
                        output.flush()
                    }
                }
            } catch (e: IOException) {
                // A missing source raises FileNotFoundException, which is an IOException, so that
                // case also returns false.
                e.printStackTrace()
                return false
            }

            return true
        }

    }
}
