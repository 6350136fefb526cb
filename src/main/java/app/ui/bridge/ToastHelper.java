/*
 * Shows a toast from anywhere using the application context, so no activity is needed.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.AppActivity;

import app.recording.ToastFactory;

public final class ToastHelper {
    public static void show(String message, int durationMs, int type) {
        ToastFactory.create(AppActivity.getAppContext(), message, durationMs, type).show();
    }
}
