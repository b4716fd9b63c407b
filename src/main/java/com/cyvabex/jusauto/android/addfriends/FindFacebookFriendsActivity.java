/*
 * Shows the user's Facebook contacts as a list in which contacts linked to an account can be added
 * as friends and the rest can be invited through a share sheet. When Facebook is already bound,
 * onCreate loads contacts and requests a friend refresh at once. Otherwise it starts a bind flow
 * whose result returns through onActivityResult. Callbacks from the contact loader, the app base
 * and the bind helper reload contacts, re-apply the search through filterContacts and redraw the
 * adapter. The inner adapter flattens contacts into section rows, and each click reaches onClick
 * through view tags.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.cyvabex.R;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.BaseLoader;
import com.cyvabex.contacts.ContactSearch;
import com.cyvabex.contacts.ExpectantBean;
import com.cyvabex.contacts.FacebookLoader;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.facebook.FacebookBindHelper;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.info.InfoActivity;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.DrawableBuilder;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindFacebookFriendsActivity extends BaseFindActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, View.OnClickListener, BaseFacebookHelper.FacebookHelperListener, BaseLoader.OnLoadedListener, FacebookBindHelper.BindListener {
    /**
     * Renders the contact list; new content always goes through setContacts, which also recounts
     * the linked entries.
     */
    ContactAdapter contactAdapter;
    /**
     * Last query given to filterContacts, kept so onLoaded can re-apply the same filter after the
     * loader's data changes; null or empty means no filter.
     */
    private String searchQuery;
    /**
     * Created only when Facebook is not yet bound; while it is null, onActivityResult passes every
     * result straight to the superclass.
     */
    private FacebookBindHelper loginManager;
    private Realm realm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set when onCreate starts the first friend refresh, so onFriendsUpdated skips the refreshed
     * toast for that one update; later updates show it.
     */
    private boolean initialLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_facebooks);
        AndroidUtils.setupToolbar(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Facebook);
        }

        // Pull-to-refresh starts disabled and idle while the adapter and listeners are wired, and
        // is enabled further down.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(Theme.getThemeColor());
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter();
        recyclerView.setAdapter(contactAdapter);
        // The listeners registered here and below are removed in onDestroy, so the app base,
        // loader and bind helper keep calling this activity until then.
        JApplication.instance.getAppBase().addListener(this);
        swipeRefreshLayout.setEnabled(true);
        realm = RealmManager.getRealm();
        contacts = FacebookLoader.getInstance();
        contacts.addListener(this);
        // Shows whatever the loader already holds, unfiltered, before any load completes.
        contactAdapter.setContacts(contacts.getContacts(), false);
        FacebookBindHelper.addListener(this);
        JApplication.instance.getAppBase();

        // When already bound, contacts load at once and a server refresh is requested; otherwise
        // the bind flow runs, and its outcome arrives through onActivityResult and onBindChanged.
        if (BaseFacebookHelper.isFacebookBound()) {
            loadContacts();
            initialLoad = true;
            JApplication.instance.getAppBase().refreshFriends();
        } else {
            if (loginManager == null) {
                loginManager = JApplication.instance.createLoginHelper(this);
                loginManager.setBindInfo("bind_facebook_begin_main", "bind_facebook_failed_login_cancelled_main", "bind_facebook_failed_login_failed_main", "bind_facebook_ok_main", "bind_facebook_failed_main");
            }
            loginManager.bindWithActivity(this);
        }
        Analytics.dispatch("friend_find_facebook_contacts_show", (Bundle) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only when the loader reports a changed account status for the facebook type, but
        // rebuilds the options menu in every case.
        if (contacts.updateAccountStatus(getContactType())) {
            contactAdapter.notifyDataSetChanged();
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login helper gets the first chance at the result; only results it does not handle
        // reach the superclass.
        boolean handled = false;
        if (loginManager != null) {
            handled = loginManager.handleActivityResult(requestCode, resultCode, data);
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onLoaded(boolean changed) {
        if (changed) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            supportInvalidateOptionsMenu();
            filterContacts(searchQuery);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkError();
        }
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public final void onAddAllFinished() {
        // After an add-all, marks each contact with a non-empty uid as a friend, falling back to
        // the contact's own name when no friend name was set, then redraws the rows and the menu.
        for (ExpectantBean contact : contacts.getContacts()) {
            if (!TextUtils.isEmpty(contact.uid)) {
                contact.friend = true;
                if (TextUtils.isEmpty(contact.friendName)) {
                    contact.friendName = contact.getName();
                }
            }
        }
        supportInvalidateOptionsMenu();
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public final String getContactType() {
        return "facebook";
    }

    /**
     * Triggers the loader and checks right away what it holds. With contacts, the list is shown
     * and pull-to-refresh is disabled; with none, the spinner runs until a loader or friends
     * callback stops it. The friends callbacks re-enable pull-to-refresh right after calling this.
     */
    private void loadContacts() {
        contacts.load();
        if (contacts.getContacts().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bind helper, loader and app base, matching the registrations in
        // onCreate, and closes the Realm obtained there if it is set.
        super.onDestroy();
        FacebookBindHelper.removeListener(this);
        contacts.removeListener(this);
        JApplication.instance.getAppBase().removeListener(this);
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onClick(View v) {
        // Row views carry either their view type as an Integer or, for contact rows, the contact
        // itself, and action buttons carry the contact; the tag's type picks the action.
        final Object tag = v.getTag();
        if (tag instanceof ExpectantBean) {
            final ExpectantBean contact = (ExpectantBean) tag;
            // A CardView carrying a contact is a row's action button. Contacts with a uid are
            // added as friends, and those without one are invited through the share sheet.
            if (v instanceof CardView) {
                if (contact.uid != null) {
                    // The add is optimistic: the contact is marked as a friend before the server
                    // call, so the row shows the result at once, and onAddFailed resets both
                    // fields if the server rejects it.
                    final String accountId = MtcUser.Mtc_UserFormUri(5, contact.accountId);
                    ServerFriend friend = new ServerFriend();
                    friend.setName(contact.getName());
                    contact.friendName = contact.getName();
                    contact.friend = true;
                    ServerFriendManager.addFriend(accountId, friend, new ServerFriendManager.FriendCallback() {
                        @Override
                        public void onFriendSaved(ServerFriend saved) {
                            ServerFriendHelper.reportAddResult("facebook_list", "ok");
                            // Success is reported in every case, but the rows redraw only for a
                            // saved friend that is non-null and still valid.
                            if (saved != null && saved.isValid()) {
                                supportInvalidateOptionsMenu();
                                contactAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAddFailed(int error) {
                            ServerFriendHelper.reportAddResult("facebook_list", reasonName(error));
                            ServerFriendHelper.showAddFriendError(FindFacebookFriendsActivity.this, error);
                            contact.friend = false;
                            contact.friendName = null;
                            supportInvalidateOptionsMenu();
                            contactAdapter.notifyDataSetChanged();
                        }
                    });

                    // Redraws immediately so the optimistic friend state appears before the server
                    // answers.
                    supportInvalidateOptionsMenu();
                    contactAdapter.notifyDataSetChanged();
                } else {
                    ShareSheet.show(this, new ShareContent.ShareContentBuilder().setTitle(contact.getName()).setPhone(contact.accountId).setType(2).setMessage("find_contacts_single").info);
                }
            } else {
                // Any other view carrying a contact opens that contact's profile by its account
                // id.
                InfoActivity.startWithFacebookId(this, contact.accountId);
            }
        } else if (tag instanceof Integer) {
            // Only rows whose tag is still their view type get here, and only the invite row
            // reacts, opening a general share sheet.
            if ((Integer) tag == ContactAdapter.TYPE_INVITE) {
                ShareSheet.show(this, new ShareContent.ShareContentBuilder().setType(2).setMessage("find_facebook_friends").info);
            }
        }
    }

    @Override
    public final void onFriendsLoaded() {
        // Reloads contacts once friends are loaded; the enable call after it overrides the disable
        // that loadContacts applies when contacts exist.
        loadContacts();
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onFriendsLoadFailed() {
        // On a failed friend load, pull-to-refresh is disabled as well as stopped.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onFacebookChanged() {
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onFriendsUpdated() {
        // The toast is skipped once, for the refresh started in onCreate, and initialLoad is then
        // cleared so every later update is announced.
        if (!initialLoad) {
            Toast.makeText(this, getString(R.string.Contacts_refreshed_format, getString(R.string.Facebook)), Toast.LENGTH_LONG).show();
        }
        initialLoad = false;
        loadContacts();
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onFriendsUpdateFailed() {
        // A failed refresh is always announced, including the one started in onCreate, and
        // pull-to-refresh stays enabled so the user can retry.
        Toast.makeText(this, getString(R.string.Contacts_refresh_failed_format, getString(R.string.Facebook)), Toast.LENGTH_LONG).show();
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        // The outcome of this refresh arrives through onFriendsUpdated or onFriendsUpdateFailed.
        JApplication.instance.getAppBase().refreshFriends();
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        filterContacts(s);
        // Filtering runs on every text change; returning false leaves the default handling to the
        // SearchView.
        return false;
    }

    @Override
    public final boolean onClose() {
        // Closing the search clears the stored query and restores the full list.
        filterContacts(null);
        return false;
    }

    /**
     * Stores the query, then gives the adapter either the loader's full list with showHeader off,
     * for a null or empty query, or a new list of matching contacts with showHeader on. For
     * example, a query matching two of five contacts hands over a two-item list flagged as
     * filtered.
     */
    private void filterContacts(String query) {
        searchQuery = query;
        List<ExpectantBean> beans = contacts.getContacts();
        if (!TextUtils.isEmpty(query)) {
            List<ExpectantBean> filteredList = new ArrayList<>();
            for (ExpectantBean bean : beans) {
                if (ContactSearch.matchesContact(bean, query)) {
                    filteredList.add(bean);
                }
            }
            contactAdapter.setContacts(filteredList, true);
        } else {
            contactAdapter.setContacts(beans, false);
        }
    }

    @Override
    public final void onBindChanged() {
        finish();
    }

    /**
     * Flattens contacts into rows. Linked contacts get a header and their entries, or a single
     * no-data row when there are none and the list is unfiltered. Unlinked contacts get a header
     * and their entries, and an invite row closes the list when unlinked contacts exist or it is
     * unfiltered. The index arithmetic assumes the first friendCount entries of the list are the
     * linked ones.
     */
    final class ContactAdapter extends RecyclerView.Adapter {
        static final int TYPE_NO_DATA = 0;
        static final int TYPE_SECTION_HEADER = 1;
        static final int TYPE_FRIEND_IN_DATA = 2;
        static final int TYPE_INVITE = 4;
        static final int TYPE_FRIEND = 5;

        /**
         * True for a list produced by a non-empty search; it suppresses the no-data row and, when
         * nothing is unlinked, the invite row.
         */
        private boolean showHeader = false;
        private List<ExpectantBean> contacts = Collections.emptyList();
        /**
         * Number of linked entries in contacts, recomputed by setContacts; getItemViewType and
         * onBindViewHolder offset positions by it.
         */
        private int friendCount = 0;
        private final int inviteColor = getResources().getColor(R.color.friend_invite_button_color);

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Each view type maps to one layout, and both contact types share the action-row
            // layout.
            int resource = 0;
            switch (type) {
                case TYPE_NO_DATA:
                    resource = R.layout.item_no_data;
                    break;
                case TYPE_SECTION_HEADER:
                    resource = R.layout.item_section_header;
                    break;
                case TYPE_FRIEND_IN_DATA:
                case TYPE_FRIEND:
                    resource = R.layout.item_common_with_action;
                    break;
                case TYPE_INVITE:
                    resource = R.layout.item_invite;
                    break;
            }

            View itemView = LayoutInflater.from(FindFacebookFriendsActivity.this).inflate(resource, parent, false);
            ContactAdapter.ViewHolder holder = new ContactAdapter.ViewHolder(itemView, type);
            // Every row and every action button reports its clicks to the activity's onClick.
            holder.itemView.setOnClickListener(FindFacebookFriendsActivity.this);
            if (holder.inviteButton != null) {
                holder.inviteButton.setOnClickListener(FindFacebookFriendsActivity.this);
            }

            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            ViewHolder viewHolder = (ViewHolder) holder;
            int type = viewHolder.getItemViewType();
            // The tag defaults to the view type so onClick can recognise the invite row; contact
            // rows overwrite it with their contact below.
            viewHolder.itemView.setTag(type);

            switch (type) {
                case TYPE_NO_DATA:
                    viewHolder.noDataBackground.setBackgroundColor(Theme.getThemeColor());
                    viewHolder.primaryText.setText(getString(R.string.No_facebook_friends));
                    viewHolder.primaryText.setTextColor(Theme.getThemeColor());
                    viewHolder.secondaryText.setTextColor(Theme.getThemeColor());
                    break;

                case TYPE_SECTION_HEADER: {
                    // The divider is hidden only on the first row. Only a header at position 0
                    // with linked contacts present gets the linked-section title; every other
                    // header, including the unlinked header at position 1 after a no-data row,
                    // gets the invite title.
                    viewHolder.headerDivider.setVisibility((index == 0) ? View.GONE : View.VISIBLE);
                    if (friendCount > 0 && index == 0) {
                        viewHolder.headerText.setText(getString(R.string.Facebook_in_JusAuto));
                    } else {
                        viewHolder.headerText.setText(getString(R.string.Invite_to_JusAuto));
                    }
                    break;
                }

                case TYPE_FRIEND_IN_DATA:
                case TYPE_FRIEND: {
                    // Turns the adapter position into a list index by subtracting the rows above
                    // it. Linked rows follow one header. Unlinked rows follow two extra rows (two
                    // headers, or the no-data row and a header), except in a filtered list with no
                    // linked entries, where only one header precedes them. Example: five contacts,
                    // two linked, unfiltered: position 4 is the first unlinked row, and 4 - 2 = 2
                    // selects the third contact.
                    int contactIndex;
                    if (type == TYPE_FRIEND_IN_DATA) {
                        contactIndex = index - 1;
                    } else {
                        if (friendCount <= 0 && showHeader) {
                            contactIndex = index - 1;
                        } else {
                            contactIndex = index - 1 - 1;
                        }
                    }
                    ExpectantBean contact = contacts.get(contactIndex);
                    viewHolder.itemView.setTag(contact);

                    // A friend whose saved friend name differs from the contact name shows both,
                    // with the friend name as detail; otherwise one name is shown, the friend name
                    // for friends.
                    if (contact.friend && !TextUtils.equals(contact.getName(), contact.friendName)) {
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText(contact.friendName);
                        viewHolder.nameText.setText(contact.getName());
                    } else {
                        viewHolder.detailText.setVisibility(View.GONE);
                        viewHolder.nameText.setText(contact.friend ? contact.friendName : contact.getName());
                    }

                    // Linked contacts show a result marker once they are friends, or else an Add
                    // button carrying the contact; unlinked contacts get an Invite button in the
                    // invite colour.
                    if (contact.uid != null) {
                        if (contact.friend) {
                            viewHolder.inviteButton.setVisibility(View.GONE);
                            viewHolder.resultText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.nameText.setText(contact.getName());
                            viewHolder.inviteButton.setVisibility(View.VISIBLE);
                            viewHolder.inviteButton.setEnabled(true);
                            viewHolder.inviteButton.setTag(contact);
                            viewHolder.resultText.setVisibility(View.GONE);
                            viewHolder.buttonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
                            viewHolder.buttonText.setText(R.string.Add);
                        }
                    } else {
                        viewHolder.inviteButton.setVisibility(View.VISIBLE);
                        viewHolder.inviteButton.setEnabled(true);
                        viewHolder.inviteButton.setTag(contact);
                        viewHolder.inviteButton.setCardBackgroundColor(inviteColor);
                        // The invite background is rebuilt on each bind: the pressed state uses
                        // the invite colour scaled to 90%, and the normal state uses the colour
                        // itself with a stroke scaled to 80%.
                        View buttonInner = viewHolder.buttonInner;
                        int color = inviteColor;
                        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.raised_button_corner);
                        DrawableBuilder builder = new DrawableBuilder(FindFacebookFriendsActivity.this).setShapeType(GradientDrawable.RECTANGLE);
                        builder.cornerRadius = cornerRadius;
                        DrawableBuilder pressedBuilder = builder.pressed();
                        pressedBuilder.color = scaleColor(color, 0.9);
                        DrawableBuilder normalBuilder = pressedBuilder.normal();
                        normalBuilder.color = color;
                        normalBuilder.strokeColor = scaleColor(color, 0.8);
                        buttonInner.setBackgroundDrawable(normalBuilder.build());
                        viewHolder.resultText.setVisibility(View.GONE);
                        viewHolder.buttonText.setText(R.string.Invite);
                    }

                    // Setup thumb
                    ImageView thumb = viewHolder.thumb;
                    int placeholder = R.drawable.ic_avatar_default;
                    // Avatars come only from the cached file for this account id; without one, the
                    // placeholder is shown.
                    File avatarFile = BaseFacebookHelper.getCachedFile(contact.accountId);
                    if (avatarFile != null) {
                        Picasso.with(FindFacebookFriendsActivity.this).load(avatarFile).placeholder(placeholder).into(thumb, null);
                        break;
                    }
                    // Cancels any pending load into this recycled view, so an earlier contact's
                    // avatar cannot arrive after the placeholder is set.
                    Picasso.with(FindFacebookFriendsActivity.this).cancelRequest(thumb);
                    thumb.setImageResource(placeholder);
                    break;
                }

                case TYPE_INVITE: {
                    // The invite row's divider is hidden when the list is empty; in an unfiltered
                    // list it then directly follows the no-data row.
                    boolean empty = contacts.size() == 0;
                    viewHolder.headerDivider.setVisibility(empty ? View.GONE : View.VISIBLE);
                    break;
                }
            }
        }

        /**
         * Replaces the whole data set: isFilteredList becomes showHeader, and the linked count is
         * recomputed before the redraw.
         */
        public final void setContacts(List<ExpectantBean> contactList, boolean isFilteredList) {
            contacts = contactList;
            showHeader = isFilteredList;
            friendCount = ContactSearch.countLinkedEntries(contactList);
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // Counts rows in two parts. The linked part is a header plus entries when any exist,
            // else one no-data row unless the list is filtered. The unlinked part is a header, the
            // entries and the invite row when any exist, else the invite row alone unless
            // filtered. Example: five contacts, two linked, unfiltered, give 3 + 5 = 8 rows; a
            // search with no matches gives 0.
            int count = 0;
            if (friendCount > 0) {
                count += 1 + friendCount;
            } else if (!showHeader) {
                count += 1;
            }

            int unlinkedCount = contacts.size() - friendCount;
            if (unlinkedCount > 0) {
                // header, unlinked entries and the invite row
                count += unlinkedCount + 2;
            } else if (!showHeader) {
                count += 1;
            }

            return count;
        }

        @Override
        public final int getItemViewType(int i) {
            // Walks the same layout as getItemCount, consuming positions section by section. For
            // five contacts, two linked, unfiltered: 0 header, 1-2 linked, 3 header, 4-6 unlinked,
            // 7 invite. For three unlinked matches of a search: 0 header, 1-3 unlinked, 4 invite.
            int count = contacts.size();
            int linkedCount = friendCount;
            int unlinkedCount = count - linkedCount; // Maybe zero

            if (linkedCount > 0) {
                if (i == 0) {
                    return TYPE_SECTION_HEADER;
                }
                i = i - 1;
                if (i < linkedCount) {
                    return TYPE_FRIEND_IN_DATA;
                }
                i = i - linkedCount;
            } else if (!showHeader) {
                if (i == 0) {
                    return TYPE_NO_DATA;
                }
                i = i - 1;
            }

            if (unlinkedCount > 0) {
                if (i == 0) {
                    return TYPE_SECTION_HEADER;
                }
                i = i - 1;
                if (i < unlinkedCount) {
                    return TYPE_FRIEND;
                }
            }

            // Any position past both sections is the invite row; getItemCount keeps positions from
            // going further.
            return TYPE_INVITE;
        }

        /**
         * Scales each RGB channel by rate, truncating, and keeps the alpha byte. Example:
         * 0xFF804020 at 0.9 turns channels 128, 64 and 32 into 115, 57 and 28, giving 0xFF73391C.
         * The masks keep each channel within one byte.
         */
        private int scaleColor(int color, double rate) {
            int r = (color >> 16) & 0xff;
            r = ((int) (r * rate)) & 0xff;
            int g = (color >> 8) & 0xff;
            g = ((int) (g * rate)) & 0xff;
            int b = color & 0xff;
            b = ((int) (b * rate)) & 0xff;
            return (color & 0xff000000) | (r << 16) | (g << 8) | b;
        }

        /**
         * Looks up only the views of its own row type; the fields of other types stay null, so
         * callers must check the view type before use.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView noDataBackground;
            public TextView primaryText;
            public TextView secondaryText;
            public View headerDivider;
            public TextView headerText;
            public ImageView thumb;
            public TextView nameText;
            public CardView inviteButton;
            public View buttonInner;
            public View resultText;
            public TextView detailText;
            public TextView buttonText;

            public ViewHolder(View itemView, int type) {
                super(itemView);
                switch (type) {
                    case TYPE_NO_DATA:
                        noDataBackground = (ImageView) itemView.findViewById(R.id.not_data_item_background);
                        primaryText = (TextView) itemView.findViewById(R.id.text_primary);
                        secondaryText = (TextView) itemView.findViewById(R.id.text_secondary);
                        break;

                    case TYPE_SECTION_HEADER:
                        headerDivider = itemView.findViewById(R.id.header_divider);
                        headerText = (TextView) itemView.findViewById(R.id.text);
                        break;

                    case TYPE_FRIEND:
                    case TYPE_FRIEND_IN_DATA:
                        thumb = (ImageView) itemView.findViewById(R.id.thumb);
                        nameText = (TextView) itemView.findViewById(R.id.text_primary);
                        inviteButton = (CardView) itemView.findViewById(R.id.button);
                        // New contact rows start styled as an Add button in the theme colour;
                        // onBindViewHolder restyles unlinked rows as Invite buttons.
                        inviteButton.setCardBackgroundColor(Theme.getThemeColor());
                        resultText = itemView.findViewById(R.id.text_result);
                        buttonInner = itemView.findViewById(R.id.button_inner);
                        detailText = (TextView) itemView.findViewById(R.id.text_secondary);
                        detailText.setVisibility(View.GONE);
                        buttonText = (TextView) itemView.findViewById(R.id.button_text);
                        itemView.findViewById(R.id.button_inner).setBackgroundDrawable(Theme.createElevatedButtonBackground());
                        ((TextView) itemView.findViewById(R.id.button_text)).setText(R.string.Add);
                        break;

                    case TYPE_INVITE:
                        headerDivider = itemView.findViewById(R.id.header_divider);
                        break;
                }
                // Only linked contact rows and the invite row get a ripple background.
                switch (type) {
                    case TYPE_FRIEND_IN_DATA:
                    case TYPE_INVITE:
                        itemView.setBackgroundDrawable(Theme.createRippleBackground());
                        break;
                }
            }
        }
    }
}
