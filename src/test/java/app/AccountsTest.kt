/*
 * Robolectric tests that drive the real activities against TestServer, whose use call gives the
 * base address, and against the repositories of AppActivity's core component. Results are checked
 * through toasts, field errors, started activities and the stored rows. Preferences are changed
 * with commit, so each change is written before the step that reads it.
 */
package app

import android.content.Intent
import android.widget.TextView
import app.viewmodel.coroutines.jsonPnFetchCoroutine
import com.devcoder.devplayer.activities.AppActivity
import com.devcoder.devplayer.activities.DashboardActivity
import com.devcoder.devplayer.activities.EnterActivity
import com.devcoder.devplayer.activities.ImportM3uActivity
import com.devcoder.devplayer.activities.M3uLoginActivity
import com.devcoder.devplayer.models.MultiUserDBModel
import com.devcoder.devplayer.repository.M3uParser
import com.devcoder.planetiptv.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences

/** Logging in, M3U login and import, refreshing the account, support email. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val accounts = AppActivity.getCoreComponent().accountRepository

    private fun toastAfter(action: () -> Unit): String {
        // Cleared first so that a toast from an earlier step cannot end the wait.
        ShadowToast.reset()
        action()
        // Waits until some toast text exists.
        await { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun loginRejectsEmptyFieldsWrongPasswordsAndAnUnreachablePanel() {
        val base = TestServer.use()
        val enter = Robolectric.setupActivity(EnterActivity::class.java)
        enter.type(R.id.et_username, "demo")
        enter.click(R.id.btn_login)
        assertNotNull(enter.findViewById<TextView>(R.id.et_password).error)
        // An empty password stops login before loading is set.
        assertFalse(enter.viewModel.loading.value)

        enter.type(R.id.et_password, "wrong")
        assertEquals(enter.getString(R.string.validation_un_pw_error), toastAfter { enter.click(R.id.btn_login) })
        // A rejected login must not open another screen.
        assertNull(shadowOf(enter).nextStartedActivity)

        AppPreferences.editor!!.putString("panel_url", "$base/missing").commit()
        // A panel that does not answer gives the generic error, and loading is reset.
        assertEquals("Something went wrong, Please try again", toastAfter { enter.click(R.id.btn_login) })
        assertFalse(enter.viewModel.loading.value)
    }

    @Test
    fun emptyDnsFallsBackToTheBuiltInListAsGiven() {
        // The panel address points at a reply without a usable dns value.
        AppPreferences.editor!!.putString("panel_url", TestServer.use() + "/player_api.php").commit()
        val enter = Robolectric.setupActivity(EnterActivity::class.java)
        // Called directly with false instead of through login, so the list is filled before the
        // checks.
        runBlocking { jsonPnFetchCoroutine(enter.viewModel, false) }
        assertEquals(5, enter.viewModel.dnsList.size)
        // The entry is compared exactly as stored, without any decoding.
        assertEquals("dHJ5bm93LmR5bnUuY29tOjgwODA=", enter.viewModel.dnsList[0])
    }

    @Test
    fun m3uLoginImportsThePlaylist() {
        val base = TestServer.use()
        val login = Robolectric.setupActivity(M3uLoginActivity::class.java)
        login.type(R.id.et_name, "Home")
        // The first click has no playlist url, so the field shows an error and no account is
        // saved.
        login.click(R.id.btn_login)
        assertNotNull(login.findViewById<TextView>(R.id.et_url).error)
        assertNull(accounts.currentUser())

        login.type(R.id.et_url, "$base/get.php?username=demo&password=demo123&type=m3u_plus")
        login.click(R.id.btn_login)
        // The saved user is the m3u kind, and the flow goes on through the import screen to the
        // dashboard.
        assertEquals("m3u", accounts.currentUser()!!.type)
        val import = next<ImportM3uActivity>(login)
        next<DashboardActivity>(import)
        // The playlist holds four entries in all.
        assertEquals("4 streams imported", import.findViewById<TextView>(R.id.tvLoading).text.toString())
        val streams = AppActivity.getCoreComponent().streamRepository.dao
        // StreamDao lists newest first, so the later live entry leads.
        assertEquals(listOf("Sports Two", "News One"), streams.streams("live", "live").map { it.name })
        assertEquals("The Big Film", streams.streams("movie", "movie").single().name)
    }

    @Test
    fun parsesLiveMovieAndSeriesEntries() {
        // The first name contains a comma, so only the part after the last comma remains, with a
        // leading space.
        val streams = M3uParser.parse(
            "#EXTM3U\n#EXTINF:-1 tvg-id=\"1\",News, Late\nhttp://h/live/u/p/1.ts\n" +
                "#EXTINF:-1,Film\nhttp://h/movie/u/p/2.mp4\n#EXTINF:-1,Show\nhttp://h/series/u/p/3.mkv\n"
        )
        // Names are trimmed for that leading space; ids come from the file names before their
        // extensions.
        assertEquals(listOf("1 Late live", "2 Film movie", "3 Show series"), streams.map { "${it.streamId} ${it.name.trim()} ${it.type}" })
    }

    @Test
    fun refreshShowsEachAnswerOfTheServer() {
        val base = TestServer.use()
        val dashboard = Robolectric.setupActivity(DashboardActivity::class.java)
        // An active account, an expired one, a wrong password and an unreachable server, each with
        // its expected toast.
        val cases = listOf(
            MultiUserDBModel(username = "demo", password = "demo123", url = base) to R.string.Refreshed,
            MultiUserDBModel(username = "old", password = "old123", url = base) to R.string.account_expire,
            MultiUserDBModel(username = "demo", password = "wrong", url = base) to R.string.validation_un_pw_error,
            MultiUserDBModel(username = "demo", password = "demo123", url = "$base/missing") to R.string.error_server_internal
        )
        for ((user, message) in cases) {
            // Saving makes each case the current user before the refresh.
            accounts.saveUser(user)
            assertEquals(dashboard.getString(message), toastAfter { dashboard.viewModel.refresh() })
            // Only the unreachable server leaves refreshed false.
            assertEquals(message != R.string.error_server_internal, dashboard.viewModel.refreshed.value)
        }
    }

    @Test
    fun loginProblemLinkEmailsSupport() {
        val enter = Robolectric.setupActivity(EnterActivity::class.java)
        enter.click(R.id.btn_support)
        // The support button starts a chooser, and the email intent is inside its EXTRA_INTENT.
        val email = shadowOf(enter).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Login problem - Planet IPTV", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body must contain a device line.
        assert(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Device: "))
    }
}
