/*
 * Injector contract: one method supplying dependencies to an EnterActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.EnterActivity;

public interface EnterActivityInjector {
    void inject(EnterActivity activity);
}
