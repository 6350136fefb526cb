package com.devcoder.ndplayer.activities

import com.devcoder.devplayer.activities.SimpleActivity
import com.devcoder.planetiptv.R

/** The launcher: its button goes to ActivityClickListener's default case. */
class MainActivity : SimpleActivity(R.string.app_name, R.string.start, -1)
