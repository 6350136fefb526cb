/*
 * Walks the app from its launcher screen to the dashboard using the stub server's demo account,
 * printing each screen's visible texts along the way. Each step clicks a button, and next then
 * builds the activity that the previous screen started, so the walk moves forward only once that
 * screen has asked for another. The test ends by checking the dashboard and the saved userId. It
 * then checks that a second call to the context-ready listener leaves the injected view model
 * unchanged.
 */
package app

import android.app.Activity
import app.ui.bridge.ActivityContextListener
import com.devcoder.devplayer.activities.DashboardActivity
import com.devcoder.devplayer.activities.EnterActivity
import com.devcoder.ndplayer.activities.MainActivity
import com.devcoder.planetiptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start: Main -> Welcome -> Enter (log in) -> Import -> Dashboard, each screen printed. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Prints the screen's visible texts and returns the activity unchanged, so it can wrap each
     * step.
     */
    private fun <T : Activity> show(activity: T): T {
        println(activity.javaClass.simpleName + ": " + shownTexts(activity.window.decorView))
        return activity
    }

    @Test
    fun walksFromTheLauncherToTheDashboard() {
        println("Stub server at " + TestServer.use())
        val main = show(Robolectric.setupActivity(MainActivity::class.java))
        main.click(R.id.btn_positive)
        val welcome = show(next(main))
        welcome.click(R.id.btn_positive)
        val enter = show(next<EnterActivity>(welcome))
        enter.type(R.id.et_username, "demo")
        enter.type(R.id.et_password, "demo123")
        enter.click(R.id.btn_login)
        // The import screen's type is left as Activity; it starts the dashboard without any click.
        val import = next<Activity>(enter)
        show(import)
        val dashboard = show(next<DashboardActivity>(import))
        assertTrue(shownTexts(dashboard.window.decorView).contains("Live TV"))
        assertEquals("1", prefs.AppPreferences.preferences!!.getString("userId", null))

        // The context-ready callback injects once: a second call leaves the injected view model as it is.
        val viewModel = enter.viewModel
        ActivityContextListener(enter).onContextReady(enter)
        assertSame(viewModel, enter.viewModel)
    }
}
