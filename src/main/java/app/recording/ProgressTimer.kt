/*
 * Drives the on-going recording notification once the download has begun. StartupTimer creates it
 * and stores it in RecordingState.progressTimer. Each one-second tick redraws the notification
 * RecordingObserver posted, showing elapsed time against total time. It relies on the manager and
 * builder that RecordingObserver.onSubscribe left in RecordingState. It stops itself when
 * RecordingState.completed is set or when durationMillis runs out.
 */
package app.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.devcoder.planetiptv.R
import prefs.AppPreferences

class ProgressTimer(
    private val durationMillis: Long,
    private val context: Context
) : CountDownTimer(durationMillis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // The postfix increment returns the count before advancing it, so with the counter's
        // initial 1 the first tick shows 00:00:01 and the next shows 00:00:02.
        val elapsedSeconds = RecordingState.tickCounter[0]++

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The total is durationMillis in whole seconds, so 5_400_000 ms is shown as 01:30:00.
            RecordingState.notification = Notification.Builder(context)
                .setContentTitle(
                    "Recording.. " +
                            RecordingState.formatElapsed(elapsedSeconds) +
                            " - " +
                            RecordingState.formatElapsed(durationMillis / 1000)
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("ksjadf87")
                .setSound(null, null)
                .build()

            val channel = NotificationChannel(
                "ksjadf87",
                "Recording...",
                NotificationManager.IMPORTANCE_LOW
            )
            RecordingState.notificationManager?.createNotificationChannel(channel)
            RecordingState.notificationManager?.notify(12345, RecordingState.notification)
        } else {
            // Before Android 8.0 the builder created in onSubscribe is reused, so onSubscribe must
            // have run first or the !! below throws.
            RecordingState.notificationBuilder?.setContentText(
                "Recording..." +
                        RecordingState.formatElapsed(elapsedSeconds) +
                        " - " +
                        RecordingState.formatElapsed(durationMillis / 1000)
            )
            RecordingState.notificationManager?.notify(
                12345,
                RecordingState.notificationBuilder!!.build()
            )
        }

        // The timer cancelled here is normally this one, since StartupTimer stores it there, so no
        // further ticks follow.
        if (RecordingState.completed) {
            RecordingState.notificationManager?.cancelAll()
            RecordingState.progressTimer?.cancel()
        }

        AppPreferences.editor?.putString("recording_current_status", "processing")
        AppPreferences.editor?.apply()
    }

    override fun onFinish() {
        RecordingState.notificationManager?.cancelAll()
        RecordingState.progressTimer?.cancel()
        // onFinish runs only if durationMillis elapses without an earlier cancel.
        RecordingState.progressFinished = true
    }
}
