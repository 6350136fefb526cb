// Stand-in for the ExoPlayer engine (a renderer): it decodes nothing, it keeps the stream's
// position, takes seeks as messages delivered through DispatchRunnable case 6 and takes the
// screen's surface through case 7.
package playback

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import app.ui.bridge.DispatchRunnable
import surface.SurfaceOwner

class PlaybackMessage(val positionMs: Long)

class PlaybackFailure(message: String) : Exception(message)

class PlaybackInternals {
    var url: String? = null
    var surface: Surface? = null
    var positionMs = 0L
    var startedAt = SystemClock.uptimeMillis()

    @Throws(PlaybackFailure::class)
    fun deliverMessage(message: PlaybackMessage) {
        if (url == null) throw PlaybackFailure("Nothing is playing")
        positionMs = message.positionMs
        startedAt = SystemClock.uptimeMillis()
    }

    fun attachSurface(surface: Surface) {
        this.surface = surface
    }
}

class PlayerEngine {
    val internals = PlaybackInternals()
    private val handler = Handler(Looper.getMainLooper())

    fun play(url: String) {
        internals.url = url
        internals.startedAt = SystemClock.uptimeMillis()
    }

    /**
     * Counts uptime since play or the last seek even when paused or idle, unlike ExoPlayer, whose
     * position holds still while not playing.
     */
    fun getCurrentPosition(): Long = internals.positionMs + SystemClock.uptimeMillis() - internals.startedAt

    fun seekTo(positionMs: Long) {
        handler.post(DispatchRunnable(internals, PlaybackMessage(positionMs), 6))
    }

    fun setSurface(surface: Surface) {
        handler.post(DispatchRunnable(SurfaceOwner.SurfaceHandoff(internals), surface, 7))
    }
}
