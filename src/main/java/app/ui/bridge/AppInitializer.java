/*
 * Base for MovieDetailActivity that fills its view model once through the activity component when
 * the context becomes available.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.MovieDetailActivity;

public abstract class AppInitializer extends InjectingActivity {
    public boolean injected = false;

    public AppInitializer() {
        addOnContextAvailableListener(new ProxyContextListener(this));
    }

    public void initialize() {
        // The flag keeps a repeated call from building a second view model.
        if (!this.injected) {
            this.injected = true;
            ((MovieDetailActivityInjector) componentInstance()).inject((MovieDetailActivity) this);
        }
    }
}
