/*
 * Checks, under Robolectric, where the app's simpler screens lead: which activity a button starts,
 * which intents are sent for links, which buttons close their screen, how history is cleared and
 * what the dashboard's buttons open. started pops the next intent recorded on an activity's
 * shadow. clicked builds a screen through its full lifecycle and presses a button, btn_positive
 * unless another id is given. Because nextStartedActivity removes the intent it returns, each
 * check reads the intent that its own click produced.
 */
package app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import com.devcoder.devplayer.activities.*
import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.planetiptv.R
import fragments.DialogHostFragment
import kotlin.reflect.KClass
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * This removes the intent from the shadow's queue, so two calls in a row see different starts,
     * and a call with nothing started gives null.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity

    /**
     * setupActivity runs create, start and resume before the click, so the button's listener is
     * already attached.
     */
    private fun <T : Activity> clicked(screen: KClass<T>, id: Int = R.id.btn_positive) = Robolectric.setupActivity(screen.java).apply { click(id) }

    // The users screen's add button and player selection open the screen their button names.
    @Test
    fun buttonsOpenTheirScreens() {
        // Each pair maps a source screen to the activity its positive button should start, matched
        // by component class name.
        mapOf(
            MultiUserActivity::class to EnterActivity::class,
            PlayerSelectionActivity::class to ShowExternalPlayerListActivity::class
        ).forEach { (from, to) -> assertEquals(to.java.name, started(clicked(from)).component!!.className) }
    }

    // About opens the channel link; other apps says so when no app can open the store.
    @Test
    fun opensLinks() {
        // About's positive button sends a view intent with a link rather than starting one of the
        // app's own activities.
        val link = started(clicked(AboutActivity::class))
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://t.me/example_channel"), link.action to link.data)
        // checkActivities(true) makes startActivity fail when no activity matches, so
        // OtherAppActivity's store intent cannot resolve and the screen toasts
        // device_not_supported instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals(clicked(OtherAppActivity::class).getString(R.string.device_not_supported), ShadowToast.getTextOfLatestToast())
    }

    // Each back button closes its screen.
    @Test
    fun backButtonsClose() {
        // These three close on btn_positive. ClearActivity and RecordingActivity below are checked
        // through btn_back, because their positive button clears history or starts a recording.
        listOf(AddedExternalPlayerActivity::class, BackUpActivity::class, TermsConditionActivity::class).forEach { assertTrue(clicked(it).isFinishing) }
        listOf(ClearActivity::class, RecordingActivity::class).forEach { assertTrue(clicked(it, R.id.btn_back).isFinishing) }
    }

    // Confirming the clear dialog empties the recently watched list and closes the dialog.
    @Test
    fun clearsHistory() {
        // The app's own repository is used, so the saved row and the later counts refer to the
        // same store that the dialog clears.
        val dao = AppActivity.getCoreComponent().streamRepository.dao
        // Saves one live stream in the recent_watch list, so there is a row to clear.
        dao.save(listOf(StreamDataModel("1", "News", "live", "u")), "recent_watch", true)
        val activity = clicked(ClearActivity::class)
        // The dialog fragment is shown through a transaction, which takes effect only once the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The confirmation is hosted under the tag clear, and its dialog exists only after that
        // transaction has run.
        val dialog = (activity.fragmentManager.findFragmentByTag("clear") as DialogHostFragment).dialog!!
        assertEquals(1, dao.streams("recent_watch", "live").size)
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        assertEquals(0, dao.streams("recent_watch", "live").size)
        assertFalse(dialog.isShowing)
    }

    // The dashboard has a button for each of these screens.
    @Test
    fun dashboardReachesEveryScreen() {
        val dashboard = Robolectric.setupActivity(DashboardActivity::class.java)
        // Only direct Button children of dashboard_buttons are collected; other views in the group
        // are ignored.
        val buttons = dashboard.findViewById<ViewGroup>(R.id.dashboard_buttons).let { group -> (0 until group.childCount).map(group::getChildAt).filterIsInstance<Button>() }
        mapOf(
            R.string.settings to SettingActivity::class, R.string.language to AppLanguageActivity::class,
            R.string.app_update to AppUpdateActivity::class, R.string.about to AboutActivity::class,
            R.string.other_apps to OtherAppActivity::class, R.string.users to MultiUserActivity::class,
            R.string.player_selection to PlayerSelectionActivity::class, R.string.added_external_players to AddedExternalPlayerActivity::class,
            R.string.backup to BackUpActivity::class, R.string.clear_history to ClearActivity::class,
            R.string.terms to TermsConditionActivity::class, R.string.edit_profile to EditProfileActivity::class,
            R.string.epg_import to ImportEPGActivity::class
        ).forEach { (label, screen) ->
            buttons.single { it.text.toString() == dashboard.getString(label) }.performClick()
            // Each click starts one intent, which is read and removed here, so the next label's
            // check sees only its own start. Because single is used above, a missing or duplicated
            // label fails the test.
            assertEquals(screen.java.name, started(dashboard).component!!.className)
        }
    }
}
