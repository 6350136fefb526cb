/*
 * Code to run once a component's context becomes available.
 */
package callbacks;

import android.content.Context;

public interface ContextCallback {
    void onContextReady(Context context);
}
