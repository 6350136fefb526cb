/*
 * Opens a chooser for a prefilled support email. Its subject depends on loginProblem, and its body
 * carries the Android release, the app version name, and the device brand and model.
 */
package app.recording

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.devcoder.planetiptv.R

object SupportEmailSender {

    fun sendSupportEmail(context: Context, loginProblem: Boolean) {
        val receiver = arrayOf("support@mail.example")
        val appName = context.getString(R.string.app_name)

        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo.versionName

            // The parts are joined with newlines so the release, version and device each sit on
            // their own line.
            val deviceInfo =
                context.getString(R.string.help) +
                        " (" + Build.VERSION.RELEASE + "\n" +
                        "  App v" + versionName + "\n" +
                        " Device: " + Build.BRAND + ", " + Build.MODEL

            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                // The message/rfc822 type asks the chooser for apps that handle email.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, receiver)

                val subject = if (loginProblem) {
                    context.getString(R.string.login_problem) + " - $appName"
                } else {
                    context.getString(R.string.app_support) + " - $appName"
                }

                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, deviceInfo)
            }

            // The chooser lets the user pick a mail app on every send instead of using a stored
            // default.
            context.startActivity(Intent.createChooser(emailIntent, "Send email:"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
