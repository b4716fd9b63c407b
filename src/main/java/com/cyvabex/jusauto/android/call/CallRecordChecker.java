/*
 * Reports a call as recorded unless its remote uid is known and no ServerFriend row has that uid
 * with a category containing "JusAuto". An empty or null uid counts as recorded without opening
 * Realm, and the opened Realm is closed even if the query throws.
 */
package com.cyvabex.jusauto.android.call;

import android.text.TextUtils;

import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;

import io.realm.Realm;
import io.realm.RealmModel;

public final class CallRecordChecker {
    static boolean isCallRecorded(CallInfo call) {
        boolean recorded = true;
        final String cuid = call.remoteDetails;
        if (!TextUtils.isEmpty(cuid)) {
            final Realm realm = RealmManager.getRealm();
            try {
                final RealmModel friend =
                    realm.where(ServerFriend.class).equalTo("uid", cuid).contains("category", "JusAuto").findFirst();
                recorded = friend != null;
            }
            finally {
                realm.close();
            }
        }
        return recorded;
    }
}
