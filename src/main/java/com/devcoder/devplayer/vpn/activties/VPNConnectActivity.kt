/*
 * The VPN form screen. Browse lets the user pick any file, copies it to profile.ovpn in the app's
 * files and shows that path; the positive button goes through ActivityClickListener case 15.
 * connect builds a VpnSession for the shared currentModel and starts it with a config that
 * VpnConfigBuilder reads from the saved VPN preferences. Each tunnel status comes back through
 * onStatusChanged and is posted to this screen as DispatchRunnable case 5.
 */
package com.devcoder.devplayer.vpn.activties

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import app.ui.bridge.ActivityClickListener
import app.ui.bridge.DispatchRunnable
import app.ui.bridge.InjectingActivity
import com.devcoder.planetiptv.R
import java.io.File
import vpn.VpnStatusListener
import vpnclient.VpnConfigBuilder
import vpnclient.VpnSession
import xyz.devcoder.openvpn.VPNModel

/** The VPN form: a config URL or a picked .ovpn file, the auth option, and connect / disconnect. */
class VPNConnectActivity : InjectingActivity(), VpnStatusListener {
    @JvmField
    var isConfigured = false

    @JvmField
    var connected = false

    @JvmField
    var vpnSession: VpnSession? = null

    @JvmField
    var selectedFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn)
        findCachedViewById(R.id.btn_positive).setOnClickListener(ActivityClickListener(this, 15))
        findCachedViewById(R.id.btn_browse).setOnClickListener {
            // Request code 1; onActivityResult does not compare it or the result code.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1)
        }
    }

    /** Copies the picked profile into the app's files. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data and stops here.
        val uri = data?.data ?: return
        // The name is fixed, so each pick overwrites the previous profile.
        val file = File(filesDir, "profile.ovpn")
        // use closes both streams, even when the copy throws.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        selectedFile = file
        (findCachedViewById(R.id.editTextUrl) as EditText).setText(file.path)
    }

    fun connect() {
        val session = VpnSession(this, currentModel, this)
        vpnSession = session
        isConfigured = true
        // The config comes from the saved "vpn_sharedpref" values, not from selectedFile; with no
        // currentModel the device model name is used as the profile name.
        session.start(VpnConfigBuilder.from(this).build(currentModel?.name ?: Build.MODEL))
    }

    /**
     * The status reaches this screen by post as DispatchRunnable case 5.
     */
    override fun onStatusChanged(status: String) = post(DispatchRunnable(status, this, 5))

    companion object {
        // Kept in the companion, so it is shared by every instance of this screen.
        @JvmField
        var currentModel: VPNModel? = null
    }
}
