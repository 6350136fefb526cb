/*
 * VpnStatusListener is the callback for tunnel status strings, and VpnConfigStore writes the VPN
 * profile fields to private preferences, where VpnConfigBuilder reads them back.
 */
package vpn

import android.content.Context
import xyz.devcoder.openvpn.VPNModel

fun interface VpnStatusListener {
    fun onStatusChanged(status: String)
}

/** The VPN profile, kept in the private "vpn_sharedpref" preferences. */
object VpnConfigStore {
    fun preferences(context: Context) = context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE)

    /** Whether the profile came from a URL. */
    @JvmStatic
    fun saveFlag(context: Context, fromUrl: Boolean) = preferences(context).edit().putBoolean("from_url", fromUrl).apply()

    @JvmStatic
    fun saveModel(context: Context, model: VPNModel?) {
        // A null model saves nothing, leaving the earlier values in place.
        model ?: return
        // Keys name, username, password and authType, all in one edit applied together.
        preferences(context).edit().putString("name", model.name).putString("username", model.username)
            .putString("password", model.password).putInt("authType", model.authType).apply()
    }
}
