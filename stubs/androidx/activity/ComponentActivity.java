// Stand-in for androidx.activity.ComponentActivity (androidx is not served here): the back
// dispatcher and the context-available listeners that run at the start of onCreate.
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();
    private final List<OnContextAvailableListener> contextListeners = new ArrayList<>();

    public final class OnBackPressedDispatcher {
        /** Does what the back key does: closes the screen. */
        public void onBackPressed() {
            // Always finishes; androidx first runs enabled registered callbacks and only otherwise
            // falls back to the activity's back handling.
            finish();
        }
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }
}
