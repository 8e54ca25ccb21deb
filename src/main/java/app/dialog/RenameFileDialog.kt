/*
 * Lets the user edit a file name and hands the result back through an android.os.Message. The
 * field is prefilled with the name passed to newInstance plus " Cutter". setMessage must be called
 * before Save is pressed. On Save the text becomes the message's obj and is sent to the message's
 * target handler, then the dialog closes; Cancel only closes it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import app.databinding.FileSaveBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.gosu.karaoke.download.free.offline.music.R

class RenameFileDialog : DialogFragment() , View.OnClickListener {

    private lateinit var binding: FileSaveBinding
    private var fileName: String? = null
    /**
     * Supplied by the caller after creation rather than through the arguments; its target handler
     * receives the entered name.
     */
    private var message: Message? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_file_save, null, false)

        fileName = arguments!!.getString("Data")

        binding.myButtonSave.setOnClickListener(this)
        binding.myButtonCancel.setOnClickListener(this)

        // Runs after fileName has been read, so the prefill uses the argument value.
        updateTitle()

        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(binding.root, false)
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }

    private var NoOpClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    fun setMessage(message: Message?) {

        this.message = message
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.myButtonCancel -> {
                dismiss()
            }

            R.id.myButtonSave -> {
                // obj receives the field's Editable object itself, not a String copy, so the
                // handler reads whatever type getText returns.
                message!!.obj = binding.myDeitTextName.getText()
                message!!.sendToTarget()
                dismiss()
            }

            else -> {

            }
        }
    }

    private fun updateTitle() {

        // For example, a name of "song" prefills the field with "song Cutter".
        binding.myDeitTextName.setText("$fileName Cutter")
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    companion object {
        fun newInstance(filename: String?): RenameFileDialog {
            val frag = RenameFileDialog()
            val args = Bundle()
            // The name may be null; onCreateDialog reads it back under the same "Data" key.
            args.putString("Data", filename)
            frag.arguments = args

            return frag
        }
    }

}
