/*
 * A Runnable that shows a 3000 ms toast through ToastFactory when run, so a message built
 * elsewhere can be handed to post; type is passed on unchanged.
 */
package messages;

import android.app.Activity;

import app.recording.ToastFactory;

public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int type;

    public ToastRunnable(Activity activity, String message, int type) {
        this.activity = activity;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {
        ToastFactory.create(activity, message, 3000, type).show();
    }
}
