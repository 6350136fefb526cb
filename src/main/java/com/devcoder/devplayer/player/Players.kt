/*
 * Full-screen players: PlayerScreen plays the stream named by the intent's "url" extra on a
 * SurfaceView, stores the url and position in PlaybackSession when paused, and seeks back to that
 * position when the same url is opened again. The rewind and forward buttons record a 10 s offset
 * in seekOffset, show the controls and post a DispatchRunnable carrying the player, the screen and
 * the subclass's seek case. The two subclasses differ only in that case, and the live one also
 * shows a record button.
 */
package com.devcoder.devplayer.player

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.recording.PlaybackSession
import app.ui.bridge.DispatchRunnable
import app.ui.bridge.InjectingActivity
import com.devcoder.devplayer.activities.RecordingActivity
import com.devcoder.planetiptv.R
import playback.PlayerEngine

/** A player screen: plays the "url" extra, seeks 10 s back or forward through DispatchRunnable's seekCase. */
open class PlayerScreen(private val seekCase: Int) : InjectingActivity() {
    @JvmField
    var seekOffset = 0L

    @JvmField
    var handler: Handler? = null
    val player = PlayerEngine()
    /**
     * Read from the intent on every access; a missing extra gives an empty string.
     */
    private val url get() = intent.getStringExtra("url").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        handler = Handler(Looper.getMainLooper())
        (findCachedViewById(R.id.surface_view) as SurfaceView).holder.addCallback(object : SurfaceHolder.Callback {
            // The player gets its surface only when the SurfaceView creates it, which can be after
            // play has already been called below.
            override fun surfaceCreated(holder: SurfaceHolder) = player.setSurface(holder.surface)

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
        (findCachedViewById(R.id.tv_name) as TextView).text = intent.getStringExtra("name")
        player.play(url)
        // Seeks only when the saved session is for this same url, e.g. reopening a stream paused
        // at 65000 ms seeks to 65000; any other url plays without seeking.
        if (PlaybackSession.url == url) player.seekTo(PlaybackSession.positionMs)
        findCachedViewById(R.id.btn_rewind).setOnClickListener { seek(-10_000) }
        findCachedViewById(R.id.btn_forward).setOnClickListener { seek(10_000) }
    }

    override fun onPause() {
        // Saved before super.onPause; only one url and position are kept, so pausing a different
        // stream replaces them.
        PlaybackSession.url = url
        PlaybackSession.positionMs = player.getCurrentPosition()
        super.onPause()
    }

    private fun seek(offset: Long) {
        seekOffset = offset
        findCachedViewById(R.id.layout_controls).isVisible = true
        // The posted task gets this screen's seekCase: 4 for the movie player, 3 for the live one.
        post(DispatchRunnable(player, this, seekCase))
    }

    fun hideControls() {
        findCachedViewById(R.id.layout_controls).isVisible = false
    }
}

/**
 * The non-live player: seek case 4 and no record button.
 */
class StreamPlayerActivity : PlayerScreen(4)

/** The live player also records the stream it plays. */
class StreamLivePlayerActivity : PlayerScreen(3) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findCachedViewById(R.id.btn_record).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Forwards the same url extra, so the recording screen gets the stream that is
                // playing.
                startActivity(Intent(this@StreamLivePlayerActivity, RecordingActivity::class.java).putExtra("url", intent.getStringExtra("url")))
            }
        }
    }
}
