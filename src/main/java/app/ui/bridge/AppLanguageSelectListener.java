/*
 * Handles a change in the language radio group. It looks up the chosen language code, shows a
 * confirmation toast, stores the code under the language preference, flags the activity as changed
 * and re-applies the locale to it.
 */
package app.ui.bridge;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.devcoder.devplayer.activities.AppLanguageActivity;
import com.devcoder.planetiptv.R;

import prefs.AppPreferences;
import app.recording.LocaleHelper;

public final class AppLanguageSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final AppLanguageActivity activity;
    public final String[] languageCodes;

    public AppLanguageSelectListener(AppLanguageActivity appLanguageActivity, String[] strArr) {
        this.activity = appLanguageActivity;
        this.languageCodes = strArr;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        AppLanguageActivity appLanguageActivity = this.activity;
        // The checked button's id is used directly as an index, so the group's buttons must have
        // ids 0 to languageCodes.length - 1; any other id throws ArrayIndexOutOfBoundsException.
        String languageCode = languageCodes[((RadioGroup) appLanguageActivity.findCachedViewById(R.id.rg_language)).getCheckedRadioButtonId()];
        ToastHelper.show(LocaleHelper.displayName(languageCode) + " " + appLanguageActivity.getString(R.string.language_selected), 2000, 1);
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("language", languageCode);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
        appLanguageActivity.languageChanged = true;
        LocaleHelper.applyLanguage(appLanguageActivity);
    }
}
