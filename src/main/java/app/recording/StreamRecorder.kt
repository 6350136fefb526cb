/*
 * Copies a live stream's bytes from its URL into a .ts file in app storage on an IO thread, then
 * hands the outcome to RecordingObserver on the main thread. The flags in RecordingState are
 * shared by this copy loop, the observer and whatever ends the recording. The loop runs until
 * progressFinished is set, and a broken stream sets isRecording. start must come first, since it
 * clears that state and picks the file. The retry runnables then call record again with the same
 * path holder, either rewriting the file or appending to it.
 */
package app.recording

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlin.jvm.internal.Ref
import prefs.AppPreferences

/** Records a live stream into a file until ProgressTimer has run for the duration. */
object StreamRecorder {
    /**
     * Observer callbacks are posted to the main looper, so they may touch views.
     */
    private val mainThread = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

    /**
     * Every flag is cleared first so values left by an earlier recording cannot end or retry this
     * one.
     */
    fun start(context: Context, url: String, durationMillis: Long) {
        RecordingState.isRecording = false
        RecordingState.downloadStarted = false
        RecordingState.downloadFailed = false
        RecordingState.progressFinished = false
        RecordingState.completed = false
        RecordingState.retryCount = 0
        RecordingState.tickCounter[0] = 1
        // A mutable holder, so every retry writes through the same path object. The millisecond
        // time in the name keeps recordings apart.
        val path = Ref.ObjectRef<String>()
        path.element = File(context.filesDir, "recording_${System.currentTimeMillis()}.ts").path
        // The first attempt starts a new file rather than appending.
        record(context, path, durationMillis, url, false)
    }

    /** pathHolder holds the output file's path; append continues a file that a broken stream left. */
    fun record(context: Context, pathHolder: Ref.ObjectRef<String>, durationMillis: Long, url: String, append: Boolean) {
        // Filled by copy once the file opens, so the observer can reach the same stream. It stays
        // unset when the URL never opens.
        val output = Ref.ObjectRef<FileOutputStream>()
        Observable.fromCallable { copy(url, pathHolder.element, append, output) }
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe(RecordingObserver(context, durationMillis, output, pathHolder, url))
    }

    /**
     * Returns true on every path; the outcome is read from RecordingState, not from this value.
     */
    private fun copy(url: String, path: String, append: Boolean, output: Ref.ObjectRef<FileOutputStream>): Boolean {
        try {
            URL(url).openStream().use { input ->
                output.element = FileOutputStream(path, append)
                val buffer = ByteArray(8192)
                // Reads and writes chunks of up to 8192 bytes until progressFinished is set
                // elsewhere.
                while (!RecordingState.progressFinished) {
                    val count = input.read(buffer)
                    // If the stream ends before the time is up, that counts as a break and takes
                    // the same path as a network error.
                    if (count < 0) throw IOException("The stream ended")
                    output.element.write(buffer, 0, count)
                    // Set after the first written chunk, so it marks that bytes actually arrived.
                    RecordingState.downloadStarted = true
                }
            }
            // Reached only when the loop ended because progressFinished was set.
            AppPreferences.editor?.putBoolean("recording_status", false)?.apply()
        } catch (e: IOException) {
            // A retry is due.
            RecordingState.isRecording = true
        } finally {
            // Closes whatever was opened, including after a break mid-copy; nothing is closed if
            // the URL never opened.
            output.element?.close()
        }
        return true
    }
}

/** Records again from the URL after an attempt that opened no output. */
open class RetryRunnable(
    private val context: Context,
    private val pathHolder: Ref.ObjectRef<String>,
    private val durationMillis: Long,
    private val url: String
) : Runnable {
    /**
     * False makes FileOutputStream truncate the file at the same path before writing.
     */
    protected open val append = false

    override fun run() {
        // Counted before record starts the new attempt.
        RecordingState.retryCount++
        StreamRecorder.record(context, pathHolder, durationMillis, url, append)
    }
}

/** Records the same stream again into the same file after it broke. */
class RetryStreamRunnable(context: Context, pathHolder: Ref.ObjectRef<String>, durationMillis: Long, url: String) :
    RetryRunnable(context, pathHolder, durationMillis, url) {
    /**
     * The file is opened for appending, so bytes already recorded are kept.
     */
    override val append = true
}
