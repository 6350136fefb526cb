/*
 * Runnable that shows the dashboard's VPN icon while connected and hides it otherwise, using the
 * state captured at construction; nothing happens if the icon view is absent.
 */
package app.ui.bridge;

import android.widget.ImageView;

import com.devcoder.devplayer.activities.DashboardActivity;
import com.devcoder.planetiptv.R;

import androidx.core.view.ViewKt;

public final class VpnIconUpdater implements Runnable {
    public final DashboardActivity activity;
    public final boolean isVpnConnected;

    public VpnIconUpdater(DashboardActivity activity, boolean isVpnConnected) {
        this.activity = activity;
        this.isVpnConnected = isVpnConnected;
    }

    @Override
    public final void run() {
        ImageView view = (ImageView) activity.findCachedViewById(R.id.ivVpn);
        if (view != null) {
            // False sets GONE, so the hidden icon frees its space.
            ViewKt.setVisible(view, isVpnConnected);
        }
    }
}
