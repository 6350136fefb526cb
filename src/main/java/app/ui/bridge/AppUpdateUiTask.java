/*
 * Runnable that fills the update dialog with the result of an update check. It records on the
 * activity whether an update exists, then sets the description, title and positive-button text for
 * either the update case or the up-to-date case.
 */
package app.ui.bridge;

import android.widget.Button;
import android.widget.TextView;

import com.devcoder.devplayer.activities.AppUpdateActivity;
import com.devcoder.planetiptv.R;

import kotlin.text.StringsKt;

public final class AppUpdateUiTask implements Runnable {
    public final AppUpdateActivity activity;
    public final boolean success;
    public final String version;

    public AppUpdateUiTask(AppUpdateActivity activity, boolean success, String version) {
        this.activity = activity;
        this.success = success;
        this.version = version;
    }

    @Override
    public final void run() {
        AppUpdateActivity appUpdateActivity = this.activity;
        // Stored before any view lookup, so the flag is correct even when some views are missing.
        appUpdateActivity.updateAvailable = success;
        if (success) {
            // For version 2.1 this gives V2.1 followed by a space and the update message.
            String description = "V" + version + " " + appUpdateActivity.getString(R.string.update_message);
            // Each view is null-checked, so a layout lacking one of these ids just skips that
            // text.
            TextView textView = (TextView) appUpdateActivity.findCachedViewById(R.id.text_description);
            if (textView != null) {
                textView.setText(description);
            }
            TextView textView2 = (TextView) appUpdateActivity.findCachedViewById(R.id.text_title);
            if (textView2 != null) {
                textView2.setText(appUpdateActivity.getString(R.string.new_update_available));
            }
            Button button = (Button) appUpdateActivity.findCachedViewById(R.id.btn_positive);
            if (button != null) {
                button.setText(appUpdateActivity.getString(R.string.update));
                return;
            }
            return;
        }
        String string4 = appUpdateActivity.getString(R.string.no_update_message);
        // Every case-sensitive vv in the message becomes v plus the version, so vv with version
        // 2.1 becomes v2.1; a message without vv is shown unchanged.
        String description2 = StringsKt.replace(string4, "vv", "v" + version, false);
        TextView textView3 = (TextView) appUpdateActivity.findCachedViewById(R.id.text_description);
        if (textView3 != null) {
            textView3.setText(description2);
        }
        TextView textView4 = (TextView) appUpdateActivity.findCachedViewById(R.id.text_title);
        if (textView4 != null) {
            textView4.setText(appUpdateActivity.getString(R.string.you_are_up_to_date));
        }
        Button button2 = (Button) appUpdateActivity.findCachedViewById(R.id.btn_positive);
        if (button2 != null) {
            button2.setText(appUpdateActivity.getString(R.string.check_update));
        }
    }
}
