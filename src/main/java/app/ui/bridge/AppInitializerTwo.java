/*
 * Base for EditProfileActivity that sets its account repository once through the activity
 * component when the context becomes available.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.EditProfileActivity;

public abstract class AppInitializerTwo extends InjectingActivity {
    public boolean injected = false;

    public AppInitializerTwo() {
        addOnContextAvailableListener(new ProxyContextListenerTwo(this));
    }

    public void initialize() {
        // Only the first call injects.
        if (!this.injected) {
            this.injected = true;
            ((EditProfileActivityInjector) componentInstance()).inject((EditProfileActivity) this);
        }
    }
}
