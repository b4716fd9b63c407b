/*
 * Static helpers for call screens: a device string for diagnostic logs, immersive layout flags,
 * names for media type and direction, and a resolver that turns a remote number into a PeerInfo.
 */
package com.cyvabex.jusauto.android.call;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.serverfriend.ServerFriendHelper;

public final class CallUtils {

    public static String deviceInfo() {
        // Concatenated without separators, so the parts run together in logs.
        return Build.BRAND + Build.MODEL + Build.VERSION.RELEASE;
    }

    public static void enableImmersiveMode(Activity activity) {
        // Only sets the layout flags on API 19 and later; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static String mediaTypeName(boolean isVideo) {
        return isVideo? "video" : "voice";
    }

    public static String directionName(int direction) {
        // 1 is incoming, 2 is outgoing, any other value is "none".
        return (direction == 1? "incoming" : (direction == 2? "outgoing" : "none"));
    }

    public static PeerInfo buildCallInfo(
        Context context, int accountId, final String remoteNumber, final String remoteName) {
        final String key = MtcUser.Mtc_UserGetIdTypeX(remoteNumber);
        final String userId = MtcUser.Mtc_UserGetId(remoteNumber);
        // The address book is searched only for ids of type "phone".
        final ContactInfo contact = "phone".equals(key)? ContactLookup.findContactByNumber(context, userId) : null;
        String name = remoteName;
        // Name falls back from the given name to the peer display name for the account, then to
        // the bare user id when there is no valid account id.
        if (TextUtils.isEmpty(name)) {
            if (MtcConstants.INVALIDID != accountId) {
                name = MtcCall.Mtc_CallGetPeerDisplayName(accountId);
            }
            else {
                name = userId;
            }
        }
        final String number = ServerFriendHelper.getFriendDisplayName(key, userId, contact, name);
        // The contact id is INVALIDID when no contact was found.
        return new PeerInfo(name, number, key, userId, contact != null? contact.contactId : MtcConstants.INVALIDID);
    }
}
