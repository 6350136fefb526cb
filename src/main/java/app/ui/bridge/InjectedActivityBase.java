/*
 * Base for DashboardActivity that injects its view model and stream repository once, from a
 * callback registered in its constructor.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.DashboardActivity;

public abstract class InjectedActivityBase extends InjectingActivity {
    public boolean injected = false;

    public InjectedActivityBase() {
        addContextCallback(new ActivityContextListenerTwo(this));
    }

    @Override
    public void injectMembers() {
        // Only the first call injects, so repeated calls keep the same view model.
        if (!this.injected) {
            this.injected = true;
            ((DashboardActivityInjector) componentInstance()).inject((DashboardActivity) this);
        }
    }
}
