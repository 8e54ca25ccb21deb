/*
 * Runs song and lyric lookups off the main thread and hands each result to an optional callback.
 * Each method starts an AsyncTask on AsyncTask.THREAD_POOL_EXECUTOR and passes the result to the
 * callback in onPostExecute, which AsyncTask runs on the UI thread. A null callback means the
 * result is dropped. Database reads and writes go through the two DAOs obtained once in init,
 * while the search, filter and category methods work on the song list held by App.
 * loadMidiTimeLine feeds its result into loadDetail, so a detail lookup by id runs two tasks in
 * sequence.
 */
package app.media.loader

import android.app.Application
import android.os.AsyncTask
import app.karaoke.core.callback.DeleteCallback
import app.media.loader.callback.song.DetailCallback
import app.media.loader.callback.song.SearchCallback
import app.media.loader.callback.song.SongListCallback
import app.media.loader.callback.song.SongsCallback
import com.karaoke.app.data.dao.MediaMetaDao
import com.karaoke.app.data.dao.MidiDao
import app.data.filter.SongFilter
import app.util.KeyboardUtils
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.data.model.lyrics.Category
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsBundle
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsEntry
import com.altevo.freeofflinekaraoke.data.model.lyrics.MidiTimeLine
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi
import com.altevo.freeofflinekaraoke.data.room.KaraokeRoomDb
import toolkit.base.util.RandomUtils
import java.util.ArrayList

class SongRepository(application: Application) {

    /**
     * The cast throws ClassCastException when the Application is not an App, so the repository can
     * only be built with that Application class.
     */
    private val app: App? = application as App
    private val songDao: MediaMetaDao
    private val timeLineDao: MidiDao

    /**
     * Both DAOs come from the same database, and the !! makes construction fail with
     * NullPointerException if the database or either DAO is null, so the fields are never null
     * afterwards.
     */
    init {
        val db = KaraokeRoomDb.getDatabase(application)
        songDao = db?.getKaraokeDao()!!
        timeLineDao = db?.getTimeLineDao()!!
    }


    /**
     * id must be non-null. The song row and its timeline events are read in one background step,
     * then handed to loadDetail, which starts a second task to build the lyrics.
     */
    fun loadMidiTimeLine(id: Long?, callback: DetailCallback?) {
        object : AsyncTask<Int, Void, MidiTimeLine>() {
            override fun doInBackground(vararg params: Int?): MidiTimeLine {
                val song = songDao.findById(id!!)
                val events = timeLineDao.findBySongId(id!!)
                return MidiTimeLine(song,events)
            }

            override fun onPostExecute(midiTimeLine: MidiTimeLine) {
                super.onPostExecute(midiTimeLine)

                loadDetail(midiTimeLine,callback)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun loadAllSongs(callback:SongListCallback?){
        object : AsyncTask<String, Void, List<Midi>>(){
            override fun doInBackground(vararg params: String?): List<Midi> {
                return songDao.getAll()
            }

            override fun onPostExecute(songs: List<Midi>) {
                super.onPostExecute(songs)
                callback?.onSongsLoaded(songs)
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * For the song, singer and genre types, the query filters App's in-memory list and must be
     * non-null. Any other type ignores the query and returns the saved songs from the DAO.
     */
    fun searchSongs(type:Int,query: String?,callback: SongListCallback?){
        object : AsyncTask<String, Void, List<Midi>>(){
            override fun doInBackground(vararg params: String?): List<Midi> {
                if(type==SongFilter.types.typeSong()||type==SongFilter.types.typeSinger()
                    ||type==SongFilter.types.typeGenre()){
                    return SongFilter.filterByType(app!!.getAllSongs(),query!!,type)
                }else{
                    return songDao.getSavedSongs()
                }

            }

            override fun onPostExecute(songs: List<Midi>) {
                super.onPostExecute(songs)
                callback?.onSongsLoaded(songs)
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun loadDetail(midiTimeLine: MidiTimeLine?, callback: DetailCallback?) {
        DetailTask(midiTimeLine,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Declared as a nested class rather than an inner one, so it holds no reference to the
     * repository. It needs a non-null timeline with a non-null song.
     */
    private class DetailTask(private val midiTimeLine: MidiTimeLine?, private val callback: DetailCallback?)
        : AsyncTask<Int, Void, LyricsEntry>() {
        override fun doInBackground(vararg params: Int?): LyricsEntry {

            // Both branches build lyrics from the song, and when the timeline carries no MIDI
            // data, null is passed in its place.
            return if (midiTimeLine!!.getMidiData() != null) {
                LyricsEntry.create(midiTimeLine.getSong(),KeyboardUtils.buildLyrics(midiTimeLine.getSong()!!,midiTimeLine.getMidiData()!!))
            } else {
                LyricsEntry.create(midiTimeLine.getSong(),KeyboardUtils.buildLyrics(midiTimeLine.getSong()!!,null))
            }


        }

        override fun onPostExecute(detailKaraokeResponse: LyricsEntry) {
            super.onPostExecute(detailKaraokeResponse)

            callback?.onDetailLoaded(detailKaraokeResponse)

        }
    }

    /**
     * The value returned by insert is discarded, and the callback is only told that the write
     * finished.
     */
    fun saveSong(song:Midi?, callback: DeleteCallback?){
        object : AsyncTask<Void,Void,Long>(){
            override fun doInBackground(vararg params: Void?): Long {
                return songDao.insert(song!!)
            }

            override fun onPostExecute(result: Long) {
                super.onPostExecute(result)
                if (callback != null) {
                    callback.onComplete()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }



    /**
     * Builds three result lists from the same non-null query: a search over all fields, one by
     * singer and one by song.
     */
    fun searchKaraoke(query: String?, callback: SearchCallback?){
        object : AsyncTask<Int,Void,LyricsBundle>(){
            override fun doInBackground(vararg params: Int?): LyricsBundle {
                return LyricsBundle.create(
                    SongFilter.searchAll(app!!.getAllSongs(),query!!),
                    SongFilter.searchByType(app.getAllSongs(),query, SongFilter.types.typeSinger()),
                    SongFilter.searchByType(app.getAllSongs(),query, SongFilter.types.typeSong())
                )

            }

            override fun onPostExecute(searchResponse: LyricsBundle) {
                super.onPostExecute(searchResponse)

                callback?.onResultReady(searchResponse)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun loadCategories(type:Int,callback: SongsCallback?){
        object : AsyncTask<String,Void,List<Category>>(){
            override fun doInBackground(vararg params: String?): List<Category> {
                val categoryList = ArrayList<Category>()

                // Any type other than song, singer or genre falls back to grouping by song.
                var ret = if(type== SongFilter.types.typeSong()){
                    SongFilter.groupBySong(app!!.getAllSongs()!!)
                }else if(type== SongFilter.types.typeSinger()){
                    SongFilter.groupBySinger(app!!.getAllSongs()!!)
                }else if(type== SongFilter.types.typeGenre()){
                    SongFilter.groupByGenre(app!!.getAllSongs()!!)
                }else{
                    SongFilter.groupBySong(app!!.getAllSongs()!!)
                }

                categoryList.addAll(ret)


                // Extra entries are inserted only when there are at least nine categories and App
                // returns a non-empty dudeModel list. Otherwise the grouped list is returned
                // unchanged.
                if(categoryList.size>=9){
                    val dudeModelList = app.getDudeModels()
                    if(dudeModelList==null||dudeModelList.isEmpty()){
                        return categoryList
                    }
                    //全是广告100%随机出现
                    val size = categoryList.size / 9
                    for(i in 0 until size){
                        val category = Category()
                        category.setDudeModel(dudeModelList[RandomUtils.randomInRange(0,dudeModelList.size - 1)])
                            categoryList.add(i*9+RandomUtils.randomInRange(0,2),category)
                    }
                }

                return categoryList
            }

            override fun onPostExecute(categories: List<Category>) {
                super.onPostExecute(categories)
                if (callback != null) {
                    callback.onCategoriesLoaded(categories)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }



}
