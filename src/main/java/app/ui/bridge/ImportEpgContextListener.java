/*
 * Context-ready callback bound to an EPG import base; it triggers that base's member injection and
 * disregards the Context passed in.
 */
package app.ui.bridge;

import android.content.Context;

import callbacks.ContextCallback;

public class ImportEpgContextListener implements ContextCallback {
    public final ImportEpgActivityBase activity;

    public ImportEpgContextListener(ImportEpgActivityBase importEpgActivityBase) {
        this.activity = importEpgActivityBase;
    }

    @Override
    public void onContextReady(Context context) {
        this.activity.injectMembers();
    }
}
