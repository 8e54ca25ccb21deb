package app.ui.live.base

/** The trend tab's song list. */
class GenresFragment : BaseLiveSongFragment() {
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        TODO("issue 6")
    }
}
