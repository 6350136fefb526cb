/*
 * Registers a context-ready listener at construction that later triggers one-time member injection
 * of the enter activity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.EnterActivity;

public abstract class EnterActivityBase extends InjectingActivity {
    public boolean injected = false;

    public EnterActivityBase() {
        addContextCallback(new ActivityContextListener(this));
    }

    @Override
    public void injectMembers() {
        // The flag is set first, so later calls are no-ops.
        if (!this.injected) {
            this.injected = true;
            ((EnterActivityInjector) componentInstance()).inject((EnterActivity) this);
        }
    }
}
