/*
 * Checks the VPN connect screen and the dashboard's VPN icon against profiles served by the stub
 * server. reset clears the global connection flag and the screen's static model before each test,
 * since both outlive a single activity. shows checks two things together: the status line, which
 * reads Status : followed by the status, and the positive button's label. statusRules drives
 * DispatchRunnable directly with a status string, to check how each status changes the session,
 * the screen and the global flags.
 */
package app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.bridge.DispatchRunnable
import com.devcoder.devplayer.activities.DashboardActivity
import com.devcoder.devplayer.vpn.activties.VPNConnectActivity
import com.devcoder.planetiptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import vpnclient.VpnSession
import vpnclient.VpnState

/** The VPN screen, its connection statuses and the dashboard's VPN icon. */
@RunWith(RobolectricTestRunner::class)
class VpnTest {
    @Before
    fun reset() {
        // VpnState.connected and currentModel are static, so without this reset one test's state
        // would leak into the next.
        VpnState.connected = false
        VPNConnectActivity.currentModel = null
    }

    private fun form() = Robolectric.setupActivity(VPNConnectActivity::class.java)
    private fun text(a: VPNConnectActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shows(a: VPNConnectActivity, status: String, button: String) =
        text(a, R.id.tvStatus) == "Status : $status" && text(a, R.id.btn_positive) == button

    @Test // The dashboard's VPN button opens the VPN form.
    fun dashboardButtonOpensTheForm() {
        val dashboard = Robolectric.setupActivity(DashboardActivity::class.java)
        val box = dashboard.findViewById<ViewGroup>(R.id.vpn_container)
        // The VPN button is added to vpn_container asynchronously, so the test waits for a child.
        await { box.childCount > 0 }
        box.getChildAt(0).performClick()
        assertEquals(VPNConnectActivity::class.java, next<android.app.Activity>(dashboard).javaClass)
    }

    @Test // A URL profile connects and is saved; later clicks disconnect and reconnect.
    fun connectsFromAUrlAndToggles() {
        val a = form()
        // use returns the server base, so this is a full URL to the open profile.
        val path = TestServer.use() + "/vpn/open.ovpn"
        a.type(R.id.editTextUrl, path)
        a.click(R.id.btn_positive)
        // Connecting runs off the main thread, and the wait ends once the status and the button
        // label have both changed.
        await { shows(a, "CONNECTED", "Disconnect") }
        assertTrue(VpnState.connected && a.connected)
        // The profile path and its source type, url, are kept in the vpn_sharedpref preference
        // file.
        val saved = a.getSharedPreferences("vpn_sharedpref", 0)
        assertEquals(path, saved.getString("path", null))
        assertEquals("url", saved.getString("certificateType", null))
        // The same button toggles: while connected it disconnects, and pressing it again
        // reconnects from the saved form.
        a.click(R.id.btn_positive)
        await { shows(a, "DISCONNECTED", "Connect") }
        assertFalse(VpnState.connected || a.connected)
        a.click(R.id.btn_positive)
        await { shows(a, "CONNECTED", "Disconnect") && VpnState.connected }
    }

    @Test // Form checks, then a profile that wants credentials fails without them.
    fun checksTheFormAndFailsWithoutCredentials() {
        val a = form()
        a.click(R.id.btn_positive)
        assertEquals(a.getString(R.string.please_select_file_or_url), ShadowToast.getTextOfLatestToast())
        a.type(R.id.editTextUrl, "ftp://x")
        a.click(R.id.btn_positive)
        assertEquals("invalid path", ShadowToast.getTextOfLatestToast())
        a.type(R.id.editTextUrl, TestServer.use() + "/vpn/secure.ovpn")
        // radio_yes asks for credentials, so the empty username field gets an error and no session
        // is created.
        a.click(R.id.radio_yes)
        a.click(R.id.btn_positive)
        assertNotNull(a.findViewById<TextView>(R.id.editTextUsername).error)
        assertNull(a.vpnSession)
        // With radio_no the profile is tried without credentials, so secure.ovpn ends in
        // AUTH_FAILED with a wrong-credentials toast.
        a.click(R.id.radio_no)
        a.click(R.id.btn_positive)
        await { shows(a, "AUTH_FAILED", "Connect") }
        assertEquals("Wrong Username or Password!", ShadowToast.getTextOfLatestToast())
    }

    @Test // The dashboard icon follows the connection flag on resume.
    fun dashboardIconFollowsTheFlag() {
        // The flag is set before setup, so the icon starts visible.
        VpnState.connected = true
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val icon = controller.get().findViewById<View>(R.id.ivVpn)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, icon.visibility)
        VpnState.connected = false
        // Pausing and resuming rereads the flag, so the icon hides without the screen being
        // recreated.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, icon.visibility)
    }

    @Test // Credential prompts reset the session, failures only clear the flags, other statuses only relabel.
    fun statusRules() {
        val a = form()
        // Builds a session marked connected and marks the screen and the global flag connected
        // too, so each status starts from a fully connected state.
        fun session() = VpnSession(a, null, null).also { it.connected = true; a.vpnSession = it; a.connected = true; VpnState.connected = true }
        val prompted = session()
        // USER_VPN_PASSWORD clears the session's connected flag as well as the screen's flag and
        // the global one.
        DispatchRunnable("USER_VPN_PASSWORD", a, 5).run()
        assertFalse(prompted.connected || VpnState.connected || a.connected)
        val failed = session()
        // AUTH_FAILED clears only the screen's flag and the global one; the session object still
        // reports connected.
        DispatchRunnable("AUTH_FAILED", a, 5).run()
        assertFalse(VpnState.connected || a.connected)
        assertTrue(failed.connected)
        val other = session()
        // type works on any TextView; here it sets the button label, so the check below can see
        // that WAIT leaves the label unchanged.
        a.type(R.id.btn_positive, "Disconnect")
        // Other statuses only update the status line, and every connected flag stays set.
        DispatchRunnable("WAIT", a, 5).run()
        assertTrue(shows(a, "WAIT", "Disconnect") && other.connected && VpnState.connected && a.connected)
    }
}
