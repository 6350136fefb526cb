/*
 * Most settings and info screens, built on one layout with a title, an optional description, a
 * button and an optional back button. The extension functions fill that layout, and SimpleActivity
 * turns a title, a label and an ActivityClickListener type into a whole screen. The other screens
 * each add their own step. ClearActivity clears history through a confirmation dialog, and two
 * screens show account details. RecordingActivity records a stream for a typed number of minutes,
 * AppUpdateActivity checks for and downloads an update, and the last two wire the settings radio
 * groups and pick the language.
 */
package com.devcoder.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.recording.AppUtils
import app.recording.LocaleHelper
import app.recording.StreamRecorder
import app.ui.bridge.ActivityClickListener
import app.ui.bridge.AppInitializerTwo
import app.ui.bridge.AppLanguageSelectListener
import app.ui.bridge.AppUpdateUiTask
import app.ui.bridge.ImportEpgActivityBase
import app.ui.bridge.InjectingActivity
import app.ui.bridge.PlayerSettingsRadioListener
import app.ui.bridge.SeriesDashboardViewListener
import app.ui.bridge.SettingsRadioListener
import app.ui.bridge.ToastHelper
import com.devcoder.devplayer.models.AppUpdateDataModel
import com.devcoder.planetiptv.R
import d4.AccountRepository
import fragments.DialogHostFragment
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.AppPreferences
import v3.ApiResult

/** Fills the plain shared screen: a title and one button, hidden when it has no listener. */
fun InjectingActivity.showScreen(title: Int, button: Int, listener: View.OnClickListener?) {
    // Sets the layout itself, so a screen must call this before any other helper that looks up
    // these views.
    setContentView(R.layout.activity_simple)
    (findCachedViewById(R.id.text_title) as TextView).setText(title)
    (findCachedViewById(R.id.btn_positive) as Button).apply {
        // Without a listener the label is never set, so callers may pass 0 for it, as
        // EditProfileActivity does.
        if (listener == null) visibility = View.GONE else setText(button)
        // A null listener also removes any earlier one.
        setOnClickListener(listener)
    }
}

fun InjectingActivity.showBack(type: Int) = findCachedViewById(R.id.btn_back).apply {
    visibility = View.VISIBLE
    // The back button's click goes to ActivityClickListener with the type the screen passes.
    setOnClickListener(ActivityClickListener(this@showBack, type))
}

fun InjectingActivity.showDescription(text: CharSequence?) {
    (findCachedViewById(R.id.text_description) as TextView).text = text
}

/** The field's trimmed text, or null with the field flagged when it is empty. */
fun InjectingActivity.requiredText(id: Int): String? {
    val field = findCachedViewById(id) as EditText
    // Trimming first means a field of only spaces counts as empty: "  " flags the field and gives
    // null.
    return field.text.toString().trim().ifEmpty {
        showFieldError(field)
        null
    }
}

/** A screen with a title and one button that ActivityClickListener handles as the given type. */
open class SimpleActivity(private val title: Int, private val button: Int, private val type: Int?) : InjectingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null type gives no listener, so the button is hidden.
        showScreen(title, button, type?.let { ActivityClickListener(this, it) })
    }
}

class WelcomeActivity : SimpleActivity(R.string.welcome, R.string.login, 11)
class AboutActivity : SimpleActivity(R.string.about, R.string.open_channel, 0)
class AddedExternalPlayerActivity : SimpleActivity(R.string.added_external_players, R.string.back, 1)
class BackUpActivity : SimpleActivity(R.string.backup, R.string.back, 3)
class MultiUserActivity : SimpleActivity(R.string.users, R.string.add_user, 6)
class OtherAppActivity : SimpleActivity(R.string.other_apps, R.string.open_store, 7)
class PlayerSelectionActivity : SimpleActivity(R.string.player_selection, R.string.external_players, 8)
class TermsConditionActivity : SimpleActivity(R.string.terms, R.string.back, 10)
/**
 * A null type hides the button, so its label 0 is never looked up.
 */
class ShowExternalPlayerListActivity : SimpleActivity(R.string.external_players, 0, null)

class ClearActivity : InjectingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button only opens a confirmation dialog; the repository is asked to clear history
        // when the dialog's callback fires.
        showScreen(R.string.clear_history, R.string.clear) {
            DialogHostFragment().apply {
                callback = DialogHostFragment.Callback {
                    AppActivity.getCoreComponent().streamRepository.onClearRequested(this@ClearActivity)
                }
            }.show(fragmentManager, "clear")
        }
        showBack(4)
    }
}

class EditProfileActivity : AppInitializerTwo() {
    lateinit var accountRepository: AccountRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScreen(R.string.edit_profile, 0, null)
        // With no current user the description is null, which leaves the text empty.
        showDescription(accountRepository.currentUser()?.run { "$name\n$username\n$url" })
    }
}

class ImportEPGActivity : ImportEpgActivityBase() {
    lateinit var accountRepository: AccountRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScreen(R.string.epg_import, 0, null)
        // Built from the account's fields: with url U, username A and password B it reads
        // U/xmltv.php?username=A&password=B.
        showDescription(accountRepository.currentUser()?.run { "$url/xmltv.php?username=$username&password=$password" })
    }
}

/** Records the stream it is given for the number of minutes typed. */
class RecordingActivity : InjectingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScreen(R.string.record, R.string.record) {
            // Text that is not a whole number, including an empty field, becomes 0 and is refused
            // below.
            val minutes = (findCachedViewById(R.id.et_input) as EditText).text.toString().toLongOrNull() ?: 0
            if (minutes <= 0) {
                ToastHelper.show(getString(R.string.enter_duration), 3000, 3)
            } else {
                // Minutes become milliseconds: 5 gives 300000.
                StreamRecorder.start(this, intent.getStringExtra("url").orEmpty(), minutes * 60_000)
            }
        }
        // Made visible here so the minutes can be typed.
        findCachedViewById(R.id.et_input).visibility = View.VISIBLE
        showBack(9)
    }
}

class AppUpdateActivity : InjectingActivity() {
    @JvmField
    var isUpdateReady = false

    @JvmField
    var updateAvailable = false
    /**
     * Set by a successful check and read by the download; it stays null until a check succeeds.
     */
    private var apkUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScreen(R.string.app_update, R.string.check_update, ActivityClickListener(this, 2))
        downloadUpdate()
    }

    /** Without a known update it asks the panel again; with one it downloads the APK. */
    fun downloadUpdate() {
        val repository = AppActivity.getCoreComponent().accountRepository
        MainScope().launch {
            // While updateAvailable is still false a call only checks; it downloads only once that
            // field has been set to true.
            if (!updateAvailable) {
                // A failed call, or an answer of another type, ends in the error toast.
                val info = (repository.fetchAccountInfo() as? ApiResult.Success)?.data as? AppUpdateDataModel
                    ?: return@launch ToastHelper.show(getString(R.string.error_server_internal), 3000, 3)
                apkUrl = info.apk
                val version = info.version.orEmpty()
                // The result and version go to AppUpdateUiTask on the main thread; the installed
                // version comes from the package manager.
                post(AppUpdateUiTask(this@AppUpdateActivity, isNewer(version, packageManager.getPackageInfo(packageName, 0).versionName), version))
                return@launch
            }
            try {
                // The network read and the file write run off the main thread. A null apkUrl makes
                // URL throw, which lands in the catch.
                withContext(Dispatchers.IO) { AppUtils.updateFile(this@AppUpdateActivity).writeBytes(URL(apkUrl).readBytes()) }
                // Set only after the whole file is written, so a partial download is never marked
                // ready.
                isUpdateReady = true
                (findCachedViewById(R.id.btn_positive) as Button).setText(R.string.install)
            } catch (e: Exception) {
                repository.logError(e)
                ToastHelper.show(getString(R.string.error_server_internal), 3000, 3)
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" against "1.9" gives [1, 10] and [1,
     * 9], and 10 - 9 > 0 makes it newer.
     */
    private fun isNewer(version: String, current: String?): Boolean {
        val latest = version.split('.').map { it.toIntOrNull() ?: 0 }
        // A null installed version becomes [0]; parts that are not numbers, such as "beta", count
        // as 0.
        val installed = current.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "2.0" and "2" compare equal.
        for (i in 0 until maxOf(latest.size, installed.size)) {
            val difference = latest.getOrElse(i) { 0 } - installed.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        // Equal versions are not newer.
        return false
    }
}

class SettingActivity : InjectingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Each radio group id is paired with the listener for its setting. A new setting needs a
        // pair here and a group with that id in the layout.
        mapOf(
            R.id.rg_time_format to SettingsRadioListener.TIME_FORMAT,
            R.id.rg_live_view to SettingsRadioListener.LIVE_VIEW,
            R.id.rg_movie_view to SettingsRadioListener.MOVIE_VIEW,
            R.id.rg_series_view to SeriesDashboardViewListener.INSTANCE,
            R.id.rg_cast_format to PlayerSettingsRadioListener.CAST_FORMAT,
            R.id.rg_external_epg to PlayerSettingsRadioListener.EXTERNAL_EPG,
            R.id.rg_decoder to PlayerSettingsRadioListener.DECODER,
            R.id.rg_live_format to PlayerSettingsRadioListener.LIVE_FORMAT
        ).forEach { (id, listener) -> (findCachedViewById(id) as RadioGroup).setOnCheckedChangeListener(listener) }
    }
}

/** One radio button a language code; a button's id is its position. */
class AppLanguageActivity : InjectingActivity() {
    @JvmField
    var languageChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val codes = resources.getStringArray(R.array.language_codes)
        // Built in code; the id lets the group be found as R.id.rg_language.
        val group = RadioGroup(this).apply { id = R.id.rg_language }
        codes.forEachIndexed { position, code ->
            group.addView(RadioButton(this).apply {
                // The position is used as the id, so a checked id indexes straight into codes.
                id = position
                text = LocaleHelper.displayName(code)
            })
        }
        // A saved code not in the list, or none saved, gives -1, which leaves no button checked.
        group.check(codes.indexOf(AppPreferences.preferences?.getString("language", null)))
        // Set after the initial check, so restoring the saved choice does not fire the listener.
        group.setOnCheckedChangeListener(AppLanguageSelectListener(this, codes))
        setContentView(group)
    }
}
