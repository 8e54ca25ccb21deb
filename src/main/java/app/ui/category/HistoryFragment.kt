/*
 * Category list fixed to the history category type, set after the base onCreate.
 */
package app.ui.category

import android.os.Bundle
import app.data.filter.SongFilter

class  HistoryFragment : CategoryListFragment() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCategoryId(SongFilter.CategoryType.history())
    }
}
