/*
 * Lets a component give the import screen its account and stream repositories.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ImportActivity;

/**
 * Member-injection entry point for ImportActivity.
 */
public interface ImportActivityInjector {
    void inject(ImportActivity activity);
}
