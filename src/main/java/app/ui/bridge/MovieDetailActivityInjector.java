/*
 * Injector contract: one method supplying dependencies to a MovieDetailActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.MovieDetailActivity;

public interface MovieDetailActivityInjector {
    void inject(MovieDetailActivity activity);
}
