/*
 * Runs KeyboardUtils.setAsRingtone for a song and file on a background thread, then reports the
 * outcome on the main thread. onPreExecute calls the listener's start, doInBackground returns the
 * Boolean result, and onPostExecute passes it to showResult. showResult calls onSuccess or
 * onFailure and shows a success or error toast chosen by mType.
 */
package app.ringtone

import android.content.Context
import android.os.AsyncTask
import android.widget.Toast
import app.util.KeyboardUtils
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import widget.toast.styled.StyledToast
import java.io.File

class SetRingtoneTask(private val context: Context, private val ringtone: Song, private val file: File, private val mType: Int, private val mTaskListener: TaskListener?) : AsyncTask<Void?, Void?, Boolean>() {
    override fun doInBackground(vararg args: Void?): Boolean {
        return KeyboardUtils.setAsRingtone(ringtone.getTitle(), ringtone.getArtist(), ringtone.getPath(), context, file, mType, true)
    }

    protected fun showResult(success: Boolean) {
        // The base onPostExecute is invoked here because the override below does not call it.
        super.onPostExecute(success)
        if (mTaskListener != null) {
            if (success) mTaskListener.onSuccess() else mTaskListener.onFailure()
        }
        // 0: ringtone, 1: alarm, 2: notification
        when (mType) {
            0 -> if (success) {
                StyledToast.success(context, R.string.success_set_ringtone, Toast.LENGTH_SHORT).show()
            } else {
                StyledToast.error(context, R.string.fail_set_ringtone, Toast.LENGTH_SHORT).show()
            }
            1 -> if (success) {
                StyledToast.success(context, R.string.success_set_alarm, Toast.LENGTH_SHORT).show()
            } else {
                StyledToast.error(context, R.string.fail_set_alarm, Toast.LENGTH_SHORT).show()
            }
            2 -> if (success) {
                StyledToast.success(context, R.string.success_set_notification, Toast.LENGTH_SHORT).show()
            } else {
                StyledToast.error(context, R.string.fail_set_notification, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onPostExecute(success: Boolean?) {
        // doInBackground always returns a non-null Boolean, so the assertion holds; a cancelled
        // task does not reach onPostExecute.
        showResult(success!!)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (mTaskListener != null) {
            mTaskListener.start()
        }
    }

    interface TaskListener {
        fun onSuccess()
        fun onFailure()
        fun start()
    }

}
