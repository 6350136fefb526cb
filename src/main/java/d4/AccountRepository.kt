/*
 * Account access: fetchAccountInfo reads the panel's JSON, and login asks an IPTV server's
 * player_api.php for the account's status. Both run through request, so callers get
 * ApiResult.Success or ApiResult.Error instead of an exception. Saved users live in the users
 * table, and the current one is the row whose id is stored under "userId" in AppPreferences.
 */
package d4

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.devcoder.devplayer.models.AppUpdateDataModel
import com.devcoder.devplayer.models.MultiUserDBModel
import com.devcoder.devplayer.models.UserAuthModelClass
import com.devcoder.devplayer.repository.AppDatabase
import com.devcoder.planetiptv.R
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import prefs.AppPreferences
import v3.ApiResult

/**
 * download runs on io; the default is Dispatchers.IO.
 */
class AppDispatchers(val io: CoroutineDispatcher = Dispatchers.IO)

/** Accounts: the panel and the IPTV servers over HTTP, the saved users in SQLite. */
class AccountRepository(private val context: Context, private val database: AppDatabase) {
    val dispatchers = AppDispatchers()

    /** The panel's address is a setting; its default points at this machine. */
    fun panelUrl(): String =
        AppPreferences.preferences?.getString("panel_url", null) ?: context.getString(R.string.panel_url)

    suspend fun fetchAccountInfo(): ApiResult = request {
        val json = JSONObject(download(panelUrl()))
        // optString gives an empty string for each missing field.
        AppUpdateDataModel(json.optString("dns"), json.optString("version"), json.optString("apk"))
    }

    suspend fun login(server: String, username: String, password: String): ApiResult = request {
        // Both values are URL-encoded as UTF-8, so a space becomes + and & becomes %26.
        val query = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
        // The server address is used as saved, with player_api.php added after it.
        UserAuthModelClass.from(JSONObject(download("$server/player_api.php?$query")))
    }

    /**
     * Checks a saved account again with its own url and credentials.
     */
    suspend fun updateAccount(user: MultiUserDBModel): ApiResult = login(user.url, user.username, user.password)

    /**
     * Throws on an unreachable host or an HTTP error status, which request turns into
     * ApiResult.Error.
     */
    suspend fun download(url: String): String = withContext(dispatchers.io) { URL(url).readText() }

    private suspend fun request(block: suspend () -> Any): ApiResult =
        try {
            // Any Exception from the block, including a JSON parse error, becomes ApiResult.Error
            // rather than reaching the caller.
            ApiResult.Success(block())
        } catch (e: Exception) {
            ApiResult.Error(e)
        }

    fun userById(id: String): MultiUserDBModel? =
        database.readableDatabase.rawQuery("SELECT id, name, username, password, url, type FROM users WHERE id = ?", arrayOf(id)).use {
            // Columns are read in the SELECT's order; no row gives null.
            if (it.moveToFirst()) MultiUserDBModel(it.getLong(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5)) else null
        }

    /**
     * With no preferences or no stored id, "-1" is used, which matches no AUTOINCREMENT row, so
     * the result is null.
     */
    fun currentUser(): MultiUserDBModel? = userById(AppPreferences.preferences?.getString("userId", "-1") ?: "-1")

    /** Saves the account and makes it the current user. */
    fun saveUser(user: MultiUserDBModel) {
        val values = ContentValues().apply {
            put("name", user.name)
            put("username", user.username)
            put("password", user.password)
            put("url", user.url)
            put("type", user.type)
        }
        // Always inserts, so saving the same account twice makes two rows; insert returns the new
        // row id, or -1 on failure.
        user.id = database.writableDatabase.insert("users", null, values)
        // apply writes asynchronously; with a null editor the account is saved but does not become
        // current.
        AppPreferences.editor?.putString("userId", user.id.toString())?.apply()
    }

    fun logError(error: Throwable) {
        Log.e("AccountRepository", "Request failed", error)
    }
}
