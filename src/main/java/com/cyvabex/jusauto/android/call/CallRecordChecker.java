package com.cyvabex.jusauto.android.call;

import android.text.TextUtils;

import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;

import io.realm.l;
import io.realm.v;

public final class CallRecordChecker {
    /**
     * An empty or null uid counts as recorded. Otherwise the result is whether the Realm query
     * returns a ServerFriend. The Realm is closed even if the query throws.
     */
    static boolean isCallRecorded(CallInfo call) {
        boolean recorded = true;
        final String cuid = call.remoteDetails;
        if (!TextUtils.isEmpty(cuid)) {
            final l realm = RealmManager.getRealm();
            try {
                final v friend =
                    realm.b(ServerFriend.class).a("uid", cuid).b("category", "JusAuto").e();
                recorded = friend != null;
            }
            finally {
                realm.close();
            }
        }
        return recorded;
    }
}
