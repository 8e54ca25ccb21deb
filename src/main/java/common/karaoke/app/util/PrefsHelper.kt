/*
 * Opens the named preferences file in private mode on each call and reads one string from it;
 * nothing is cached or written.
 */
package common.karaoke.app.util

import android.content.Context

object PrefsHelper {
    /** The text stored under key in the shared preferences file, or defaultValue. */
    fun readValue(context: Context, file: String, key: String, defaultValue: String): String? =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue)
}
