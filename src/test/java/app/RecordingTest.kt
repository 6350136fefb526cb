/*
 * Drives live-stream recording under Robolectric: the live player's record button leads to the
 * duration form, StreamRecorder reads a stream from the stub server, and the tests check the
 * notifications and the saved status. The helpers title and text read the title and body of a
 * posted notification by id. Notification 12345 carries the running recording title, and 456
 * carries the final status. runSeconds moves the main looper's clock while the reader works in
 * real time, so elapsed-time text and completion can be observed. Each final status lands both in
 * notification 456 and in the recording_current_status preference.
 */
package app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.recording.RecordingState
import app.recording.StreamRecorder
import com.devcoder.devplayer.activities.AppActivity
import com.devcoder.devplayer.activities.RecordingActivity
import com.devcoder.devplayer.player.StreamLivePlayerActivity
import com.devcoder.planetiptv.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences

/** Recording a live stream from the live player, its notifications, retries and failure. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    /**
     * Robolectric's application context, through which the notification manager and the files
     * directory are reached.
     */
    private val context: Context = AppActivity.getAppContext()
    /**
     * A shadow of the real notification manager, so posted notifications can be read back by id
     * without any UI.
     */
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * The null-safe chain yields null when no notification with that id is posted, so tests can
     * assert that nothing was shown.
     */
    private fun title(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun text(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** Advances the main looper's clock a second at a time, while the stream is read in real time. */
    private fun runSeconds(seconds: Int, until: () -> Boolean = { false }) {
        repeat(seconds) {
            // This is checked before each step, so a condition that is already met costs no more
            // clock time. The return leaves runSeconds itself, not just this iteration.
            if (until()) return
            // Each step moves the looper clock one second and runs any work that falls due, such
            // as the per-second title updates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The short real sleep gives the background reader time to progress between steps, so
            // 300 steps take at least six seconds of real time.
            Thread.sleep(20)
        }
    }

    @Test
    fun recordsOneMinuteOfTheLiveStream() {
        val url = TestServer.use() + "/live/demo/demo123/101.ts"
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, Intent().putExtra("url", url)).setup().get()
        player.click(R.id.btn_record)
        val recording = next<RecordingActivity>(player)
        // The duration entered is 1, which the title check below shows as a target of 00:01:00.
        recording.type(R.id.et_input, "1")
        recording.click(R.id.btn_positive)
        // Right after confirmation the title is plain Recording, before any elapsed time is shown.
        assertEquals("Recording", title(12345))
        // This waits in real time until the recorder reports that downloading began, so the
        // elapsed clock below counts from a known start.
        await { RecordingState.downloadStarted }
        runSeconds(2)
        // After two clock seconds, the elapsed part may read 00:00:01 to 00:00:03, which allows
        // for timing slack; the one-minute target follows the dash.
        assertTrue(title(12345)!!.matches(Regex("Recording\\.\\. 00:00:0[1-3] - 00:01:00")))
        // Runs up to 300 clock seconds but stops as soon as the status notification has body text.
        runSeconds(300) { text(456) != null }
        assertEquals("Download Completed", text(456))
        assertEquals("completed", AppPreferences.preferences!!.getString("recording_current_status", null))
        // single throws on zero or several matches, so exactly one recording_ file must exist in
        // filesDir, and it must hold data.
        assertTrue(context.filesDir.listFiles()!!.single { it.name.startsWith("recording_") }.length() > 0)
    }

    @Test
    fun retriesABrokenStreamFiveTimesThenFails() {
        val recording = Robolectric.setupActivity(RecordingActivity::class.java)
        // With no duration entered, confirming only toasts enter_duration and posts no recording
        // notification.
        recording.click(R.id.btn_positive)
        assertEquals(context.getString(R.string.enter_duration), ShadowToast.getTextOfLatestToast())
        assertNull(title(12345))

        // Starts the recorder directly, with a 60 000 ms duration, against stream 999, which the
        // test name calls broken.
        StreamRecorder.start(context, TestServer.use() + "/live/demo/demo123/999.ts", 60_000)
        runSeconds(300) { text(456) != null }
        // The recorder's retry counter ends at five before the failure status is posted.
        assertEquals(5, RecordingState.retryCount)
        assertEquals("Download Failed", text(456))
        assertEquals("failed", AppPreferences.preferences!!.getString("recording_current_status", null))

        // A port out of range fails the stream with an error rather than an IOException.
        context.getSystemService(NotificationManager::class.java).cancelAll()
        // Notifications were cleared just above, so the Download Failed check below can pass only
        // on a fresh post from this second run.
        StreamRecorder.start(context, "http://localhost:99999/live.ts", 60_000)
        runSeconds(30) { text(456) != null }
        assertEquals("Download Failed", text(456))
    }

    @Test
    fun formatsElapsedTimeAndPostsEachStatus() {
        // formatElapsed takes whole seconds: 3725 is 1 h, 2 min and 5 s, giving 01:02:05.
        assertEquals("01:02:05", RecordingState.formatElapsed(3725))
        // Hours are not wrapped at 24: 90000 s is 25 hours, shown as 25:00:00.
        assertEquals("25:00:00", RecordingState.formatElapsed(90000))
        RecordingState.isRecording = false
        // Each status maps to its notification body. The toast repeats that body, except that
        // failed is toasted as Downloading Failed, which the replace below accounts for.
        for ((status, shown) in listOf("completed" to "Download Completed", "failed" to "Download Failed", "stopped" to "Downloading Stopped")) {
            RecordingState.showStatusNotification(RecordingState, context, status)
            assertEquals(shown, text(456))
            assertEquals(status, AppPreferences.preferences!!.getString("recording_current_status", null))
            assertEquals(shown.replace("Download Failed", "Downloading Failed"), ShadowToast.getTextOfLatestToast())
        }
        // The unknown status paused posts notification 456 with only the Live Recording title and
        // no body. The stored status stays stopped, the value left by the last loop pass.
        RecordingState.showStatusNotification(RecordingState, context, "paused")
        assertEquals("Live Recording", title(456))
        assertNull(text(456))
        assertEquals("stopped", AppPreferences.preferences!!.getString("recording_current_status", null))
    }
}
