/*
 * A Room database of favourite songs and the playback queue, built once per process as a lazy
 * singleton stored under "song_db". writeQueue hands the current queue rows to a change function
 * and stores its result in place of all of them. The read, the delete and the insert all run
 * inside a single transaction.
 */
package com.altevo.freeofflinekaraoke.data.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.altevo.freeofflinekaraoke.data.model.Song
import com.karaoke.app.data.dao.FavoriteSongDao
import com.karaoke.app.data.dao.SongDao

abstract class SongRoomDb() : RoomDatabase(){

    abstract fun getFavoriteSongDao(): FavoriteSongDao
    abstract fun getPlaylistDao(): SongDao

    /** Stores what change makes of the playback queue as the queue, in its order. */
    fun writeQueue(change: (List<Song>) -> List<Song>) = runInTransaction(Runnable {
        // The change function sees every current queue row, and whatever list it returns becomes
        // the whole new queue.
        val queue = change(getPlaylistDao().getAll())
        getPlaylistDao().deleteAll()
        // Each song's rowId is reset to 0 before the insert, after deleteAll has emptied the
        // table.
        getPlaylistDao().insertAll(queue.onEach { it.rowId = 0 })
    })

    companion object{
        @Volatile
        private var instance : SongRoomDb? = null

        fun getDatabase(context: Context): SongRoomDb? {
            if (instance == null) {
                synchronized(SongRoomDb::class.java) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context.applicationContext,
                            SongRoomDb::class.java,
                            "song_db"
                        ).fallbackToDestructiveMigration().build()
                    }
                }
            }
            return instance
        }
    }
}
