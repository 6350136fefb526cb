/*
 * Persists a player setting whenever its radio group changes, and each shared static instance
 * carries a mode that picks which setting to write: cast stream format, EPG source, decoder type
 * or live stream format. The checked id is turned into a value, put into the shared preferences
 * editor and applied asynchronously. When AppPreferences.editor is null, nothing is stored and no
 * error is raised.
 */
package app.ui.bridge;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.devcoder.devplayer.activities.SettingActivity;
import com.devcoder.planetiptv.R;

import prefs.AppPreferences;

public final class PlayerSettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public static final PlayerSettingsRadioListener CAST_FORMAT;
    public static final PlayerSettingsRadioListener DECODER;
    public static final PlayerSettingsRadioListener EXTERNAL_EPG;
    public static final PlayerSettingsRadioListener LIVE_FORMAT;
    /**
     * Mode 0 is cast format, 1 is EPG source and 2 is decoder; 3 and any other value write the
     * live format, since the constructor is public and accepts any int.
     */
    public final int mode;

    static {
        CAST_FORMAT = new PlayerSettingsRadioListener(0);
        EXTERNAL_EPG = new PlayerSettingsRadioListener(1);
        DECODER = new PlayerSettingsRadioListener(2);
        LIVE_FORMAT = new PlayerSettingsRadioListener(3);
    }

    public PlayerSettingsRadioListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        boolean externalEpg;
        String liveFormat;
        boolean hardwareDecode;
        // Starts empty, so an unrecognised id in mode 0 stores an empty string and overwrites the
        // previous format.
        String castFormat = "";
        switch (mode) {
            case 0:
                if (checkedId == R.id.radio_cast_m3u8) {
                    castFormat = ".m3u8";
                } else if (checkedId == R.id.radio_cast_ts) {
                    castFormat = ".ts";
                }
                // The editor field is read again before each put and apply, and each read is
                // null-checked on its own.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putString("cast_live_format", castFormat);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                    break;
                }
                break;
            case 1:
                // Only the internal button yields false; the external button and any other id both
                // yield true.
                if (checkedId != R.id.radio_external && checkedId == R.id.radio_internal) {
                    externalEpg = false;
                } else {
                    externalEpg = true;
                }
                SharedPreferences.Editor editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    editor3.putBoolean("external_epg", externalEpg);
                }
                SharedPreferences.Editor editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.apply();
                    break;
                }
                break;
            case 2:
                // True only for the hardware decode button; every other id stores false.
                if (checkedId == R.id.radio_hardware_decode) {
                    hardwareDecode = true;
                } else {
                    hardwareDecode = false;
                }
                SharedPreferences.Editor editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    editor5.putBoolean("decoder", hardwareDecode);
                }
                SharedPreferences.Editor editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.apply();
                    break;
                }
                break;
            default:
                // The m3u8 and ts buttons map to their extensions, and any other id stores an
                // empty string.
                if (checkedId == R.id.radio_m3u8) {
                    liveFormat = ".m3u8";
                } else if (checkedId != R.id.radio_ts) {
                    liveFormat = "";
                } else {
                    liveFormat = ".ts";
                }
                SharedPreferences.Editor editor7 = AppPreferences.editor;
                if (editor7 != null) {
                    editor7.putString("live_format", liveFormat);
                }
                SharedPreferences.Editor editor8 = AppPreferences.editor;
                if (editor8 != null) {
                    editor8.apply();
                    break;
                }
                break;
        }
    }
}
