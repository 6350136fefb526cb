/*
 * Connects the stored VPN profile to the tunnel: VpnConfigBuilder turns the "vpn_sharedpref"
 * values into a text config, and VpnSession starts and stops a VpnTunnel with it. Every status the
 * tunnel reports is posted to the main thread as DispatchRunnable case 9 and also passed straight
 * to the listener. VpnState holds one global connected flag.
 */
package vpnclient

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.ui.bridge.DispatchRunnable
import vpn.VpnConfigStore
import vpn.VpnStatusListener
import xyz.devcoder.openvpn.VPNModel
import xyz.devcoder.openvpn.VpnTunnel

object VpnState {
    @JvmField
    var connected = false
}

/** Builds the tunnel's config from the saved profile: one "key value" line each. */
class VpnConfigBuilder private constructor(private val preferences: SharedPreferences) {
    fun build(name: String): String =
        "profile $name\nremote-config ${preferences.getString("path", "")}\n" +
            "username ${preferences.getString("username", "")}\npassword ${preferences.getString("password", "")}\n"

    companion object {
        @JvmStatic
        fun from(context: Context) = VpnConfigBuilder(VpnConfigStore.preferences(context))
    }
}

/** One VPN connection: the tunnel's statuses go to DispatchRunnable's default case and to the screen. */
class VpnSession(@JvmField val context: Context, @JvmField val model: VPNModel?, @JvmField val statusListener: VpnStatusListener?) {
    var connected = false
    private val tunnel = VpnTunnel { status ->
        Handler(Looper.getMainLooper()).post(DispatchRunnable(this, status, 9))
        statusListener?.onStatusChanged(status)
    }

    fun start(config: String) = tunnel.start(config)

    fun stop() = tunnel.stop()

    /** Forgets the connection, as after a credential prompt. */
    fun reset() {
        // Only the flag changes; stop is not called.
        connected = false
    }
}
