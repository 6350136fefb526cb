/*
 * Small app-wide helpers: sizing toasts, locating and installing a downloaded update file, opening
 * the welcome screen, checking connectivity and applying the saved language. The helpers keep no
 * state of their own. LocaleHelper reads the saved language from AppPreferences, and installUpdate
 * opens whatever updateFile points at, so the APK must be written there first.
 */
package app.recording

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.devcoder.devplayer.activities.WelcomeActivity
import com.devcoder.ndplayer.activities.MainActivity
import java.io.File
import java.util.Locale
import prefs.AppPreferences

/**
 * Only the length is chosen here: 2000 ms or less gives a short toast, so the 3000 passed by
 * ToastHelper callers gives a long one.
 */
object ToastFactory {
    /** Type 1 reports success, 2 a notice, 3 an error; a duration over 2 s shows the toast long. */
    @JvmStatic
    fun create(context: Context, message: String, durationMs: Int, type: Int): Toast =
        Toast.makeText(context, message, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}

object AppUtils {
    /** Hands the value back as it is. */
    @JvmStatic
    fun decode(value: String): String = value

    /**
     * The single fixed place of the downloaded APK in app-private storage. AppUpdateActivity
     * writes it and installUpdate reads it, so both rely on this one path.
     */
    @JvmStatic
    fun updateFile(context: Context) = File(context.filesDir, "update.apk")

    /** Opens the installer for the downloaded APK. */
    @JvmStatic
    fun installUpdate(activity: Activity) {
        // The new-task flag lets the installer start from any activity, and the read-grant flag
        // passes read access for the file's URI to the installer.
        activity.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(updateFile(activity)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    /** With scoped storage (API 29+) a typed path cannot be read, so a file must be picked. */
    @JvmStatic
    fun requiresFileSelection() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun handleMainClick(activity: MainActivity) {
        // Opens the welcome screen on top of the main one without finishing it.
        activity.startActivity(Intent(activity, WelcomeActivity::class.java))
    }
}

object NetworkUtils {
    /**
     * True only when an active network exists and reports itself connected. No active network
     * gives null, which the comparison with true turns into false.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}

object LocaleHelper {
    /** The language's name in that language, e.g. "français" for "fr". */
    @JvmStatic
    fun displayName(code: String): String = Locale(code).let { it.getDisplayLanguage(it) }

    /** Applies the saved language to the activity's configuration and recreates it. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyLanguage(activity: Activity) {
        // A saved code wins. With none saved, or preferences not yet set, the device's current
        // language is used.
        val locale = Locale(AppPreferences.preferences?.getString("language", null) ?: Locale.getDefault().language)
        // Later calls to Locale.getDefault() in this process now see the chosen language.
        Locale.setDefault(locale)
        // A copy of the configuration is edited, so the live configuration is not changed before
        // updateConfiguration applies it.
        val configuration = Configuration(activity.resources.configuration).apply { setLocale(locale) }
        activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
        // Recreating comes last, so the new instance loads its strings with the updated
        // configuration.
        activity.recreate()
    }
}
