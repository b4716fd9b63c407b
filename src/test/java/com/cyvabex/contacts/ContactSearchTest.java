/*
 * Checks the contact search and pinyin helpers directly, without opening any screen. A small
 * factory builds ExpectantBean contacts, and each test passes them, or plain strings, to the
 * static ContactSearch methods or to the PinyinConverter singleton and compares what comes back.
 */
package com.cyvabex.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvabex.pinyin.PinyinConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Contact search: letters in order in the name, its pinyin or the number; pinyin of names. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    /**
     * Sets only the fields the search reads; passing null for uid makes an entry that
     * countLinkedEntries does not count.
     */
    private static ExpectantBean contact(String name, String number, String uid) {
        ExpectantBean bean = new ExpectantBean();
        bean.setName(name);
        bean.accountId = number;
        bean.uid = uid;
        return bean;
    }

    @Test
    public void pinyinSpellsChineseAndKeepsLatinWithoutAccents() {
        PinyinConverter pinyin = PinyinConverter.getInstance();
        assertEquals("zhangsan", pinyin.toPinyin("\u5f20\u4e09"));
        assertEquals("lizhou", pinyin.toPinyin("Li \u5468"));
        assertEquals("zoe", pinyin.toPinyin("Zo\u00eb"));
        // A null name gives an empty string instead of an exception.
        assertEquals("", pinyin.toPinyin(null));
    }

    @Test
    public void searchMatchesLettersInOrderInNamePinyinOrNumber() {
        ExpectantBean zhang = contact("\u5f20\u4e09", "+8613800138001", null);
        assertTrue(ContactSearch.matchesContact(zhang, "\u5f20"));
        assertTrue(ContactSearch.matchesContact(zhang, "zs"));
        assertTrue(ContactSearch.matchesContact(zhang, "8001"));
        // The letters must come in order: "zs" follows the pinyin initials, and the reversed "sz"
        // does not.
        assertFalse(ContactSearch.matchesContact(zhang, "sz"));
        // Once added, the friend's own name is searched instead of the contact's.
        zhang.friendName = "Boss";
        assertTrue(ContactSearch.matchesContact(zhang, "bs"));
        assertFalse(ContactSearch.matchesContact(zhang, "zs"));
    }

    @Test
    public void linkedEntriesAreTheLeadingRunWithUids() {
        assertEquals(0, ContactSearch.countLinkedEntries(Collections.<ExpectantBean>emptyList()));
        // The first two entries have uids and the third does not, so the count is 2.
        assertEquals(2, ContactSearch.countLinkedEntries(Arrays.asList(contact("a", "1", "u1"),
                contact("b", "2", "u2"), contact("c", "3", null))));
        // A list whose first entry has no uid counts 0, even though the list is not empty.
        assertEquals(0, ContactSearch.countLinkedEntries(Arrays.asList(contact("c", "3", null))));
    }
}
