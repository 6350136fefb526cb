/*
 * Injector contract: one method supplying dependencies to an M3uLoginActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.M3uLoginActivity;

public interface M3uLoginActivityInjector {
    void inject(M3uLoginActivity activity);
}
