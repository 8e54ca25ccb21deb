/*
 * Category list fixed to the all-songs category type, set once the base onCreate has run.
 */
package app.ui.category

import android.os.Bundle
import app.data.filter.SongFilter

class  AllSongsFragment : CategoryListFragment() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCategoryId(SongFilter.CategoryType.allSongs())
    }
}
