/*
 * Plain data holders passed between the player, the repositories and the view models: a stream,
 * the panel's answer, a saved account that can rebuild its playlist address, and a server's login
 * reply read from JSON.
 */
package com.devcoder.devplayer.models

import java.io.Serializable
import org.json.JSONObject

/** A channel, movie or series episode; type is "live", "movie" or "series". */
data class StreamDataModel(
    @JvmField var streamId: String = "",
    @JvmField var name: String = "",
    @JvmField var type: String = "live",
    @JvmField var url: String = ""
) : Serializable

/** The panel's answer: server addresses, latest app version and its APK. */
class AppUpdateDataModel(val dns: String?, val version: String?, val apk: String?)

/** A saved account: an Xtream login (type "xtream") or a playlist URL (type "m3u"). */
class MultiUserDBModel(
    var id: Long = 0,
    var name: String = "",
    var username: String = "",
    var password: String = "",
    var url: String = "",
    var type: String = "xtream"
) {
    /**
     * An m3u account's url already is the playlist; for Xtream the credentials go into get.php as
     * they stand, e.g. url U, user demo, password p gives
     * U/get.php?username=demo&password=p&type=m3u_plus.
     */
    fun playlistUrl() = if (type == "m3u") url else "$url/get.php?username=$username&password=$password&type=m3u_plus"
}

class UserAuthModelClass(val userInfo: UserInfo?) {
    class UserInfo(val authStatus: Int, val status: String?)

    companion object {
        /**
         * A reply without a user_info object gives a null userInfo, and a missing auth reads as 0,
         * so the login loop treats both as a rejection.
         */
        fun from(json: JSONObject) = UserAuthModelClass(json.optJSONObject("user_info")?.let {
            UserInfo(it.optInt("auth"), it.optString("status"))
        })
    }
}
