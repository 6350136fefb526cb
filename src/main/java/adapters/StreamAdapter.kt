/*
 * Shows a list of streams as plain text rows and narrows it by a search query. The adapter keeps
 * the full list it was given and a separate shown list that getView reads. StreamFilter replaces
 * the shown list and refreshes the view. Each row's tag holds its stream, so a click handler can
 * read the stream back from the clicked view.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ui.bridge.ActivityClickListener
import com.devcoder.devplayer.models.StreamDataModel
import listeners.ViewListener

/** The stream list: one row a stream, its name; a row's tag is its stream. */
class StreamAdapter(private val listener: ViewListener, private val streams: List<StreamDataModel>) : BaseAdapter() {
    /**
     * Starts as the full list and is replaced only by StreamFilter.
     */
    private var shown = streams

    override fun getCount() = shown.size

    override fun getItem(position: Int) = shown[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * A recycled TextView keeps the padding and click listener it got when it was created, so only
     * its text and tag are refreshed here.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (convertView as? TextView ?: TextView(parent.context).apply {
            setPadding(32, 24, 32, 24)
            // One listener per created row; the row's tag tells the handler which stream was
            // clicked.
            setOnClickListener(ActivityClickListener(listener, 14))
        }).apply {
            text = shown[position].name
            tag = shown[position]
        }

    /** Narrows the list to the streams whose name holds the query. */
    class StreamFilter(private val adapter: StreamAdapter) {
        fun filter(query: String) {
            // Always filters from the full list, so a shorter query widens the results again. The
            // match ignores case, and an empty query matches every stream.
            adapter.shown = adapter.streams.filter { it.name.contains(query, true) }
            // Without this the list keeps drawing the old rows.
            adapter.notifyDataSetChanged()
        }
    }
}
