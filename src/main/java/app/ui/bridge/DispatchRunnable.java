/*
 * Packs ten kinds of deferred UI and playback work into one Runnable: the constructor stores two
 * untyped operands and a case number, and run casts the operands to the types that case expects
 * before acting. The cases cover starting live playback, showing import progress, filtering a
 * stream list, relative seeks in two player screens, reflecting VPN status on screen and in shared
 * state, delivering a playback message, attaching a surface and announcing a speed change. A
 * caller must pass operands whose runtime types match the case, or run throws ClassCastException.
 */
package app.ui.bridge;

import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.devcoder.devplayer.activities.DashboardActivity;
import com.devcoder.devplayer.activities.ImportM3uActivity;
import com.devcoder.devplayer.activities.StreamActivity;
import com.devcoder.devplayer.models.StreamDataModel;
import com.devcoder.devplayer.player.StreamLivePlayerActivity;
import com.devcoder.devplayer.player.StreamPlayerActivity;
import com.devcoder.devplayer.vpn.activties.VPNConnectActivity;
import com.devcoder.planetiptv.R;
import com.skyfishjy.library.RippleBackground;

import java.util.Collection;

import adapters.StreamAdapter;

import vpnclient.VpnSession;
import vpnclient.VpnState;
import app.recording.StreamLauncher;
import app.recording.PlaybackSession;
import playback.PlaybackFailure;
import playback.PlaybackInternals;
import playback.PlaybackMessage;
import playback.PlayerEngine;
import playerlisteners.PlayerListener;
import surface.SurfaceOwner;
import tasks.ActivityTask;
import webplayer.PlaybackRateDispatcher;
import webplayer.PlaybackSpeed;

// Runs one of several posted tasks, chosen by caseId.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 8 pick a numbered case, and every other value, negative ones
     * included, falls to the VPN-session branch.
     */
    public final int caseId;
    /**
     * Its meaning depends on caseId; in cases 3 and 4 it is the player and in case 5 the status
     * text, while the activity comes second.
     */
    public final Object first;
    public final Object second;

    /**
     * Operands come before the case number; nothing is checked here, so a type mismatch only
     * surfaces when run executes.
     */
    public DispatchRunnable(Object first, Object second, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                DashboardActivity dashboardActivity = (DashboardActivity) this.first;
                StreamDataModel stream = (StreamDataModel) this.second;
                // Starts the chosen stream as live content using its own stream id, and only after
                // that calls PlaybackSession.reset.
                StreamLauncher.play(dashboardActivity, stream, stream.streamId, "live");
                PlaybackSession.reset();
                return;
            case 1:
                ImportM3uActivity importM3uActivity = (ImportM3uActivity) this.first;
                String text = (String) this.second;
                // A missing loading view is skipped silently.
                TextView textView = (TextView) importM3uActivity.findCachedViewById(R.id.tvLoading);
                if (textView != null) {
                    textView.setText(text);
                    return;
                }
                return;
            case 2:
                StreamActivity streamActivity = (StreamActivity) this.first;
                CharSequence query = (CharSequence) this.second;
                StreamAdapter adapter = streamActivity.adapter;
                if (adapter != null) {
                    Collection<?> list = streamActivity.streamList;
                    // Filtering needs both an adapter and at least one stream; otherwise the query
                    // is dropped. A null query would throw on toString.
                    if (!(list == null || list.isEmpty())) {
                        StreamAdapter.StreamFilter streamFilter = new StreamAdapter.StreamFilter(adapter);
                        streamFilter.filter(query.toString());
                        return;
                    }
                    return;
                }
                return;
            case 3:
                PlayerEngine player = (PlayerEngine) this.first;
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) this.second;
                // The target is the current position plus seekOffset, clamped at zero. At position
                // 5000 with an offset of -10000 the sum is -5000, so the player seeks to 0; with
                // an offset of +10000 it seeks to 15000.
                if (player.getCurrentPosition() + streamLivePlayerActivity.seekOffset > 0) {
                    player.seekTo(player.getCurrentPosition() + streamLivePlayerActivity.seekOffset);
                } else {
                    player.seekTo(0);
                }
                Handler handler = streamLivePlayerActivity.handler;
                if (handler != null) {
                    // Clears every pending callback on this handler, not only earlier copies of
                    // the task. Rapid repeated seeks therefore keep pushing the follow-up task
                    // back, and it runs 3000 ms after the last seek.
                    handler.removeCallbacksAndMessages(null);
                }
                Handler handler2 = streamLivePlayerActivity.handler;
                if (handler2 != null) {
                    handler2.postDelayed(new ActivityTask(streamLivePlayerActivity, 6), 3000);
                    return;
                }
                return;
            case 4:
                // Same flow as case 3 but for the non-live player, scheduling ActivityTask code 5
                // instead of 6.
                PlayerEngine player2 = (PlayerEngine) this.first;
                StreamPlayerActivity streamPlayerActivity = (StreamPlayerActivity) this.second;
                if (player2.getCurrentPosition() + streamPlayerActivity.seekOffset > 0) {
                    player2.seekTo(player2.getCurrentPosition() + streamPlayerActivity.seekOffset);
                } else {
                    player2.seekTo(0);
                }
                Handler handler3 = streamPlayerActivity.handler;
                if (handler3 != null) {
                    handler3.removeCallbacksAndMessages(null);
                }
                Handler handler4 = streamPlayerActivity.handler;
                if (handler4 != null) {
                    handler4.postDelayed(new ActivityTask(streamPlayerActivity, 5), 3000);
                    return;
                }
                return;
            case 5:
                String status = (String) this.first;
                VPNConnectActivity vPNConnectActivity = (VPNConnectActivity) this.second;
                // The status line is updated only for a non-empty status; the state switch below
                // still runs for any non-null one.
                if (!(status == null || status.length() == 0)) {
                    String statusText = vPNConnectActivity.getString(R.string.status) + " : " + status;
                    TextView textView2 = (TextView) vPNConnectActivity.findCachedViewById(R.id.tvStatus);
                    if (textView2 != null) {
                        textView2.setText(statusText);
                    }
                }
                // A switch on a String would throw on null, so a null status ends the task with no
                // change.
                if (status != null) {
                    switch (status) {
                        case "Need Username and Password":
                        case "USER_VPN_PASSWORD":
                            // Credential prompts count as disconnected: both the activity flag and
                            // the shared VpnState flag are cleared, the button offers connect
                            // again, the ripple animation stops and the session is reset.
                            vPNConnectActivity.connected = false;
                            VpnState.connected = false;
                            Button button = (Button) vPNConnectActivity.findCachedViewById(R.id.btn_positive);
                            if (button != null) {
                                button.setText(vPNConnectActivity.getString(R.string.connect));
                            }
                            RippleBackground rippleBackground = (RippleBackground) vPNConnectActivity.findCachedViewById(R.id.pulsator);
                            if (rippleBackground != null) {
                                rippleBackground.stopRippleAnimation();
                            }
                            VpnSession vpnSession = vPNConnectActivity.vpnSession;
                            if (vpnSession != null) {
                                vpnSession.reset();
                                return;
                            }
                            return;
                        case "CONNECTED":
                            // Only the activity flag is set here; VpnState.connected is set by the
                            // VPN-session branch at the end of run.
                            vPNConnectActivity.connected = true;
                            RippleBackground rippleBackground2 = (RippleBackground) vPNConnectActivity.findCachedViewById(R.id.pulsator);
                            if (rippleBackground2 != null) {
                                rippleBackground2.stopRippleAnimation();
                            }
                            Button button2 = (Button) vPNConnectActivity.findCachedViewById(R.id.btn_positive);
                            if (button2 != null) {
                                button2.setText(vPNConnectActivity.getString(R.string.disconnect));
                                return;
                            }
                            return;
                        case "AUTH_FAILED":
                        case "FAILED":
                        case "Exiting":
                        case "USER_VPN_PERMISSION":
                        case "NOPROCESS":
                            // Failure, exit, missing permission and no-process statuses clear both
                            // flags, restore the connect label and stop the ripple, but leave the
                            // session as it is.
                            vPNConnectActivity.connected = false;
                            VpnState.connected = false;
                            Button button3 = (Button) vPNConnectActivity.findCachedViewById(R.id.btn_positive);
                            if (button3 != null) {
                                button3.setText(vPNConnectActivity.getString(R.string.connect));
                            }
                            RippleBackground rippleBackground3 = (RippleBackground) vPNConnectActivity.findCachedViewById(R.id.pulsator);
                            if (rippleBackground3 != null) {
                                rippleBackground3.stopRippleAnimation();
                                return;
                            }
                            return;
                        case "Not running":
                            // Same effect as the failure statuses above.
                            vPNConnectActivity.connected = false;
                            VpnState.connected = false;
                            Button button4 = (Button) vPNConnectActivity.findCachedViewById(R.id.btn_positive);
                            if (button4 != null) {
                                button4.setText(vPNConnectActivity.getString(R.string.connect));
                            }
                            RippleBackground rippleBackground4 = (RippleBackground) vPNConnectActivity.findCachedViewById(R.id.pulsator);
                            if (rippleBackground4 != null) {
                                rippleBackground4.stopRippleAnimation();
                                return;
                            }
                            return;
                        // Any other status only changes the status text shown above.
                        default:
                            return;
                    }
                } else {
                    return;
                }
            case 6:
                PlaybackInternals internals = (PlaybackInternals) this.first;
                PlaybackMessage message = (PlaybackMessage) this.second;
                try {
                    // A PlaybackFailure is logged and rethrown unchecked, so it propagates out of
                    // run to whatever thread executes this task.
                    internals.deliverMessage(message);
                    return;
                } catch (PlaybackFailure e2) {
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e2);
                    throw new RuntimeException(e2);
                }
            case 7:
                SurfaceOwner.SurfaceHandoff handoff = (SurfaceOwner.SurfaceHandoff) this.first;
                // Hands the surface to the handoff's target.
                handoff.target.attachSurface((Surface) this.second);
                return;
            case 8:
                PlaybackRateDispatcher dispatcher = (PlaybackRateDispatcher) this.first;
                PlaybackSpeed playbackSpeed = (PlaybackSpeed) this.second;
                // Each registered listener receives the player's instance and the new speed, in
                // the order getListeners returns them.
                for (PlayerListener listener : dispatcher.player.getListeners()) {
                    listener.onPlaybackSpeedChange(dispatcher.player.getInstance(), playbackSpeed);
                }
                return;
            default:
                // Fallback for every caseId outside 0 to 8: the operands are a VPN session and its
                // status string, which must not be null.
                VpnSession vpnSession2 = (VpnSession) this.first;
                String sessionStatus = (String) this.second;
                // CONNECTED sets both the shared VpnState flag and the session's own flag.
                if (sessionStatus.equals("CONNECTED")) {
                    Log.e("status", "connected");
                    VpnState.connected = true;
                    vpnSession2.setConnected(true);
                }
                // This status also marks the session disconnected.
                if (sessionStatus.equals("AUTH_FAILED")) {
                    Toast.makeText(vpnSession2.context, "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                    vpnSession2.setConnected(false);
                    return;
                }
                return;
        }
    }
}
