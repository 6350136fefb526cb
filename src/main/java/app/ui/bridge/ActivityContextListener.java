/*
 * Context-ready callback that passes control to the enter activity's injectMembers as soon as a
 * Context exists; the Context argument itself is ignored.
 */
package app.ui.bridge;

import android.content.Context;

import callbacks.ContextCallback;

public class ActivityContextListener implements ContextCallback {
    public final EnterActivityBase activity;

    public ActivityContextListener(EnterActivityBase enterActivityBase) {
        this.activity = enterActivityBase;
    }

    @Override
    public void onContextReady(Context context) {
        this.activity.injectMembers();
    }
}
