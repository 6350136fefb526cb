/*
 * Holds process-wide recording state shared by the observer and both timers. This covers the flags
 * that steer retries and toasts, the notification objects and the running timers.
 * showStatusNotification ends a recording: it clears the progress notification and timer, saves
 * the status and posts a separate status notification.
 */
package app.recording

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import com.devcoder.planetiptv.R
import prefs.AppPreferences
import app.ui.bridge.ToastHelper

object RecordingState {
    /**
     * Set true when a retry is scheduled; while it is true, the start and status toasts are
     * suppressed.
     */
    var isRecording = false
    /**
     * Polled each second by StartupTimer to decide when to start ProgressTimer.
     */
    var downloadStarted = false
    var downloadFailed = false
    var progressFinished = false
    var retryCount = 0
    /**
     * Set by a completed status; ProgressTimer cancels itself on its next tick when it sees this.
     */
    var completed = false
    // Elapsed recording seconds, advanced by ProgressTimer on each tick
    val tickCounter = longArrayOf(1)

    var notificationManager: NotificationManager? = null
    var statusNotificationManager: NotificationManager? = null
    var notification: Notification? = null
    var notificationBuilder: Notification.Builder? = null
    var statusBuilder: Notification.Builder? = null

    var progressTimer: CountDownTimer? = null
    var startTimer: CountDownTimer? = null

    /**
     * For example, 3725 s gives 3725 / 3600 = 1 hour, a remainder of 125 giving 2 minutes, and 5
     * seconds, so the result is "01:02:05". Hours are not wrapped, so 360000 gives "100:00:00".
     */
    fun formatElapsed(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    fun saveStatus(status: String) {
        AppPreferences.editor?.putString("recording_current_status", status)
        AppPreferences.editor?.apply()
    }

    /**
     * Every shown caller passes RecordingState itself as state.
     */
    fun showStatusNotification(
        state: RecordingState,
        context: Context,
        currentStatus: String
    ) {
        notificationManager?.cancelAll()
        progressTimer?.cancel()

        statusBuilder = Notification.Builder(context).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("Live Recording")
        }

        // Any other status saves nothing and sets no text, but the title-only notification is
        // still posted below.
        when (currentStatus) {
            "completed" -> {
                state.saveStatus("completed")
                completed = true
                statusBuilder?.setContentText("Download Completed")
                if (!isRecording) {
                    ToastHelper.show("Download Completed", 2000, 1)
                }
            }

            "failed" -> {
                state.saveStatus("failed")
                statusBuilder?.setContentText("Download Failed")
                if (!isRecording) {
                    ToastHelper.show("Downloading Failed", 3000, 3)
                }
            }

            "stopped" -> {
                state.saveStatus("stopped")
                statusBuilder?.setContentText("Downloading Stopped")
                if (!isRecording) {
                    ToastHelper.show("Downloading Stopped", 3000, 3)
                }
            }
        }

        statusNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 456 differs from the progress notification's id, so the status appears as a separate
        // notification.
        statusNotificationManager?.notify(456, statusBuilder?.build())
    }
}
