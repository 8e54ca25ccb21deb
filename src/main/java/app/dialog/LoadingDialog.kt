/*
 * Shows a titled loading dialog built from the dialog_loading layout, which the user cannot
 * dismiss.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog
import com.gosu.karaoke.download.free.offline.music.R

class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = MaterialDialog.Builder(activity!!)
        builder.title(getString(R.string.loading))
        builder.customView(R.layout.dialog_loading, false)
        // Back presses and outside touches are ignored, so only the code that showed the dialog
        // can close it.
        builder.cancelable(false)

        return builder.build()
    }

    companion object {
        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }
    }
}
