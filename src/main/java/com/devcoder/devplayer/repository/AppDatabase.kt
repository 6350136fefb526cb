/*
 * Creates the SQLite schema at version 1: users holds saved accounts, and streams holds every
 * category's streams, with added set to the insert time in milliseconds so that lists come out
 * newest first.
 */
package com.devcoder.devplayer.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class AppDatabase(context: Context) : SQLiteOpenHelper(context, "planet.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE users(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT, password TEXT, url TEXT, type TEXT)")
        db.execSQL("CREATE TABLE streams(category TEXT, stream_id TEXT, name TEXT, type TEXT, url TEXT, added INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
