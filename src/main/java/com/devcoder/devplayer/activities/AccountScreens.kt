/*
 * Screens for signing in and importing streams. EnterActivity logs in with a username and password
 * through LogViewModel, and success opens ImportActivity. M3uLoginActivity saves a playlist
 * account and opens ImportM3uActivity, or the dashboard directly. Both import screens run
 * importStreams, which downloads the playlist, stores its streams and replaces itself with
 * DashboardActivity. Each screen's repositories or view model must be injected before onCreate
 * reads them; M3uLoginActivity and ImportM3uActivity register that injection in their init blocks.
 */
package com.devcoder.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.recording.SupportEmailSender
import app.ui.bridge.ActivityClickListener
import app.ui.bridge.DispatchRunnable
import app.ui.bridge.EnterActivityBase
import app.ui.bridge.ImportActivityBase
import app.ui.bridge.ImportM3uActivityInjector
import app.ui.bridge.InjectingActivity
import app.ui.bridge.M3uLoginActivityInjector
import app.ui.bridge.ToastHelper
import com.devcoder.devplayer.models.MultiUserDBModel
import com.devcoder.devplayer.repository.StreamRepository
import com.devcoder.devplayer.viewmodels.LogViewModel
import com.devcoder.planetiptv.R
import d4.AccountRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class EnterActivity : EnterActivityBase() {
    lateinit var viewModel: LogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Set before the button gets its listener, so a successful login has somewhere to go.
        // Finishing keeps the login screen off the back stack.
        viewModel.onLoggedIn = {
            startActivity(Intent(this, ImportActivity::class.java))
            finish()
        }
        findCachedViewById(R.id.btn_login).setOnClickListener {
            // An empty field flags itself and ends the click, so the password is checked only once
            // a username is typed.
            val username = requiredText(R.id.et_username) ?: return@setOnClickListener
            val password = requiredText(R.id.et_password) ?: return@setOnClickListener
            viewModel.login(username, password)
        }
        findCachedViewById(R.id.btn_m3u).setOnClickListener { startActivity(Intent(this, M3uLoginActivity::class.java)) }
        findCachedViewById(R.id.btn_support).setOnClickListener { SupportEmailSender.sendSupportEmail(this, true) }
    }
}

class M3uLoginActivity : InjectingActivity() {
    lateinit var accountRepository: AccountRepository

    init {
        // Registered at construction, so the repository is set by the time onCreate's body runs.
        addContextCallback { (componentInstance() as M3uLoginActivityInjector).inject(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m3u_login)
        findCachedViewById(R.id.btn_login).setOnClickListener(ActivityClickListener(this, 5))
    }

    /** Saves the playlist account, then imports it, or with navigateToMain opens the dashboard. */
    fun login(navigateToMain: Boolean) {
        val name = requiredText(R.id.et_name) ?: return
        val url = requiredText(R.id.et_url) ?: return
        // Saved before leaving, so the next screen can find this account.
        accountRepository.saveUser(MultiUserDBModel(name = name, url = url, type = "m3u"))
        startActivity(Intent(this, if (navigateToMain) DashboardActivity::class.java else ImportM3uActivity::class.java))
        // Finishing keeps this form off the back stack after the account is saved.
        finish()
    }
}

/** Downloads the current account's playlist, saves its streams and opens the dashboard. */
fun InjectingActivity.importStreams(accounts: AccountRepository, streams: StreamRepository, progress: (String) -> Unit) {
    // Runs on the main thread in a fresh scope, so the progress callback may touch views directly.
    MainScope().launch {
        try {
            // Without a saved account the import ends in the catch below.
            val user = accounts.currentUser() ?: throw IllegalStateException("No account is saved")
            progress(getString(R.string.downloading))
            // The playlist is downloaded from the account's playlist URL, and the count returned
            // by the import is shown next.
            val count = streams.importPlaylist(accounts.download(user.playlistUrl()))
            progress(getString(R.string.imported, count))
            startActivity(Intent(this@importStreams, DashboardActivity::class.java))
            finish()
        } catch (e: Exception) {
            // Every failure, including a missing account, is logged and reported with the same
            // toast. The screen stays open. 3000 ms is over 2000, so the toast shows long.
            accounts.logError(e)
            ToastHelper.show(getString(R.string.error_server_internal), 3000, 3)
        }
    }
}

class ImportActivity : ImportActivityBase() {
    lateinit var accountRepository: AccountRepository
    lateinit var streamRepository: StreamRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)
        // Progress text goes straight into tvLoading.
        importStreams(accountRepository, streamRepository) { (findCachedViewById(R.id.tvLoading) as TextView).text = it }
    }
}

class ImportM3uActivity : InjectingActivity() {
    lateinit var accountRepository: AccountRepository
    lateinit var streamRepository: StreamRepository

    init {
        addContextCallback { (componentInstance() as ImportM3uActivityInjector).inject(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)
        // Progress goes through DispatchRunnable with type 1, posted to the main thread.
        importStreams(accountRepository, streamRepository) { post(DispatchRunnable(this, it, 1)) }
    }
}
