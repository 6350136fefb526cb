// Stand-in for the player engine's surface holder: a hand-over to the engine's internals.
package surface

import playback.PlaybackInternals

class SurfaceOwner {
    class SurfaceHandoff(@JvmField val target: PlaybackInternals)
}
