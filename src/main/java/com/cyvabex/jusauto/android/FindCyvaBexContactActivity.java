/*
 * Lists the locally stored ServerFriend records from Realm, lets the user add one, or all not yet
 * marked JusAuto, as friends through ServerFriendManager, and filters the list with a SearchView.
 * Both the full result set and the latest search set share one change listener that debounces
 * updates through MessageHandler, which re-runs applyQuery with the stored query. applyQuery hands
 * a result set and a searching flag to ContactsAdapter.updateResults, which decides the rows.
 * onCreate opens the Realm and builds the full list; onDestroy drops pending refreshes, removes
 * listeners and closes the Realm, in that order.
 */
package com.cyvabex.jusauto.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.WeakHandler;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FindCyvaBexContactActivity extends BaseActionBarActivity implements
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener {

    ContactsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Realm realm;
    /**
     * Full list sorted by sortKey; it is shown when no query is active and is the source for
     * unfriendCount and Add all.
     */
    RealmResults<ServerFriend> contacts;
    /**
     * Latest search set, kept only so its listener can be removed when a newer search or onDestroy
     * replaces it.
     */
    private RealmResults<ServerFriend> searchResults;
    /**
     * Each change cancels any pending MSG_DATA_CHANGED and posts a new one UpdateInterval ms
     * later, so bursts are coalesced: three changes 50 ms apart cause one applyQuery, 200 ms after
     * the last.
     */
    private RealmChangeListener<RealmResults<ServerFriend>> changeListener = new RealmChangeListener<RealmResults<ServerFriend>>() {
        @Override
        public void onChange(RealmResults<ServerFriend> element) {
            handler.removeMessages(MSG_DATA_CHANGED);
            handler.sendMessageDelayed(Message.obtain(handler, MSG_DATA_CHANGED), UpdateInterval);
        }
    };

    private static final int MSG_DATA_CHANGED = 1000;
    private static final long UpdateInterval = 200;
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Last text passed to applyQuery; the debounced refresh re-runs it so an active search stays
     * filtered while data changes.
     */
    private String query;

    /**
     * Static, so it holds no implicit reference to the activity; the activity arrives as the
     * target argument and is cast back before the stored query is re-run.
     */
    private static final class MessageHandler extends WeakHandler {
        public MessageHandler(FindCyvaBexContactActivity target) {
            super(target);
        }

        @Override
        public void onTargetMessage(Message msg, Object target) {
            FindCyvaBexContactActivity activity = (FindCyvaBexContactActivity) target;
            switch (msg.what) {
                case MSG_DATA_CHANGED:
                    activity.applyQuery(activity.query);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.activity_find_contacts);
        AndroidUtils.setupToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppResourceIds.string.Add_from_CyvaBex_friends);
        }

        adapter = new ContactsAdapter();
        recyclerView = (RecyclerView) findViewById(AppResourceIds.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(AppResourceIds.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Theme.getThemeColor());
        swipeRefreshLayout.setEnabled(false);

        // The Realm stays open for the activity's life because contacts and every search set are
        // live views over it.
        realm = RealmManager.getRealm();
        contacts = realm.where(ServerFriend.class).findAllSorted("sortKey", Sort.ASCENDING);
        contacts.addChangeListener(changeListener);
        // Starts with the full list and searching false, so an empty store shows the no-data row.
        adapter.updateResults(contacts, false);
        Analytics.dispatch("friend_find_contacts_show", null);
    }

    @Override
    protected void onDestroy() {
        // Pending refreshes are dropped first, since applyQuery would otherwise run against the
        // Realm closed below.
        handler.removeMessages(MSG_DATA_CHANGED);
        if (realm != null) {
            if (contacts != null) {
                contacts.removeChangeListeners();
            }
            if (searchResults != null) {
                searchResults.removeChangeListeners();
            }
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu each time the screen returns, so the search item and Add all's
        // visibility match the current data.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Contact rows and their buttons carry the ServerFriend as tag; other rows carry their
        // Integer view type, set in onBindViewHolder.
        if (tag instanceof ServerFriend) {
            final ServerFriend contact = (ServerFriend) tag;
            // Only a tap on a CardView, which the row's Add button is, starts an add.
            if (v instanceof CardView) {
                // The analytics label is JusAuto for contacts already holding that key and CyvaBex
                // otherwise.
                Analytics.logAddFriend("FindCyvaBex", contact.hasKey("JusAuto") ? "JusAuto" : "CyvaBex");
                String name = contact.getName();
                String uri = contact.getUri();
                // The request sends a fresh ServerFriend with only the name and friend=false,
                // while the contact's uri names whom to add.
                final ServerFriend rfriend = new ServerFriend();
                rfriend.setName(name);
                rfriend.setFriend(false);
                ServerFriendManager.addFriend(uri, rfriend, new ServerFriendManager.FriendCallback() {
                    @Override
                    public void onFriendSaved(ServerFriend friend) {
                        ServerFriendHelper.reportAddResult("contacts_list", "ok");
                        // Success refreshes the screen only when a friend comes back marked as a
                        // friend; a failure always reports the reason, shows an error and
                        // refreshes.
                        if (friend != null && friend.isFriend()) {
                            supportInvalidateOptionsMenu();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAddFailed(int reason) {
                        ServerFriendHelper.reportAddResult("contacts_list", reasonName(reason));
                        ServerFriendHelper.showAddFriendError(FindCyvaBexContactActivity.this, reason);
                        supportInvalidateOptionsMenu();
                        adapter.notifyDataSetChanged();
                    }
                });
                // Also refreshes right away, without waiting for either callback.
                supportInvalidateOptionsMenu();
                adapter.notifyDataSetChanged();
            }
        } else if (tag instanceof Integer) {
            int viewType = (Integer) tag;
            switch (viewType) {
                case ContactsAdapter.VIEW_TYPE_INVITE:
                    // The invite row opens the share sheet with find_contacts content.
                    ShareContent content = new ShareContent.ShareContentBuilder().setType(2)
                            .setMessage("find_contacts")
                            .info;
                    ShareSheet.show(FindCyvaBexContactActivity.this, content);
                    break;
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        applyQuery(newText);
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing the search view clears the query, which brings back the full list.
        applyQuery(null);
        return false;
    }

    /**
     * An empty or null query shows contacts with searching false. Otherwise a new set matches the
     * text in sortKey or name ignoring case, or in uid or any accountInfos.accountId with case
     * respected, sorted by sortKey and shown with searching true, so no matches give an empty
     * list, not the no-data row.
     */
    private void applyQuery(String newText) {
        query = newText;
        RealmResults<ServerFriend> results = contacts;
        if (!TextUtils.isEmpty(query)) {
            results = realm.where(ServerFriend.class)
                    .beginGroup().contains("sortKey", query, Case.INSENSITIVE)
                    .or().contains("name", query, Case.INSENSITIVE)
                    .or().contains("uid", query)
                    .or().contains("accountInfos.accountId", query)
                    .endGroup().findAllSorted("sortKey", Sort.ASCENDING);

            // The new results get the same listener, so data changes re-run this query. Only the
            // latest search set is kept; the earlier one loses its listeners first, as in onDestroy.
            results.addChangeListener(changeListener);
            if (searchResults != null) {
                searchResults.removeChangeListeners();
            }
            searchResults = results;
        }
        adapter.updateResults(results, !TextUtils.isEmpty(newText));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no contacts at all nothing is inflated, so neither search nor Add all appears until
        // the menu is invalidated again, as onResume and the add paths do.
        if (contacts.isEmpty()) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(AppResourceIds.menu.action_find_contacts, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(AppResourceIds.id.search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setQueryHint(getResources().getString(AppResourceIds.string.Search));

        searchView.findViewById(AppResourceIds.id.search_plate)
            .setBackgroundResource(AppResourceIds.drawable.bg_search_textfield_selector);

        // Reaches the query field by fixed child positions in the SearchView's view tree (first
        // child, then third, second and first), so these casts depend on that layout.
        LinearLayout mSearchViewRootLayout = (LinearLayout) searchView.getChildAt(0);
        LinearLayout mSearchViewAllBarsLayout = (LinearLayout)  mSearchViewRootLayout.getChildAt(2);
        LinearLayout mSearchViewSearchBarLayout = (LinearLayout)  mSearchViewAllBarsLayout.getChildAt(1);
        AutoCompleteTextView editText = (AutoCompleteTextView) mSearchViewSearchBarLayout.getChildAt(0);
        editText.setHintTextColor(getResources().getColor(AppResourceIds.color.search_hint_text_color));
        editText.setTextColor(getResources().getColor(AppResourceIds.color.search_text_color));

        // set cursor color
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            Field field = SearchView.class.getDeclaredField("mSearchSrcTextView");
            field.setAccessible(true);
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(field.get(searchView), 0); // resets the cursor drawable resource to 0
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Add all appears only when at least one contact lacks the JusAuto key.
        menu.findItem(AppResourceIds.id.add_all).setVisible(unfriendCount() > 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            // For Add all a confirm dialog is shown, and the call still falls through to super for
            // the return value.
            if (id == AppResourceIds.id.add_all) {
                int message = AppResourceIds.string.Add_cyvabex_friends_description_format;
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(AppResourceIds.string.Add_all)
                        .setMessage(getString(message, String.valueOf(unfriendCount())))
                        .setPositiveButton(AppResourceIds.string.OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Copies every contact without the JusAuto key into a new
                                        // ServerFriend with its name, sortKey, accounts and
                                        // friend=false, then sends the whole batch in one
                                        // addFriends call; if none qualifies, only the menu is
                                        // refreshed.
                                        if (contacts != null && !contacts.isEmpty()) {
                                            Analytics.logAddFriends("FindCyvaBex");
                                            List<ServerFriend> friends = new ArrayList<>();
                                            for (ServerFriend contact : contacts) {
                                                if(contact.hasKey("JusAuto")) {
                                                    continue;
                                                }
                                                ServerFriend rfriend = new ServerFriend();
                                                rfriend.setName(contact.getName());
                                                rfriend.setFriend(false);
                                                rfriend.setSortKey(contact.getSortKey());
                                                rfriend.getAccounts().addAll(contact.getAccounts());
                                                friends.add(rfriend);
                                            }
                                            if (friends.isEmpty()) {
                                                supportInvalidateOptionsMenu();
                                            } else {
                                                ServerFriendManager.addFriends(friends);
                                            }
                                        } else {
                                            supportInvalidateOptionsMenu();
                                        }
                                        // Menu and list are refreshed in every case once the batch
                                        // is handed off.
                                        supportInvalidateOptionsMenu();
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                        ).setNegativeButton(AppResourceIds.string.Cancel, null);
                builder.create().show();
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Counts contacts without the JusAuto key, or returns 0 for a null or empty list; it drives
     * both Add all's visibility and the number in its dialog.
     */
    private int unfriendCount() {
        int unfriendCount = 0;
        if (contacts == null || contacts.size() == 0) {
            return unfriendCount;
        }

        for (ServerFriend contact : contacts) {
            if (!contact.hasKey("JusAuto")) {
                unfriendCount++;
            }
        }

        return unfriendCount;
    }

    /**
     * With n results there are n+1 rows: a top padding row at position 0 and contact rows at 1 to
     * n reading results.get(position - 1). With no results there is one no-data row, or none while
     * searching. For 3 results getItemCount returns 4 and position 2 shows results.get(1).
     */
    final class ContactsAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_COMMON_WITH_ACTION = 2;
        private static final int VIEW_TYPE_INVITE = 4;
        private static final int VIEW_TYPE_PADDING_TOP = 5;
        /**
         * Captured once when the adapter is built and used for the Add button background.
         */
        private final int themeColor;
        private RealmResults<ServerFriend> results;
        private boolean searching = false;

        public ContactsAdapter() {
            this.themeColor = Theme.getThemeColor();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets the activity as its click listener, and rows with a button get it
            // there too, so onClick dispatches on the tag.
            int layoutResId = 0;
            switch (viewType) {
                case VIEW_TYPE_COMMON_WITH_ACTION:
                    layoutResId = AppResourceIds.layout.item_common_with_action;
                    break;
                case VIEW_TYPE_INVITE:
                    layoutResId = AppResourceIds.layout.item_invite;
                    break;
                case VIEW_TYPE_PADDING_TOP:
                    layoutResId = AppResourceIds.layout.item_padding_top;
                    break;
                case 0:
                    layoutResId = AppResourceIds.layout.item_no_data;
                    break;
            }
            View view = LayoutInflater.from(FindCyvaBexContactActivity.this).inflate(layoutResId, parent, false);
            view.setOnClickListener(FindCyvaBexContactActivity.this);
            ViewHolder viewHolder = new ViewHolder(view, viewType);
            if (viewHolder.button != null) {
                viewHolder.button.setOnClickListener(FindCyvaBexContactActivity.this);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            int viewType = viewHolder.getItemViewType();
            // Every row is first tagged with its Integer view type for onClick; contact rows
            // replace it with the ServerFriend further down.
            viewHolder.itemView.setTag(viewType);
            if (viewType == 0) {
                viewHolder.backgroundImage.setBackgroundColor(Theme.getThemeColor());
                viewHolder.emptyPrimaryText.setText(getString(AppResourceIds.string.No_contacts_friends));
                viewHolder.emptyPrimaryText.setTextColor(Theme.getThemeColor());
                viewHolder.secondaryText.setTextColor(Theme.getThemeColor());
                return;
            }
            if (viewType == VIEW_TYPE_COMMON_WITH_ACTION) {
                // Position 0 is the padding row, so contact rows are offset by one.
                ServerFriend contact = results.get(position - 1);
                viewHolder.secondaryText.setVisibility(View.GONE);
                viewHolder.primaryText.setText(contact.getName());
                viewHolder.button.setEnabled(true);
                // This tag routes a tap on the button to the add path in onClick.
                viewHolder.button.setTag(contact);

                // Contacts with the JusAuto key show the result text in place of an Add button.
                if (contact.hasKey("JusAuto")) {
                    viewHolder.button.setVisibility(View.GONE);
                    viewHolder.resultText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.button.setVisibility(View.VISIBLE);
                    viewHolder.button.setCardBackgroundColor(themeColor);
                    viewHolder.buttonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
                    viewHolder.resultText.setVisibility(View.GONE);
                    viewHolder.buttonText.setText(AppResourceIds.string.Add);
                }
                viewHolder.itemView.setTag(contact);
            } else if (viewType == VIEW_TYPE_INVITE) {
                viewHolder.inviteView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks up only the views its type uses; fields for other types stay null, which is why
         * onCreateViewHolder checks button before wiring it.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            View inviteView;
            ImageView backgroundImage;
            TextView emptyPrimaryText;
            TextView secondaryText;
            TextView primaryText;
            CardView button;
            TextView buttonText;
            View buttonInner;
            ImageView thumb;
            View resultText;

            public ViewHolder(View view, int viewType) {
                super(view);
                switch (viewType) {
                    case 0:
                        backgroundImage = (ImageView) view.findViewById(AppResourceIds.id.not_data_item_background);
                        emptyPrimaryText = (TextView) view.findViewById(AppResourceIds.id.text_primary);
                        secondaryText = (TextView) view.findViewById(AppResourceIds.id.text_secondary);
                        break;

                    case VIEW_TYPE_COMMON_WITH_ACTION:
                        primaryText = (TextView) view.findViewById(AppResourceIds.id.text_primary);
                        button = (CardView) view.findViewById(AppResourceIds.id.button);
                        buttonText = (TextView) view.findViewById(AppResourceIds.id.button_text);
                        buttonInner = view.findViewById(AppResourceIds.id.button_inner);
                        thumb = (ImageView) view.findViewById(AppResourceIds.id.thumb);
                        secondaryText = (TextView) view.findViewById(AppResourceIds.id.text_secondary);
                        resultText = view.findViewById(AppResourceIds.id.text_result);
                        view.setBackgroundDrawable(Theme.createRippleBackground());
                        break;
                }
            }
        }

        /**
         * Replaces the shown set and the searching flag together, since getItemCount and
         * getItemViewType read both, then redraws every row.
         */
        final void updateResults(RealmResults<ServerFriend> newResults, boolean isSearching) {
            results = newResults;
            searching = isSearching;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The no-data row, type 0, is chosen only at position 0 when there are no results and
            // no search is running; any position matching neither case falls through to the invite
            // type.
            int itemCount = results.size();
            if (itemCount > 0) {
                if (position == 0) {
                    return VIEW_TYPE_PADDING_TOP;
                }
                if (position - 1 < itemCount) {
                    return VIEW_TYPE_COMMON_WITH_ACTION;
                }
            } else if (!searching) {
                if (position == 0) {
                    return 0;
                }
            }
            return VIEW_TYPE_INVITE;
        }

        @Override
        public int getItemCount() {
            // Empty results give 1 row when not searching and 0 when searching.
            int count = 0;
            int itemCount = results.size();
            if (itemCount > 0) {
                count = 0 + 1;
                count += itemCount;
            } else if (!searching) {
                count = 0 + 1;
            }
            return count;
        }
    }
}
