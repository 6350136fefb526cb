// Stand-in for the web (YouTube) trailer player: its page reports a new playback rate, which is
// posted to every listener through DispatchRunnable case 8.
package webplayer

import android.os.Handler
import android.os.Looper
import app.ui.bridge.DispatchRunnable
import playerlisteners.PlayerListener

enum class PlaybackSpeed(val rate: String) {
    SLOW("0.5"), NORMAL("1"), FAST("2");

    companion object {
        fun of(rate: String) = values().firstOrNull { it.rate == rate } ?: NORMAL
    }
}

class WebPlayer {
    val listeners = mutableListOf<PlayerListener>()
    val instance get() = this
}

class PlaybackRateDispatcher(@JvmField val player: WebPlayer) {
    /** Called by the page with the rate it now plays at. */
    fun sendPlaybackRateChange(rate: String) {
        Handler(Looper.getMainLooper()).post(DispatchRunnable(this, PlaybackSpeed.of(rate), 8))
    }
}
