/*
 * Shows one contact, call-log peer, friend or group of call logs. loadContact builds the screen
 * from a Bundle: it resets all per-contact state, derives accountType and accountId from the first
 * matching argument, finds the matching ServerFriend and blacklist row in Realm, and fills the
 * cards, avatar and buttons. Realm listeners keep the held friend, name and call log card current.
 * Each queried account uri gets a login-status request through MtcNotify, and the replies fold
 * into one best status label. Menu actions come from the action bar menu inside InfoActivity or
 * from an inline popup elsewhere, and both routes go to handleMenuItem.
 */
package com.cyvabex.info;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvabex.R;
import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BaseFragment;
import com.cyvabex.calllog.CallLogFormatter;
import com.cyvabex.calllog.CallLogSelection;
import com.cyvabex.cloud.lemon.MtcBuddy;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmBlockFriend;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.AppLauncher;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.CallManager;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.serverfriend.UidManager;
import com.cyvabex.settings.AdvancedSettingsPrefs;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.CallLogEntryCardView;
import com.cyvabex.widget.EntryCardView;
import com.cyvabex.widget.UserAvatarLayoutView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class InfoFragment extends BaseFragment implements View.OnClickListener, MtcNotify.NotifyCallback {

    /**
     * Call logs shown in the log card. For a group, this holds each selection's primaryCall. It is
     * null when the arguments carry no list, and null hides the card.
     */
    private ArrayList<CallLog> callLogs;
    /**
     * Non-null only in group mode. It switches the display name, avatar, buttons and both menus to
     * their group behaviour.
     */
    private ArrayList<CallLogSelection> groupCallLogs;
    /**
     * Numeric account type, converted to and from string form with Mtc_UserTypeS2t and
     * Mtc_UserTypeT2s. Type 5 is the type set from facebook_id, and type 1 is the type set from a
     * contact's normalized number.
     */
    int accountType;
    String accountId;
    private String accountLabel;
    private String displayName;
    private ContactInfo contactInfo;
    /**
     * Name written into new blacklist rows and passed as the display address when calls start. It
     * holds accountLabel for type 5 and accountId otherwise.
     */
    String address;
    /**
     * Read and written by ContactLookupCallback. It gates the add-friend icon and the add menu
     * item.
     */
    boolean isCyvabexUser;
    private boolean videoCall;
    private boolean groupVideoAllowed;
    private boolean unverifiedNumber;
    private boolean isTablet;
    /**
     * True when the host is InfoActivity. It chooses between the action bar menu and the inline
     * menu row with its popup.
     */
    boolean inInfoActivity;

    private Bundle args;

    /**
     * Opened in onCreateView and closed in onDestroyView. The blacklist transactions in this
     * package run on this instance.
     */
    Realm realm;
    /**
     * Blacklist row for the current type and id, or null. The package's blacklist transactions
     * replace or clear it.
     */
    RealmBlockFriend blacklistEntry;
    /**
     * Friend record for the shown account, or null. It is set by loadContact, by accountListener
     * and by a successful add.
     */
    ServerFriend friend;

    /**
     * Live Realm query for friends owning this type and id. It is rebuilt on every loadContact.
     */
    private RealmResults<ServerFriend> accountResults;
    private RealmResults<CallLog> callLogResults;

    /**
     * After adjusting the held friend, the listener redraws the title and the inline menu, so
     * adding or removing the friend elsewhere shows up here.
     */
    private RealmChangeListener<RealmResults<ServerFriend>> accountListener =
            new RealmChangeListener<RealmResults<ServerFriend>>() {
        @Override
        public void onChange(RealmResults<ServerFriend> element) {
            // A held friend is cleared when it is no longer valid. When none is held, one is taken
            // from accountResults once it has rows.
            if (friend != null) {
                if (!friend.isValid()) {
                    friend = null;
                }
            } else if (accountId != null && accountResults.size() > 0) {
                friend = accountResults.first();
            }
            refreshDisplayName();
            refreshButtons();
        }
    };

    /**
     * Redraws the log card from the callLogs list passed in the arguments, not from the Realm
     * results. A change to the account's CallLog rows therefore only triggers a redraw of the same
     * list.
     */
    private RealmChangeListener<RealmResults<CallLog>> callLogListener =
            new RealmChangeListener<RealmResults<CallLog>>() {
        @Override
        public void onChange(RealmResults<CallLog> element) {
            callLogCard.populateEntries(groupCallLogs != null, callLogs);
        }
    };

    /**
     * Number of status queries sent but not yet answered. It is decremented in onNotified on each
     * success notification, and the status text appears when it reaches zero.
     */
    private int pendingQueries;

    /**
     * Query state keyed by the queried uri. The keys are also the call targets in showCallChooser,
     * so a uri queried twice is offered once.
     */
    private HashMap<String, QueryState> queries = new HashMap<>();

    /**
     * Highest status number seen across replies. loadContact starts it at 1, so only replies above
     * 1 replace the offline label.
     */
    private int onlineStatus;
    private String statusLabel;

    /**
     * Rows for the phone card. handleMenuItem also reads their tags as SMS targets.
     */
    private ArrayList<EntryCardView.Entry> phoneEntries = new ArrayList<>();
    private ArrayList<EntryCardView.Entry> facebookEntries = new ArrayList<>();

    TextView statusText;
    private View introView;
    CardView inviteButton;
    private View inviteButtonInner;
    View callButtons;
    View groupCallButtons;
    private CardView voiceButton;
    private View voiceButtonInner;
    private CardView videoButton;
    private View videoButtonInner;
    private CallLogEntryCardView callLogCard;
    private EntryCardView phoneEntryCard;
    private EntryCardView facebookEntryCard;
    private UserAvatarLayoutView avatarLayout;

    private CardView groupVoiceButton;
    private CardView groupVideoButton;
    private View groupVoiceButtonInner;
    private View groupVideoButtonInner;

    private View menuView;
    private ImageView addFriendMenuItem;
    private View moreMenuItem;

    /**
     * Copies the caller's bundle, so keys the caller puts into it later do not reach this
     * fragment's arguments.
     */
    public static InfoFragment newInstance(Bundle args) {
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(new Bundle(args));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called. That method still adds items only inside
        // InfoActivity.
        setHasOptionsMenu(true);

        isTablet = AndroidUtils.isTablet(getContext());
        inInfoActivity = (getActivity() instanceof InfoActivity);
        // The Realm must be open before loadContact, which queries it at the end of this method.
        realm = RealmManager.getRealm();

        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        introView = rootView.findViewById(R.id.introduction);
        statusText = (TextView) rootView.findViewById(R.id.status);

        inviteButton = (CardView) rootView.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(this);
        inviteButtonInner = rootView.findViewById(R.id.invite_button_inner);

        callButtons = rootView.findViewById(R.id.call_buttons);
        groupCallButtons = rootView.findViewById(R.id.group_call_buttons);

        // On tablets inside InfoActivity, both call button rows are narrowed to the standard
        // layout width and centred.
        if (isTablet && inInfoActivity) {
            RelativeLayout.LayoutParams callButtonParams = (RelativeLayout.LayoutParams) callButtons.getLayoutParams();
            callButtonParams.width = getResources().getDimensionPixelSize(R.dimen.normal_layout_width);
            callButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            callButtons.setLayoutParams(callButtonParams);

            RelativeLayout.LayoutParams groupCallButtonParams =
                    (RelativeLayout.LayoutParams) groupCallButtons.getLayoutParams();
            groupCallButtonParams.width = getResources().getDimensionPixelSize(R.dimen.normal_layout_width);
            groupCallButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            groupCallButtons.setLayoutParams(groupCallButtonParams);
        }

        groupVoiceButton = (CardView) rootView.findViewById(R.id.group_voice_call_button);
        groupVoiceButtonInner = rootView.findViewById(R.id.group_voice_call_button_inner);
        groupVoiceButton.setOnClickListener(this);
        groupVideoButton = (CardView) rootView.findViewById(R.id.group_video_call_button);
        groupVideoButtonInner = rootView.findViewById(R.id.group_video_call_button_inner);
        groupVideoButton.setOnClickListener(this);

        voiceButton = (CardView) rootView.findViewById(R.id.voice_button);
        voiceButton.setOnClickListener(this);
        voiceButtonInner = rootView.findViewById(R.id.voice_button_inner);
        videoButton = (CardView) rootView.findViewById(R.id.video_button);
        videoButton.setOnClickListener(this);
        videoButtonInner = rootView.findViewById(R.id.video_button_inner);

        avatarLayout = (UserAvatarLayoutView) rootView.findViewById(R.id.user_avatar_layout_view);

        phoneEntryCard = (EntryCardView) rootView.findViewById(R.id.phone_entry_card_view);
        phoneEntryCard.setItemClickListener(this);
        facebookEntryCard = (EntryCardView) rootView.findViewById(R.id.facebook_entry_card_view);

        callLogCard = (CallLogEntryCardView) rootView.findViewById(R.id.call_log_entry_card_view);
        callLogCard.setItemClickListener(this);

        ((TextView) rootView.findViewById(R.id.invite_button_text))
                .setText(getString(R.string.Invite_to_app_label_format, AccountManager.getAppLabel()));

        menuView = rootView.findViewById(R.id.menu);
        addFriendMenuItem = (ImageView) rootView.findViewById(R.id.menu_item_add_friend);
        addFriendMenuItem.setOnClickListener(this);
        addFriendMenuItem.setColorFilter(0xFF777777, PorterDuff.Mode.SRC_ATOP);
        moreMenuItem = rootView.findViewById(R.id.menu_item_more);
        moreMenuItem.setOnClickListener(this);

        groupVoiceButton.setCardBackgroundColor(Theme.getThemeColor());
        groupVideoButton.setCardBackgroundColor(Theme.getThemeColor());
        inviteButton.setCardBackgroundColor(Theme.getThemeColor());
        voiceButton.setCardBackgroundColor(Theme.getThemeColor());
        videoButton.setCardBackgroundColor(Theme.getThemeColor());

        groupVoiceButtonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        groupVideoButtonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        inviteButtonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        voiceButtonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        videoButtonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());

        // Only ViewGroup children of the log card get a ripple background and a tinted log_type
        // icon. Each of these children must contain an ImageView with that id.
        int count = callLogCard.contentLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = callLogCard.contentLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setBackgroundDrawable(Theme.createRippleBackground());
                ((ImageView) child.findViewById(R.id.log_type)).setColorFilter(Theme.getCallIconColor());
            }
        }

        // loadContact runs last because it writes into every view field bound above.
        Bundle args = getArguments();
        loadContact(args);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners come off the results before the Realm they belong to is closed.
        if (accountResults != null) {
            accountResults.removeChangeListeners();
        }
        if (realm != null) {
            realm.close();
        }

        super.onDestroyView();
    }

    /**
     * Can be called again on a live view to show another contact. It drops the old status
     * callbacks, resets every per-contact field, rebuilds the Realm queries and redraws the cards
     * and buttons. The view fields must already be bound.
     */
    public void loadContact(Bundle args) {
        this.args = args;

        // Callbacks from the previous contact's status queries are removed, so their late replies
        // cannot change this contact's status.
        if (queries != null) {
            for (QueryState query : queries.values()) {
                if (query != null) {
                    MtcNotify.removeCallback(query.callbackId, this);
                }
            }
        }

        // Every field is reset, so nothing from the previous contact survives a reload.
        blacklistEntry = null;
        friend = null;
        onlineStatus = 0;
        statusLabel = null;
        displayName = null;
        address = null;
        isCyvabexUser = false;
        unverifiedNumber = false;
        contactInfo = null;
        callLogs = null;
        groupCallLogs = null;
        accountType = 0;
        accountId = null;
        accountLabel = null;
        pendingQueries = 0;
        queries = new HashMap<>();

        phoneEntries = new ArrayList<>();
        facebookEntries = new ArrayList<>();

        videoCall = false;

        contactInfo = args.getParcelable("contact_info");
        // A missing is_cyvabex counts as an app user. Only a contactInfo with false shows the
        // invite button.
        isCyvabexUser = args.getBoolean("is_cyvabex", true);
        // A group list wins when both group_call_log_list and call_log_list are present. Elements
        // of the wrong class are skipped, so the lists can be shorter than the array.
        if (args.containsKey("group_call_log_list")) {
            Parcelable[] list = args.getParcelableArray("group_call_log_list");
            if (list != null) {
                groupCallLogs = new ArrayList<>(list.length);
                callLogs = new ArrayList<>(list.length);
                for (Parcelable unparcelable : list) {
                    if (unparcelable instanceof CallLogSelection) {
                        CallLogSelection o = (CallLogSelection) unparcelable;
                        groupCallLogs.add(o);
                        callLogs.add(o.primaryCall);
                    }
                }
            }
        } else if (args.containsKey("call_log_list")) {
            Parcelable[] list = args.getParcelableArray("call_log_list");
            if (list != null) {
                callLogs = new ArrayList<>(list.length);
                for (Parcelable unparcelable : list) {
                    if (unparcelable instanceof CallLog) {
                        CallLog o = (CallLog) unparcelable;
                        callLogs.add(o);
                    }
                }
            }
        }

        // The account comes from the first source present: facebook_id (type 5), the first call
        // log in single mode, the contact's normalized number (type 1), then phone_number. In
        // group mode with none of the other sources, accountId stays null.
        String uid;
        if (!TextUtils.isEmpty(args.getString("facebook_id"))) {
            accountType = 5;
            accountId = args.getString("facebook_id");
        } else if (callLogs != null && groupCallLogs == null) {
            accountId = callLogs.get(0).getAccountId();
            accountType = MtcUser.Mtc_UserTypeS2t(callLogs.get(0).getAccountType());
        } else if (contactInfo != null) {
            accountType = 1;
            accountId = contactInfo.normalizedNumber;
        } else if (!TextUtils.isEmpty(args.getString("phone_number"))) {
            String phoneNumber = args.getString("phone_number");
            accountType = MtcUser.Mtc_UserGetIdType(phoneNumber);
            accountId = MtcUser.Mtc_UserGetId(phoneNumber);
            friend = realm.where(ServerFriend.class).equalTo("accountInfos.accountId", accountId)
                    .equalTo("accountInfos.accountType", MtcUser.Mtc_UserTypeT2s(accountType)).findFirst();
        }

        // A uid argument replaces any friend found above and re-derives the account from that
        // friend. A phone account wins and ends the scan; otherwise the last facebook account seen
        // is kept.
        if (!TextUtils.isEmpty(args.getString("uid"))) {
            uid = args.getString("uid");
            friend = realm.where(ServerFriend.class).equalTo("uid", uid).findFirst();
            if (friend != null) {
                for (AccountInfo accountInfo : friend.getAccounts()) {
                    if ("phone".equals(accountInfo.getAccountType())) {
                        accountId = accountInfo.getAccountId();
                        accountType = MtcUser.Mtc_UserTypeS2t(accountInfo.getAccountType());
                        break;
                    } else if ("facebook".equals(accountInfo.getAccountType())) {
                        accountId = accountInfo.getAccountId();
                        accountType = MtcUser.Mtc_UserTypeS2t(accountInfo.getAccountType());
                    }
                }
            }
        } else if (accountId != null) {
            friend = realm.where(ServerFriend.class)
                    .equalTo("accountInfos.accountType", MtcUser.Mtc_UserTypeT2s(accountType))
                    .equalTo("accountInfos.accountId", accountId).findFirst();
        }

        // Results held from a previous load lose their listeners and are dropped before the current
        // account's are built.
        if (accountResults != null) {
            accountResults.removeChangeListeners();
            accountResults = null;
        }
        if (callLogResults != null) {
            callLogResults.removeChangeListeners();
            callLogResults = null;
        }
        // Live results for this account, whose listener picks up the friend as rows appear or go.
        // A single call-log view also watches this account's CallLog rows.
        if (accountId != null) {
            accountResults = realm.where(ServerFriend.class)
                    .equalTo("accountInfos.accountType", MtcUser.Mtc_UserTypeT2s(accountType))
                    .equalTo("accountInfos.accountId", accountId).findAll();
            accountResults.addChangeListener(accountListener);
            if (callLogs != null && groupCallLogs == null) {
                callLogResults = realm.where(CallLog.class)
                        .equalTo("accountType", MtcUser.Mtc_UserTypeT2s(accountType))
                        .equalTo("accountId", accountId).findAll();
                callLogResults.addChangeListener(callLogListener);
            }
        }

        // Status starts as offline at level 1. Replies in onNotified replace it only with a higher
        // level.
        onlineStatus = 1;
        statusLabel = getString(R.string.Account_status_offline);
        // With accountLabel just cleared, type 5 always takes its label from the first call log,
        // then the friend's name, then the raw id.
        accountLabel = null;

        if (accountType == 5 && TextUtils.isEmpty(accountLabel)) {
            if (callLogs != null && groupCallLogs == null) {
                accountLabel = callLogs.get(0).getName();
            } else if (friend != null) {
                accountLabel = friend.getName();
            } else {
                accountLabel = accountId;
            }
        }
        if (accountType == 5) {
            address = accountLabel;
        } else {
            address = accountId;
        }

        // A contact queries the status of its number as a type-1 uri and lists that number under
        // the contact's own phone label, or under the generic Phone string when it has none. A
        // known friend's facebook accounts are added only when no call logs were given.
        if (contactInfo != null) {
            queryAccountStatus(MtcUser.Mtc_UserFormUri(1, accountId));
            String label = ContactLookup.getPhoneLabel(getActivity(), contactInfo);
            if (TextUtils.isEmpty(label)) {
                label = getString(R.string.Phone);
            }
            phoneEntries.add(new EntryCardView.Entry(accountId, label, accountId,
                    R.drawable.ic_info_regular_callout));

            if (friend != null && callLogs == null) {
                for (AccountInfo accountInfo : friend.getAccounts()) {
                    if ("facebook".equals(accountInfo.getAccountType())) {
                        addEntry(MtcUser.Mtc_UserTypeS2t(accountInfo.getAccountType()), accountInfo.getAccountId());
                    }
                }
            }
        } else if (friend != null) {
            queryAccountStatus(MtcUser.Mtc_UserFormUri(accountType, accountId));

            if (friend == null) {
                addEntry(accountType, accountId);
            } else {
                // With call logs given, only the friend's accounts whose id equals accountId are
                // listed; without them, every account of the friend is listed.
                for (AccountInfo accountInfo : friend.getAccounts()) {
                    if (callLogs != null && !accountInfo.getAccountId().equals(accountId)) {
                        continue;
                    }
                    addEntry(MtcUser.Mtc_UserTypeS2t(accountInfo.getAccountType()), accountInfo.getAccountId());
                }
            }
        } else {
            // Neither a contact nor a friend: the status query uses the derived uri, which may be
            // built from a null id in group mode.
            queryAccountStatus(MtcUser.Mtc_UserFormUri(accountType, accountId));

            if (friend == null) {
                // With no friend, the derived account alone is listed.
                addEntry(accountType, accountId);
            } else {
                for (AccountInfo accountInfo : friend.getAccounts()) {
                    if (callLogs != null && !accountInfo.getAccountId().equals(accountId)) {
                        continue;
                    }
                    addEntry(MtcUser.Mtc_UserTypeS2t(accountInfo.getAccountType()), accountInfo.getAccountId());
                }
            }
        }

        // Looked up with the final type and id, after any uid override above.
        blacklistEntry = realm.where(RealmBlockFriend.class).equalTo("type", accountType).equalTo("id", accountId).findFirst();

        // A group shows the members of the last selection's calls. A single view gets displayName
        // while it is still null here; the real name arrives later through updateTitle's
        // onDisplayNameChanged.
        if (groupCallLogs == null) {
            avatarLayout.setAsSingle(accountType, accountId, friend, displayName, contactInfo);
        } else {
            avatarLayout.setAsGroup(groupCallLogs.get(groupCallLogs.size() - 1).calls);
        }

        refreshDisplayName();

        // An empty card is hidden rather than shown blank.
        if (phoneEntries.size() > 0) {
            phoneEntryCard.setVisibility(View.VISIBLE);
        } else {
            phoneEntryCard.setVisibility(View.GONE);
        }
        phoneEntryCard.setEntries(phoneEntries);

        if (facebookEntries.size() > 0) {
            facebookEntryCard.setVisibility(View.VISIBLE);
        } else {
            facebookEntryCard.setVisibility(View.GONE);
        }
        facebookEntryCard.setEntries(facebookEntries);

        if (callLogs == null) {
            callLogCard.setVisibility(View.GONE);
        } else {
            callLogCard.setVisibility(View.VISIBLE);
        }
        callLogCard.populateEntries(groupCallLogs != null, callLogs);

        // Every load returns the status text, intro, invite button and group row to the
        // single-contact defaults before the cases below adjust them.
        statusText.setText("");
        statusText.setVisibility(View.INVISIBLE);
        introView.setVisibility(View.GONE);

        inviteButton.setVisibility(View.INVISIBLE);
        callButtons.setVisibility(View.VISIBLE);
        groupCallButtons.setVisibility(View.GONE);

        // A contact not flagged as an app user shows the invite button and starts a uid lookup.
        // ContactLookupCallback reverses this layout if the lookup succeeds.
        if (contactInfo != null && !isCyvabexUser) {
            statusText.setVisibility(View.INVISIBLE);
            callButtons.setVisibility(View.INVISIBLE);
            inviteButton.setVisibility(View.VISIBLE);

            String uri = MtcUser.Mtc_UserFormUri(accountType, accountId);
            UidManager.findUid(uri, new ContactLookupCallback(this, uri));
        } else if (groupCallLogs != null) {
            groupCallButtons.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) groupVoiceButton.getLayoutParams();
            View blank = groupCallButtons.findViewById(R.id.group_call_blank);

            // Without group video, the voice button loses its weight and start margin and takes a
            // fixed width, and the video button and its spacer are removed.
            if (!groupVideoAllowed) {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.info_fragment_group_voice_call_button_width);
                layoutParams.weight = 0;
                layoutParams.leftMargin = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.setMarginStart(0);
                }
                groupVideoButton.setVisibility(View.GONE);
                blank.setVisibility(View.GONE);
            }

            callButtons.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            groupVoiceButton.setLayoutParams(layoutParams);
        }

        // Runs after friend and unverifiedNumber are final for this load, since the inline menu
        // depends on both.
        refreshButtons();
    }

    /**
     * Chooses the name, in this order: in a group, the names of the first selection's calls joined
     * by commas (names A, B and C give "A, B, C"); otherwise the friend's name; then the contact's
     * display name; then the first call log's name; then a choice by account type.
     */
    private void refreshDisplayName() {
        if (groupCallLogs != null) {
            displayName = "";
            for (CallLog callLog : groupCallLogs.get(0).calls) {
                // An empty name at the start of the join is replaced by the next one instead of
                // being followed by a comma.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = callLog.getName();
                } else {
                    displayName += ", " + callLog.getName();
                }
            }
            // A separate Realm instance stays open while the avatar layout refreshes its names and
            // is closed right after.
            Realm avatarRealm = RealmManager.getRealm();
            avatarLayout.refreshMemberNames();
            avatarLayout.refreshAvatarNames();
            avatarLayout.refreshDialogNames();
            avatarRealm.close();
        } else if (friend != null) {
            displayName = friend.getName();
        } else if (friend != null) {
            displayName = friend.getName();
        } else if (contactInfo == null) {
            if (callLogs != null) {
                displayName = callLogs.get(0).getName();
            } else {
                switch (accountType) {
                case 5:
                    displayName = accountLabel;
                    break;

                case 3:
                    // Sets unverifiedNumber as a side effect. When it is true, both the inline
                    // menu and the options menu are hidden.
                    unverifiedNumber = AccountManager.isAnonymousUser(accountId);
                    if (unverifiedNumber) {
                        displayName = getString(R.string.Unverified_number);
                    } else {
                        displayName = accountId;
                    }
                    break;

                default:
                    displayName = accountId;
                    break;
                }
            }
        } else {
            displayName = contactInfo.displayName;
        }

        updateTitle();
    }

    /**
     * Controls only the inline menu row. The row is hidden for unverified numbers, for groups and
     * inside InfoActivity. The add-friend icon shows only for app users who are not yet friends.
     */
    final void refreshButtons() {
        if (unverifiedNumber || groupCallLogs != null || inInfoActivity) {
            menuView.setVisibility(View.GONE);
        } else {
            addFriendMenuItem.setVisibility(isCyvabexUser && friend == null ? View.VISIBLE : View.GONE);
            menuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated only inside InfoActivity, and never for groups or unverified numbers.
        // onPrepareOptionsMenu checks for a missing action_add to skip the other cases.
        if (unverifiedNumber || groupCallLogs != null || !inInfoActivity) {
            return;
        }

        inflater.inflate(R.menu.action_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handleMenuItem(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the action bar menu and the inline popup. It returns true for each item it handles
     * and false for any other id.
     */
    boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_contact_more) {
            if (contactInfo != null) {
                ContactLookup.openContactDetail(getContext(), contactInfo.contactId);
            }
            return true;
        } else if (id == R.id.action_sms) {
            // The phone entries' tags are the SMS targets. One tag sends at once, more than one
            // opens a chooser, and none does nothing.
            String[] items = new String[phoneEntries.size()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = phoneEntries.get(i).tag;
            }
            if (items.length == 1) {
                sendSms(items[0]);
            } else if (items.length > 1) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.Sms)
                        .setItems(items, new SmsChooserListener(this, items)).show();
            }
            return true;
        } else if (id == R.id.action_add) {
            showInviteDialog();
            return true;
        } else if (id == R.id.action_add_to_blacklist || id == R.id.action_remove_from_blacklist) {
            // A held row that blocks is deleted at once. Otherwise a confirmation runs
            // AddBlacklistTransaction, which reuses a held row that does not block.
            if (blacklistEntry != null && blacklistEntry.isBlock()) {
                realm.executeTransaction(new BlacklistRemoveTransaction(this));
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.Add_to_blacklist_warning_title))
                        .setPositiveButton(R.string.OK, new AddBlacklistClickListener(this))
                        .setNegativeButton(R.string.Cancel, null).show();
            }
            return true;
        } else if (id == R.id.action_favorite) {
            // Flips the favorite flag and keeps the friend's current name. Both menus hide this
            // item.
            updateFavorite(friend.getName(), !friend.isFavorite());
            return true;
        } else if (id == R.id.action_edit_name) {
            onEditName(true);
            return true;
        } else if (id == R.id.action_remove_friend) {
            // An empty name is used in the message when no friend is held.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.Remove_friend_format, friend != null ? friend.getName() : ""))
                    .setPositiveButton(R.string.Remove, new RemoveFriendClickListener(this))
                    .setNegativeButton(R.string.Cancel, null).show();
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A missing action_add means the menu was not inflated, so there are no items to adjust.
        if (menu.findItem(R.id.action_add) == null) {
            return;
        }

        // Add and remove are mutually exclusive, decided by whether the held row blocks.
        boolean blocked = blacklistEntry != null && blacklistEntry.isBlock();
        menu.findItem(R.id.action_remove_from_blacklist).setVisible(blocked);
        menu.findItem(R.id.action_add_to_blacklist).setVisible(!blocked);
        menu.findItem(R.id.action_add).setVisible(isCyvabexUser && friend == null);
        menu.findItem(R.id.action_edit_name).setVisible(friend != null);
        menu.findItem(R.id.action_remove_friend).setVisible(friend != null);
        menu.findItem(R.id.action_favorite).setVisible(false);
        menu.findItem(R.id.action_sms).setVisible(accountType == 1);
        menu.findItem(R.id.action_contact_more).setVisible(contactInfo != null);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        int id = v.getId();
        if (id == R.id.invite_button) {
            onInvite();
        } else if (id == R.id.voice_button) {
            onVoiceCall();
        } else if (id == R.id.video_button) {
            onVideoCall();
        } else if (id == R.id.entry_card_view_item) {
            // Entry and chooser rows carry the number or uri to call as a String tag; any other
            // tag is ignored.
            if (tag instanceof String) {
                CallManager.placeCallWithPrompt(getActivity(), (String) tag);
            }
        } else if (id == R.id.registered_number_item) {
            if (tag instanceof String) {
                CallManager.placeCallWithPrompt(getContext(), (String) tag);
            }
        } else if (id == R.id.menu_item_add_friend) {
            showInviteDialog();
        } else if (id == R.id.menu_item_more) {
            // Mirrors onPrepareOptionsMenu, except that add and favorite are always hidden; adding
            // goes through the separate add-friend icon.
            PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END, 0, R.style.PopupMenu);
            popup.getMenuInflater().inflate(R.menu.action_info, popup.getMenu());
            setMenuItemVisible(popup.getMenu(), R.id.action_favorite, false);
            setMenuItemVisible(popup.getMenu(), R.id.action_add, false);
            setMenuItemVisible(popup.getMenu(), R.id.action_edit_name, friend != null);
            setMenuItemVisible(popup.getMenu(), R.id.action_remove_friend, friend != null);
            boolean blocked = blacklistEntry != null && blacklistEntry.isBlock();
            setMenuItemVisible(popup.getMenu(), R.id.action_add_to_blacklist, !blocked);
            setMenuItemVisible(popup.getMenu(), R.id.action_remove_from_blacklist, blocked);
            setMenuItemVisible(popup.getMenu(), R.id.action_sms, accountType == 1);
            setMenuItemVisible(popup.getMenu(), R.id.action_contact_more, contactInfo != null);
            popup.setOnMenuItemClickListener(new MoreMenuItemListener(this));
            popup.show();
        } else if (id == R.id.group_info) {
            // The tag is the row's position in groupCallLogs. The dialog lists that selection's
            // calls, and their clicks come back to this handler.
            if (tag instanceof Integer) {
                int position = (Integer) tag;
                ArrayList<CallLog> callLogs = groupCallLogs.get(position).calls;

                CallLogEntryCardView entryCardView = new CallLogEntryCardView(getContext(), true);
                entryCardView.setItemClickListener(this);
                entryCardView.populateEntries(false, callLogs);
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(entryCardView).create();
                dialog.show();
            }
        } else if (id == R.id.group_voice_call_button) {
            // The flag set here is read by startGroupCall.
            videoCall = false;
            startGroupCall(false);
        } else if (id == R.id.group_video_call_button) {
            videoCall = true;
            startGroupCall(false);
        } else if (id == R.id.log_entry_card_item) {
            // A log row with no tag stands for the group entry. A CallLog tag calls that log's
            // peer with the logged call's media type, using this fragment's address as the display
            // name.
            if (tag == null) {
                startGroupCall(true);
            } else if (tag instanceof CallLog) {
                CallLog callLog = (CallLog) tag;
                String peer = MtcUser.Mtc_UserFormUriX(callLog.getAccountType(), callLog.getAccountId());
                CallManager.startCallActivity(getActivity(), peer, address, callLog.isVideoCall(), "info_call_log");
            }
        }
    }

    /**
     * Handles replies to status queries. Status 3 reads as online, status 2 as online with a time
     * taken from Date in seconds, and anything else as offline. For example, replies 2 then 3
     * leave onlineStatus at 3 with the online label, while replies 3 then 2 keep 3.
     */
    @Override
    public void onNotified(String name, int id, String info) {
        // getString needs an attached fragment, so replies that arrive after detach are ignored.
        if (!isAdded()) {
            return;
        }

        if ("MtcBuddyQueryLoginPropertiesOkNotification".equals(name)) {
            try {
                JSONObject obj = new JSONObject(info);
                String key = obj.optString("MtcBuddyUriKey");
                String label;
                int status = obj.optInt("Status");
                if (status == 2) {
                    int seconds = obj.optInt("Date");
                    if (seconds < 1000) { // An implausibly small login time counts as offline
                        status = 1;
                        label = getString(R.string.Account_status_offline);
                    } else {
                        // Date is in seconds and formatCallTime takes milliseconds. The long
                        // multiply avoids int overflow; 2,000,000,000 s becomes 2,000,000,000,000
                        // ms.
                        String time = CallLogFormatter.formatCallTime(JApplication.instance,
                                seconds * 1000L);
                        label = getString(R.string.Account_status_online_time, time);
                    }
                } else if (status == 3) {
                    label = getString(R.string.Account_status_online);
                } else {
                    label = getString(R.string.Account_status_offline);
                }
                // The label for this uri is stored for the call chooser even when the reply does
                // not raise the overall status.
                QueryState state = queries.get(key);
                if (state != null) {
                    state.label = label;
                }
                // A strict greater-than means that among equal statuses the first label stays.
                if (status > onlineStatus) {
                    onlineStatus = status;
                    statusLabel = label;
                }
                // The best label is shown only after the last outstanding reply; with two queries,
                // the text appears after the second.
                pendingQueries--;
                if (pendingQueries == 0) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(statusLabel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("MtcBuddyQueryLoginPropertiesDidFailNotification".equals(name)) {
            // Ignore errors
        }
        // Each callback id serves one query, so it is removed after its notification, whether that
        // reports success or failure.
        MtcNotify.removeCallback(id, this);
    }

    /**
     * Registers this fragment under a fresh notification id, records the uri so showCallChooser
     * can offer it, and sends the query tagged with that id. loadContact and ContactLookupCallback
     * both call it.
     */
    void queryAccountStatus(String uri) {
        pendingQueries++;
        int queryId = MtcNotify.addCallback(this);
        queries.put(uri, new QueryState(uri, queryId));
        MtcBuddy.Mtc_BuddyQueryLoginProperties(queryId, uri);
    }

    /**
     * Inside InfoActivity, the action bar title is the friend's uid when test mode is on and a
     * friend is held, and displayName otherwise. Single views also pass displayName to the avatar.
     */
    private void updateTitle() {
        if (inInfoActivity) {
            String title = AdvancedSettingsPrefs.isTestModeEnabled(JApplication.instance) &&
                    friend != null ? friend.getUid() : displayName;
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(title);
                }
            }
        }

        if (groupCallLogs == null) {
            avatarLayout.onDisplayNameChanged(displayName);
        }
    }

    /**
     * Type 1 adds a phone entry labelled Phone. Type 5 adds a facebook entry named by
     * accountLabel, then the friend's name, then displayName. Other types add nothing.
     */
    private void addEntry(int accountType, String accountId) {
        if (accountType == 1) {
            phoneEntries.add(new EntryCardView.Entry(accountId, getString(R.string.Phone), accountId,
                    R.drawable.ic_info_regular_callout));
        } else if (accountType == 5) {
            String key = accountLabel;
            if (TextUtils.isEmpty(key)) {
                key = friend != null ? friend.getName() : displayName;
            }
            facebookEntries.add(new EntryCardView.Entry(key, getString(R.string.Facebook), null, 0));
        }
    }

    /**
     * Any failure to start an SMS app, such as no matching activity, is printed and swallowed.
     */
    void sendSms(String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the shown name still equals the raw id, the user is asked for a name first, and the add
     * happens from that dialog. Otherwise the friend is added and an invite is requested under the
     * current name.
     */
    private void showInviteDialog() {
        if (accountId.equals(displayName)) {
            onEditName(false);
        } else {
            addFriend();

            AppLauncher.getInstance()
                    .requestInvite(getActivity(), displayName);
        }
    }

    /**
     * Used both for renaming (edit true) and for naming a contact before adding it as a friend
     * (edit false).
     */
    private void onEditName(final boolean edit) {
        final View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_dialog_edit, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);

        // Names are capped at 64 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        editText.setText(friend != null ? friend.getName() : null);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        // Posting the keyboard request delays it until the EditText is attached and able to take
        // input.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setTitle(edit ? getString(R.string.Edit_name) : getString(R.string.Add_as_friends_format, displayName))
                .setPositiveButton(R.string.OK, null)
                .setNegativeButton(R.string.Cancel, null)
                .create();
        // The positive listener is set after show, which replaces the button's default dismissal,
        // so this handler calls dismiss itself. An empty trimmed name keeps the old displayName.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isAdded()) {
                            return;
                        }

                        String name = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            InfoFragment.this.displayName = name;
                        }
                        updateTitle();
                        if (edit) {
                            updateFavorite(InfoFragment.this.displayName, friend.isFavorite());
                        } else {
                            addFriend();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Sends an add request for this account's uri, using displayName as the name. On success, the
     * returned friend becomes the held friend and the title and menu are refreshed.
     */
    private void addFriend() {
        String uri = MtcUser.Mtc_UserFormUri(accountType, accountId);

        final ServerFriend newFriend = new ServerFriend();
        newFriend.setName(displayName);
        newFriend.setFavorite(false);

        ServerFriendManager.addFriend(uri, newFriend, new ServerFriendManager.FriendCallback() {
            @Override
            public void onFriendSaved(ServerFriend addedFriend) {
                Activity activity = getActivity();
                // Results are applied only while the host is a BaseActionBarActivity; a detached
                // fragment has no activity and skips them.
                if (activity instanceof BaseActionBarActivity) {
                    ServerFriendHelper.reportAddResult("info", "ok");
                    friend = addedFriend;
                    displayName = friend.getName();
                    updateTitle();
                    if (inInfoActivity) {
                        activity.invalidateOptionsMenu();
                    } else {
                        refreshButtons();
                    }
                    Toast.makeText(activity, R.string.Friend_add_succeeded, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAddFailed(int reason) {
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseActionBarActivity) {
                    ServerFriendHelper.reportAddResult("info", reasonName(reason));
                    ServerFriendHelper.showAddFriendError(activity, reason);
                }
            }
        });
    }

    /**
     * Writes the name and favorite flag together for the held friend. Success rebuilds the options
     * menu and shows a toast; failure only shows a toast.
     */
    private void updateFavorite(String name, boolean favorite) {
        ServerFriendManager.updateFriendInfo(friend, name, favorite, new ServerFriendManager.FriendCallback() {
            @Override
            public void onSuccess() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                    Toast.makeText(activity, R.string.Friend_update_succeeded, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUpdateFailed(int reason) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, R.string.Friend_update_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onVoiceCall() {
        videoCall = false;
        showCallChooser();
    }

    private void onVideoCall() {
        videoCall = true;
        showCallChooser();
    }

    /**
     * Starts one call activity per call in the first selection, each with that call's own media
     * type. The source tag tells a call-log row start apart from a button start.
     */
    private void startGroupCall(boolean fromCallLog) {
        String from = fromCallLog ? "info_group_call_log" : "info_group_button";
        if (!videoCall) {
            for (CallLog callLog : groupCallLogs.get(0).calls) {
                String peer = MtcUser.Mtc_UserFormUriX(callLog.getAccountType(), callLog.getAccountId());
                CallManager.startCallActivity(getActivity(), peer, callLog.getName(),
                        callLog.isVideoCall(), from);
            }
        }
    }

    /**
     * Shares an invite built from the contact's name and number. Nothing happens without a
     * contact.
     */
    private void onInvite() {
        if (contactInfo != null) {
            ShareContent.ShareContentBuilder builder = new ShareContent.ShareContentBuilder()
                    .setTitle(contactInfo.displayName)
                    .setPhone(contactInfo.normalizedNumber)
                    .setType(2)
                    .setMessage("info");
            ShareSheet.show(getActivity(), builder.info);
        }
    }

    /**
     * The call targets are the queried uris. More than one opens a bottom sheet listing each; one
     * is called at once; none does nothing.
     */
    private void showCallChooser() {
        int size = queries.size();
        if (size > 1) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View view = inflater.inflate(R.layout.registered_number_list_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (videoCall) {
                textView.setText(getString(R.string.Free_video_call_to_sb_format, displayName));
            } else {
                textView.setText(getString(R.string.Free_voice_call_to_sb_format, displayName));
            }
            LinearLayout list = (LinearLayout) view.findViewById(R.id.list);
            for (Map.Entry<String, QueryState> entry : queries.entrySet()) {
                View itemView = inflater.inflate(R.layout.registered_number_item, null);
                itemView.setBackgroundDrawable(Theme.createRippleBackground());
                TextView addressView = (TextView) itemView.findViewById(R.id.phone_number);
                TextView labelView = (TextView) itemView.findViewById(R.id.phone_label);
                String peer = entry.getKey();
                String label = entry.getValue().label;
                // The row shows the id part of the uri. Its label stays null until a status reply
                // for that uri arrives.
                addressView.setText(MtcUser.Mtc_UserGetId(peer));
                labelView.setText(label);
                // The uri tag is what onClick dials when this row is tapped.
                itemView.setTag(peer);
                itemView.setOnClickListener(this);
                list.addView(itemView);
            }
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            dialog.setContentView(view);
            // A translucent status bar is requested only where the flag exists, which is KitKat
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            dialog.show();
        } else if (size == 1) {
            String peer = queries.entrySet().iterator().next().getKey();
            CallManager.startCallActivity(getActivity(), peer, address, videoCall, "info_button");
        }
    }

    /**
     * Tolerates a null menu and ids the menu does not contain.
     */
    private static void setMenuItemVisible(Menu menu, int id, boolean visible) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * Per-uri record. callbackId lets loadContact drop callbacks still pending, and label holds
     * the status text from the latest reply for that uri.
     */
    private static final class QueryState {
        public String key;
        public int callbackId;
        public String label;

        QueryState(String key, int callbackId) {
            this.key = key;
            this.label = null;
            this.callbackId = callbackId;
        }
    }
}
