/*
 * Gives detail screens one ArtistViewModel, created in setupRecyclerView and scoped to the
 * fragment.
 */
package app.ui.browse

import androidx.lifecycle.ViewModelProviders
import app.ui.list.DetailFragment
import app.viewmodel.ArtistViewModel

abstract class DetailBaseFragment : DetailFragment() {

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        viewModel = ViewModelProviders.of(this).get(ArtistViewModel::class.java)
    }

    abstract fun loadData()

    /**
     * Null until setupRecyclerView has run.
     */
    protected var viewModel: ArtistViewModel? = null
}
