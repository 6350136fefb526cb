// Stand-in for androidx.fragment.app.Fragment on the platform fragment: its context and startActivity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

public class Fragment extends android.app.Fragment {
    public Context A() {
        return getContext();
    }

    public void u0(Intent intent) {
        startActivity(intent);
    }
}
