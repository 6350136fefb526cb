/*
 * Exercises stream browsing against a playlist imported from the stub server: dashboard lists,
 * search, the recently watched and recently added lists, favourites, movie detail, the last-live
 * button, the player surface and seek, and the fan-out of web player speed changes. import reads
 * the m3u_plus playlist over HTTP and passes it to the repository, whose dao the lists later read.
 * openList clicks a dashboard button by its label, builds the started StreamActivity and waits
 * until its adapter is set. rows renders every adapter position, and names reads those rows as
 * text.
 */
package app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.recording.PlaybackSession
import app.recording.StreamLauncher
import app.ui.bridge.DispatchRunnable
import com.devcoder.devplayer.activities.AppActivity
import com.devcoder.devplayer.activities.DashboardActivity
import com.devcoder.devplayer.activities.MovieDetailActivity
import com.devcoder.devplayer.activities.StreamActivity
import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.player.PlayerScreen
import com.devcoder.devplayer.player.StreamLivePlayerActivity
import com.devcoder.devplayer.player.StreamPlayerActivity
import com.devcoder.planetiptv.R
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowToast
import playerlisteners.PlayerListener
import webplayer.PlaybackRateDispatcher
import webplayer.PlaybackSpeed
import webplayer.WebPlayer

/** The dashboard's stream lists with search, recent lists, favourites, movie detail, players and seek. */
@RunWith(RobolectricTestRunner::class)
class StreamsTest {
    /**
     * The app-wide repository is shared with the screens under test, so the streams imported here
     * are visible to them.
     */
    private val repository = AppActivity.getCoreComponent().streamRepository

    /**
     * runBlocking waits for the suspend import, so the streams exist before any screen starts.
     */
    private fun import() = runBlocking {
        repository.importPlaylist(URL(TestServer.use() + "/get.php?username=demo&password=demo123&type=m3u_plus").readText())
    }

    /**
     * Lists the streams of one kind, such as live or movie, in the order the dao returns them.
     */
    private fun streams(type: String) = repository.dao.streams(type, type)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).setup().get()

    private fun clickButton(dashboard: Activity, label: Int) {
        val buttons = dashboard.findViewById<LinearLayout>(R.id.dashboard_buttons)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as? Button)?.text == dashboard.getString(label) }.performClick()
    }

    private fun openList(dashboard: Activity, label: Int): StreamActivity {
        clickButton(dashboard, label)
        // The adapter is set asynchronously, so while it is absent the list is still loading.
        return next<StreamActivity>(dashboard).also { list -> await { list.adapter != null } }
    }

    /**
     * getView is called with no recycled view, so each row is built fresh; the rows are read but
     * never attached.
     */
    private fun rows(list: StreamActivity): List<View> =
        (0 until list.adapter!!.count).map { list.adapter!!.getView(it, null, list.findViewById<ListView>(R.id.list_streams)) }

    /**
     * Every row is cast to TextView, so a row of any other type fails the cast.
     */
    private fun names(list: StreamActivity) = rows(list).map { (it as TextView).text.toString() }

    @Test
    fun browsesSearchesAndOpensStreams() {
        val empty = start(StreamActivity::class.java)
        // The first run happens before any adapter exists. The second, after the adapter appears,
        // must leave zero rows, because nothing has been imported yet.
        DispatchRunnable(empty, "news", 2).run()
        await { empty.adapter != null }
        DispatchRunnable(empty, "news", 2).run()
        assertEquals(0, empty.adapter!!.count)

        import()
        val dashboard = start(DashboardActivity::class.java)
        val live = openList(dashboard, R.string.live)
        assertEquals(listOf("Sports Two", "News One"), names(live))
        // Search ignores case: NEWS finds News One.
        live.type(R.id.et_search, "NEWS")
        // Filtering is posted to the main looper, so it applies only after idling.
        idle()
        assertEquals(listOf("News One"), names(live))
        rows(live)[0].performClick()
        // After the search only News One remains, and it is the second stream in the dao's live
        // order.
        assertEquals(streams("live")[1].url, next<StreamLivePlayerActivity>(live).intent.getStringExtra("url"))

        val movies = openList(dashboard, R.string.movies)
        // A movie row opens the detail screen rather than a player.
        rows(movies)[0].performClick()
        next<MovieDetailActivity>(movies)
    }

    @Test
    fun listsRecentlyWatchedAndRecentlyAdded() {
        import()
        val dashboard = start(DashboardActivity::class.java)
        // single fails unless the playlist holds exactly one movie.
        val film = streams("movie").single()
        // Launching playback records the stream as recently watched. That write happens off the
        // main thread, hence the wait below.
        StreamLauncher.play(dashboard, film, film.streamId, "movie")
        next<StreamPlayerActivity>(dashboard)
        await { runBlocking { repository.getRecentWatch("movie") }.isNotEmpty() }
        assertEquals(listOf("The Big Film"), names(openList(dashboard, R.string.recent_movies)))
        // The recently added series list shows the one imported episode.
        assertEquals(listOf("Space Saga S01E01"), names(openList(dashboard, R.string.added_series)))
    }

    @Test
    fun keepsFavouritesPerStreamAndShowsDetails() {
        import()
        // Starts the detail screen for a stream and idles, so its favourite state has loaded.
        fun detail(stream: StreamDataModel) = start(MovieDetailActivity::class.java, Intent().putExtra("stream", stream)).also { idle() }
        fun shown(activity: Activity) = activity.findViewById<TextView>(R.id.tv_favourite).text.toString()
        val film = detail(streams("movie").single())
        assertEquals("Not in favourites", shown(film))
        film.click(R.id.btn_favourite)
        // The favourite write completes asynchronously, so the label is polled until it changes.
        await { shown(film) == "In favourites" }
        assertEquals(film.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast())
        // A fresh detail screen for the same movie reads the stored favourite back.
        assertEquals("In favourites", shown(detail(streams("movie").single())))
        // Favourites are kept per stream, so the series entry stays unmarked.
        assertEquals("Not in favourites", shown(detail(streams("series").single())))

        // The info button opens an alert dialog, and its negative button dismisses it once the
        // looper runs.
        film.click(R.id.btn_info)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun playsTheLastLiveChannelFromTheStart() {
        import()
        val dashboard = start(DashboardActivity::class.java)
        // Destructures the two live streams in dao order: sports first, then news.
        val (sports, news) = streams("live")
        StreamLauncher.play(dashboard, news, news.streamId, "live")
        // Sports is played last, so it becomes the most recent live channel.
        StreamLauncher.play(dashboard, sports, sports.streamId, "live")
        await { runBlocking { repository.getRecentWatch("live") }.size == 2 }
        // Drops the player starts from the two plays, so next below sees only the start made by
        // the last-live button.
        shadowOf(dashboard).clearNextStartedActivities()
        // The last-live path must clear a URL left in PlaybackSession, as the final assert checks.
        PlaybackSession.url = sports.url
        clickButton(dashboard, R.string.last_live)
        assertEquals(sports.url, next<StreamLivePlayerActivity>(dashboard).intent.getStringExtra("url"))
        assertEquals(null, PlaybackSession.url)
    }

    @Test
    fun handsOverTheSurfaceSeeksAndHidesTheControls() {
        val movie = start(StreamPlayerActivity::class.java, Intent().putExtra("url", "http://localhost/movie/1.mp4"))
        val surface = Surface()
        shadowOf(movie.findViewById<SurfaceView>(R.id.surface_view)).fakeSurfaceHolder.callbacks
            .forEach { it.surfaceCreated(object : ShadowSurfaceView.FakeSurfaceHolder() { override fun getSurface() = surface }) }
        movie.click(R.id.btn_forward)
        idle()
        assertSame(surface, movie.player.internals.surface)
        // Forward moves playback to between 10 000 and 11 000 ms, a range that allows for time
        // passing while idling.
        assertTrue(movie.player.internals.positionMs in 10_000L..11_000L)
        assertEquals(View.VISIBLE, movie.findViewById<View>(R.id.layout_controls).visibility)
        // Three clock seconds after the click, the controls are hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, movie.findViewById<View>(R.id.layout_controls).visibility)

        val live: PlayerScreen = start(StreamLivePlayerActivity::class.java, Intent().putExtra("url", "http://localhost/live/1.ts"))
        // Rewinding at the start of a live stream leaves the position at 0, never below it.
        live.click(R.id.btn_rewind)
        idle()
        assertEquals(0L, live.player.internals.positionMs)
    }

    @Test
    fun tellsEveryListenerTheWebPlayersNewSpeed() {
        val player = WebPlayer()
        val heard = mutableListOf<PlaybackSpeed>()
        // Two listeners are registered, so delivery to every listener is checked.
        repeat(2) { player.listeners.add(PlayerListener { _, speed -> heard.add(speed) }) }
        // The rate arrives as the string 2, which the asserts show maps to FAST.
        PlaybackRateDispatcher(player).sendPlaybackRateChange("2")
        // Delivery is posted to the main looper, so the listeners hear it only after idling.
        idle()
        assertEquals(listOf(PlaybackSpeed.FAST, PlaybackSpeed.FAST), heard)
    }
}
