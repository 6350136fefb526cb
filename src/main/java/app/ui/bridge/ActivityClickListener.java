/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores a
 * target object and an integer type, and onClick switches on type, casts target to the class that
 * type expects, and runs that screen's action. Most cases press back, start another activity or
 * open an external VIEW intent. Case 12 confirms and dismisses a dialog fragment, and case 14
 * forwards the click to a ViewListener. Case 15 is the VPN connect button: it either toggles an
 * existing session or checks the form fields, fills a VPNModel and preferences, and calls
 * connect(). Every type needs a target of the matching class, or the cast throws
 * ClassCastException.
 */
package app.ui.bridge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.activity.ComponentActivity;

import app.recording.AppUtils;
import app.recording.NetworkUtils;
import app.recording.ToastFactory;
import com.devcoder.devplayer.activities.AboutActivity;
import com.devcoder.devplayer.activities.AddedExternalPlayerActivity;
import com.devcoder.devplayer.activities.AppActivity;
import com.devcoder.devplayer.activities.AppUpdateActivity;
import com.devcoder.devplayer.activities.BackUpActivity;
import com.devcoder.devplayer.activities.ClearActivity;
import com.devcoder.devplayer.activities.EnterActivity;
import com.devcoder.devplayer.activities.M3uLoginActivity;
import com.devcoder.devplayer.activities.MultiUserActivity;
import com.devcoder.devplayer.activities.OtherAppActivity;
import com.devcoder.devplayer.activities.PlayerSelectionActivity;
import com.devcoder.devplayer.activities.RecordingActivity;
import com.devcoder.devplayer.activities.ShowExternalPlayerListActivity;
import com.devcoder.devplayer.activities.TermsConditionActivity;
import com.devcoder.devplayer.activities.WelcomeActivity;
import com.devcoder.devplayer.vpn.activties.VPNConnectActivity;
import com.devcoder.ndplayer.activities.MainActivity;
import com.devcoder.planetiptv.R;

import fragments.DialogHostFragment;
import fragments.VpnHostFragment;
import listeners.ViewListener;
import messages.ToastRunnable;
import vpn.VpnConfigStore;
import vpnclient.VpnSession;
import vpn.VpnStatusListener;
import vpnclient.VpnConfigBuilder;
import vpnclient.VpnState;
import xyz.devcoder.openvpn.VPNModel;
import kotlin.text.StringsKt;

/**
 * Shared click listener: {@code type} selects which screen's action runs on {@code target}.
 */
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Selects the switch case in onClick. Values 0 through 15 have their own cases, and any other
     * value reaches the default branch that treats target as a MainActivity.
     */
    public final int type;
    /**
     * The object the chosen case acts on. Each case casts it without a check, so its runtime class
     * must match the type given with it.
     */
    public final Object target;

    public ActivityClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Used only by case 15. It is set to 1 when a checked field trims to an empty string, and
        // each branch that sets it returns before the next check, so a later check never sees a
        // leftover 1.
        int empty = 0;
        switch (type) {
            // Opens an external web link with an ACTION_VIEW intent. If no activity can handle it,
            // the exception is only logged and the click has no visible effect.
            case 0:
                AboutActivity aboutActivity = (AboutActivity) this.target;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://t.me/example_channel"));
                    aboutActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Goes through the OnBackPressedDispatcher rather than calling finish, so any
            // OnBackPressedCallback the activity registered handles the press first. Cases 3, 4, 9
            // and 10 do the same for their screens.
            case 1:
                ComponentActivity addedExternalPlayerActivity = (AddedExternalPlayerActivity) this.target;
                addedExternalPlayerActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                // The same button does two things in turn. While isUpdateReady is false it starts
                // the download, and once that flag is true the next click installs the update.
                AppUpdateActivity appUpdateActivity = (AppUpdateActivity) this.target;
                if (appUpdateActivity.isUpdateReady) {
                    AppUtils.installUpdate(appUpdateActivity);
                    return;
                } else {
                    appUpdateActivity.downloadUpdate();
                    return;
                }
            case 3:
                ComponentActivity backUpActivity = (BackUpActivity) this.target;
                backUpActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 4:
                ComponentActivity clearActivity = (ClearActivity) this.target;
                clearActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 5:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) this.target;
                m3uLoginActivity.login(false);
                return;
            case 6:
                MultiUserActivity multiUserActivity = (MultiUserActivity) this.target;
                multiUserActivity.startActivity(new Intent(multiUserActivity, EnterActivity.class));
                return;
            case 7:
                // Opens a store listing. If the intent cannot be resolved, a device_not_supported
                // toast is shown through ToastFactory using the application context rather than
                // the activity.
                OtherAppActivity otherAppActivity = (OtherAppActivity) this.target;
                try {
                    otherAppActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = otherAppActivity.getString(R.string.device_not_supported);
                    ToastFactory.create(AppActivity.getAppContext(), message, 3000, 3).show();
                    return;
                }
            case 8:
                PlayerSelectionActivity playerSelectionActivity = (PlayerSelectionActivity) this.target;
                playerSelectionActivity.startActivity(new Intent(playerSelectionActivity, ShowExternalPlayerListActivity.class));
                return;
            case 9:
                ComponentActivity recordingActivity = (RecordingActivity) this.target;
                recordingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 10:
                ComponentActivity termsConditionActivity = (TermsConditionActivity) this.target;
                termsConditionActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 11:
                WelcomeActivity welcomeActivity = (WelcomeActivity) this.target;
                welcomeActivity.startActivity(new Intent(welcomeActivity, EnterActivity.class));
                return;
            case 12:
                // Runs the fragment's confirm callback, if one was set, before dismissing its
                // dialog. A fragment with no dialog skips the dismiss step.
                DialogHostFragment dialogHostFragment = (DialogHostFragment) this.target;
                DialogHostFragment.Callback callback = dialogHostFragment.callback;
                if (callback != null) {
                    callback.onConfirm();
                }
                Dialog dialog = dialogHostFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 13:
                VpnHostFragment vpnHostFragment = (VpnHostFragment) this.target;
                vpnHostFragment.startActivity(new Intent(vpnHostFragment.getContext(), VPNConnectActivity.class));
                return;
            case 14:
                // Passes the clicked view along, so a single ViewListener can tell apart the
                // several views it is attached to.
                ViewListener viewListener = (ViewListener) this.target;
                viewListener.onViewClick(view);
                return;
            case 15:
                VPNConnectActivity vPNConnectActivity = (VPNConnectActivity) this.target;
                // The connect button does nothing without a network. With a network, an already
                // configured activity toggles its session; otherwise the form is checked and a new
                // VPNModel is built.
                if (NetworkUtils.isNetworkAvailable(vPNConnectActivity)) {
                    if (vPNConnectActivity.isConfigured) {
                        // Toggle the existing session between connected and disconnected
                        VpnSession vpnSession = vPNConnectActivity.vpnSession;
                        // A configured activity that has no session ignores the click.
                        if (vpnSession != null) {
                            // The direction of the toggle comes from the static VpnState.connected
                            // flag, not from querying the session. The flag is set to true only
                            // after start() returns without throwing.
                            if (!VpnState.connected) {
                                try {
                                    Context context = vpnSession.context;
                                    VpnConfigBuilder builder = VpnConfigBuilder.from(context);
                                    VPNModel model = vpnSession.model;
                                    // The config is built under the model's name, or under
                                    // Build.MODEL (the device model) when the session has no
                                    // model. Any exception from building or starting clears the
                                    // flag and reports "FAILED" to the status listener, if one is
                                    // set.
                                    vpnSession.start(model != null ? builder.build(model.name) : builder.build(Build.MODEL));
                                    VpnState.connected = true;
                                } catch (Exception e) {
                                    VpnState.connected = false;
                                    VpnStatusListener statusListener = vpnSession.statusListener;
                                    if (statusListener != null) {
                                        statusListener.onStatusChanged("FAILED");
                                    }
                                }
                                return;
                            }
                            // Disconnect path. It stops the session, clears the shared flag and
                            // reports "DISCONNECTED" when a status listener is attached.
                            vpnSession.stop();
                            VpnState.connected = false;
                            VpnStatusListener statusListener = vpnSession.statusListener;
                            if (statusListener != null) {
                                statusListener.onStatusChanged("DISCONNECTED");
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    EditText urlText = (EditText) vPNConnectActivity.findCachedViewById(R.id.editTextUrl);
                    // A view that findCachedViewById cannot find makes the ternary yield null, and
                    // String.valueOf then gives the text "null". For example, a missing URL field
                    // produces "null", which passes the empty check below but fails the http/.ovpn
                    // check with "invalid path".
                    String url = StringsKt.trim((CharSequence) String.valueOf(urlText != null ? urlText.getText() : null)).toString();
                    EditText usernameText = (EditText) vPNConnectActivity.findCachedViewById(R.id.editTextUsername);
                    String username = StringsKt.trim((CharSequence) String.valueOf(usernameText != null ? usernameText.getText() : null)).toString();
                    EditText passwordText = (EditText) vPNConnectActivity.findCachedViewById(R.id.editTextPassword);
                    String password = StringsKt.trim((CharSequence) String.valueOf(passwordText != null ? passwordText.getText() : null)).toString();
                    // A blank URL after trimming, such as "   ", makes the activity show the
                    // please_select_file_or_url toast on the UI thread.
                    if (url.length() == 0) {
                        empty = 1;
                    }
                    if (empty != 0) {
                        String message = vPNConnectActivity.getString(R.string.please_select_file_or_url);
                        vPNConnectActivity.runOnUiThread(new ToastRunnable(vPNConnectActivity, message, 2));
                        return;
                    } else if (!StringsKt.startsWith(url, "http", false) && !StringsKt.endsWith(url, ".ovpn", false)) {
                        vPNConnectActivity.runOnUiThread(new ToastRunnable(vPNConnectActivity, "invalid path", 2));
                        return;
                    } else {
                        // The new model is stored in the static currentModel before its fields are
                        // filled. Name and path both start as the trimmed URL.
                        VPNModel newModel = new VPNModel();
                        VPNConnectActivity.currentModel = newModel;
                        newModel.name = url;
                        newModel.path = url;
                        newModel.packageName = "com.example.mediaapp";
                        // Input starting with "http" is treated as a remote config. The
                        // certificateType "url" is written both on the model and under
                        // "certificateType" in the vpn_sharedpref preferences.
                        if (StringsKt.startsWith(url, "http", false)) {
                            VPNModel model = VPNConnectActivity.currentModel;
                            if (model != null) {
                                model.certificateType = "url";
                            }
                            SharedPreferences.Editor editor = vPNConnectActivity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                            editor.putString("certificateType", "url");
                            editor.apply();
                        } else {
                            VPNModel model = VPNConnectActivity.currentModel;
                            if (model != null) {
                                model.file = vPNConnectActivity.selectedFile;
                            }
                            if (model != null) {
                                model.certificateType = "file";
                            }
                            SharedPreferences.Editor editor = vPNConnectActivity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                            editor.putString("certificateType", "file");
                            editor.apply();
                            VpnConfigStore.saveFlag(vPNConnectActivity, Boolean.FALSE);
                            // When AppUtils.requiresFileSelection() is true, a file must have been
                            // picked. The preferences written above are kept even when the click
                            // stops here.
                            if (AppUtils.requiresFileSelection() && vPNConnectActivity.selectedFile == null) {
                                String message = vPNConnectActivity.getString(R.string.please_select_file_or_url);
                                vPNConnectActivity.runOnUiThread(new ToastRunnable(vPNConnectActivity, message, 2));
                                return;
                            }
                        }
                        // The path is saved only after the source checks above have passed.
                        SharedPreferences.Editor editor = vPNConnectActivity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                        editor.putString("path", url);
                        editor.apply();
                        // The radio buttons choose the auth mode. radio_yes needs a username and a
                        // password (authType 2), radioPrivateKey needs only a password (authType
                        // 3), and neither checked means no credentials (authType 1).
                        RadioButton radioButton = (RadioButton) vPNConnectActivity.findCachedViewById(R.id.radio_yes);
                        if (radioButton != null && radioButton.isChecked()) {
                            // The username is checked before the password, so when both fields are
                            // blank only the username field shows an error.
                            if (username.length() == 0) {
                                empty = 1;
                            }
                            if (empty != 0) {
                                vPNConnectActivity.showFieldError((EditText) vPNConnectActivity.findCachedViewById(R.id.editTextUsername));
                                return;
                            } else if (password.length() == 0) {
                                empty = 1;
                            }
                            if (empty != 0) {
                                vPNConnectActivity.showFieldError((EditText) vPNConnectActivity.findCachedViewById(R.id.editTextPassword));
                                return;
                            }
                            VPNModel model = VPNConnectActivity.currentModel;
                            if (model != null) {
                                model.username = username;
                            }
                            if (model != null) {
                                model.password = password;
                            }
                            if (model != null) {
                                model.name = url;
                            }
                            if (model != null) {
                                model.file = vPNConnectActivity.selectedFile;
                            }
                            if (model != null) {
                                model.authType = 2;
                            }
                            // Persists the filled model through VpnConfigStore, then starts the
                            // connection.
                            VpnConfigStore.saveModel(vPNConnectActivity, model);
                            vPNConnectActivity.connect();
                            return;
                        } else {
                            // The private-key mode still copies the username field into the model,
                            // even though only the password is required to be non-empty.
                            RadioButton privateKeyButton = (RadioButton) vPNConnectActivity.findCachedViewById(R.id.radioPrivateKey);
                            if (privateKeyButton != null && privateKeyButton.isChecked()) {
                                if (password.length() == 0) {
                                    empty = 1;
                                }
                                if (empty != 0) {
                                    vPNConnectActivity.showFieldError((EditText) vPNConnectActivity.findCachedViewById(R.id.editTextPassword));
                                    return;
                                }
                                VPNModel model = VPNConnectActivity.currentModel;
                                if (model != null) {
                                    model.username = username;
                                }
                                if (model != null) {
                                    model.password = password;
                                }
                                if (model != null) {
                                    model.name = url;
                                }
                                if (model != null) {
                                    model.file = vPNConnectActivity.selectedFile;
                                }
                                if (model != null) {
                                    model.authType = 3;
                                }
                                VpnConfigStore.saveModel(vPNConnectActivity, model);
                                vPNConnectActivity.connect();
                                return;
                            }
                            // No-credential mode. It blanks the username and password and, unlike
                            // the other two modes, calls connect() without calling saveModel
                            // first.
                            VPNModel model = VPNConnectActivity.currentModel;
                            if (model != null) {
                                model.username = "";
                            }
                            if (model != null) {
                                model.password = "";
                            }
                            if (model != null) {
                                model.authType = 1;
                            }
                            if (model != null) {
                                model.file = vPNConnectActivity.selectedFile;
                            }
                            vPNConnectActivity.connect();
                            return;
                        }
                    }
                } else {
                    // Without a network connection the click is dropped silently.
                    return;
                }
            default:
                // Any type not listed above lands here, so a target paired with such a type must
                // be a MainActivity.
                MainActivity mainActivity = (MainActivity) this.target;
                AppUtils.handleMainClick(mainActivity);
                return;
        }
    }
}
