// Stand-in for androidx.activity.ComponentActivity (androidx is not served here): the back
// dispatcher `g` and the context-available listeners that run at the start of onCreate.
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import b.b_2;

public class ComponentActivity extends Activity {
    public final BackDispatcher g = new BackDispatcher();
    private final List<b_2> contextListeners = new ArrayList<>();

    public final class BackDispatcher {
        /** Does what the back key does: closes the screen. */
        public void b() {
            finish();
        }
    }

    public final void addOnContextAvailableListener(b_2 listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (b_2 listener : contextListeners) {
            listener.a(this);
        }
        super.onCreate(savedInstanceState);
    }
}
