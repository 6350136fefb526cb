/*
 * Checks that the settings screens store their choices in AppPreferences and that the update and
 * language screens show those choices and act on them. saved reads raw preference values by key,
 * so types matter: strings, ints and booleans are compared as stored. Radio listeners are
 * exercised both through real clicks on SettingActivity and directly with an unknown id, which
 * reaches each listener's fallback. The update tests first run AppUpdateUiTask by hand to check
 * its fixed texts, then drive a full download from the stub server before checking the install
 * intent.
 */
package app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.recording.AppUtils
import app.ui.bridge.AppUpdateUiTask
import app.ui.bridge.PlayerSettingsRadioListener
import app.ui.bridge.SeriesDashboardViewListener
import app.ui.bridge.SettingsRadioListener
import com.devcoder.devplayer.activities.AppLanguageActivity
import com.devcoder.devplayer.activities.AppUpdateActivity
import com.devcoder.devplayer.activities.SettingActivity
import com.devcoder.planetiptv.R
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Reads each key from the full preference map, giving null for a key that was never written.
     */
    private fun saved(vararg keys: String) = keys.map { AppPreferences.preferences!!.all[it] }

    /**
     * The order is description, title, then the positive button's label, matching the lists the
     * tests compare against.
     */
    private fun AppUpdateActivity.texts() = listOf(R.id.text_description, R.id.text_title, R.id.btn_positive).map { findViewById<TextView>(it).text.toString() }

    // Each checked radio button saves its group's setting.
    @Test
    fun savesTheCheckedSettings() {
        val activity = Robolectric.setupActivity(SettingActivity::class.java)
        // Each click checks one radio button in a different group, so every group's listener fires
        // once.
        listOf(R.id.radio_24, R.id.radioLiveOnlyCat, R.id.radioMovieVertically, R.id.radioSeriesOnlyCat, R.id.radio_cast_ts, R.id.radio_internal, R.id.radio_hardware_decode, R.id.radio_m3u8)
            .forEach { activity.click(it) }
        // The values are typed: the time format is a string, the dashboard views are ints, the EPG
        // and decoder flags are booleans, and the stream formats are strings.
        assertEquals(
            listOf("HH:mm", 3, 2, 3, ".ts", false, true, ".m3u8"),
            saved("time_format", "liveDashboardView", "movieDashboardContentView", "seriesDashboardContentView", "cast_live_format", "external_epg", "decoder", "live_format")
        )
    }

    // Unknown ids store each setting's default; the update screen words a new version and no new version.
    @Test
    fun defaultsAndUpdateTexts() {
        // The view argument is null, so each listener decides from the id alone, and the id 12345
        // selects each one's fallback value.
        listOf(SettingsRadioListener.TIME_FORMAT, SettingsRadioListener.LIVE_VIEW, PlayerSettingsRadioListener.CAST_FORMAT, PlayerSettingsRadioListener.EXTERNAL_EPG, PlayerSettingsRadioListener.DECODER, PlayerSettingsRadioListener.LIVE_FORMAT, SeriesDashboardViewListener.INSTANCE)
            .forEach { it.onCheckedChanged(null, 12345) }
        assertEquals(
            listOf("hh:mm a", 1, "", true, false, "", 1),
            saved("time_format", "liveDashboardView", "cast_live_format", "external_epg", "decoder", "live_format", "seriesDashboardContentView")
        )
        // AppUpdateUiTask is run synchronously, once with an update available and once without,
        // and the three texts are read back after each run.
        with(Robolectric.setupActivity(AppUpdateActivity::class.java)) {
            AppUpdateUiTask(this, true, "2.1").run()
            // When an update is available, V and the version, then a space, are put in front of
            // update_message.
            assertEquals(listOf("V2.1 " + getString(R.string.update_message), getString(R.string.new_update_available), getString(R.string.update)), texts())
            AppUpdateUiTask(this, false, "2.1").run()
            // With no update, the literal vv in no_update_message is replaced by a lowercase v
            // followed by the version.
            assertEquals(listOf(getString(R.string.no_update_message).replace("vv", "v2.1"), getString(R.string.you_are_up_to_date), getString(R.string.check_update)), texts())
        }
    }

    // Picking a language says so, saves it, and recreates the screen in that language.
    @Test
    fun picksALanguage() {
        // The controller is kept so that get() can return the new instance after the screen is
        // recreated.
        val screen = Robolectric.buildActivity(AppLanguageActivity::class.java).setup()
        val activity = screen.get()
        // click(1) looks up the view whose id is 1; the asserts below show that this selects
        // French.
        activity.click(1)
        assertEquals(Locale("fr").getDisplayLanguage(Locale("fr")) + " " + activity.getString(R.string.language_selected), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("fr"), saved("language"))
        assertTrue(activity.languageChanged)
        // Recreation is posted, so the activity is replaced only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(activity, screen.get())
        // The recreated screen's configuration carries fr as its first locale.
        assertEquals("fr", screen.get().resources.configuration.locales[0].language)
    }

    // A newer panel version is offered, downloaded, then handed to the installer.
    @Test
    fun downloadsAndInstallsAnUpdate() {
        // Points the panel setting at the stub server before the screen starts, so the screen's
        // version check reaches that server.
        TestServer.use()
        val activity = Robolectric.setupActivity(AppUpdateActivity::class.java)
        // The version check completes asynchronously, so the test waits until the screen flags an
        // update and its button reads update.
        await { activity.updateAvailable && activity.texts()[2] == activity.getString(R.string.update) }
        activity.click(R.id.btn_positive)
        // The target path is taken before waiting, so the same file is measured after the
        // download.
        val file = AppUtils.updateFile(activity)
        await { activity.isUpdateReady }
        // A length of 4096 bytes confirms that the whole package was written.
        assertEquals(4096L, file.length())
        // A second press, once the update is ready, starts a view intent for the downloaded file
        // with the package-archive type.
        activity.click(R.id.btn_positive)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive", Uri.fromFile(file)), listOf(intent.action, intent.type, intent.data))
    }
}
