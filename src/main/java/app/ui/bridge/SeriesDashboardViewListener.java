/*
 * Through a single shared instance, it writes the series dashboard layout choice as an int
 * preference whenever the radio group changes, applying it only if the shared editor exists.
 */
package app.ui.bridge;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.devcoder.devplayer.activities.SettingActivity;
import com.devcoder.planetiptv.R;

import prefs.AppPreferences;

public final class SeriesDashboardViewListener implements RadioGroup.OnCheckedChangeListener {
    public static final SeriesDashboardViewListener INSTANCE = new SeriesDashboardViewListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int layoutCode;
        // Only-categories gives 3, vertical gives 2, and any other id gives 1.
        if (checkedId == R.id.radioSeriesOnlyCat) {
            layoutCode = 3;
        } else if (checkedId != R.id.radioSeriesVertically) {
            layoutCode = 1;
        } else {
            layoutCode = 2;
        }
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putInt("seriesDashboardContentView", layoutCode);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}
