/*
 * Single shared, stateless click listener: any button press on the dialog just dismisses it, and
 * the button index is not examined.
 */
package app.ui.bridge;

import android.content.DialogInterface;

import com.devcoder.devplayer.activities.MovieDetailActivity;

public final class MovieDetailDismissListener implements DialogInterface.OnClickListener {
    public static final MovieDetailDismissListener INSTANCE = new MovieDetailDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
