/*
 * Shared helpers for the Robolectric tests: a lazily started stub IPTV server, a polling wait that
 * drives the main looper, a step to the next started screen, shortcuts to click and type into
 * views, and a collector of visible texts. The app's background work runs on real threads, so
 * await and next poll in real time and idle the looper between checks.
 */
package app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import server.IptvServer

/** The stub IPTV server, in-process on a free loopback port, and the app's panel setting pointed at it. */
object TestServer {
    /**
     * Port 0 lets the system choose a free port. lazy starts a single server on first use, and the
     * data file path is resolved from the working directory.
     */
    val server: IptvServer by lazy { IptvServer.start(0, File("stubs/server/iptv-data.txt")) }

    fun use(): String {
        // commit writes synchronously, so the setting is in place before the caller starts any
        // screen.
        AppPreferences.editor!!.putString("panel_url", server.base() + "/panel").commit()
        return server.base()
    }
}

/** Runs the main looper until the condition holds; network and disk work run on real threads. */
fun await(seconds: Int = 10, condition: () -> Boolean) {
    // The deadline is in milliseconds, so the default of 10 allows ten seconds.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        // check throws IllegalStateException with the message Timed out once the deadline passes,
        // failing the test instead of hanging it.
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Starts the screen that the activity asked for, once it has asked. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> next(from: Activity): T {
    // peek leaves the intent queued, and nextStartedActivity removes it just below.
    await { shadowOf(from).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(from).nextStartedActivity
    // The screen class is loaded by name from the intent's component, and the new activity
    // receives the same intent, so its extras arrive.
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/**
 * setText replaces the text outright and fires any attached text watchers, such as a search
 * filter.
 */
fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

/** The texts a screen shows, in layout order. */
fun shownTexts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
    is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}
