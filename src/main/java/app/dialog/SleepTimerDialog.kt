/*
 * Lets the user pick a sleep-timer length in minutes on a seek bar and schedules a wake-up alarm
 * that sends the PlayCountReporter.pauseAction broadcast when the time is up. The chosen minutes,
 * the start time in epoch seconds and an active flag are kept in AppPreferences. restoreProgress
 * uses those values to put the remaining minutes back on the seek bar each time the dialog is
 * built. Confirming clears any earlier alarm and then sets the new one. Cancelling clears the
 * alarm and the stored minutes.
 */
package app.dialog

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.util.AppPreferences
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.services.PlayCountReporter
import java.util.Calendar

class SleepTimerDialog(context: Context) : Dialog(context, R.style.MyCustomDlg), View.OnClickListener {
    private val preferences: AppPreferences?
    private var timeTextView: TextView? = null
    private var cancelTextView: TextView? = null
    private var setTimerTextView: TextView? = null
    private var seekBar: SeekBar? = null
    private var calendar: Calendar? = null
    private var selectedMinutes: Int = 0
    /**
     * The same request code and intent in both cancelAlarm and scheduleAlarm make them refer to
     * the same PendingIntent, so cancel can remove an alarm that an earlier dialog set.
     */
    private val requestCode = 1002

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_timer)
        setCancelable(false)
        // This must be assigned before initViews, because initViews calls restoreProgress, which
        // reads these preferences.
        preferences = AppPreferences.getInstance(context)
        initViews()
    }

    /**
     * Saves the start time in seconds, then moves calendar forward to the alarm time that
     * confirmTimer passes to scheduleAlarm. For example, 30 minutes gives an alarm 30 minutes from
     * now.
     */
    private fun startCountdown(minutes: Int) {
        calendar = Calendar.getInstance()
        preferences!!.setTimerStartTime((calendar!!.timeInMillis / 1000).toInt())
        calendar!!.add(Calendar.MINUTE, minutes)
    }

    private fun initViews() {
        timeTextView = findViewById(R.id.myTextViewTime)
        cancelTextView = findViewById(R.id.myTextViewCancel)
        setTimerTextView = findViewById(R.id.myTextViewSetTimer)
        cancelTextView?.setOnClickListener(this)
        setTimerTextView?.setOnClickListener(this)
        seekBar = findViewById(R.id.mSeekbar)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateLabel(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        restoreProgress()
    }

    /**
     * A progress of zero only shows a warning and leaves the dialog open. Any other value starts
     * the countdown first, because that fills calendar before scheduleAlarm reads it.
     */
    private fun confirmTimer() {
        selectedMinutes = seekBar!!.progress
        if (selectedMinutes == 0) {
            widget.toast.styled.StyledToast.warning(getContext(), R.string.msg_check_time, Toast.LENGTH_SHORT).show()
        } else {
            startCountdown(selectedMinutes)
            preferences!!.setTimerMinutes(selectedMinutes)
            // Any earlier alarm is removed before the new one is set.
            cancelAlarm(getContext())
            scheduleAlarm(getContext(), calendar)
            preferences.setTimerActive(true)
            dismiss()
        }
    }

    /**
     * The set button is disabled at zero, so an empty timer can't be confirmed from the button.
     */
    private fun updateLabel(progress: Int) {
        if (progress == 0) {
            setTimerTextView!!.isEnabled = false
        } else {
            setTimerTextView!!.isEnabled = true
        }
        if (progress <= 1) {
            timeTextView!!.text = progress.toString() + " " + getContext().getString(R.string.minute)
        } else {
            timeTextView!!.text = progress.toString() + " " + getContext().getString(R.string.minute)
        }
    }

    /**
     * Because of setCancelable(false), the base call doesn't close the dialog, so it is dismissed
     * here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myTextViewSetTimer -> confirmTimer()
            R.id.myTextViewCancel -> {
                // Minus one fails the greater-than-zero check in restoreProgress, so the seek bar
                // goes back to zero.
                preferences!!.setTimerMinutes(-1)
                restoreProgress()
                cancelAlarm(getContext())
                preferences.setTimerActive(false)
                dismiss()
            }
            else -> {
            }
        }
    }

    fun cancelAlarm(context: Context) {
        val intent = Intent(PlayCountReporter.pauseAction)
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Works out the minutes still left from the stored start and length. For example, with a start
     * of 1000, a length of 30 and the clock now at 1600 seconds, 600 seconds have passed, so 30 -
     * 600/60 = 20. Elapsed minutes are rounded down, so 90 seconds still shows 29. If the timer
     * has run out or was never set, it shows 0.
     */
    fun restoreProgress() {
        calendar = Calendar.getInstance()
        var selectedTime = 0
        val timer = preferences!!.getTimerStartTime()
        if (timer > 0 && preferences.getTimerMinutes() > 0) {
            val timePassed = (calendar!!.timeInMillis / 1000 - preferences.getTimerStartTime()).toInt()
            if (timePassed > 0 && timePassed < preferences.getTimerMinutes() * 60) {
                selectedTime = preferences.getTimerMinutes() - timePassed / 60
            }
        }
        selectedMinutes = selectedTime
        seekBar!!.progress = selectedTime
        updateLabel(selectedMinutes)
    }

    fun scheduleAlarm(context: Context, cal: Calendar?) {
        val intent = Intent(PlayCountReporter.pauseAction)
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP uses wall-clock time and can wake the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal!!.timeInMillis, pendingIntent)
    }
}
