/*
 * Defers AppInitializerTwo.initialize() until the activity reports that a context is available.
 * The listener works like ProxyContextListener but holds the second initializer type.
 */
package app.ui.bridge;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Initializes the delegate once a context is available.
 */
public class ProxyContextListenerTwo implements OnContextAvailableListener {
    public final AppInitializerTwo delegate;

    public ProxyContextListenerTwo(AppInitializerTwo delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onContextAvailable(Context context) {
        // The supplied context is dropped here, because this initializer's initialize() also takes
        // no arguments.
        delegate.initialize();
    }
}
