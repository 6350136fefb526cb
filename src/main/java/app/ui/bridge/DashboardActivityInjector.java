/*
 * Injector contract: one method that supplies dependencies to a DashboardActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.DashboardActivity;

public interface DashboardActivityInjector {
    void inject(DashboardActivity activity);
}
