/*
 * Holds the global preference handles; both are null until set, so callers use safe calls.
 */
package prefs

import android.content.SharedPreferences

/** The app's shared preferences, set by AppActivity at start. */
object AppPreferences {
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var editor: SharedPreferences.Editor? = null
}
