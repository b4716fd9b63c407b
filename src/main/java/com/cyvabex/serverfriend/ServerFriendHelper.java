/*
 * Helpers for adding friends: they turn an add result code into a short toast, send an add-result
 * analytics event, and pick a display name for an account. getFriendDisplayName opens its own
 * Realm, delegates to resolveDisplayName and closes the Realm. Callers that already hold a Realm
 * call resolveDisplayName directly.
 */
package com.cyvabex.serverfriend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvabex.R;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.analytics.EventParams;
import com.cyvabex.app.JApplication;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.sdk.AccountManager;

import io.realm.Realm;

public final class ServerFriendHelper {

    /**
     * Codes 6, 8 and 9 each have their own message, and any other value uses the generic
     * add-failed string; for example, result 7 shows Friend_add_failed.
     */
    public static void showAddFriendError(Context context, int result) {
        int msgId;
        switch (result) {
            case 6:
                msgId = R.string.Friend_cannot_add_self;
                break;
            case 8:
                msgId = R.string.Friend_already_exists;
                break;
            case 9:
                msgId = R.string.Friend_already_exists_with_other_uri;
                break;
            default:
                msgId = R.string.Friend_add_failed;
                break;
        }
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both values go into the event bundle unchanged, under the keys from and error_message.
     */
    public static void reportAddResult(String from, String errDescription) {
        Analytics.dispatch("friend_add_friend_result", new EventParams()
                .put("from", from)
                .put("error_message", errDescription)
                .bundle
        );
    }

    public static String getFriendDisplayName(String accountType, String accountId, ContactInfo contactInfo, String defaultName) {
        Realm realm = RealmManager.getRealm();
        String result = resolveDisplayName(realm, accountType, accountId, contactInfo, defaultName);
        // The Realm is closed before returning, and only a plain String leaves the method, so no
        // managed object outlives it.
        realm.close();
        return result;
    }

    /**
     * Order: stored friend name, then the unverified-number text for anonymous ids, then the
     * contact name for phone accounts. A null realm, or a closed one, skips the
     * stored lookup. An empty result falls back to defaultName.
     */
    public static String resolveDisplayName(Realm realm, String accountType, String accountId, ContactInfo contactInfo, String defaultName) {
        String result = null;
        ServerFriend friend;
        if (realm == null || realm.isClosed()) {
            friend = null;
        } else {
            friend = realm.where(ServerFriend.class)
                    .equalTo("accountInfos.accountId", accountId)
                    .equalTo("accountInfos.accountType", accountType)
                    .findFirst();
        }
        if (friend != null) {
            result = friend.getName();
        } else if (AccountManager.isAnonymousUser(accountId)) {
            result = JApplication.instance.getString(R.string.Unverified_number);
        } else if ("phone".equals(accountType)) {
            // For other account types with no stored friend, result stays null, so the final check
            // returns defaultName.
            result = contactInfo != null ? contactInfo.displayName : defaultName;
        }
        return !TextUtils.isEmpty(result) ? result : defaultName;
    }

}
