/*
 * This is the same context-ready bridge for an InjectedActivityBase: when the Context arrives it
 * calls that activity's injectMembers and does nothing with the Context itself.
 */
package app.ui.bridge;

import android.content.Context;

import callbacks.ContextCallback;

public class ActivityContextListenerTwo implements ContextCallback {
    public final InjectedActivityBase activity;

    public ActivityContextListenerTwo(InjectedActivityBase injectedActivityBase) {
        this.activity = injectedActivityBase;
    }

    @Override
    public void onContextReady(Context context) {
        this.activity.injectMembers();
    }
}
