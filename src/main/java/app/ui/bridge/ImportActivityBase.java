/*
 * At construction, registers a context-ready listener whose callback injects the import activity's
 * members through the component exactly once.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ImportActivity;

public abstract class ImportActivityBase extends InjectingActivity {
    public boolean injected = false;

    public ImportActivityBase() {
        addContextCallback(new ImportContextListener(this));
    }

    @Override
    public void injectMembers() {
        // The guard is set before injecting, which blocks repeats.
        if (!this.injected) {
            this.injected = true;
            ((ImportActivityInjector) componentInstance()).inject((ImportActivity) this);
        }
    }
}
