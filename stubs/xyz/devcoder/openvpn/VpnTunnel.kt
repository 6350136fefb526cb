// Stand-in for the OpenVPN engine and Android's VpnService (a device): it reads the profile that
// the config names and reports statuses to one listener; no traffic is tunnelled.
package xyz.devcoder.openvpn

import java.io.File
import java.net.URL
import kotlin.concurrent.thread
import vpn.VpnStatusListener

class VpnTunnel(private val listener: VpnStatusListener) {
    @Volatile
    private var running = false

    fun start(config: String) {
        running = true
        thread {
            val settings = config.lines().filter { ' ' in it }
                .associate { it.substringBefore(' ') to it.substringAfter(' ') }
            val path = settings["remote-config"].orEmpty()
            try {
                val profile = if (path.startsWith("http")) URL(path).readText() else File(path).readText()
                // Only checks that some username is set, while a real OpenVPN server verifies the
                // credentials, so any non-blank name connects here.
                val status = if ("auth-user-pass" in profile && settings["username"].isNullOrBlank()) "AUTH_FAILED" else "CONNECTED"
                if (running) listener.onStatusChanged(status)
            } catch (e: Exception) {
                listener.onStatusChanged("FAILED")
            }
        }
    }

    fun stop() {
        running = false
        listener.onStatusChanged("NOPROCESS")
    }
}
