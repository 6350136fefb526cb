/*
 * Keeps streams in one table split by category: StreamDao runs the SQL, and StreamRepository moves
 * each call onto the IO dispatcher. importPlaylist parses M3U text with M3uParser and replaces the
 * live, movie and series categories with what it found. Favourites and recent watches share the
 * same table under their own category names, and the repository clears recent watches when a
 * ClearActivity asks.
 */
package com.devcoder.devplayer.repository

import android.content.ContentValues
import app.ui.bridge.ClearCallback
import com.devcoder.devplayer.activities.ClearActivity
import com.devcoder.devplayer.models.StreamDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Streams kept by category: an import's type ("live", "movie", "series"), "favourite" or "recent_watch". */
class StreamDao(private val database: AppDatabase) {
    /** Replaces the category's streams, or with append adds them (a stream once per category). */
    fun save(list: List<StreamDataModel>, category: String, append: Boolean) {
        val db = database.writableDatabase
        // One transaction covers the whole save, so if an insert throws, endTransaction runs
        // without setTransactionSuccessful and the category keeps its old rows.
        db.beginTransaction()
        try {
            if (!append) db.delete("streams", "category = ?", arrayOf(category))
            for (stream in list) {
                // Deleting by stream_id first keeps a stream once per category and moves it to the
                // newest place, e.g. saving a favourite again puts it at the top; if the list has
                // a stream twice, the later entry wins.
                db.delete("streams", "category = ? AND stream_id = ?", arrayOf(category, stream.streamId))
                db.insert("streams", null, ContentValues().apply {
                    put("category", category)
                    put("stream_id", stream.streamId)
                    put("name", stream.name)
                    put("type", stream.type)
                    put("url", stream.url)
                    // Rows saved within the same millisecond are ordered by rowid DESC in streams,
                    // so the later insert still comes first.
                    put("added", System.currentTimeMillis())
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Newest first. */
    fun streams(category: String, type: String): List<StreamDataModel> =
        database.readableDatabase.rawQuery(
            "SELECT stream_id, name, type, url FROM streams WHERE category = ? AND type = ? ORDER BY added DESC, rowid DESC",
            arrayOf(category, type)
        ).use {
            val list = ArrayList<StreamDataModel>()
            // Columns are read in the SELECT's order: stream_id, name, type, url.
            while (it.moveToNext()) list.add(StreamDataModel(it.getString(0), it.getString(1), it.getString(2), it.getString(3)))
            list
        }

    /**
     * Matches on category and streamId only, whatever the stream's type; true when any row exists.
     */
    fun isFavourite(stream: StreamDataModel, category: String): Boolean =
        database.readableDatabase.rawQuery(
            "SELECT 1 FROM streams WHERE category = ? AND stream_id = ?", arrayOf(category, stream.streamId)
        ).use { it.moveToFirst() }

    fun clear(category: String) {
        database.writableDatabase.delete("streams", "category = ?", arrayOf(category))
    }
}

class StreamRepository(database: AppDatabase) : ClearCallback {
    val dao = StreamDao(database)

    suspend fun saveStreams(list: List<StreamDataModel>, category: String, append: Boolean) =
        withContext(Dispatchers.IO) { dao.save(list, category, append) }

    /**
     * Imports are stored with category equal to type, so the type is passed as both.
     */
    suspend fun getStreams(type: String) = withContext(Dispatchers.IO) { dao.streams(type, type) }

    suspend fun getRecentWatch(type: String) = withContext(Dispatchers.IO) { dao.streams("recent_watch", type) }

    /**
     * Loads the whole newest-first list, then keeps its first 20.
     */
    suspend fun getRecentlyAdded(type: String) = withContext(Dispatchers.IO) { dao.streams(type, type).take(20) }

    /** Saves a downloaded playlist's streams by type, replacing the previous import. */
    suspend fun importPlaylist(text: String): Int {
        val streams = M3uParser.parse(text)
        // Each type is saved with append false, so a type missing from the new playlist is left
        // empty, e.g. a playlist with only live entries empties movie and series.
        for (type in listOf("live", "movie", "series")) saveStreams(streams.filter { it.type == type }, type, false)
        // Returns the total parsed, over all three types.
        return streams.size
    }

    /**
     * Clears only recent_watch; favourites and imports stay.
     */
    override fun onClearRequested(activity: ClearActivity) = dao.clear("recent_watch")
}

object M3uParser {
    /** Each #EXTINF line names the stream that the next URL plays; the URL's path gives its type. */
    fun parse(text: String): List<StreamDataModel> {
        val streams = ArrayList<StreamDataModel>()
        var name: String? = null
        // Trimming lets indented lines and \r line ends still match.
        for (line in text.lines().map { it.trim() }) {
            if (line.startsWith("#EXTINF")) {
                // The name is whatever follows the last comma, so "News, Late" gives " Late" with
                // its leading space; a line without a comma is kept whole.
                name = line.substringAfterLast(',')
            } else if (name != null && line.isNotEmpty() && !line.startsWith("#")) {
                // "/movie/" is tested before "/series/", and any other path counts as live.
                val type = when {
                    "/movie/" in line -> "movie"
                    "/series/" in line -> "series"
                    else -> "live"
                }
                // The id is the last path segment up to its first dot, e.g. .../movie/u/p/2.mp4
                // gives id 2 and type movie.
                streams.add(StreamDataModel(line.substringAfterLast('/').substringBefore('.'), name, type, line))
                // Cleared so that each name is used by one URL only.
                name = null
            }
        }
        return streams
    }
}
