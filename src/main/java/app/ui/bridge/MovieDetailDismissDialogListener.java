/*
 * Stateless dialog click handler, shared through one static instance, that dismisses the dialog
 * whichever button was pressed and ignores the button index.
 */
package app.ui.bridge;

import android.content.DialogInterface;

import com.devcoder.devplayer.activities.MovieDetailActivity;

public final class MovieDetailDismissDialogListener implements DialogInterface.OnClickListener {
    public static final MovieDetailDismissDialogListener INSTANCE = new MovieDetailDismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
