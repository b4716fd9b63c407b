/*
 * Shows the phone contacts from the shared ContactsLoader in a RecyclerView and lets the user add
 * or invite each one. The activity registers as the loader's listener and requests the contacts
 * permission. On each successful onLoaded it re-applies the current search query. Tapping a row's
 * action card either adds the contact through ServerFriendManager, marking it as a friend at once
 * and reverting that on failure, or opens a share sheet to invite it. FindContactsAdapter flattens
 * the list and its count of linked entries into a sequence of padding, header, contact, no-data
 * and invite rows.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.contacts.BaseLoader;
import com.cyvabex.contacts.ContactPhotoManager;
import com.cyvabex.contacts.ContactSearch;
import com.cyvabex.contacts.ContactsLoader;
import com.cyvabex.contacts.ExpectantBean;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.DrawableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindContactsActivity extends BaseFindActivity implements SearchView.OnCloseListener,
        SearchView.OnQueryTextListener, View.OnClickListener,
        BaseLoader.OnLoadedListener {
    /**
     * Last query passed to filterContacts, kept so a reload can filter again with it; null or
     * empty means the list is unfiltered.
     */
    private String query;
    private SwipeRefreshLayout swipeRefresh;
    FindContactsAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_find_contacts);
        AndroidUtils.setupToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppResourceIds.StringRes.Contacts);
        }

        adapter = new FindContactsAdapter();
        recyclerView = (RecyclerView) findViewById(AppResourceIds.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(AppResourceIds.IdRes.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(Theme.getThemeColor());

        // The loader is a shared singleton, so the listener added here is removed again in
        // onDestroy to stop callbacks into a destroyed activity.
        contacts = ContactsLoader.getInstance();
        contacts.addListener(this);
        // Shows whatever the loader already holds, unfiltered, before any reload finishes.
        adapter.setData(contacts.getContacts(), false);

        // Asks ContactsPermissions to request the contacts permission; the user's answer comes
        // back through onRequestPermissionsResult.
        ContactsPermissions.requestContacts(this);
        Analytics.dispatch("friend_find_contacts_show", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contacts.removeListener(this);
    }

    /**
     * The list is redrawn only when updateAccountStatus("phone") returns true. The menu is rebuilt
     * every time so that add-all visibility follows the current friend flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Update the account status.
        if (contacts.updateAccountStatus("phone")) {
            adapter.notifyDataSetChanged();
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Row views and action cards both report clicks here, and the view's tag says what was tapped:
     * a contact, or an Integer view type for rows without a contact.
     */
    @Override
    public void onClick(View v) {
        Object contactType = v.getTag();
        if (contactType instanceof ExpectantBean) {
            final ExpectantBean contact = (ExpectantBean) contactType;
            // Only the action card acts. The row itself also carries the contact as its tag, but
            // it is not a CardView, so tapping the row does nothing.
            if (v instanceof CardView) {
                // A contact with a uid is added as a friend. Without a uid, the button invites it
                // through a share sheet prefilled with its name and account id as the phone
                // number.
                if (contact.uid != null) {
                    BuddyStatus buddyStatus = contact.status;
                    // Analytics label: no status gives Invite, a drive status gives JusAuto, any
                    // other status gives CyvaBex.
                    String result = buddyStatus == null ? "Invite"
                            : buddyStatus.hasDriveStatus() ? "JusAuto" : "CyvaBex";
                    Analytics.logAddFriend("FindContacts", result);
                    final String from = contact.uri;
                    final ServerFriend friend = new ServerFriend();
                    friend.setName(contact.getName());
                    friend.setFavorite(false);
                    // The contact is marked as a friend before the server replies so the row shows
                    // the result at once; onAddFailed clears both fields again.
                    contact.friend = true;
                    contact.friendName = contact.getName();
                    final boolean reportError = true;
                    ServerFriendManager.addFriend(from,
                            friend,
                            new ServerFriendManager.FriendCallback() {
                                @Override
                                public void onFriendSaved(ServerFriend saved) {
                                    if (reportError) {
                                        ServerFriendHelper.reportAddResult("contacts_list", "ok");
                                    }
                                    // The uid is taken only from a saved friend that is non-null
                                    // and reports itself valid; otherwise the optimistic friend
                                    // state is left as it is.
                                    if (saved != null && saved.isValid()) {
                                        contact.uid = saved.getUid();
                                        supportInvalidateOptionsMenu();
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onAddFailed(int reason) {
                                    ServerFriendHelper.reportAddResult("contacts_list",
                                            reasonName(reason));
                                    if (reportError) {
                                        ServerFriendHelper.showAddFriendError(
                                                FindContactsActivity.this,
                                                reason);
                                    }
                                    contact.friend = false;
                                    contact.friendName = null;
                                    supportInvalidateOptionsMenu();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    // Redraws straight away with the optimistic friend state and rebuilds the menu
                    // so that add all reflects it.
                    supportInvalidateOptionsMenu();
                    adapter.notifyDataSetChanged();
                } else {
                    ShareSheet.show(this,
                            new ShareContent.ShareContentBuilder()
                                    .setTitle(contact.getName())
                                    .setPhone(contact.accountId)
                                    .setType(2)
                                    .setMessage("find_contacts_single").info
                    );
                }
            }
        } else if (contactType instanceof Integer) {
            // Integer tags are view types set in onBindViewHolder. Type 4 is the invite row shown
            // when no unlinked contacts remain; it opens a general invite share sheet.
            if ((int) contactType == 4) {
                ShareSheet.show(this,
                        new ShareContent.ShareContentBuilder()
                                .setType(2)
                                .setMessage("find_contacts").info
                );
            }
        }
    }

    /**
     * Marks each contact with a non-empty uid as a friend, keeping an existing friendName and
     * otherwise using the contact's name, then redraws the list and the menu.
     */
    @Override
    public void onAddAllFinished() {
        for (ExpectantBean bean : contacts.getContacts()) {
            if (!TextUtils.isEmpty(bean.uid)) {
                bean.friend = true;
                if (TextUtils.isEmpty(bean.friendName)) {
                    bean.friendName = bean.getName();
                }
            }
        }

        supportInvalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getContactType() {
        return "phone";
    }

    /**
     * Starts a loader reload. If contacts are already present, the list stays visible and
     * pull-to-refresh is turned off; otherwise the refresh spinner shows until onLoaded stops it.
     */
    void refreshContacts() {
        contacts.load();
        if (contacts.getContacts().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(false);
        } else {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Filters on every keystroke; returning false leaves SearchView's own handling in place.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        filterContacts(query);
        return false;
    }

    /**
     * Closing the search clears the filter and shows the full list again.
     */
    @Override
    public boolean onClose() {
        filterContacts(null);
        return false;
    }

    /**
     * On success it shows the list, stops and disables pull-to-refresh, rebuilds the menu for the
     * new contacts and re-applies the remembered query. On failure it only stops the spinner and
     * shows the network error dialog.
     */
    @Override
    public void onLoaded(boolean valid) {
        if (valid) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);

            supportInvalidateOptionsMenu();
            filterContacts(query);
        } else {
            swipeRefresh.setRefreshing(false);
            showNetworkError();
        }
    }

    /**
     * Stores the query, then keeps the contacts that ContactSearch.matchesContact accepts. Passing
     * search as true drops the no-data and invite placeholder rows; an empty or null query shows
     * the whole list with the placeholders.
     */
    private void filterContacts(String query) {
        this.query = query;
        List<ExpectantBean> contactsData = contacts.getContacts();
        if (!TextUtils.isEmpty(query)) {
            List<ExpectantBean> filteredData = new ArrayList<>();
            for (ExpectantBean contact : contactsData) {
                if (ContactSearch.matchesContact(contact, query)) {
                    filteredData.add(contact);
                }
            }
            adapter.setData(filteredData, true);
        } else {
            adapter.setData(contactsData, false);
        }
    }

    /**
     * Scales each RGB channel by factor and keeps alpha, truncating toward zero. For example,
     * 0xFF808080 at 0.9 gives 128 * 0.9 = 115.2, which becomes 115 (0x73) per channel, so the
     * result is 0xFF737373.
     */
    private static int shadeColor(int color, double factor) {
        int alpha = color & 0xff000000;
        int red = (int) (((color >> 16) & 0x0ff) * factor) & 0xff;
        int green = (int) (((color >> 8) & 0x0ff) * factor) & 0xff;
        int blue = (int) ((color & 0x0ff) * factor) & 0xff;

        return alpha | (red << 16) | (green << 8) | blue;
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside touch. Its OK button finishes
     * the activity, so the screen does not stay open without the contacts permission.
     */
    void showPermissionDialog() {
        String contactsName = getString(ResourceIds.StringRes.Contacts);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.StringRes.No_permission_title_format,
                        contactsName))
                .setMessage(getString(
                        ResourceIds.StringRes.No_permission_description_format,
                        contactsName
                ))
                .setPositiveButton(ResourceIds.StringRes.OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }
                )
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Passes the request code and grant results, together with this activity, to
     * ContactsPermissions after the superclass has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactsPermissions.handleRequestResult(this, requestCode, grantResults);
    }

    /**
     * Lays out rows in a fixed order. When linked contacts exist, a padding row (type 5) comes
     * first, then one type 2 row per linked contact. When there are none and the list is not
     * searching, a no-data row (type 0) comes first instead. The rest follow under a header (type
     * 1) as type 3 rows; if none remain and the list is not searching, a single invite row (type
     * 4) takes their place.
     */
    final class FindContactsAdapter extends RecyclerView.Adapter {
        private boolean searching;
        private final int accentColor;
        private final int inviteColor;
        /**
         * The list given to setData. The position mapping treats its first jusAutoCount entries as
         * the linked contacts.
         */
        private List<ExpectantBean> contacts;
        /**
         * Number of linked entries in contacts, recomputed by ContactSearch.countLinkedEntries on
         * every setData.
         */
        private int jusAutoCount;

        public FindContactsAdapter() {
            accentColor = Theme.getThemeColor();
            inviteColor = getResources().getColor(AppResourceIds.ColorRes.friend_invite_button_color);
            searching = false;
            contacts = Collections.emptyList();
            jusAutoCount = 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            int layoutId = 0;
            switch (type) {
                case 0:
                    layoutId = AppResourceIds.LayoutRes.item_no_data;
                    break;
                case 1:
                    layoutId = AppResourceIds.LayoutRes.item_section_header;
                    break;
                case 2:
                case 3:
                    layoutId = AppResourceIds.LayoutRes.item_common_with_action;
                    break;
                case 4:
                    layoutId = AppResourceIds.LayoutRes.item_invite;
                    break;
                case 5:
                    layoutId = AppResourceIds.LayoutRes.item_padding_top;
                    break;
                default:
                    break;
            }
            View view = LayoutInflater.from(FindContactsActivity.this).inflate(layoutId,
                    parent,
                    false);
            // Every row and every action card reports its clicks to the activity's onClick.
            view.setOnClickListener(FindContactsActivity.this);
            ContactViewHolder viewHolder = new ContactViewHolder(view, type);
            if (viewHolder.actionCard != null) {
                viewHolder.actionCard.setOnClickListener(FindContactsActivity.this);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view type is the default tag for the row; contact rows overwrite it with their
            // contact further down, so onClick sees an Integer only for rows without a contact.
            int viewType = ((ContactViewHolder) holder).getItemViewType();
            ((ContactViewHolder) holder).itemView.setTag(viewType);
            if (viewType == 0) {
                ((ContactViewHolder) holder).thumbnailBackground.setBackgroundColor(Theme.getThemeColor());
                ((ContactViewHolder) holder).primaryText.setText(getString(AppResourceIds.StringRes.No_contacts_friends));
                ((ContactViewHolder) holder).primaryText.setTextColor(Theme.getThemeColor());
                ((ContactViewHolder) holder).secondaryText.setTextColor(Theme.getThemeColor());
            } else if (viewType == 1) {
                ((ContactViewHolder) holder).headerDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (jusAutoCount > 0 && position == 0) {
                    ((ContactViewHolder) holder).headerText.setText(getString(AppResourceIds.StringRes.Contacts_on_JusAuto));
                } else {
                    ((ContactViewHolder) holder).headerText.setText(getString(AppResourceIds.StringRes.Invite_to_JusAuto));
                }
            } else if (viewType == 2 || viewType == 3) {
                // Turns the adapter position into a list index by removing the rows above that
                // hold no contact. Type 3 rows lose the section header, and also the no-data row
                // when there are no linked contacts and no search. When linked contacts exist,
                // every contact row also loses the padding row. For example, with 2 linked
                // contacts, position 4 becomes 3 and then 2, the first unlinked contact.
                if (viewType != 2) {
                    if (jusAutoCount > 0) {
                        --position;
                    } else if (searching) {
                        --position;
                    } else {
                        --position;
                        --position;
                    }
                }

                if (jusAutoCount > 0) {
                    --position;
                }

                ExpectantBean contact = contacts.get(position);
                // A friend whose saved name differs from the contact name shows the contact name
                // as the title and the friend name below it. Otherwise, only contacts flagged
                // multiple show a second line, holding their account id.
                if (contact.friend && !TextUtils.equals(contact.getName(), contact.friendName)) {
                    ((ContactViewHolder) holder).secondaryText.setVisibility(View.VISIBLE);
                    ((ContactViewHolder) holder).secondaryText.setText(contact.friendName);
                    ((ContactViewHolder) holder).titleText.setText(contact.getName());
                } else {
                    ((ContactViewHolder) holder).titleText.setText(contact.friend ? contact.friendName : contact.getName());
                    if (contact.multiple) {
                        ((ContactViewHolder) holder).secondaryText.setVisibility(View.VISIBLE);
                        ((ContactViewHolder) holder).secondaryText.setText(contact.accountId);
                    } else {
                        ((ContactViewHolder) holder).secondaryText.setVisibility(View.GONE);
                    }
                }

                ((ContactViewHolder) holder).actionCard.setEnabled(true);
                ((ContactViewHolder) holder).actionCard.setTag(contact);
                // Contacts with a uid show an Add button, or the result text once they are
                // friends. Contacts without one get an invite button in the invite color.
                if (contact.uid != null) {
                    if (contact.friend) {
                        ((ContactViewHolder) holder).actionCard.setVisibility(View.GONE);
                        ((ContactViewHolder) holder).resultText.setVisibility(View.VISIBLE);
                    } else {
                        ((ContactViewHolder) holder).actionCard.setVisibility(View.VISIBLE);
                        ((ContactViewHolder) holder).actionCard.setCardBackgroundColor(accentColor);
                        ((ContactViewHolder) holder).buttonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
                        ((ContactViewHolder) holder).resultText.setVisibility(View.GONE);
                        ((ContactViewHolder) holder).actionText.setText(AppResourceIds.StringRes.Add);
                    }
                } else {
                    ((ContactViewHolder) holder).actionCard.setVisibility(View.VISIBLE);
                    ((ContactViewHolder) holder).actionCard.setCardBackgroundColor(inviteColor);
                    int cornerRadius = getResources().getDimensionPixelSize(AppResourceIds.DimenRes.raised_button_corner);
                    // The invite button's pressed color is shadeColor(inviteColor, 0.9) and its
                    // ripple is shadeColor(inviteColor, 0.8), with the given raised-button corner
                    // radius.
                    DrawableBuilder builder = new DrawableBuilder(FindContactsActivity.this).setShapeType(GradientDrawable.RECTANGLE);
                    builder.cornerRadius = cornerRadius;
                    DrawableBuilder pressed = builder.pressed();
                    pressed.color = shadeColor(inviteColor, 0.9);
                    DrawableBuilder build = pressed.disabled();
                    build.color = inviteColor;
                    build.rippleColor = shadeColor(inviteColor, 0.8);
                    ((ContactViewHolder) holder).buttonInner.setBackgroundDrawable(build.build());
                    ((ContactViewHolder) holder).resultText.setVisibility(View.GONE);
                    ((ContactViewHolder) holder).actionText.setText(AppResourceIds.StringRes.Invite);
                }

                // The contact becomes the row's tag only after binding, replacing the view-type
                // tag set at the top.
                ContactPhotoManager.loadAvatar(contact.contactId, ((ContactViewHolder) holder).avatar);
                ((ContactViewHolder) holder).itemView.setTag(contact);
            } else if (viewType == 4) {
                ((ContactViewHolder) holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Recounts linked entries and redraws everything. Setting search to true removes the
         * no-data and invite placeholder rows from the count and the types.
         */
        void setData(List<ExpectantBean> data, boolean search) {
            contacts = data;
            jusAutoCount = ContactSearch.countLinkedEntries(data);
            searching = search;
            notifyDataSetChanged();
        }

        /**
         * Counts the rows that getItemViewType lays out. With 2 linked and 3 other contacts: 1
         * padding + 2 rows + 1 header + 3 rows = 8. Not searching with no contacts: no-data row +
         * invite row = 2. Searching with no matches gives 0.
         */
        @Override
        public int getItemCount() {
            List<ExpectantBean> contactsData = contacts;
            int jusAutoCount = this.jusAutoCount;
            int count = 0;
            if (jusAutoCount > 0) {
                count = 0 + jusAutoCount + 1;
            } else if (!searching) {
                count++;
            }

            int others = contactsData.size() - jusAutoCount;
            if (others > 0) {
                count += others + 1;
            } else if (!searching) {
                count++;
            }

            return count;
        }

        /**
         * Walks the same sections as getItemCount, shifting position past each section. With 2
         * linked contacts, position 3 drops to 2 after the padding row, is not below 2, and so
         * becomes 0, which returns the header type 1; position 4 returns 3.
         */
        @Override
        public int getItemViewType(int position) {
            List<ExpectantBean> contactsData = contacts;
            int jusAutoCount = this.jusAutoCount;
            int others = contactsData.size() - jusAutoCount;
            if (jusAutoCount > 0) {
                if (position == 0) {
                    return 5;
                }

                --position;
                if (position < jusAutoCount) {
                    return 2;
                }

                position -= jusAutoCount;
            } else if (!searching) {
                if (position == 0) {
                    return 0;
                }

                --position;
            }

            if (others > 0) {
                return position == 0 ? 1 : 3;
            } else {
                return 4;
            }
        }

        final class ContactViewHolder extends RecyclerView.ViewHolder {
            CardView actionCard;
            View buttonInner;
            ImageView avatar;
            TextView actionText;
            TextView titleText;
            View headerDivider;
            TextView headerText;
            View resultText;
            ImageView thumbnailBackground;
            TextView primaryText;
            TextView secondaryText;

            /**
             * Looks up only the views that the layout for its type has, and leaves the other
             * fields null; this is why onCreateViewHolder checks actionCard before wiring it.
             */
            public ContactViewHolder(View view, int type) {
                super(view);
                switch (type) {
                    case 0:
                        thumbnailBackground = (ImageView) view.findViewById(AppResourceIds.IdRes.not_data_item_background);
                        primaryText = (TextView) view.findViewById(AppResourceIds.IdRes.text_primary);
                        secondaryText = (TextView) view.findViewById(AppResourceIds.IdRes.text_secondary);
                        break;
                    case 1:
                        headerText = (TextView) view.findViewById(AppResourceIds.IdRes.text);
                        // Section headers also have a divider.
                    case 4:
                        headerDivider = view.findViewById(AppResourceIds.IdRes.header_divider);
                        break;
                    case 2:
                    case 3:
                        titleText = (TextView) view.findViewById(AppResourceIds.IdRes.text_primary);
                        actionCard = (CardView) view.findViewById(AppResourceIds.IdRes.button);
                        actionText = (TextView) view.findViewById(AppResourceIds.IdRes.button_text);
                        buttonInner = view.findViewById(AppResourceIds.IdRes.button_inner);
                        avatar = (ImageView) view.findViewById(AppResourceIds.IdRes.thumb);
                        secondaryText = (TextView) view.findViewById(AppResourceIds.IdRes.text_secondary);
                        resultText = view.findViewById(AppResourceIds.IdRes.text_result);
                        view.setBackgroundDrawable(Theme.createRippleBackground());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
