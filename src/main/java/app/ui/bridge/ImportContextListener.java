/*
 * Callback that, once a Context is ready, asks its import activity to inject members; the Context
 * is unused.
 */
package app.ui.bridge;

import android.content.Context;

import callbacks.ContextCallback;

public class ImportContextListener implements ContextCallback {
    public final ImportActivityBase activity;

    public ImportContextListener(ImportActivityBase importActivityBase) {
        this.activity = importActivityBase;
    }

    @Override
    public void onContextReady(Context context) {
        this.activity.injectMembers();
    }
}
