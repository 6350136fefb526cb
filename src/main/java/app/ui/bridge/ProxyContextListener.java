package app.ui.bridge;

import android.content.Context;

import b.b_2;

/**
 * Initializes the delegate once a context is available.
 */
public class ProxyContextListener implements b_2 {
    public final AppInitializer delegate;

    public ProxyContextListener(AppInitializer delegate) {
        this.delegate = delegate;
    }

    /**
     * The supplied context is ignored, and every call runs initialize again.
     */
    @Override
    public void a(Context context) {
        delegate.initialize();
    }
}
