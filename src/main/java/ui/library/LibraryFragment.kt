/*
 * Hosts the library tabs in a ViewPager linked to a TabLayout and keeps the selected tab in
 * AppPreferences across visits. onCreateView inflates the binding and wires the top and search
 * click handlers. onViewCreated then builds the pager, restores the saved tab and only after that
 * registers this fragment as page listener. From then on, each onPageSelected writes the new
 * position back. mainActivity is cast in onCreate, and binding lives from onCreateView until
 * onDestroyView unbinds it.
 */
package ui.library

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.databinding.FragmentLibraryBinding
import app.util.AppPreferences
import app.ui.adapter.LibraryPagerAdapter
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity

/**
 * Library screen: tabs backed by a view pager that remembers the last selected tab.
 */
class LibraryFragment : Fragment(),
        SharedPreferences.OnSharedPreferenceChangeListener,
        ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Set in onCreateView and unbound in onDestroyView. Every setup method dereferences it with
     * !!, so they must run in between.
     */
    private var binding: FragmentLibraryBinding? = null

    /**
     * The as MainActivity? cast throws ClassCastException if the host activity is of any other
     * type.
     */
    private var mainActivity: MainActivity? = null

    private var pagerAdapter: LibraryPagerAdapter? = null


    private fun setupTopClicks() {
        // onClick acts only on the myLaoutSearch id, so a click on the top layout does nothing
        // unless the view carries that id.
        binding!!.topLayout.setOnClickListener { view ->
            onClick(view)
        }

        // Enables the options menu so that onCreateOptionsMenu runs and clears it.
        setHasOptionsMenu(true)
    }

    fun setupSearch() {
        binding!!.searchLayout.setOnClickListener(this)
        binding!!.setEmpty(false)

    }

    fun setupViewPager() {
        pagerAdapter = LibraryPagerAdapter(activity!!, fragmentManager!!)
        binding!!.viewPager.adapter = pagerAdapter
        // Keeps every page alive. With 4 tabs, for example, the limit is 3, so no page is ever
        // destroyed while swiping.
        binding!!.viewPager.offscreenPageLimit = pagerAdapter!!.getCount() - 1
        binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)

        // Restore the tab that was selected last time
        binding!!.viewPager.currentItem = AppPreferences.getInstance(context!!)!!.libraryTab
        // The listener is added after the restore, so restoring the tab does not write the same
        // value back.
        binding!!.viewPager.addOnPageChangeListener(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViewPager()
    }

    override fun onPageSelected(position: Int) {
        AppPreferences
                .getInstance(activity!!)!!
                .libraryTab = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.myLaoutSearch -> {
                // Tapping the search layout asks MainActivity to show the library.
                mainActivity!!.showLibrary()
            }

        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mainActivity = activity as MainActivity?
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes menu items contributed by others while this fragment is shown.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_library, group, false)
        setupTopClicks()
        setupSearch()

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is not reset to null afterwards.
        binding!!.unbind()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }
}
