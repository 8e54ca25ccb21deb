/*
 * Shows a song list that the caller also holds, and dragging reorders that same list in place.
 * Each move swaps two entries and tells the adapter. The hosting activity saves the queue each
 * time a drag is released, so that activity must be a QueueActivity. A click reaches the supplied
 * listener with the row's position at the time of the click.
 */
package core.karaoke.app.ui.adapter.song

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.ui.activity.QueueActivity
import com.altevo.freeofflinekaraoke.data.model.Song
import com.gosu.karaoke.download.free.offline.music.R
import java.util.Collections

/**
 * Rows of the queue: title and artist. A tap on a row reports its root view and position; rows
 * are reordered by dragging, through itemTouchHelper, and QueueActivity keeps the order.
 */
class SongAdapter(private val activity: Activity,
                  private val songs: MutableList<Song>,
                  private val listener: OnItemClickListener) : RecyclerView.Adapter<SongAdapter.ViewHolder>() {

    /**
     * Only vertical drags are allowed, and the swipe directions are 0, so rows cannot be swiped
     * away. The helper has no effect until it is attached to a RecyclerView.
     */
    var itemTouchHelper: ItemTouchHelper? = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // Swapping keeps the list in the order shown while the drag passes one row at a time.
            // For example, dragging A down past B and C swaps 0↔1 and then 1↔2, so the list reads
            // B, C, A.
            Collections.swap(songs, from.adapterPosition, to.adapterPosition)
            notifyItemMoved(from.adapterPosition, to.adapterPosition)
            // Every move is accepted; no row is pinned and no position is refused.
            return true
        }

        // With swipe directions 0 this is never reached, so it does nothing.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // A drag has ended: the queue keeps the new order.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // The super call resets the dragged row's appearance. The cast throws
            // ClassCastException when the adapter belongs to any activity other than
            // QueueActivity.
            super.clearView(recyclerView, viewHolder)
            (activity as QueueActivity).saveQueue()
        }
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(activity.layoutInflater.inflate(R.layout.row_queue_song, parent, false))

    /**
     * Reads the list by position on every bind, so rebound rows show the order left by the last
     * swap.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = songs[position].title
        holder.artist.text = songs[position].artist
    }

    override fun getItemCount(): Int = songs.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.myTextViewRowTitle)
        val artist: TextView = view.findViewById(R.id.myTextViewRowArtist)

        init {
            // The position is read when the click happens, not when the row is bound, so a moved
            // row reports its new index. A row being removed reports RecyclerView.NO_POSITION
            // (-1).
            view.setOnClickListener { listener.onItemClick(it, adapterPosition) }
        }
    }
}
