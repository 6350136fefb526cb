// Stand-in for NotificationCompat.Builder: title d(), text c(), progress l/m/n, icon t.icon; a() builds it.
package y;

import android.app.Notification;
import android.content.Context;

public class l_2 {
    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    public int l;
    public int m;
    public boolean n;
    public final Notification t = new Notification();

    public l_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public l_2 d(CharSequence title) {
        this.title = title;
        return this;
    }

    public l_2 c(CharSequence text) {
        this.text = text;
        return this;
    }

    public Notification a() {
        return new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(l, m, n)
                .setSmallIcon(t.icon)
                .build();
    }
}
