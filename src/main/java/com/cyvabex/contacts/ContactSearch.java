/*
 * Helpers for filtering and counting the loaded contact list. A query matches a contact when its
 * characters appear in order in the display name, its pinyin or its account id. countLinkedEntries
 * finds how many leading entries carry a uid.
 */
package com.cyvabex.contacts;

import android.text.TextUtils;

import com.cyvabex.pinyin.PinyinConverter;

import java.util.List;

public final class ContactSearch {

    /**
     * True when every character of pattern appears in content in the same order, not necessarily
     * adjacent. For example, "ace" in "alice" finds a at 0, c at 3 and e at 4, while "ca" fails
     * because no a follows index 3. Null content never matches, and a null pattern always matches.
     */
    private static boolean matchesSubsequence(String content, String pattern) {
        if (content == null) {
            return false;
        }

        if (pattern == null) {
            return true;
        }

        if (pattern.length() > content.length()) {
            return false;
        }

        int index = -1;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if ((index = content.indexOf(c, index+1)) == -1) {
                return false;
            }
        }

        return true;
    }

    public static boolean matchesContact(ExpectantBean bean, String query) {
        // A non-empty server friend name takes precedence over the local name, and its pinyin is
        // computed on the spot.
        String name = !TextUtils.isEmpty(bean.friendName) ? bean.friendName : bean.getName();
        String pinyin = !TextUtils.isEmpty(bean.friendName) ? PinyinConverter.getInstance().toPinyin(bean.friendName) : bean.getPinyin();
        if (matchesSubsequence(name, query)) {
            return true;
        }
        if (matchesSubsequence(pinyin, query)) {
            return true;
        }
        if (matchesSubsequence(bean.accountId, query)) {
            return true;
        }
        return false;
    }

    // binary search
    public static int countLinkedEntries(List<ExpectantBean> contacts) {
        if (contacts == null || contacts.size() == 0) {
            return 0;
        }

        int i = 0;
        for (int l = contacts.size(); l > 0;) {
            int half = l >> 1;
            if (contacts.get(i + half).uid != null) {
                i = i + half + 1;
                l = l - half - 1;
            } else {
                l = half;
            }
        }
        return i;
    }
}
