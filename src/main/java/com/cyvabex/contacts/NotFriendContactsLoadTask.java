/*
 * Builds the list of contacts that have a uid but no matching "JusAuto" server friend in Realm,
 * running off the main thread as a BaseLoadTask. Entries are sorted by contact id, and those
 * sharing an id are flagged as multiple.
 */
package com.cyvabex.contacts;

import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class NotFriendContactsLoadTask extends BaseLoadTask {

    NotFriendContactsLoadTask(BaseLoader loader, Map<String, String> accountIds, Map<String, ExpectantBean> contacts) {
        super(loader, accountIds, contacts);
    }

    @Override
    final List<ExpectantBean> buildContacts() {
        Realm realm = RealmManager.getRealm();
        List<ExpectantBean> expectants = new ArrayList<ExpectantBean>(accountIds.size());
        // Iterates the uid lookup results rather than all contacts, so only contacts with a
        // resolved uid can appear; uris without a bean are skipped.
        for (Map.Entry<String, String> entry : accountIds.entrySet()) {
            ExpectantBean bean = contacts.get(entry.getKey());

            if (bean == null) {
                continue;
            }

            ServerFriend friend = realm.where(ServerFriend.class)
                    .equalTo("accountInfos.accountType", MtcUser.Mtc_UserTypeT2s(bean.accountType))
                    .equalTo("accountInfos.accountId", bean.accountId)
                    .contains("category", "JusAuto")
                    .findFirst();
            // uid is only set on entries that stay in the list.
            if (friend == null) {
                bean.uid = entry.getValue();
                expectants.add(bean);
            }
        }
        realm.close();

        Collections.sort(expectants, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ExpectantBean bean1 = (ExpectantBean) lhs;
                ExpectantBean bean2 = (ExpectantBean) rhs;
                // Ascending contact id, so numbers belonging to one device contact end up
                // adjacent.
                return Long.signum(bean1.contactId - bean2.contactId);
            }
        });

        // Flags runs of equal contact id. For example, ids 7, 7, 9 give i=0 and j=2, marking both
        // 7 entries; then i=2 and j=3 leaves 9 unmarked.
        for (int i = 0, size = expectants.size(); i < size; ) {
            ExpectantBean entry = expectants.get(i);
            long contactId = entry.contactId;
            int j = i + 1;
            for (; j < size && expectants.get(j).contactId == contactId; j++);
            if (j > i + 1) {
                for (int k = i; k < j; k++) {
                    expectants.get(k).multiple = true;
                }
            }

            i = j;
        }

        return expectants;
    }

}
