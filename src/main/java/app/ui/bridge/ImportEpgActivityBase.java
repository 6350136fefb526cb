/*
 * Mirrors the import base for the EPG import screen: construction adds a context listener, and
 * injection runs through the component only once.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ImportEPGActivity;

public abstract class ImportEpgActivityBase extends InjectingActivity {
    public boolean injected = false;

    public ImportEpgActivityBase() {
        addContextCallback(new ImportEpgContextListener(this));
    }

    @Override
    public void injectMembers() {
        // Only the first call injects.
        if (!this.injected) {
            this.injected = true;
            ((ImportEpgActivityInjector) componentInstance()).inject((ImportEPGActivity) this);
        }
    }
}
