// Stand-in for the web (YouTube) trailer player's listener.
package playerlisteners

import webplayer.PlaybackSpeed
import webplayer.WebPlayer

fun interface PlayerListener {
    fun onPlaybackSpeedChange(player: WebPlayer, speed: PlaybackSpeed)
}
