/*
 * Supplies three ViewPager pages: getItem makes a new fragment for a position and getPageTitle
 * reads the string resource at the same index of TITLES, so the two must stay in the same order.
 */
package app.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.category.AllSongsFragment
import app.ui.category.FavoritesFragment
import app.ui.category.HistoryFragment
import com.gosu.karaoke.download.free.offline.music.R

/** The karaoke library's three pages: groups by song title, by singer and by genre. */
class LibraryPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount() = TITLES.size

    /**
     * getCount is 3, so positions run 0 to 2 and else covers 2: 0 AllSongsFragment, 1
     * FavoritesFragment, 2 HistoryFragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AllSongsFragment()
        1 -> FavoritesFragment()
        else -> HistoryFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(TITLES[position])

    companion object {
        private val TITLES = arrayOf(R.string.album, R.string.artist, R.string.genre)
    }
}
