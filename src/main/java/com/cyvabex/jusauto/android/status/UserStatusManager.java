/*
 * Queries other users' status through the Mtc buddy calls and reports the result to a listener.
 * queryStatuses builds a JSON array of user URIs, registers a callback with MtcNotify, and starts
 * the query with that callback's cookie. An OK notification's JSON array is parsed into a map from
 * URI to BuddyStatus. A failure notification, a logged-out account, a null list or a non-OK start
 * return each lead to onQueryFailed. setDriveStatus publishes this user's own drive status.
 */
package com.cyvabex.jusauto.android.status;

import com.cyvabex.cloud.lemon.MtcBuddy;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;
import com.cyvabex.sdk.MtcNotify;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserStatusManager {
    public List<String> userUris;
    public UserStatusListener listener;

    public interface UserStatusListener {
        void onStatusLoaded(HashMap<String, BuddyStatus> statuses);
        void onQueryFailed();
    }

    public final void queryStatus(String userUri, UserStatusListener listener) {
        queryStatuses(Collections.singletonList(userUri), listener);
    }

    public final void queryStatuses(List<String> userUris, final UserStatusListener listener) {
        if (!AccountManager.isLoggedIn()) {
            notifyQueryFailed(listener);
            return;
        }

        if (userUris == null) {
            notifyQueryFailed(listener);
            return;
        }

        Logger.logInfo("UserStatusManager", "queryStatus:" + userUris.toString());
        JSONArray users = new JSONArray();
        // A single URI is sent as is; from several, only those whose id type is 1 are kept, so the
        // array can end up empty and is still sent.
        if (userUris.size() == 1) {
            users.put(userUris.get(0));
        } else {
            for (String userUri : userUris) {
                if (MtcUser.Mtc_UserGetIdType(userUri) == 1) {
                    users.put(userUri);
                }
            }
        }
        final MtcNotify.NotifyCallback callback = new MtcNotify.NotifyCallback() {
            @Override
            public void onNotified(String name, int cookie, String param) {
                // The callback handles only these two names, but every notification delivered for
                // its cookie ends by removing it, so it runs at most once.
                if ("MtcBuddyQueryUsersStatusOkNotification".equals(name)) {
                    Logger.logInfo("UserStatusManager", "queryStatusOk:" + param);
                    // With a null listener the OK payload is not parsed at all.
                    if (listener != null) {
                        try {
                            HashMap<String, BuddyStatus> statusHashMap = new HashMap<>();
                            JSONArray array = new JSONArray(param);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject status = array.optJSONObject(i);
                                // Missing fields read as "" or 0, because the opt getters supply
                                // defaults.
                                String userUri = status.optString("MtcBuddyUriKey");
                                BuddyStatus buddyStatus = new BuddyStatus();
                                buddyStatus.driveStatus = status.optInt("DriveStatus");
                                buddyStatus.status = status.optInt("Status");
                                buddyStatus.lastOnline = status.optLong("T/LastOnline");

                                // A URI that appears twice keeps its last entry.
                                statusHashMap.put(userUri, buddyStatus);
                            }
                            listener.onStatusLoaded(statusHashMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("MtcBuddyQueryUsersStatusDidFailNotification".equals(name)) {
                    Logger.logInfo("UserStatusManager", "queryStatusFailed:" + param);
                    notifyQueryFailed(listener);
                }
                MtcNotify.removeCallback(cookie, this);
            }
        };
        int cookie = MtcNotify.addCallback(callback);
        // A non-OK return reports failure at once and removes the callback, since no
        // notification will arrive for it.
        int ret = MtcBuddy.Mtc_BuddyQueryUsersStatus(cookie, users.toString());
        if (MtcConstants.ZOK != ret) {
            MtcNotify.removeCallback(cookie, callback);
            notifyQueryFailed(listener);
        }
    }

    public static void setDriveStatus(boolean driving) {
        // Driving publishes 2 and not driving 1, matching the driveStatus value that
        // BuddyStatus.isDriving checks for.
        int driveStatus = driving ? 2 : 1;
        MtcUe.Mtc_UeSetStatus(0, "DriveStatus", String.valueOf(driveStatus));
        MtcUe.Mtc_UeSetStatus(0, "T/LastOnline", "");
    }

    /**
     * Null-safe helper shared by every failure path.
     */
    static void notifyQueryFailed(UserStatusListener listener) {
        if (listener != null) {
            listener.onQueryFailed();
        }
    }
}
