/*
 * Shows a grid of categories for one category id, loaded through a CategoryViewModel and drawn as
 * a single adapter section. setupRecyclerView attaches the adapter, subscribes to the view model's
 * category list and asks for a load only while no categories are held. Each emitted list goes
 * through showCategories, which rebuilds the section. Subclasses pick the id with setCategoryId in
 * onCreate.
 */
package app.ui.category

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.ui.listener.OnItemClickListener
import app.data.filter.SongFilter
import app.ui.adapter.CategoryAdapter
import app.ui.list.GridListFragment
import app.viewmodel.CategoryViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.lyrics.Category

open class CategoryListFragment : GridListFragment() {

    private var viewModel: CategoryViewModel? = null

    private lateinit var categories: MutableList<Category>

    private lateinit var categoryAdapter: CategoryAdapter

    /**
     * Starts as the all-songs type; subclasses replace it through setCategoryId after
     * super.onCreate.
     */
    private var categoryId: Int? = SongFilter.CategoryType.allSongs()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        categories = mutableListOf()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        binding!!.recyclerview.adapter = listAdapter
        binding!!.recyclerview.layoutManager = getLayoutManager()
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        viewModel!!.categoryList().observe(this, { categories: List<Category>? ->
            hideLoading()
            showCategories(categories!!)
        })
        showLoading()
        // A load is requested only while the list is empty, so categories already held are not
        // fetched again. showLoading runs either way.
        if (categories.isEmpty()) {
            viewModel!!.loadCategories(categoryId!!)
        }
    }

    fun onCategoryClick(position: Int) {
        mainActivity!!.showSongsByTitle(categories[position].name!!, categoryId!!)
    }

    fun showCategories(result: List<Category>) {
        // The list is cleared and refilled in place, not reassigned, because the adapter built
        // below and onCategoryClick both read this same list object.
        categories.clear()
        categories.addAll(result)
        listAdapter!!.removeAllSections()
        val onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                onCategoryClick(position)
            }
        }
        categoryAdapter = CategoryAdapter(
            mainActivity!!,
            R.layout.item_library_category,
            R.layout.item_song_header,
            categories,
                onItemClickListener
            )
        listAdapter!!.addSection(categoryAdapter)
        listAdapter!!.notifyDataSetChanged()
    }

    fun setCategoryId(id: Int?) {
        categoryId = id
    }
}
