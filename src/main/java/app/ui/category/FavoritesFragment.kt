/*
 * Category list fixed to the favorites category type, set after the base onCreate.
 */
package app.ui.category

import android.os.Bundle
import app.data.filter.SongFilter

class  FavoritesFragment : CategoryListFragment() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCategoryId(SongFilter.CategoryType.favorites())
    }
}
