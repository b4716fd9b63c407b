/*
 * Shows the call history as a list of groups, built from Realm call logs with groupId 0 sorted
 * newest first. Change listeners on three Realm result sets all call refreshList, which drops
 * incoming calls from blocked entries and merges neighbouring logs into CallLogGroup rows. The
 * adapter draws those rows plus one blank spacer at the end. When the layout has a right pane, a
 * delayed handler message runs updateDetail, which fills a child InfoFragment; the update waits
 * while the fragment is stopped. A long press starts an action mode for selecting several groups
 * and deleting them.
 */
package com.cyvabex.calllog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseFragment;
import com.cyvabex.appbase.WeakHandler;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmBlockFriend;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.info.InfoActivity;
import com.cyvabex.info.InfoFragment;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.theme.Theme;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class CallLogFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Only the CALL_LOG type looks up its child views, so every field stays null for the BLANK
     * spacer and binding must return before touching them.
     */
    private static final class CallLogViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView dateView;
        private ImageView infoButton;
        private View divider;

        public CallLogViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case ItemViewType.CALL_LOG:
                    typeIcon = (ImageView) itemView.findViewById(AppResourceIds.id.call_log_item_type);
                    nameView = (TextView) itemView.findViewById(AppResourceIds.id.call_log_item_name);
                    timeView = (TextView) itemView.findViewById(AppResourceIds.id.call_log_item_time);
                    dateView = (TextView) itemView.findViewById(AppResourceIds.id.call_log_item_date);
                    infoButton = (ImageView) itemView.findViewById(AppResourceIds.id.call_log_info);
                    divider = itemView.findViewById(AppResourceIds.id.list_divider);
                    break;
            }
        }
    }

    /**
     * BLANK is used for exactly one row, the last adapter position, which holds the bottom spacer.
     */
    interface ItemViewType {
        int CALL_LOG = 0;
        int BLANK = 1;
    }

    /**
     * Rows come from the fragment's groups list. selectedGroups holds the groups picked in action
     * mode and is matched through CallLogGroup's equals and hashCode.
     */
    final class CallLogAdapter extends RecyclerView.Adapter {

        private final Context context;
        final HashSet<CallLogGroup> selectedGroups = new HashSet<>();

        @Override
        public int getItemViewType(int position) {
            // The last position is always the spacer: with 3 groups the count is 4, positions 0 to
            // 2 are CALL_LOG and 3 is BLANK.
            return position < getItemCount() - 1 ? ItemViewType.CALL_LOG : ItemViewType.BLANK;
        }

        public CallLogAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // groups is null until the first refreshList, so the list then holds only the spacer.
            int groupSize = groups != null ? groups.size() : 0;
            return groupSize + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CallLogViewHolder viewHolder;
            if (viewType == ItemViewType.CALL_LOG) {
                View layout = LayoutInflater.from(context).inflate(AppResourceIds.layout.item_call_log, parent, false);
                viewHolder = new CallLogViewHolder(layout, viewType);
                // The fragment handles every click. The group stored as a tag in onBindViewHolder
                // tells onClick which row was hit, and the view id tells it which part was hit.
                viewHolder.itemView.setOnClickListener(CallLogFragment.this);
                viewHolder.infoButton.setOnClickListener(CallLogFragment.this);
                viewHolder.typeIcon.setOnClickListener(CallLogFragment.this);
                viewHolder.itemView.setOnLongClickListener(CallLogFragment.this);
            } else {
                // Blank spacer at the bottom of the list
                View itemView = new View(getContext());
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // The spacer has no content; its height comes from a dimension so the last real
                // row can scroll clear of the bottom edge.
                lp.height = getResources().getDimensionPixelSize(AppResourceIds.dimen.history_recycler_view_blank_bottom_height);
                itemView.setLayoutParams(lp);
                viewHolder = new CallLogViewHolder(itemView, viewType);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CallLogViewHolder h = (CallLogViewHolder) holder;
            if (h.getItemViewType() == ItemViewType.BLANK) {
                return;
            }
            CallLogGroup group = groups.get(position);
            CallLog log = group.getFirstCall();
            String countStr = "";
            // A count is added only for groups of two or more, for example a group of 3 calls
            // shows "Name (3)".
            if (group.calls.size() > 1) {
                countStr = " (" + group.calls.size() + ")";
            }
            CharSequence nameHint;
            // Calls from anonymous accounts show an italic placeholder label instead of the stored
            // name, still followed by the count.
            if (AccountManager.isAnonymousUser(log.getAccountId())) {
                SpannableString spannable = new SpannableString(context.getString(AppResourceIds.string.Unverified_number) + countStr);
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameHint = spannable;
            } else {
                nameHint = log.getName() + countStr;
            }
            h.nameView.setText(nameHint);
            h.nameView.setTextColor(CallLogFormatter.getNameColor(log));
            h.timeView.setText(CallLogFormatter.getStatusText(log));
            h.dateView.setText(CallLogFormatter.formatCallTime(context, log.getTimestamp()));
            h.typeIcon.setImageResource(CallLogFormatter.getIconResource(log));
            h.typeIcon.setColorFilter(Theme.getCallIconColor());
            h.typeIcon.setTag(group);
            h.typeIcon.setBackgroundDrawable(Theme.createRippleBackground());
            h.itemView.setTag(group);
            // In two-pane mode the info button is hidden because details appear in the right pane.
            // Background priority is: multi-selected shows the divider colour, then the row shown
            // in the detail pane is highlighted only while nothing is multi-selected, then the
            // ripple.
            if (twoPane) {
                h.infoButton.setVisibility(View.GONE);
                if (selectedGroups.contains(group)) {
                    h.itemView.setBackgroundColor(Theme.getDividerColor());
                } else {
                    if (position == selectedPosition && selectedGroups.isEmpty()) {
                        h.itemView.setBackgroundColor(Theme.getHighlightColor());
                    } else {
                        h.itemView.setBackgroundDrawable(Theme.createRippleBackground());
                    }
                }
            } else {
                h.infoButton.setTag(group);
                h.infoButton.setBackgroundDrawable(Theme.createRippleBackground());
                if (selectedGroups.contains(group)) {
                    h.itemView.setBackgroundColor(Theme.getDividerColor());
                } else {
                    h.itemView.setBackgroundDrawable(Theme.createRippleBackground());
                }
            }
            // The divider is hidden under the last real row (position groups.size() - 1), so none
            // is drawn above the spacer.
            h.divider.setVisibility(position == groups.size() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Adds the group if it is absent, otherwise removes it. Every row is then rebound so its
         * selected background is redrawn.
         */
        public void toggleSelection(CallLogGroup group) {
            if (selectedGroups.contains(group)) {
                selectedGroups.remove(group);
            } else {
                selectedGroups.add(group);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment through WeakHandler and receives it as target. Message 1001 is the
     * delayed detail refresh posted by refreshList.
     */
    private static final class CallLogHandler extends WeakHandler {

        public CallLogHandler(CallLogFragment fragment) {
            super(fragment);
        }

        @Override
        public void onTargetMessage(Message msg, Object target) {
            CallLogFragment fragment = (CallLogFragment) target;
            switch (msg.what) {
                case 1001:
                    fragment.updateDetail();
                    break;
            }
        }
    }

    private View rightPane;
    private InfoFragment detailFragment;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;

    private Realm realm;
    CallLogAdapter adapter;
    private List<CallLogGroup> groups;

    private boolean twoPane;
    /**
     * -1 means no call has been picked; updateDetail then falls back to the first group.
     */
    private int selectedCallId = -1;
    /**
     * Row shown in the detail pane. onDestroyActionMode sets it to -1 so the next updateDetail
     * always sees a change and reloads the pane.
     */
    private int selectedPosition = -1;
    /**
     * True between onStop and onStart; updateDetail only records pendingReload while this is set.
     */
    private boolean paused;
    private boolean pendingReload;
    private CallLogHandler handler = new CallLogHandler(this);

    private ContentObserver contactObserver;

    /**
     * Kept as fields so closeRealm can remove their change listeners before the Realm is closed.
     */
    private RealmResults<CallLog> callLogs;
    private RealmResults<RealmBlockFriend> contacts;
    private RealmResults<ServerFriend> extraResults;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(AppResourceIds.layout.fragment_call_logs, container, false);
        recyclerView = (RecyclerView) layout.findViewById(AppResourceIds.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CallLogAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // A view made again (back stack) gets a new Realm; the one of the earlier view is closed.
        closeRealm();
        realm = RealmManager.getRealm();
        // The newest-first order matters: refreshList merges only adjacent logs, so groups follow
        // this order.
        callLogs = realm.where(CallLog.class).equalTo("groupId", Integer.valueOf(0)).findAllSorted("id", Sort.DESCENDING);
        // All three result sets trigger the same full rebuild, because a change to call logs or to
        // block entries can change which rows exist and how they are grouped.
        callLogs.addChangeListener(new RealmChangeListener<RealmResults<CallLog>>() {
            @Override
            public void onChange(RealmResults<CallLog> element) {
                refreshList();
            }
        });
        contacts = realm.where(RealmBlockFriend.class).findAll();
        contacts.addChangeListener(new RealmChangeListener<RealmResults<RealmBlockFriend>>() {
            @Override
            public void onChange(RealmResults<RealmBlockFriend> element) {
                refreshList();
            }
        });
        extraResults = realm.where(ServerFriend.class).findAll();
        extraResults.addChangeListener(new RealmChangeListener<RealmResults<ServerFriend>>() {
            @Override
            public void onChange(RealmResults<ServerFriend> element) {
                refreshList();
            }
        });

        emptyView = layout.findViewById(AppResourceIds.id.empty);
        emptyText = (TextView) layout.findViewById(AppResourceIds.id.empty_text);

        rightPane = layout.findViewById(AppResourceIds.id.right_fragment);
        // Two-pane mode is chosen purely by whether the inflated layout contains the
        // right_fragment container.
        twoPane = rightPane != null;

        // The observer is registered once per fragment instance, even when the view is created
        // again, and is removed in onDestroy.
        if (contactObserver == null) {
            contactObserver = new ContactsObserver(this, new Handler());
            final Activity activity = getActivity();
            activity.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }

        // Builds the first list; the listeners above only fire on later changes.
        refreshList();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeRealm();
        if (contactObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contactObserver);
        }
    }

    /**
     * Listeners are removed before close so none of them can call refreshList against a closed
     * Realm.
     */
    private void closeRealm() {
        if (realm != null) {
            if (callLogs != null) {
                callLogs.removeChangeListeners();
            }
            if (contacts != null) {
                contacts.removeChangeListeners();
            }
            if (extraResults != null) {
                extraResults.removeChangeListeners();
            }
            realm.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the action mode on pause runs onDestroyActionMode, which clears the selection and
        // shows the right pane again.
        if (inActionMode) {
            actionMode.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        // Replays a detail update that updateDetail skipped while the fragment was stopped.
        if (pendingReload) {
            updateDetail();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onClick(View v) {
        // Only the row, info button and type icon carry a group tag; any other view is ignored
        // here.
        if (!(v.getTag() instanceof CallLogGroup)) {
            return;
        }
        CallLogGroup group = (CallLogGroup) v.getTag();
        // In action mode every click toggles selection. Removing the last selected group ends the
        // mode, for example one selected row clicked again leaves size 0 and finishes it.
        if (inActionMode) {
            adapter.toggleSelection(group);
            if (adapter.selectedGroups.size() == 0) {
                actionMode.finish();
            } else {
                selectedCountView.setText(String.valueOf(adapter.selectedGroups.size()));
            }
            return;
        }
        final int viewId = v.getId();
        // A row tap shows that group's details in two-pane mode; otherwise it places a call
        // straight away. The call URI is built from the account type and id, and the video flag is
        // copied from the newest call in the group.
        if (viewId == AppResourceIds.id.call_log_item) {
            CallLog callLog = group.getFirstCall();
            if (twoPane) {
                selectedCallId = callLog.getId();
                updateDetail();
            } else {
                String uri = MtcUser.Mtc_UserFormUriX(callLog.getAccountType(), callLog.getAccountId());
                CallManager.startCallActivity(getActivity(), uri, callLog.getName(), callLog.isVideoCall(), "call_log_item");
            }
        } else if (viewId == AppResourceIds.id.call_log_info) {
            CallLog callLog = group.getFirstCall();
            ContactInfo contactInfo = null;
            if ("phone".equals(callLog.getAccountType())) {
                contactInfo = ContactLookup.findContactByNumber(getActivity(), callLog.getAccountId());
            }
            InfoActivity.startWithCallLogs(getActivity(), group.calls, contactInfo);
        } else if (viewId == AppResourceIds.id.call_log_item_type) {
            final CallLog callLog = group.getFirstCall();
            PopupMenu menu = new PopupMenu(getActivity(), v, Gravity.START, 0, AppResourceIds.style.PopupMenu_TopLeftPaddingNarrow);
            menu.getMenuInflater().inflate(AppResourceIds.menu.action_select_call_back, menu.getMenu());
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String uri = MtcUser.Mtc_UserFormUriX(callLog.getAccountType(), callLog.getAccountId());
                    CallManager.startCallActivity(getActivity(), uri, callLog.getName(), item.getItemId() == AppResourceIds.id.action_select_video_call, "call_log_type");
                    return true;
                }
            });
            menu.show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press while an action mode already exists is not consumed, so it is passed on as
        // a normal press.
        if (actionMode != null) {
            return false;
        } else {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // selectedCountView is created in onCreateActionMode; the code below relies on that
            // callback having run during startSupportActionMode.
            actionMode = activity.startSupportActionMode(actionModeCallback);

            final Object tag = v.getTag();
            if (tag instanceof CallLogGroup) {
                adapter.toggleSelection((CallLogGroup) tag);
                selectedCountView.setText(String.valueOf(adapter.selectedGroups.size()));
            }

            // The detail pane stays hidden for the whole action mode; updateDetail also keeps it
            // hidden while actionMode is set.
            if (rightPane != null) {
                rightPane.setVisibility(View.GONE);
            }
            getActivity();
            return true;
        }
    }

    /**
     * Rebuilds groups from callLogs. It opens its own Realm instance for the block lookups and
     * closes it once the walk is done.
     */
    private void refreshList() {
        final List<CallLog> logs = callLogs;
        final Realm realm = RealmManager.getRealm();
        List<CallLogGroup> filteredGroups = new ArrayList<>();

        for (CallLog log : logs) {
            // Hide incoming calls from blocked friends
            if (log.isIncoming()) {
                // Only incoming calls are checked. The block entry is matched on the numeric type
                // from MtcUser.Mtc_UserTypeS2t(accountType) and on the account id, so outgoing
                // calls to a blocked entry still show.
                RealmBlockFriend friend = realm.where(RealmBlockFriend.class).equalTo("type", Integer.valueOf(MtcUser.Mtc_UserTypeS2t(log.getAccountType()))).equalTo("id", log.getAccountId()).findFirst();
                if (friend != null && friend.isBlock()) {
                    continue;
                }
            }
            if (filteredGroups.isEmpty()) {
                filteredGroups.add(new CallLogGroup(log));
            } else {
                CallLogGroup group = filteredGroups.get(filteredGroups.size() - 1);
                CallLog firstLog = group.getFirstCall();
                boolean shouldContinue = false;
                // A log joins the previous group only if neither it nor that group's first call is
                // initial, and account type, account id and ended state all match. For logs A, A,
                // B, A (newest first, all ended) this gives [A, A], [B], [A]: only neighbours
                // merge.
                if (!firstLog.isInitial() && !log.isInitial()) {
                    if (!TextUtils.equals(log.getAccountType(), firstLog.getAccountType())) {
                        // Different account
                    } else if (!TextUtils.equals(log.getAccountId(), firstLog.getAccountId())) {
                        // Different account id
                    } else if (firstLog.isEnded() != log.isEnded()) {
                        // Different status
                    } else {
                        group.calls.add(log);
                        shouldContinue = true;
                    }
                }
                if (!shouldContinue) {
                    filteredGroups.add(new CallLogGroup(log));
                }
            }
        }

        realm.close();
        // The whole list is replaced; the adapter reads the new one on the notifyDataSetChanged at
        // the end.
        groups = filteredGroups;

        final Activity activity = getActivity();
        if (groups.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Any pending update is removed before a new one is posted, so a burst of change
            // callbacks leads to one updateDetail 200 ms after the last one.
            handler.removeMessages(1001);
            handler.sendMessageDelayed(Message.obtain(handler, 1001), 200);
        } else {
            // The empty text is formatted with the app label only once per view, the first time
            // the list is empty.
            if (TextUtils.isEmpty(emptyText.getText())) {
                String appLabel = getString(AppResourceIds.string.app_label);
                String description = getString(AppResourceIds.string.No_records_description_format, appLabel);
                emptyText.setText(description);
            }
            emptyView.setVisibility(View.VISIBLE);
            // With no groups there is nothing to show in the detail pane, so it is hidden.
            if (twoPane) {
                rightPane.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In two-pane mode the list width is read again from resources, since the dimension can
        // differ by configuration.
        if (twoPane && recyclerView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(AppResourceIds.dimen.left_fragment_width);
            recyclerView.setLayoutParams(lp);
        }
    }

    /**
     * Keeps the detail pane in step with groups. It finds the group containing selectedCallId,
     * matching any call in the group and not just the first, and falls back to position 0. It then
     * stores that group's first call id as the new selection.
     */
    private void updateDetail() {
        if (!twoPane) {
            return;
        }
        if (paused) {
            pendingReload = true;
            return;
        }
        int newCallId = 0;
        int newPosition = 0;
        // For example, selectedCallId 42 as the second call of the group at index 3 gives
        // newPosition 3, and newCallId becomes that group's first call id, say 45.
        if (selectedCallId > 0) {
            for (int i = 0; i < groups.size(); i++) {
                CallLogGroup group = groups.get(i);
                boolean isItem = false;
                for (CallLog callLog : group.calls) {
                    if (callLog.getId() == selectedCallId) {
                        isItem = true;
                        break;
                    }
                }
                if (isItem) {
                    newPosition = i;
                    break;
                }
            }
        }
        // With an empty list newPosition 0 is not less than 0, so newCallId stays 0 and no group
        // is read.
        if (newPosition < groups.size()) {
            newCallId = groups.get(newPosition).getFirstCall().getId();
        }
        // The rows and the pane are reloaded only when the id or position changed; pendingReload
        // is cleared only in this branch.
        if (selectedCallId != newCallId || selectedPosition != newPosition) {
            selectedCallId = newCallId;
            selectedPosition = newPosition;
            adapter.notifyDataSetChanged();
            if (actionMode != null) {
                rightPane.setVisibility(View.GONE);
            } else {
                if (selectedPosition < groups.size()) {
                    rightPane.setVisibility(View.VISIBLE);
                    CallLogGroup group = groups.get(selectedPosition);
                    CallLog callLog = group.getFirstCall();
                    ContactInfo contactInfo = null;
                    if ("phone".equals(callLog.getAccountType())) {
                        contactInfo = ContactLookup.findContactByNumber(getActivity(), callLog.getAccountId());
                    }

                    // The InfoFragment reads the calls from "call_log_list" and the contact,
                    // possibly null, from "contact_info".
                    List<CallLog> calls = group.calls;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("call_log_list", calls.toArray(new Parcelable[calls.size()]));
                    bundle.putParcelable("contact_info", contactInfo);
                    // The child fragment is added to right_fragment once. Later selections reuse
                    // it through loadContact instead of adding another.
                    if (detailFragment == null) {
                        detailFragment = InfoFragment.newInstance(bundle);
                        getChildFragmentManager().beginTransaction().add(AppResourceIds.id.right_fragment, detailFragment).commit();
                    } else {
                        detailFragment.loadContact(bundle);
                    }
                }
            }
            pendingReload = false;
        }
    }

    /**
     * Holds the fragment weakly, so the registered observer does not keep it in memory. Each
     * change only rebinds the visible rows without regrouping them. Callbacks arrive on the thread
     * of the Handler passed in, which is created in onCreateView.
     */
    private static final class ContactsObserver extends ContentObserver {
        private final WeakReference<CallLogFragment> fragmentRef;

        ContactsObserver(CallLogFragment fragment, Handler handler) {
            super(handler);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (fragmentRef.get() != null) {
                CallLogFragment fragment = fragmentRef.get();
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Non-null only between startSupportActionMode and onDestroyActionMode; onLongClick and
     * updateDetail test it to tell whether multi-select is active.
     */
    private ActionMode actionMode;
    private boolean inActionMode = false;
    private TextView selectedCountView;
    /**
     * Custom title view showing the selected count; it is cleared when the mode ends, so each new
     * mode inflates a fresh one.
     */
    private View actionBarView;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            inActionMode = true;
            mode.getMenuInflater().inflate(AppResourceIds.menu.actionmode_delete, menu);
            if (actionBarView == null) {
                actionBarView = LayoutInflater.from(CallLogFragment.this.getActivity()).inflate(AppResourceIds.layout.multi_select_actionbar, null);
                selectedCountView = (TextView) actionBarView.findViewById(AppResourceIds.id.tv_selected_count);
                selectedCountView.setText(String.valueOf(adapter.selectedGroups.size()));
            }
            mode.setCustomView(actionBarView);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Inflates the count view again if it is missing, then refreshes the count each time
            // the mode is prepared.
            if (actionBarView == null) {
                actionBarView = LayoutInflater.from(CallLogFragment.this.getActivity()).inflate(AppResourceIds.layout.multi_select_actionbar, null);
                selectedCountView = (TextView) actionBarView.findViewById(AppResourceIds.id.tv_selected_count);
                mode.setCustomView(actionBarView);
            }
            selectedCountView.setText(String.valueOf(adapter.selectedGroups.size()));
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete asks for confirmation first. Both dialog buttons end the action mode.
            if (item.getItemId() == AppResourceIds.id.action_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(AppResourceIds.string.Delete_selected_log_confirm)
                        .setPositiveButton(AppResourceIds.string.Delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!adapter.selectedGroups.isEmpty()) {
                                    // This is the adapter's own set, not a copy.
                                    // executeTransaction runs synchronously, so every call is
                                    // deleted before actionMode.finish clears the set. The
                                    // deletions then fire the callLogs listener, which rebuilds
                                    // the list.
                                    final HashSet<CallLogGroup> deleteGroups = adapter.selectedGroups;
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            for (CallLogGroup group : deleteGroups) {
                                                for (CallLog callLog : group.calls) {
                                                    callLog.deleteFromRealm();
                                                }
                                            }
                                        }
                                    });
                                }
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        }).setNegativeButton(AppResourceIds.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                });
                Dialog confirmDialog = builder.create();
                confirmDialog.show();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets all selection state and shows the right pane again. Setting selectedPosition
            // to -1 makes updateDetail see a change and reload the detail pane.
            inActionMode = false;
            actionMode = null;
            actionBarView = null;
            selectedCountView = null;
            adapter.selectedGroups.clear();
            adapter.notifyDataSetChanged();
            if (rightPane != null) {
                rightPane.setVisibility(View.VISIBLE);
            }
            selectedPosition = -1;
            updateDetail();
            getActivity();
        }
    };
}
