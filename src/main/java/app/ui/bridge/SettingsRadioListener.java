/*
 * Writes one of three display settings when its radio group changes, and the mode of the shared
 * static instance chooses which one: clock format, live dashboard layout or movie dashboard
 * layout. Each value goes to the shared preferences editor and is applied only when that editor is
 * not null.
 */
package app.ui.bridge;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.devcoder.devplayer.activities.SettingActivity;
import com.devcoder.planetiptv.R;

import prefs.AppPreferences;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public static final SettingsRadioListener LIVE_VIEW;
    public static final SettingsRadioListener MOVIE_VIEW;
    public static final SettingsRadioListener TIME_FORMAT;
    /**
     * Mode 0 is time format and 1 is live layout; 2 and any other value write the movie layout.
     */
    public final int mode;

    static {
        TIME_FORMAT = new SettingsRadioListener(0);
        LIVE_VIEW = new SettingsRadioListener(1);
        MOVIE_VIEW = new SettingsRadioListener(2);
    }

    public SettingsRadioListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        String timeFormat;
        switch (mode) {
            case 0:
                // Only the 24 button gives HH:mm; the 12 button and every unknown id fall back to
                // the 12-hour pattern hh:mm a.
                if (checkedId == R.id.radio_12) {
                    timeFormat = "hh:mm a";
                } else if (checkedId != R.id.radio_24) {
                    timeFormat = "hh:mm a";
                } else {
                    timeFormat = "HH:mm";
                }
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putString("time_format", timeFormat);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                break;
            case 1:
                SharedPreferences.Editor editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    // Nested choice: live only-categories gives 3, live vertical gives 2 and
                    // anything else gives 1, the same codes as the series and movie layouts.
                    editor3.putInt("liveDashboardView", checkedId != R.id.radioLiveOnlyCat ? checkedId != R.id.radioLiveVertically ? 1 : 2 : 3);
                }
                SharedPreferences.Editor editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                break;
            default:
                SharedPreferences.Editor editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    // Movie codes follow the live scheme: 3, 2, otherwise 1.
                    editor5.putInt("movieDashboardContentView", checkedId != R.id.radioMovieOnlyCat ? checkedId != R.id.radioMovieVertically ? 1 : 2 : 3);
                }
                SharedPreferences.Editor editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.apply();
                }
                break;
        }
    }
}
