/*
 * Decides how an outgoing call to a friend proceeds once the peer's driving status is known.
 * startCall asks UserStatusManager for the status and returns at once; the listener then records
 * any changed status, logs analytics and picks one outcome: a connection error, an invite dialog,
 * a hand-off or install prompt, a confirmation dialog, or placeCall. PromptHandler shows a
 * reusable "getting driving status" progress dialog on a PROMPT message, and dismissProgress
 * removes queued PROMPT messages and hides that dialog before each outcome. Cancelling the dialog
 * sets cancelled, which makes the pending status result be ignored. The constructor registers with
 * AccountManager, so state 16 can start a deferred call for pendingFriend while a DELAY message is
 * queued.
 */
package com.cyvabex.jusauto.android.call2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.cyvabex.R;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.analytics.EventParams;
import com.cyvabex.appbase.WeakHandler;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.AppLauncher;
import com.cyvabex.helper.InstallPrompt;
import com.cyvabex.jusauto.android.friend.FriendItem;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.DrivingModeManager;
import com.cyvabex.jusauto.android.status.UserStatusManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;

import java.util.HashMap;

public final class CallPromptManager implements AccountManager.StateListener {

    final Activity activity;
    private final UserStatusManager drivingStatus;
    public final PromptHandler handler;
    PromptCallback callback;
    /**
     * Set when the user cancels the progress dialog; both status callbacks in startCall then
     * return early without showing anything.
     */
    public boolean cancelled;
    /**
     * Created on the first PROMPT message and kept afterwards, so later prompts reuse and show the
     * same dialog again.
     */
    ProgressDialog progressDialog;
    /**
     * Cleared by dismissProgress whenever a prompt ends, whatever the outcome.
     */
    public boolean prompting = false;
    /**
     * Friend and validation flag that onStateChanged uses to start the call when state 16 arrives
     * while a DELAY message is still queued; the friend is cleared after that start.
     */
    public FriendItem pendingFriend;
    public boolean pendingFlag;
    /**
     * Sent as the Scenario analytics parameter of call_outgoing; it is read when the status result
     * arrives, not when startCall is called.
     */
    public String scenario;

    /**
     * Registration happens at once, so onStateChanged can fire from construction onwards.
     */
    public CallPromptManager(Activity activity, PromptCallback callback) {
        this.activity = activity;
        this.drivingStatus = new UserStatusManager();
        this.handler = new PromptHandler(this);
        this.callback = callback;
        AccountManager.addListener(this);
    }

    @Override
    public final void onStateChanged(int state, int reason) {
        // Removing the DELAY message before starting consumes the deferred request, so a second
        // state 16 finds no message and starts no second call.
        if (state == 16) {
            if (handler.hasMessages(PromptHandler.DELAY)) {
                handler.removeMessages(PromptHandler.DELAY);
                startCall(pendingFriend, pendingFlag);
                pendingFriend = null;
            }
        }
    }

    @Override
    public final void onNetworkChanged(int netType) {
    }

    /**
     * Closes the progress first, then shows a modal error whose text depends on the network type:
     * -2 gets the unavailable text and every other type gets the poor-connection text.
     */
    final void showConnectionError() {
        dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int netType = AccountManager.getNetType();
        // -2: no network available
        if (netType == -2) {
            builder.setMessage(activity.getString(R.string.Network_unavailable_description));
        } else {
            builder.setMessage(activity.getString(R.string.Poor_connection_description));
        }
        builder.setPositiveButton(R.string.OK, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asynchronous: every outcome is chosen in the listener below. validation gates the hand-off
     * check and is passed on unchanged to placeCall.
     */
    public final void startCall(final FriendItem friend, final boolean validation) {
        drivingStatus.queryStatus(friend.uid, new UserStatusManager.UserStatusListener() {
            @Override
            public void onStatusLoaded(HashMap<String, BuddyStatus> statusMap) {
                // The status is stored and the callback notified before cancelled is checked, so
                // the friend's driving state stays current even after the user cancelled the
                // prompt.
                BuddyStatus status = statusMap.get(friend.uid);
                if (status != null && !status.equals(friend.driving)) {
                    friend.driving = status;
                    if (callback != null) {
                        callback.onDrivingChanged();
                    }
                }
                if (cancelled) {
                    return;
                }
                dismissProgress();
                // If the result had no entry for this uid, the friend's earlier status is used; a
                // connection error is shown only when the friend has no status at all.
                BuddyStatus driving = friend.driving;
                if (driving == null) {
                    showConnectionError();
                } else {
                    final boolean selfDriving = DrivingModeManager.getInstance(activity).drivingMode;
                    final boolean peerDriving = driving.isDriving();
                    final String scenario = CallPromptManager.this.scenario;

                    // Logged once for each result that gets past the cancel and null checks,
                    // before any branch is chosen.
                    Analytics.dispatch("call_outgoing", new EventParams()
                            .put("SelfDriving", selfDriving ? "Driving" : "NotDriving")
                            .put("PeerDriving", peerDriving ? "Driving" : "NotDriving")
                            .put("Scenario", scenario)
                            .bundle);

                    // A status of zero or below (the peer has no account state) offers an
                    // invite instead of a call, and the flow stops here.
                    if (driving.status <= 0) {
                        Analytics.dispatch("call_outgoing_peer_not_rcs_dialog_show", (Bundle) null);
                        dismissProgress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.Peer_has_not_install_JusAuto_description_format, friend.name));
                        builder.setPositiveButton(R.string.Invite, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.logCallOutgoingPeerNotRcsDialogClick("Invite");
                                String phone = null;
                                String uid = friend.uid;
                                // Only a uid whose id type is 1 supplies a phone number to the
                                // share content; for any other id type, phone stays null.
                                boolean isPhoneType = MtcUser.Mtc_UserGetIdType(uid) == 1;
                                if (isPhoneType) {
                                    phone = MtcUser.Mtc_UserGetId(uid);
                                }
                                ShareSheet.show(activity, new ShareContent.ShareContentBuilder()
                                        .setTitle(friend.name)
                                        .setPhone(phone)
                                        .setType(2)
                                        .setMessage("friend_item").info);
                            }
                        });
                        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.logCallOutgoingPeerNotRcsDialogClick("Cancel");
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        return;
                    }

                    // With validation, if the launcher reports the app not installed, the call is
                    // handed off. An intent goes to the package named by cyvabex_package_name. If
                    // that package is absent or has no matching activity, the install prompt is
                    // shown instead.
                    if (validation) {
                        AppLauncher.getInstance();
                        if (!AppLauncher.isAppInstalled(activity)) {
                            Context context = activity;
                            String uri = friend.uid;
                            if (AndroidUtils.isPackageInstalled(context,
                                    context.getString(com.cyvabex.common.R.string.cyvabex_package_name))) {
                                // Each path in this block returns, so after a hand-off or an
                                // install prompt the driving-status switch below is never reached
                                // and no call is placed here.
                                Intent intent = new Intent("com.juphoon.cyvabex.action.videocall");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("extra_uri", uri);
                                intent.putExtra("extra_scenario", "JusVoice");
                                try {
                                    context.startActivity(intent);
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    InstallPrompt.showInstallPrompt(context);
                                    return;
                                }
                            }
                            InstallPrompt.showInstallPrompt(context);
                            return;
                        }
                    }

                    // driveStatus picks the outcome: 1 calls at once; 2 calls at once unless the
                    // peer is driving, which shows a confirmation first; any other value shows a
                    // dialog offering Call anyway or Invite. For example, driveStatus 2 with
                    // isDriving() true places the call only after Call anyway is tapped.
                    switch (driving.driveStatus) {
                        default:
                            Analytics.dispatch("call_outgoing_peer_no_jusauto_dialog_show", (Bundle) null);
                            dismissProgress();
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                            builder2.setMessage(activity.getString(R.string.Peer_has_not_installed_JusAuto_state_unknown_description_format, friend.name));
                            builder2.setPositiveButton(R.string.Call_anyway, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Analytics.logCallOutgoingPeerNoJusautoDialogClick("CallAnyway");
                                    // Call anyway places the call with the same validation flag
                                    // that startCall received.
                                    placeCall(friend, validation);
                                }
                            });
                            builder2.setNegativeButton(R.string.Invite_to_JusAuto, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Analytics.logCallOutgoingPeerNoJusautoDialogClick("Invite");
                                    String phone = null;
                                    String uid = friend.uid;
                                    boolean isPhoneType = MtcUser.Mtc_UserGetIdType(uid) == 1;
                                    if (isPhoneType) {
                                        phone = MtcUser.Mtc_UserGetId(uid);
                                    }
                                    ShareSheet.show(activity, new ShareContent.ShareContentBuilder()
                                            .setTitle(friend.name)
                                            .setPhone(phone)
                                            .setType(2)
                                            .setMessage("friend_item").info);
                                }
                            });
                            Dialog dialog2 = builder2.create();
                            dialog2.setCanceledOnTouchOutside(false);
                            dialog2.show();
                            break;
                        case 2:
                            if (driving.isDriving()) {
                                Analytics.dispatch("call_outgoing_peer_driving_dialog_show", (Bundle) null);
                                dismissProgress();
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                                builder3.setMessage(activity.getString(R.string.Peer_is_driving_now_description_format, friend.name));
                                builder3.setPositiveButton(R.string.Call_anyway, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Analytics.logCallOutgoingPeerDrivingDialogClick("CallAnyway");
                                        placeCall(friend, validation);
                                    }
                                });
                                builder3.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Analytics.logCallOutgoingPeerDrivingDialogClick("Cancel");
                                    }
                                });
                                Dialog dialog3 = builder3.create();
                                dialog3.setCanceledOnTouchOutside(false);
                                dialog3.show();
                            } else {
                                placeCall(friend, validation);
                            }
                            break;
                        case 1:
                            placeCall(friend, validation);
                            break;
                    }
                }
            }

            @Override
            public void onQueryFailed() {
                // A failed query shows the connection error unless the user cancelled;
                // showConnectionError also closes the progress.
                if (cancelled) {
                    return;
                }
                showConnectionError();
            }
        });
    }

    /**
     * Closes the progress, then opens the call screen with the friend's uid, name, the validation
     * flag and the fixed source main_friend_item.
     */
    final void placeCall(FriendItem friend, boolean validation) {
        dismissProgress();
        CallManager.startCallActivity(activity,
                friend.uid, friend.name, validation, "main_friend_item");
    }

    /**
     * Removing queued PROMPT messages stops a delayed progress dialog from appearing after the
     * result has been handled. The dialog is dismissed but its reference is kept, so PromptHandler
     * can show it again.
     */
    final void dismissProgress() {
        prompting = false;
        handler.removeMessages(PromptHandler.PROMPT);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only PROMPT has a case here. DELAY is only checked and removed by onStateChanged, as a
     * marker that a deferred start is pending.
     */
    public static final class PromptHandler extends WeakHandler {

        private static final int DELAY = 1001;
        private static final int PROMPT = 1000;

        public PromptHandler(CallPromptManager target) {
            super(target);
        }

        @Override
        public final void onTargetMessage(Message msg, Object obj) {
            final CallPromptManager target = (CallPromptManager) obj;
            switch (msg.what) {
                case PROMPT:
                    // dismissProgress runs first, dropping any further queued PROMPT and closing a
                    // dialog that is showing, so repeated prompts give one dialog rather than a
                    // stack.
                    target.dismissProgress();
                    if (target.progressDialog == null) {
                        target.progressDialog = ProgressDialog.show(target.activity,
                                null, target.activity.getString(R.string.Getting_driving_status));
                        // Back can cancel the dialog but outside touches cannot; a cancel marks
                        // the manager cancelled, so the pending status result is dropped.
                        target.progressDialog.setCancelable(true);
                        target.progressDialog.setCanceledOnTouchOutside(false);
                        target.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Logger.logInfo("CallPromptManager", "ProgressDialog canceled");
                                target.cancelled = true;
                                target.dismissProgress();
                            }
                        });
                    }
                    // Runs for both a new dialog and a reused one; the reused one was dismissed
                    // just above.
                    target.progressDialog.show();
                    break;
            }
        }
    }

    /**
     * Called from startCall when a status result changes a friend's driving status, so the owner
     * can redraw that friend.
     */
    public interface PromptCallback {
        void onDrivingChanged();
    }

}
