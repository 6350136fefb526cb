/*
 * The stream browsing screens. DashboardActivity shows one button per action; most open
 * StreamActivity with a list name, and the others open another screen. StreamActivity loads that
 * list into a StreamAdapter. A click on a live stream goes straight to the player, and any other
 * stream opens MovieDetailActivity. MovieDetailActivity shows one stream, tracks whether it is a
 * favourite and plays it. The list and detail screens each own a coroutine scope that onDestroy
 * cancels.
 */
package com.devcoder.devplayer.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import adapters.StreamAdapter
import app.recording.StreamLauncher
import app.ui.bridge.AppInitializer
import app.ui.bridge.DispatchRunnable
import app.ui.bridge.InjectedActivityBase
import app.ui.bridge.InjectingActivity
import app.ui.bridge.MovieDetailDismissDialogListener
import app.ui.bridge.MovieDetailDismissListener
import app.ui.bridge.VpnIconUpdater
import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.repository.StreamRepository
import com.devcoder.devplayer.viewmodels.LogViewModel
import com.devcoder.devplayer.viewmodels.MovieSeriesViewModel
import com.devcoder.devplayer.viewmodels.StreamCatViewModel
import com.devcoder.planetiptv.R
import fragments.VpnHostFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import listeners.ViewListener
import vpnclient.VpnState

class DashboardActivity : InjectedActivityBase() {
    lateinit var viewModel: LogViewModel
    lateinit var streamRepository: StreamRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Added only on a first create; after a recreate the restored fragment is already there,
        // and adding it again would give two.
        if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.vpn_container, VpnHostFragment()).commit()
        // Buttons appear in this order, so adding an entry here adds a button.
        val actions = listOf<Pair<Int, () -> Unit>>(
            R.string.live to { openList("live") },
            R.string.movies to { openList("movie") },
            R.string.series to { openList("series") },
            R.string.recent_movies to { openList("recent_movie") },
            R.string.recent_series to { openList("recent_series") },
            R.string.added_movies to { openList("added_movie") },
            R.string.added_series to { openList("added_series") },
            R.string.last_live to ::playLastLive,
            R.string.refresh to viewModel::refresh,
            R.string.settings to { open(SettingActivity::class.java) },
            R.string.language to { open(AppLanguageActivity::class.java) },
            R.string.app_update to { open(AppUpdateActivity::class.java) },
            R.string.about to { open(AboutActivity::class.java) },
            R.string.other_apps to { open(OtherAppActivity::class.java) },
            R.string.users to { open(MultiUserActivity::class.java) },
            R.string.player_selection to { open(PlayerSelectionActivity::class.java) },
            R.string.added_external_players to { open(AddedExternalPlayerActivity::class.java) },
            R.string.backup to { open(BackUpActivity::class.java) },
            R.string.clear_history to { open(ClearActivity::class.java) },
            R.string.terms to { open(TermsConditionActivity::class.java) },
            R.string.edit_profile to { open(EditProfileActivity::class.java) },
            R.string.epg_import to { open(ImportEPGActivity::class.java) }
        )
        val buttons = findCachedViewById(R.id.dashboard_buttons) as LinearLayout
        for ((label, action) in actions) {
            buttons.addView(Button(this).apply {
                setText(label)
                // Each button runs the action paired with its label.
                setOnClickListener { action() }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // VpnState.connected is read on each resume, so the icon matches the state whenever the
        // dashboard comes back.
        post(VpnIconUpdater(this, VpnState.connected))
    }

    private fun open(screen: Class<*>) = startActivity(Intent(this, screen))

    /**
     * StreamActivity reads this "list" extra to choose what to load.
     */
    private fun openList(list: String) = startActivity(Intent(this, StreamActivity::class.java).putExtra("list", list))

    private fun playLastLive() {
        MainScope().launch {
            // Only the most recent live stream is used; with none saved nothing happens.
            streamRepository.getRecentWatch("live").firstOrNull()?.let { post(DispatchRunnable(this@DashboardActivity, it, 0)) }
        }
    }
}

/** A list of streams: an imported type ("live", "movie", "series") or a recent list, with search. */
class StreamActivity : InjectingActivity(), ViewListener {
    @JvmField
    var adapter: StreamAdapter? = null

    @JvmField
    var streamList: List<StreamDataModel>? = null
    /**
     * Cancelled in onDestroy, which stops a load or flow collection still running.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stream)
        val repository = AppActivity.getCoreComponent().streamRepository
        // Without the extra the live list is shown.
        val list = intent.getStringExtra("list") ?: "live"
        scope.launch {
            // The three imported types load once. Any other name, such as a recent list, is
            // collected as a flow, and each emission replaces the list.
            if (list in listOf("live", "movie", "series")) show(repository.getStreams(list))
            else StreamCatViewModel(repository).load(list).collect { show(it) }
        }
        (findCachedViewById(R.id.et_search) as TextView).addTextChangedListener(object : TextWatcher {
            // Each edit posts the whole query with type 2 for the main thread to handle.
            override fun afterTextChanged(text: Editable) = post(DispatchRunnable(this@StreamActivity, text.toString(), 2))

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun show(streams: List<StreamDataModel>) {
        streamList = streams
        // A new adapter per list, so a reload also drops any narrowing the search made.
        adapter = StreamAdapter(this, streams)
        (findCachedViewById(R.id.list_streams) as ListView).adapter = adapter
    }

    override fun onViewClick(view: View) {
        // The adapter stores each row's stream in its tag; this reads it back.
        val stream = view.tag as StreamDataModel
        // Live streams play at once. Other types open the detail screen with the stream as a
        // serializable extra.
        if (stream.type == "live") StreamLauncher.play(this, stream, stream.streamId, "live")
        else startActivity(Intent(this, MovieDetailActivity::class.java).putExtra("stream", stream))
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so no coroutine resumes on a destroyed screen.
        scope.cancel()
        super.onDestroy()
    }
}

class MovieDetailActivity : AppInitializer() {
    lateinit var viewModel: MovieSeriesViewModel
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)
        // The screen requires a "stream" extra holding a StreamDataModel, as StreamActivity sends;
        // without it the cast throws.
        val stream = intent.getSerializableExtra("stream") as StreamDataModel
        (findCachedViewById(R.id.text_title) as TextView).text = stream.name
        // Started before the collection below; the label then follows every value that favourite
        // emits.
        viewModel.checkFavourite(stream)
        scope.launch {
            viewModel.favourite.collect {
                (findCachedViewById(R.id.tv_favourite) as TextView).setText(if (it) R.string.favourite else R.string.not_favourite)
            }
        }
        // Plays with the stream's own type, so a live stream opened here still uses the live
        // player.
        findCachedViewById(R.id.btn_play).setOnClickListener { StreamLauncher.play(this, stream, stream.streamId, stream.type) }
        findCachedViewById(R.id.btn_favourite).setOnClickListener { viewModel.addToFavourite(stream) }
        findCachedViewById(R.id.btn_info).setOnClickListener {
            // Shows the stream's type and URL on two lines.
            AlertDialog.Builder(this).setTitle(stream.name).setMessage(stream.type + "\n" + stream.url)
                .setPositiveButton(R.string.ok, MovieDetailDismissListener.INSTANCE)
                .setNegativeButton(R.string.close, MovieDetailDismissDialogListener.INSTANCE)
                .show()
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so the favourite collection stops with the screen.
        scope.cancel()
        super.onDestroy()
    }
}
