/*
 * Supplies the shared search menu and "add all" flow for activities that list contacts held in a
 * BaseLoader. Subclasses assign that loader to contacts; while it is null or holds no contacts,
 * the superclass menu is used instead. The SearchView reports query text to the subclass through
 * the listener methods it implements. Choosing add all asks for confirmation with a count, builds
 * a ServerFriend for each addable contact, hands them to ServerFriendManager and then calls
 * onAddAllFinished so the subclass can update its rows. getContactType picks the phone or Facebook
 * wording of that dialog.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.content.DialogInterface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.BaseLoader;
import com.cyvabex.contacts.ExpectantBean;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.serverfriend.ServerFriendManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFindActivity extends BaseActionBarActivity
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * Set by subclasses. The search and add-all items appear only once this loader exists and
     * holds at least one contact.
     */
    protected BaseLoader contacts;

    /**
     * Returning false leaves a submitted query to SearchView's default handling; filtering happens
     * as the text changes instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled;
        if (contacts != null && !contacts.getContacts().isEmpty()) {
            getMenuInflater().inflate(AppResourceIds.MenuRes.action_find_contacts, menu);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                    menu.findItem(AppResourceIds.IdRes.search));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setQueryHint(getResources().getString(AppResourceIds.StringRes.Search));

            // Custom background for the search field.
            searchView.findViewById(AppResourceIds.IdRes.search_plate)
                    .setBackgroundResource(AppResourceIds.DrawableRes.bg_search_textfield_selector);

            // Recolor the hint and the text of the search field.
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(
                    1))
                    .getChildAt(0);
            searchTextView.setHintTextColor(getResources().getColor(AppResourceIds.ColorRes.search_hint_text_color));
            searchTextView.setTextColor(getResources().getColor(AppResourceIds.ColorRes.search_text_color));

            // Clears the cursor drawable resource of the SearchView's inner text field through its
            // private fields. Any reflection failure, such as a missing field, is only logged and
            // the default cursor stays.
            try {
                // Hack to change the cursor color of searchTextView.
                Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                Field mSearchSrcTextViewField = SearchView.class.getDeclaredField("mSearchSrcTextView");
                mSearchSrcTextViewField.setAccessible(true);
                Object mCursorDrawableObject = mSearchSrcTextViewField.get(searchView);
                cursorDrawableRes.setAccessible(true);
                cursorDrawableRes.set(mCursorDrawableObject, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MenuItem addAllItem = menu.findItem(AppResourceIds.IdRes.add_all);
            // Add all is shown only while some contact can still be added.
            boolean hasAddable = false;
            for (ExpectantBean bean : contacts.getContacts()) {
                // A contact is addable only when its uid is non-empty and it is not yet marked as
                // a friend.
                if (!TextUtils.isEmpty(bean.uid) && !bean.friend) {
                    hasAddable = true;
                    break;
                }
            }
            addAllItem.setVisible(hasAddable);

            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }

        return handled;
    }

    /**
     * Home acts as back. Add all opens a confirmation dialog; the actual adding waits for its OK
     * button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            handled = true;
        }

        if (itemId == AppResourceIds.IdRes.add_all) {
            int formatResId;
            // "phone" selects the phone-contacts wording; any other contact type uses the Facebook
            // wording.
            if ("phone".equals(getContactType())) {
                formatResId = AppResourceIds.StringRes.Add_phone_contacts_description_format;
            } else {
                formatResId = AppResourceIds.StringRes.Add_facebook_friends_description_format;
            }
            // Counts contacts with a non-null uid that are not friends yet. The count is formatted
            // as a string into the message, so 3 such contacts put "3" in the text.
            int count = 0;
            List<ExpectantBean> list = contacts.getContacts();
            if (list != null && list.size() != 0) {
                for (ExpectantBean bean : list) {
                    if (bean.uid != null && !bean.friend) {
                        count++;
                    }
                }
            }
            new AlertDialog.Builder(this)
                    .setTitle(AppResourceIds.StringRes.Add_all)
                    .setMessage(getString(formatResId, String.valueOf(count)))
                    .setPositiveButton(AppResourceIds.StringRes.OK,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list is read again at confirm time. With no contacts,
                                    // the menu is still rebuilt and the subclass is still told
                                    // that add all finished.
                                    List<ExpectantBean> list = contacts.getContacts();
                                    if (list == null || list.isEmpty()) {
                                        supportInvalidateOptionsMenu();
                                        onAddAllFinished();
                                        return;
                                    }
                                    Analytics.logAddFriends("FindContacts");
                                    List<ServerFriend> friends = new ArrayList<>();
                                    for (ExpectantBean bean : list) {
                                        // Contacts with an empty or null uid, or already marked as
                                        // friends, are skipped, so only the remaining ones become
                                        // ServerFriend entries.
                                        if (TextUtils.isEmpty(bean.uid) || bean.friend) {
                                            continue;
                                        }
                                        if (!bean.friend) {
                                            ServerFriend friend = new ServerFriend();
                                            friend.setName(bean.getName());
                                            friend.setFavorite(false);
                                            friend.setUid(bean.uid);
                                            // Each new friend carries one account, built from the
                                            // contact's account type converted by
                                            // MtcUser.Mtc_UserTypeT2s and from its account id.
                                            AccountInfo info = new AccountInfo();
                                            info.setAccountType(MtcUser.Mtc_UserTypeT2s(bean.accountType));
                                            info.setAccountId(bean.accountId);
                                            friend.getAccounts().add(info);
                                            friends.add(friend);
                                        }
                                    }
                                    // With nothing to send, only the menu is refreshed; otherwise
                                    // the whole batch goes to ServerFriendManager in one call.
                                    // onAddAllFinished runs in both cases.
                                    if (friends.isEmpty()) {
                                        supportInvalidateOptionsMenu();
                                    } else {
                                        ServerFriendManager.addFriends(friends);
                                    }
                                    onAddAllFinished();
                                }
                            })
                    .setNegativeButton(AppResourceIds.StringRes.Cancel, null)
                    .create()
                    .show();
        }
        if (!handled) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    /**
     * Called from the dialog's OK handler once the add-all list has been processed, whether or not
     * any friend was sent.
     */
    public abstract void onAddAllFinished();

    /**
     * Returning "phone" selects the phone-contacts dialog wording; other values select the
     * Facebook wording.
     */
    public abstract String getContactType();

    /**
     * Shows a dialog with only an OK button saying the network is unavailable;
     * FindContactsActivity calls it when a load reports failure.
     */
    protected final void showNetworkError() {
        new AlertDialog.Builder(this).setTitle(AppResourceIds.StringRes.Network_unavailable)
                .setMessage(AppResourceIds.StringRes.Please_try_again_later)
                .setPositiveButton(AppResourceIds.StringRes.OK, null)
                .create()
                .show();
    }
}
