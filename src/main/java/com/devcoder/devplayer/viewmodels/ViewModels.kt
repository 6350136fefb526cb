/*
 * View models that launch work on a MainScope and publish state through MutableStateFlow; most of
 * the work is done by coroutine functions that get the view model itself. LogViewModel keeps the
 * typed credentials and the server list, and onDnsLoaded tries that list in order and saves the
 * first account that a server accepts as active. MessageDispatcher turns string resources into
 * 3000 ms toasts, and StreamCatViewModel maps a list name to a flow and the coroutine that loads
 * it.
 */
package com.devcoder.devplayer.viewmodels

import android.content.Context
import app.recording.ToastFactory
import app.viewmodel.coroutines.addToFavouriteCoroutine
import app.viewmodel.coroutines.checkIsFavCoroutine
import app.viewmodel.coroutines.jsonPnFetchCoroutine
import app.viewmodel.coroutines.recentWatchMovieCoroutine
import app.viewmodel.coroutines.recentWatchSeriesCoroutine
import app.viewmodel.coroutines.recentlyAddedMovieCoroutine
import app.viewmodel.coroutines.recentlyAddedSeriesCoroutine
import app.viewmodel.coroutines.refreshAccountInfoCoroutine
import com.devcoder.devplayer.models.MultiUserDBModel
import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.models.UserAuthModelClass
import com.devcoder.devplayer.repository.StreamRepository
import com.devcoder.planetiptv.R
import d4.AccountRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import v3.ApiResult

/** Shows a view model's messages as toasts: type 1 for news, 3 for errors. */
class MessageDispatcher(val context: Context) {
    fun showMessage(resId: Int) = ToastFactory.create(context, context.getString(resId), 3000, 1).show()

    fun showError(resId: Int) = ToastFactory.create(context, context.getString(resId), 3000, 3).show()
}

/**
 * accountDataSource must be an AccountRepository: onDnsLoaded casts it, and any other type throws
 * ClassCastException there.
 */
class LogViewModel(val accountDataSource: Any, val messageDispatcher: MessageDispatcher) {
    /**
     * Set true by login and reset by onDnsLoaded when it finishes, whether or not an account was
     * saved.
     */
    val loading = MutableStateFlow(false)
    val refreshed = MutableStateFlow(false)
    /**
     * Entries may be null; onDnsLoaded skips them.
     */
    var dnsList: List<String?> = emptyList()
    var username = ""
    var password = ""

    /** Runs once an account is saved as the current user. */
    var onLoggedIn: (() -> Unit)? = null
    private val scope = MainScope()

    fun login(username: String, password: String) {
        // Stored before the launch because onDnsLoaded reads these fields rather than taking
        // arguments.
        this.username = username
        this.password = password
        loading.value = true
        scope.launch { jsonPnFetchCoroutine(this@LogViewModel, true) }
    }

    fun refresh() {
        scope.launch { refreshAccountInfoCoroutine(this@LogViewModel) }
    }

    /** Tries the account on each listed server; the first that accepts it becomes the current user. */
    fun onDnsLoaded(navigateToMain: Boolean) {
        val repository = accountDataSource as AccountRepository
        scope.launch {
            var expired = false
            // Servers are tried in list order; an empty or all-null list goes straight to the
            // credentials error.
            for (dns in dnsList.filterNotNull()) {
                // A failed request, an unexpected payload or a missing user_info all give a null
                // info.
                val info = ((repository.login(dns, username, password) as? ApiResult.Success)?.data as? UserAuthModelClass)?.userInfo
                // Only authStatus 1 counts as accepted; a null info fails this test too.
                if (info?.authStatus != 1) continue
                // Compared without regard to case, so "active" also passes; an accepted but
                // inactive account only marks expired and the next server is tried.
                if (!info.status.equals("Active", true)) {
                    expired = true
                    continue
                }
                // The server that accepted becomes the account's url, and saveUser makes it the
                // current user.
                repository.saveUser(MultiUserDBModel(name = username, username = username, password = password, url = dns))
                loading.value = false
                if (navigateToMain) onLoggedIn?.invoke()
                return@launch
            }
            loading.value = false
            // The expiry message wins if any server accepted the account, e.g. A rejects and B
            // answers "Expired" gives account_expire; otherwise the credentials error.
            messageDispatcher.showError(if (expired) R.string.account_expire else R.string.validation_un_pw_error)
        }
    }
}

class MovieSeriesViewModel(val streamRepository: StreamRepository, val messageDispatcher: MessageDispatcher) {
    val favourite = MutableStateFlow(false)
    private val scope = MainScope()

    /**
     * checkIsFavCoroutine is called directly, without launching a coroutine, unlike in
     * addToFavourite.
     */
    fun checkFavourite(stream: StreamDataModel) = checkIsFavCoroutine(this, stream)

    fun addToFavourite(stream: StreamDataModel) {
        scope.launch {
            addToFavouriteCoroutine(stream, this@MovieSeriesViewModel)
            // Runs only after addToFavouriteCoroutine returns, in the same coroutine.
            checkIsFavCoroutine(this@MovieSeriesViewModel, stream)
        }
    }
}

class StreamCatViewModel(val streamRepository: StreamRepository) {
    val recentWatchMovie = MutableStateFlow<List<StreamDataModel>>(emptyList())
    val recentWatchSeries = MutableStateFlow<List<StreamDataModel>>(emptyList())
    val recentlyAddedMovie = MutableStateFlow<List<StreamDataModel>>(emptyList())
    val recentlyAddedSeries = MutableStateFlow<List<StreamDataModel>>(emptyList())

    /** Loads one of the lists ("recent_movie", "recent_series", "added_movie", "added_series") and returns it. */
    fun load(list: String): MutableStateFlow<List<StreamDataModel>> {
        // An unknown name falls to the else branch, e.g. "foo" loads recently added series.
        val (flow, coroutine) = when (list) {
            "recent_movie" -> recentWatchMovie to ::recentWatchMovieCoroutine
            "recent_series" -> recentWatchSeries to ::recentWatchSeriesCoroutine
            "added_movie" -> recentlyAddedMovie to ::recentlyAddedMovieCoroutine
            else -> recentlyAddedSeries to ::recentlyAddedSeriesCoroutine
        }
        // A new MainScope per call; launch returns at once, so the flow is handed back before the
        // coroutine has finished.
        MainScope().launch { coroutine(this@StreamCatViewModel) }
        return flow
    }
}
