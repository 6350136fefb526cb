// Stand-in for core-ktx's View.isVisible.
package viewutils;

import android.view.View;

public final class ViewHelper {
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
