// Stand-in for androidx.fragment.app.DialogFragment on the platform one: l0 is its dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {
    public Dialog l0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        l0 = getDialog();
    }
}
