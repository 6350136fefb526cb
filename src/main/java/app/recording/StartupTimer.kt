/*
 * Polls RecordingState.downloadStarted once a second during a 20-second window and starts
 * ProgressTimer as soon as the flag turns true.
 */
package app.recording

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

// Waits up to 20 s for the download to start, then hands over to ProgressTimer
class StartupTimer(
    private val durationMillis: Long,
    private val context: Context
) : CountDownTimer(20000, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        Log.e("onTick","Testing:$millisUntilFinished")
        if (RecordingState.downloadStarted) {
            Log.e("download started","Testing:$millisUntilFinished")
            // Cancelling first makes the handover happen only once.
            cancel()
            RecordingState.progressTimer = ProgressTimer(durationMillis, context).apply { start() }
        }
    }

    override fun onFinish() {
        cancel()
        // If the window ends while downloadFailed is still false, no status is shown.
        if (!RecordingState.isRecording && RecordingState.downloadFailed) {
            RecordingState.showStatusNotification(RecordingState, context, "failed")
        }
    }
}
