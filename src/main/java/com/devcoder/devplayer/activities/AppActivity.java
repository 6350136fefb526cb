/*
 * The application class, created before any activity. It opens the shared preferences and builds
 * the core component, and keeps both the context and the component in statics that the rest of the
 * app reads through the getters. Both statics stay null until onCreate runs.
 */
package com.devcoder.devplayer.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.ui.bridge.CoreComponent;
import prefs.AppPreferences;

/**
 * The application: fills the shared preferences and creates the core component at start.
 */
public class AppActivity extends Application {
    private static Context appContext;
    private static CoreComponent coreComponent;

    public static Context getAppContext() {
        return appContext;
    }

    public static CoreComponent getCoreComponent() {
        return coreComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so code that runs during the steps below can already reach the context.
        appContext = this;
        SharedPreferences preferences = getSharedPreferences("app_preferences", MODE_PRIVATE);
        AppPreferences.preferences = preferences;
        // One shared editor for the whole app; its changes are written only when apply or commit
        // is called.
        AppPreferences.editor = preferences.edit();
        // Built last, after the preferences are in place.
        coreComponent = new CoreComponent(this);
    }
}
