/*
 * Injector contract: one method supplying dependencies to an ImportM3uActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ImportM3uActivity;

public interface ImportM3uActivityInjector {
    void inject(ImportM3uActivity activity);
}
