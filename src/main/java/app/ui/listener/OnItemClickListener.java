/*
 * Callback that list sections call with the clicked view and the row's index in the section's own
 * item list.
 */
package app.ui.listener;

import android.view.View;

/**
 * A click on a list row, or on one of its views, at the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
