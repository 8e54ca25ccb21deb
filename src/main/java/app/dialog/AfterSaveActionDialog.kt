/*
 * Offers to set a saved song as the default ringtone, alarm or notification sound, or to cancel.
 * onCreateDialog reads the Song that newInstance stored under "Data", wires the four buttons to
 * onClick and prepares a non-cancelable indeterminate progress dialog. onClick maps each button to
 * a type code and calls saveSong. saveSong either sends the user to the system write-settings
 * screen or starts SetRingtoneTask on the thread pool. The task's listener shows and dismisses the
 * progress dialog, and both success and cancel finish the host activity.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import app.databinding.AfterSaveActionBinding
import app.ringtone.SetRingtoneTask
import app.util.KeyboardUtils
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import com.afollestad.materialdialogs.MaterialDialog
import widget.toast.styled.StyledToast

import java.io.File

class AfterSaveActionDialog : DialogFragment() , View.OnClickListener {

    private lateinit var binding: AfterSaveActionBinding
    /**
     * Created in onCreateDialog and shared by the task listener callbacks, which show it on start
     * and dismiss it on success or failure.
     */
    protected var progressDialog: ProgressDialog? = null
    private var song: Song? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.dialog_after_save_action, null, false)

        // The key "Data" matches the one newInstance writes; savedInstanceState is ignored, so the
        // song comes only from the arguments.
        song = arguments!!.getParcelable("Data")

        binding.myButtonSetAsDefaultRingtone.setOnClickListener(this)
        binding.myButtonSetAsDefaultAlarm.setOnClickListener(this)
        binding.myButtonSetAsDefaultNotification.setOnClickListener(this)
        binding.myButtonCancel.setOnClickListener(this)
        progressDialog = ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT)
        progressDialog!!.setCancelable(false)
        progressDialog!!.isIndeterminate = true
        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(binding.root, false)
        // A transparent builder background leaves the inflated custom layout to supply the visible
        // background.
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }


    // ringtoneType: 0 = ringtone, 1 = alarm, 2 = notification
    private fun saveSong(song: Song?, file: File, ringtoneType: Int) {

        // When KeyboardUtils.canWriteSettings returns false, nothing is saved; the user is sent to
        // grant access and has to press a button again afterwards.
        if (!KeyboardUtils.canWriteSettings(context)) {
            requestWriteSettings()
        } else {
            SetRingtoneTask(context!!, song!!, file, ringtoneType, object : SetRingtoneTask.TaskListener {
                override fun onSuccess() {
                    // A successful set ends the host activity, so the user leaves the screen
                    // behind this dialog as well.
                    activity!!.finish()
                    progressDialog!!.dismiss()
                }

                override fun onFailure() {
                    StyledToast.error(context!!, R.string.failed, Toast.LENGTH_SHORT).show()
                    progressDialog!!.dismiss()
                }

                // Calls show only when the dialog is hidden, so a repeated start just refreshes
                // the loading message.
                override fun start() {
                    if (!progressDialog!!.isShowing) {
                        progressDialog!!.show()
                    }
                    progressDialog!!.setMessage(getString(R.string.loading))
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    protected fun requestWriteSettings() {
        // Does nothing below API level M, or when the permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            // The package: URI opens the modify-system-settings permission screen for this app
            // specifically.
            val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context!!.packageName))
            startActivity(intent)
        }
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.myButtonSetAsDefaultRingtone -> {
                // Each button builds a File from the song's path and passes the matching code from
                // the table above saveSong.
                saveSong(song, File(song!!.path), 0)
            }
            R.id.myButtonSetAsDefaultNotification -> saveSong(song, File(song!!.path), 2)
            R.id.myButtonSetAsDefaultAlarm -> saveSong(song, File(song!!.path), 1)
            R.id.myButtonCancel -> {
                dismiss()
                // Cancel closes the host activity as well as the dialog.
                activity!!.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the data binding inflated in onCreateDialog.
        binding.unbind()
    }

    companion object {
        /**
         * Storing the song, which may be null, in the arguments lets it be read back when the
         * fragment is recreated.
         */
        fun newInstance(song: Song?): AfterSaveActionDialog {
            val frag = AfterSaveActionDialog()
            val args = Bundle()
            args.putParcelable("Data", song)
            frag.arguments = args

            return frag
        }
    }
}
