package app.ui.bridge;

import android.content.Context;

import b.b_2;

/**
 * Initializes the delegate once a context is available.
 */
public class ProxyContextListenerTwo implements b_2 {
    public final AppInitializerTwo delegate;

    public ProxyContextListenerTwo(AppInitializerTwo delegate) {
        this.delegate = delegate;
    }

    /**
     * The context is ignored, and each call runs the delegate's initialize again.
     */
    @Override
    public void a(Context context) {
        delegate.initialize();
    }
}
