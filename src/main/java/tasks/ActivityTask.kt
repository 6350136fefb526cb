/*
 * A Runnable that casts its target to the player named by type and hides that player's controls.
 * Any other type does nothing, and a target of the wrong class throws ClassCastException.
 */
package tasks

import com.devcoder.devplayer.player.StreamLivePlayerActivity
import com.devcoder.devplayer.player.StreamPlayerActivity

/** Posted after a seek: hides the player's controls (5: movie player, 6: live player). */
class ActivityTask(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            5 -> (target as StreamPlayerActivity).hideControls()
            6 -> (target as StreamLivePlayerActivity).hideControls()
        }
    }
}
