package app.ui.live.base

import android.os.Bundle

/** The songs of one artist's album. */
class ArtistAlbumFragment : BaseLiveSongFragment() {
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        TODO("issue 6")
    }

    companion object factory {
        fun create(artist: String?, album: String?): ArtistAlbumFragment {
            val fragment = ArtistAlbumFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_ARTIST", artist)
            bundle.putString("EXTRA_ALBUM", album)
            fragment.arguments = bundle
            return fragment
        }
    }
}
