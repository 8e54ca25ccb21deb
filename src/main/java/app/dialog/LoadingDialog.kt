package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

import c.a.a.f
import com.gosu.karaoke.download.free.offline.music.R

/**
 * Loading dialog with a fixed title and layout. newInstance takes no arguments.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = f.d(activity!!)
        builder.o(getString(R.string.loading))
        builder.f(R.layout.dialog_loading, false)
        builder.c(false)

        return builder.b()
    }

    companion object {
        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }
    }
}
