/*
 * Lets a component give the EPG import screen its account repository.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ImportEPGActivity;

/**
 * Member-injection entry point for ImportEPGActivity.
 */
public interface ImportEpgActivityInjector {
    void inject(ImportEPGActivity activity);
}
