// Stand-in for androidx's OnContextAvailableListener.
package b;

import android.content.Context;

public interface b_2 {
    void a(Context context);
}
