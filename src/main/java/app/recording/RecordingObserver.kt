/*
 * Runs one recording attempt through shared singletons. It keeps the progress notification, its
 * manager and builder, and the startup timer in RecordingState, and records on/off in the
 * recording_status preference. onSubscribe clears earlier notifications and starts StartupTimer,
 * which later hands over to ProgressTimer. onNext then uses the output stream holder and that
 * preference to decide whether to finish, schedule a retry after 10 s or report failure. onError
 * and any caught exception are reported as failure.
 */
package app.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.devcoder.devplayer.activities.AppActivity
import com.devcoder.planetiptv.R
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import prefs.AppPreferences
import app.ui.bridge.ToastHelper

/**
 * Handles one recording attempt: onSubscribe() posts the progress notification and starts the startup timer,
 * and onNext() completes, retries or fails it.
 */
class RecordingObserver(
    private val context: Context,
    private val durationMillis: Long,
    private val outputStreamHolder: Ref.ObjectRef<FileOutputStream>,
    private val urlHolder: Ref.ObjectRef<String>,
    private val sourceUrl: String
) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        // Marks the recording as active; onNext later treats a stored false as a stop and reports
        // completion.
        AppPreferences.editor?.putBoolean("recording_status", true)
        AppPreferences.editor?.apply()

        RecordingState.notificationManager?.cancelAll()
        RecordingState.statusNotificationManager?.cancelAll()

        // Retries keep isRecording true, so this toast shows only for a fresh attempt.
        if (!RecordingState.isRecording) {
            ToastHelper.show("Recording Started", 2000, 1)
        }

        RecordingState.notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val builder = Notification.Builder(context)
        // Kept for ProgressTimer, which updates this builder on releases before Android 8.0.
        RecordingState.notificationBuilder = builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "ksjadf87",
                "Recording...",
                NotificationManager.IMPORTANCE_LOW
            )
            // Posted under the same id that ProgressTimer uses, so each tick replaces this
            // notification rather than adding one.
            RecordingState.notification = Notification.Builder(context)
                .setContentTitle("Recording")
                .setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("ksjadf87")
                .setProgress(100, 0, true)
                .build()

            RecordingState.notificationManager?.createNotificationChannel(notificationChannel)
            RecordingState.notificationManager?.notify(12345, RecordingState.notification)
        } else {
            builder.setContentTitle("Recording")
            // Indeterminate progress: max 100, current 0
            builder.setProgress(100, 0, true)
            builder.setContentText("Recording...")
            builder.setSmallIcon(R.drawable.ic_record)

            RecordingState.notificationManager?.notify(
                12345,
                RecordingState.notificationBuilder!!.build()
            )
        }

        // Cancelling the previous timer keeps a retry from leaving two startup timers polling at
        // once.
        RecordingState.startTimer?.cancel()
        RecordingState.startTimer = StartupTimer(durationMillis, context).apply { start() }
    }

    override fun onNext(t: Boolean) {
        try {
            // The emitted value t is not read; the outcome depends only on whether an output
            // stream was opened, on the preference and on retry state.
            val hasOutput = outputStreamHolder.element != null

            if (hasOutput) {
                // If preferences is null, the comparison is null == false, which is false, so the
                // recording counts as still running.
                val isStopped = AppPreferences.preferences?.getBoolean("recording_status", true) == false
                if (isStopped) {
                    RecordingState.showStatusNotification(RecordingState, context, "completed")
                } else if (RecordingState.isRecording) {
                    // Once retryCount has reached 5 the attempt is abandoned; this method only
                    // reads the counter and never changes it.
                    if (RecordingState.retryCount >= 5) {
                        ToastFactory.create(AppActivity.getAppContext(), "failed", 3000, 3).show()
                        RecordingState.isRecording = false
                        RecordingState.downloadFailed = true
                        RecordingState.showStatusNotification(RecordingState, context, "failed")
                    } else {
                        RecordingState.isRecording = true
                        // Both retry branches wait 10 s on the main thread. RetryStreamRunnable is
                        // used when a stream exists and RetryRunnable when none does.
                        Handler(Looper.getMainLooper()).postDelayed(
                            RetryStreamRunnable(context, urlHolder, durationMillis, sourceUrl),
                            10_000L
                        )
                    }
                }
            } else {
                // With no stream and isRecording false, nothing happens and no status is shown.
                if (RecordingState.isRecording) {
                    if (RecordingState.retryCount >= 5) {
                        RecordingState.isRecording = false
                        RecordingState.downloadFailed = true
                        RecordingState.showStatusNotification(RecordingState, context, "failed")
                    } else {
                        RecordingState.isRecording = true
                        Handler(Looper.getMainLooper()).postDelayed(
                            RetryRunnable(context, urlHolder, durationMillis, sourceUrl),
                            10_000L
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            RecordingState.downloadFailed = true
            RecordingState.showStatusNotification(RecordingState, context, "failed")
        }
    }

    override fun onError(t: Throwable) {
        // An error is reported as a failed download, as in onNext.
        t.printStackTrace()
        RecordingState.downloadFailed = true
        RecordingState.showStatusNotification(RecordingState, context, "failed")
    }

    /**
     * Nothing is done on completion; every outcome is handled in onNext or onError.
     */
    override fun onComplete() {}
}
