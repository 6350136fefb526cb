/*
 * Shared plumbing for screens. It registers callbacks for when the context becomes available and
 * builds the component that injects members. It also posts work to the main thread and flags empty
 * input fields. findCachedViewById keeps views by id, so repeated lookups skip the view search.
 */
package app.ui.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;

import com.devcoder.devplayer.activities.AppActivity;
import com.devcoder.planetiptv.R;

import callbacks.ContextCallback;

/**
 * Base of the app's activities: context callbacks run at the start of onCreate, and each screen
 * gets its members from a new activity component.
 */
public abstract class InjectingActivity extends ComponentActivity {
    private final SparseArray<View> viewCache = new SparseArray<>();

    public final void addContextCallback(ContextCallback callback) {
        addOnContextAvailableListener(callback::onContextReady);
    }

    public Object componentInstance() {
        // A new component on each call; the core, and with it the repositories, stays shared.
        return new ActivityComponent(AppActivity.getCoreComponent());
    }

    /**
     * Does nothing here; subclasses that inject through it override it.
     */
    public void injectMembers() {
    }

    public final void post(Runnable task) {
        // Queues the task on the main thread, so it runs after the work already running there.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Flags a field that must be filled in. */
    public void showFieldError(EditText field) {
        if (field != null) {
            field.setError(getString(R.string.required));
            field.requestFocus();
        }
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        // An id that finds nothing is stored as null and looked up again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
