package com.altevo.freeofflinekaraoke.data.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.karaoke.app.data.dao.FavoriteSongDao
import com.karaoke.app.data.dao.SongDao

abstract class SongRoomDb() : RoomDatabase(){

    abstract fun getSongDao(): FavoriteSongDao
    abstract fun getPlaylistDao(): SongDao

    companion object{
        @Volatile
        private var instance : SongRoomDb? = null

        /**
         * This is the same double-checked singleton as KaraokeRoomDb, but it uses the separate
         * file "song_db".
         */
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
