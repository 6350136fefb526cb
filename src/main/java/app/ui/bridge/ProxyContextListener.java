/*
 * Defers AppInitializer.initialize() until the activity reports that a context is available. The
 * context it receives is not passed on, because initialize() takes no arguments.
 */
package app.ui.bridge;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Initializes the delegate once a context is available.
 */
public class ProxyContextListener implements OnContextAvailableListener {
    public final AppInitializer delegate;

    public ProxyContextListener(AppInitializer delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Runs each time this listener is notified, so initialize() is called as often as the
        // listener is registered and fired.
        delegate.initialize();
    }
}
