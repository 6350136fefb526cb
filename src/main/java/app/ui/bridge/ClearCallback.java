/*
 * Callback contract for passing a clear request along with the ClearActivity that raised it.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.ClearActivity;

public interface ClearCallback {
    void onClearRequested(ClearActivity activity);
}
