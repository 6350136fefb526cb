/*
 * Starts playback of a stream and holds a small shared resume state. play picks the player screen
 * by type and passes url, name and stream id as extras. It then saves the stream to the
 * recent-watch list in a coroutine. PlaybackSession keeps a URL and position that any code may
 * set, and reset clears both together.
 */
package app.recording

import android.content.Context
import android.content.Intent
import com.devcoder.devplayer.activities.AppActivity
import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.player.StreamLivePlayerActivity
import com.devcoder.devplayer.player.StreamPlayerActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object StreamLauncher {
    /** Opens the live player for "live", else the movie player, and records the stream as recently watched. */
    @JvmStatic
    fun play(context: Context, stream: StreamDataModel, streamId: String, type: String) {
        // Any type other than exactly "live", such as "movie" or "series", goes to
        // StreamPlayerActivity.
        val player = if (type == "live") StreamLivePlayerActivity::class.java else StreamPlayerActivity::class.java
        context.startActivity(
            Intent(context, player).putExtra("url", stream.url).putExtra("name", stream.name).putExtra("stream_id", streamId)
        )
        // Runs in a fresh main scope that no screen cancels, so the save continues after play
        // returns.
        MainScope().launch { AppActivity.getCoreComponent().streamRepository.saveStreams(listOf(stream), "recent_watch", true) }
    }
}

/** The playing session's state that the players read: the stream left and where, to resume it. */
object PlaybackSession {
    var url: String? = null
    /**
     * Milliseconds; a null url with 0 here means no session.
     */
    var positionMs = 0L

    @JvmStatic
    fun reset() {
        url = null
        positionMs = 0L
    }
}
