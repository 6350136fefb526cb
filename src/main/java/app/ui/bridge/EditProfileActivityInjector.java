/*
 * Injector contract: one method supplying dependencies to an EditProfileActivity.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.EditProfileActivity;

public interface EditProfileActivityInjector {
    void inject(EditProfileActivity activity);
}
