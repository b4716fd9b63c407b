/*
 * Turns the phone-contact map into a sorted display list off the main thread. It drops the user's
 * own number, attaches each entry's uid from the lookup map, and records whether a matching
 * "JusAuto" server friend exists in Realm. Entries are then ordered, and runs of equal names are
 * flagged as multiple before BaseLoadTask hands the list back to the loader.
 */
package com.cyvabex.contacts;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class AllContactsLoadTask extends BaseLoadTask {

    public AllContactsLoadTask(BaseLoader loader, Map<String, String> accountIds, Map<String, ExpectantBean> contacts) {
        super(loader, accountIds, contacts);
    }

    @Override
    final List<ExpectantBean> buildContacts() {
        List<ExpectantBean> expectants = new ArrayList<ExpectantBean>(contacts.size());
        Realm realm = RealmManager.getRealm();
        for (Map.Entry<String, ExpectantBean> entry : contacts.entrySet()) {
            String uri = entry.getKey();
            ExpectantBean bean = entry.getValue();

            if (bean == null) {
                continue;
            }

            // The user's own phone number is left out of the list.
            if (TextUtils.equals(bean.accountId, MtcUeDb.Mtc_UeDbGetPhone())) {
                continue;
            }
            // Null when the uid lookup returned nothing for this uri; the sort below pushes such
            // entries toward the end.
            bean.uid = accountIds.get(uri);

            // Matches on the account type converted to its string form plus the account id,
            // restricted to records whose category contains "JusAuto".
            ServerFriend friend = realm.where(ServerFriend.class)
                    .equalTo("accountInfos.accountType", MtcUser.Mtc_UserTypeT2s(bean.accountType))
                    .equalTo("accountInfos.accountId", bean.accountId)
                    .contains("category", "JusAuto")
                    .findFirst();
            bean.friend = friend != null;
            bean.friendName = friend != null ? friend.getName() : null;
            expectants.add(bean);
        }
        // Closed before sorting; only the boolean and the name string taken from the query result
        // are kept on the bean.
        realm.close();

        // Entries with a uid come first, then active before inactive, then by pinyin. Putting
        // every uid entry at the front is what ContactSearch.countLinkedEntries relies on.
        Collections.sort(expectants, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ExpectantBean bean1 = (ExpectantBean) lhs;
                ExpectantBean bean2 = (ExpectantBean) rhs;
                int diff;
                if (bean1.uid == null && bean2.uid != null) {
                    diff = 1;
                } else if (bean1.uid != null && bean2.uid == null) {
                    diff = -1;
                } else if (bean1.isActive() && !bean2.isActive()) {
                    diff = -1;
                } else if (!bean1.isActive() && bean2.isActive()) {
                    diff = 1;
                } else {
                    diff = bean1.comparePinyin(bean2);
                }
                return diff;
            }
        });

        // Walks runs of adjacent equal names. For example, names Ann, Ann, Bob give i=0 and j=2,
        // so both Ann entries get multiple=true; then i=2 and j=3 leaves Bob unmarked. Only
        // adjacent duplicates are found, so equal names that the sort keys above separate are not
        // flagged.
        for (int i = 0, size = expectants.size(); i < size; ) {
            ExpectantBean entry = expectants.get(i);
            String name = entry.getName();
            int j = i + 1;
            for (; j < size && TextUtils.equals(name, expectants.get(j).getName()); j++);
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
