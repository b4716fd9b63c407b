/*
 * Turns typed text into a normalized phone number and shows whether that number can be added,
 * invited or is already a friend. onTextChanged stores the normalized query and calls searchPhone.
 * For a valid number, searchPhone builds a new SearchResult from a matching local friend or device
 * contact, then watchPresence checks presence and, if the user reports a drive status, looks up
 * the uid. refreshResultView draws one of four states from the current result and network check:
 * nothing, retry, invite, or add/already-friend. The realm opened in onCreate is shared by these
 * steps and closed in finish, which also clears the result so late callbacks do nothing.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.contacts.ContactPhotoManager;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberHelper;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.UserStatusManager;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.serverfriend.ServerFriendHelper;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.serverfriend.UidManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.DrawableBuilder;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a typed phone number and offers to add that user as a friend or to invite them. Each
 * edit re-runs the search, and presence and uid lookups finish asynchronously. Callbacks act only
 * while the searchResult they were started for is still the current one.
 */
public class SearchPhoneActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {

    private CardView resultButton;

    /**
     * Holds the activity weakly so a delayed retry message does not keep a finished activity
     * alive; message 1 searches the query current at delivery time, not at scheduling time.
     */
    private static final class SearchHandler extends Handler {

        private final WeakReference<SearchPhoneActivity> activityRef;

        SearchHandler(SearchPhoneActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SearchPhoneActivity activity = activityRef.get();
            // The activity was already collected, so the queued search is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    activity.searchPhone(activity.query);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so retry
     * searches run on the same thread that builds the activity.
     */
    private Handler handler = new SearchHandler(this);

    private int inviteColor;

    /**
     * Normalized form of the edit text; it stays null until the first text change, and onResume
     * searches it as is.
     */
    private String query;
    /**
     * The result currently shown. Async callbacks compare their captured result to this field by
     * identity to detect a newer search.
     */
    SearchResult searchResult;

    /**
     * Opened in onCreate and used for local friend queries in searchPhone, watchPresence and
     * refreshResultView; closed in finish.
     */
    Realm realm;

    private View clearButton;
    private View commonItem;
    private View inviteItem;
    private View retryItem;
    private ImageView thumb;
    private TextView primaryText;
    private TextView secondaryText;
    private View resultContainer;
    private View textResult;
    private CardView retryButton;
    private View retryInner;
    private ProgressBar loadingBar;

    private View buttonInner;
    private int cardColor;
    private TextView buttonText;
    private EditText searchEdit;

    private UserStatusManager presenceManager = new UserStatusManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.activity_search);

        AndroidUtils.setupToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppResourceIds.string.Add_by_phone_number);
        }

        commonItem = findViewById(AppResourceIds.id.item_common_with_action);
        inviteItem = findViewById(AppResourceIds.id.item_invite_friend);
        retryItem = findViewById(AppResourceIds.id.item_search_retry_network);
        resultContainer = findViewById(AppResourceIds.id.search_result);
        textResult = findViewById(AppResourceIds.id.text_result);
        thumb = (ImageView) findViewById(AppResourceIds.id.thumb);
        primaryText = (TextView) findViewById(AppResourceIds.id.text_primary);
        secondaryText = (TextView) findViewById(AppResourceIds.id.text_secondary);
        resultButton = (CardView) findViewById(AppResourceIds.id.button);
        buttonInner = findViewById(AppResourceIds.id.button_inner);
        buttonText = (TextView) findViewById(AppResourceIds.id.button_text);
        searchEdit = (EditText) findViewById(AppResourceIds.id.search_view);
        searchEdit.addTextChangedListener(this);
        clearButton = findViewById(AppResourceIds.id.search_clear);
        clearButton.setOnClickListener(this);

        realm = RealmManager.getRealm();
        cardColor = Theme.getThemeColor();
        // Used for the invite button card and, scaled darker, for its pressed and ripple colors.
        inviteColor = getResources().getColor(AppResourceIds.color.friend_invite_button_color);

        inviteItem.setBackgroundDrawable(Theme.createRippleBackground());

        retryButton = (CardView) findViewById(AppResourceIds.id.button_retry);
        retryInner = findViewById(AppResourceIds.id.button_retry_inner);
        loadingBar = (ProgressBar) findViewById(AppResourceIds.id.search_loading);

        Analytics.dispatch("friend_search_phone_show", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the search on every resume, so returning to the screen re-reads local friends
        // and presence for the current query.
        searchPhone(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every action except clear needs a current result, so while the number is invalid, taps
        // on the button, invite row or retry do nothing.
        if (searchResult != null) {
            if (id == AppResourceIds.id.button) {
                if (searchResult.isRegistered()) {
                    // A registered user with no known name is first asked for one before the
                    // request is sent.
                    if (TextUtils.isEmpty(searchResult.displayName)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View layout = LayoutInflater.from(this).inflate(AppResourceIds.layout.layout_dialog_edit, null);
                        final EditText text = (EditText) layout.findViewById(AppResourceIds.id.edit_text);

                        // Caps the entered display name at 64 characters.
                        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});

                        // show keyboard
                        text.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs from a post on the edit text, after the dialog content is
                                // attached, so the soft keyboard can be shown for it.
                                InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(text, 0);
                            }
                        });

                        builder.setView(layout);
                        builder.setTitle(getString(AppResourceIds.string.Add_as_friends_format, searchResult.phone));
                        // The null listener is replaced in onShow; replacing the button's click
                        // handler takes over the dialog's automatic dismiss, so that handler calls
                        // dismiss itself.
                        builder.setPositiveButton(AppResourceIds.string.OK, null);
                        builder.setNegativeButton(AppResourceIds.string.Cancel, null);
                        final AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface d) {
                                Button b = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Input is trimmed, so text of only spaces counts as empty
                                        // and the phone number becomes the name.
                                        String displayName = text.getText().toString().trim();
                                        if (TextUtils.isEmpty(displayName)) {
                                            searchResult.displayName = searchResult.phone;
                                        } else {
                                            if (searchResult != null) {
                                                searchResult.displayName = displayName;
                                            }
                                        }
                                        // Reads the field at click time, so if the text changed
                                        // while the dialog was open, the request goes to the newer
                                        // result.
                                        sendFriendRequest(searchResult);
                                        d.dismiss();
                                    }
                                });
                            }
                        });
                        dialog.show();
                    } else {
                        sendFriendRequest(searchResult);
                    }
                } else {
                    // An unregistered result makes the main button an invite through the share
                    // sheet, pre-filled with the name and number.
                    ShareSheet.show(this, new ShareContent.ShareContentBuilder()
                            .setTitle(searchResult.displayName)
                            .setPhone(searchResult.phone)
                            .setType(2)
                            .setMessage("search_phone_not_cyvabex_is_contact").info);
                }
            } else if (id == AppResourceIds.id.item_invite_friend) {
                // The invite row is only made visible for an unregistered result, in
                // refreshResultView.
                ShareSheet.show(this, new ShareContent.ShareContentBuilder()
                        .setTitle(searchResult.displayName)
                        .setPhone(searchResult.phone)
                        .setType(2)
                        .setMessage("search_phone_not_cyvabex_not_contact").info);
            } else if (id == AppResourceIds.id.item_common_with_action) {

            } else if (id == AppResourceIds.id.button_retry) {
                // Hides the result and shows the spinner, then schedules a search after 1000 ms;
                // the hasMessages check keeps repeated taps from queuing more than one search.
                resultContainer.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

        // Works even without a result; clearing the text fires onTextChanged, which hides this
        // button and searches the empty query.
        if (id == AppResourceIds.id.search_clear) {
            searchEdit.setText("");
        }
    }

    private void sendFriendRequest(SearchResult searchResult) {
        // The analytics label depends on whether presence reported a drive status for this number.
        Analytics.logAddFriend("SearchPhone", searchResult.jusAuto ? "JusAuto" : "CyvaBex");

        ServerFriend friend = new ServerFriend();
        if (TextUtils.isEmpty(searchResult.displayName)) {
            // With no name from a friend, contact or dialog, the name falls back to
            // MtcUser.Mtc_UserGetId of the user id.
            searchResult.displayName = MtcUser.Mtc_UserGetId(searchResult.userId);
        }
        friend.setName(searchResult.displayName);
        friend.setFavorite(false);
        final boolean showError = true;
        ServerFriendManager.addFriend(searchResult.userId, friend, new ServerFriendManager.FriendCallback() {
            @Override
            public void onFriendSaved(ServerFriend friend) {
                ServerFriendHelper.reportAddResult("search_phone", "ok");

                // The uid from the saved friend is stored on the result passed in. The view is
                // redrawn only if that result is still the current one; SearchResult does not
                // override equals, so this is an identity check.
                searchResult.uid = friend.getUid();
                if (SearchPhoneActivity.this.searchResult != null && SearchPhoneActivity.this.searchResult.equals(searchResult)) {
                    refreshResultView();
                }
            }

            @Override
            public void onAddFailed(int code) {
                if (showError) {
                    ServerFriendHelper.reportAddResult("search_phone", reasonName(code));
                    ServerFriendHelper.showAddFriendError(SearchPhoneActivity.this, code);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String number = s.toString();
        // Normalizes with the country code from the profile database, while the clear button
        // follows the raw text, so any typed character shows it.
        query = PhoneNumberHelper.normalizeNumber(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);
        if (number.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The spinner stays visible until refreshResultView hides it, which for a valid number
        // happens only after the presence callbacks answer.
        loadingBar.setVisibility(View.VISIBLE);
        searchPhone(query);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final void searchPhone(String number) {
        // An invalid number clears the result and draws the empty state at once. A valid one gets
        // a new SearchResult and is drawn later by watchPresence's callbacks.
        if (AndroidUtils.isValidNumber(number)) {
            String userId = MtcUser.Mtc_UserFormUri(1, number);
            long contactId;
            // A local friend whose phone account matches the number takes priority over the device
            // contact. Its name is used and its uid is prefilled.
            ServerFriend localFriend = realm.where(ServerFriend.class).equalTo("accountInfos.accountType", "phone").equalTo("accountInfos.accountId", number).findFirst();
            ContactInfo contact = ContactLookup.findContactByNumber(this, number);
            // With no matching contact, contactId is MtcConstants.INVALIDID and the name comes
            // only from a local friend or stays null.
            contactId = contact != null ? contact.contactId : MtcConstants.INVALIDID;
            if (localFriend == null) {
                searchResult = new SearchResult(contactId, number, userId, contact != null ? contact.displayName : null);
                watchPresence();
            } else {
                searchResult = new SearchResult(contactId, number, userId, localFriend.getName());
                searchResult.uid = localFriend.getUid();
                watchPresence();
            }
        } else {
            searchResult = null;
            refreshResultView();
        }
    }

    private void watchPresence() {
        // Starts every new result as not registered, and captures it so any callback for a result
        // that a later edit or finish replaced does nothing.
        searchResult.jusAuto = false;
        final SearchResult result = searchResult;
        presenceManager.queryStatus(searchResult.userId, new UserStatusManager.UserStatusListener() {
            @Override
            public void onStatusLoaded(HashMap<String, BuddyStatus> responseMap) {
                if (searchResult == result) {
                    BuddyStatus status = responseMap.get(searchResult.userId);
                    // A drive status marks the user as jusAuto and starts a uid lookup. Without
                    // one, the view is drawn at once and, with jusAuto false, shows the invite
                    // state.
                    if (status != null && status.hasDriveStatus()) {
                        searchResult.jusAuto = true;
                        UidManager.findUid(searchResult.userId, new UidManager.UidListener() {
                            @Override
                            public void onFindSucceeded(Map<String, String> responseMap) {
                                if (searchResult == result) {
                                    // If the response has no entry for this user id, uid becomes
                                    // null, isRegistered stays false and the invite state is
                                    // drawn.
                                    searchResult.uid = responseMap.get(searchResult.userId);
                                    refreshResultView();

                                    // The name from the matching friend is stored after the redraw
                                    // above, so it shows on the next refreshResultView call.
                                    ServerFriend friend = realm.where(ServerFriend.class).equalTo("uid", searchResult.uid).findFirst();
                                    if (friend != null) {
                                        searchResult.displayName = friend.getName();
                                    }
                                }
                            }

                            @Override
                            public void onFindFailed(int code, Map<String, String> responseMap) {
                                if (searchResult == result) {
                                    // A failed lookup leaves jusAuto true. If searchPhone
                                    // prefilled uid from a local friend, the result still counts
                                    // as registered; otherwise uid is null and the invite state is
                                    // drawn.
                                    refreshResultView();
                                }
                            }
                        });
                    } else {
                        refreshResultView();
                    }
                }
            }

            @Override
            public void onQueryFailed() {
                if (searchResult == result) {
                    // With jusAuto still false, a failed presence query draws the invite state, or
                    // retry if the network check fails.
                    refreshResultView();
                }
            }
        });
    }

    /**
     * Picks the state in order: no result hides everything; a false AccountManager.updateNetType()
     * shows retry; an unregistered result shows the invite row; otherwise the common row shows a
     * friend or an Add button.
     */
    final void refreshResultView() {
        if (searchResult == null) {
            loadingBar.setVisibility(View.GONE);
            resultContainer.setVisibility(View.GONE);
            commonItem.setEnabled(false);
            commonItem.setBackgroundDrawable(null);
        } else {
            // The network check runs before registration is looked at, so a known friend still
            // shows only the retry row while this check fails.
            if (!AccountManager.updateNetType()) {
                loadingBar.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                commonItem.setVisibility(View.GONE);
                inviteItem.setVisibility(View.GONE);
                commonItem.setEnabled(false);
                commonItem.setBackgroundDrawable(null);
                retryItem.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(this);
                retryButton.setCardBackgroundColor(cardColor);
                retryInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
            } else if (!searchResult.isRegistered()) {
                loadingBar.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                commonItem.setVisibility(View.GONE);
                inviteItem.setVisibility(View.VISIBLE);
                inviteItem.setOnClickListener(this);
                retryItem.setVisibility(View.GONE);
            } else {
                commonItem.setOnClickListener(this);
                // A local phone friend whose category contains "JusAuto" counts as already added:
                // name and phone are shown as text with no button, and the row becomes enabled
                // with a ripple.
                if (realm.where(ServerFriend.class).equalTo("accountInfos.accountType", "phone").equalTo("accountInfos.accountId", searchResult.phone).contains("category", "JusAuto").findFirst() != null) {
                    secondaryText.setVisibility(View.VISIBLE);
                    secondaryText.setText(searchResult.phone);
                    primaryText.setText(searchResult.displayName);
                    textResult.setVisibility(View.VISIBLE);
                    resultButton.setVisibility(View.GONE);
                    commonItem.setEnabled(true);
                    commonItem.setBackgroundDrawable(Theme.createRippleBackground());
                } else {
                    textResult.setVisibility(View.GONE);
                    resultButton.setVisibility(View.VISIBLE);
                    buttonText.setVisibility(View.VISIBLE);
                    resultButton.setOnClickListener(this);
                    if (searchResult.isRegistered()) {
                        // Without a display name the phone number becomes the primary line and the
                        // secondary line is hidden.
                        if (searchResult.displayName != null) {
                            primaryText.setText(searchResult.displayName);
                            secondaryText.setText(searchResult.phone);
                            secondaryText.setVisibility(View.VISIBLE);
                        } else {
                            primaryText.setText(searchResult.phone);
                            secondaryText.setVisibility(View.GONE);
                        }

                        buttonText.setText(AppResourceIds.string.Add);
                        resultButton.setCardBackgroundColor(cardColor);
                        buttonInner.setBackgroundDrawable(Theme.createElevatedButtonBackground());
                    } else {
                        buttonText.setText(AppResourceIds.string.Invite);
                        primaryText.setText(searchResult.displayName);
                        secondaryText.setText(searchResult.phone);
                        resultButton.setCardBackgroundColor(inviteColor);
                        // Builds the invite button drawable: normal state in the invite color,
                        // pressed at 90% brightness, ripple at 80% brightness.
                        int cornerRadius = getResources().getDimensionPixelSize(AppResourceIds.dimen.raised_button_corner);
                        DrawableBuilder builder = new DrawableBuilder(this).setShapeType(GradientDrawable.RECTANGLE);
                        builder.cornerRadius = cornerRadius;
                        DrawableBuilder pressedState = builder.pressed();
                        pressedState.color = scaleColor(inviteColor, 0.9);
                        DrawableBuilder disabledState = pressedState.disabled();
                        disabledState.color = inviteColor;
                        disabledState.rippleColor = scaleColor(inviteColor, 0.8);
                        buttonInner.setBackgroundDrawable(disabledState.build());
                    }
                    commonItem.setEnabled(false);
                    commonItem.setBackgroundDrawable(null);
                }

                // Shared tail for both registered states: the common row and result are shown, the
                // other rows hidden, and the contact photo loaded, with contactId possibly
                // MtcConstants.INVALIDID.
                loadingBar.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                commonItem.setVisibility(View.VISIBLE);
                inviteItem.setVisibility(View.GONE);
                retryItem.setVisibility(View.GONE);
                ContactPhotoManager.loadAvatar(searchResult.contactId, thumb);
            }
        }
    }

    /**
     * Keeps alpha and multiplies each color channel by xi, truncating. For example, 0xFF8040C0 at
     * 0.9 gives red 128 to 115, green 64 to 57 and blue 192 to 172, so the result is 0xFF7339AC.
     * The 0xff mask makes a channel pushed above 255 wrap around.
     */
    private static int scaleColor(int src, double xi) {
        int a = (src >> 24) & 0xff;
        int r = (int) (((src >> 16) & 0xff) * xi) & 0xff;
        int g = (int) (((src >> 8) & 0xff) * xi) & 0xff;
        int b = (int) ((src & 0xff) * xi) & 0xff;
        return a << 24 | r << 16 | g << 8 | b;
    }

    @Override
    public void finish() {
        // Hides the keyboard first and runs the real finish 100 ms later through a post on the
        // edit text.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchPhoneActivity.super.finish();
            }
        }, 100);
        // The realm is closed at once, before the deferred finish runs, and the result is dropped
        // so that pending lookups no longer read it.
        if (realm != null) {
            realm.close();
        }
        searchResult = null;

        // Drops a queued retry so the handler cannot call searchPhone after the realm is closed.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * Mutable state for one searched number, filled in step by step by searchPhone, the presence
     * and uid callbacks and sendFriendRequest. It has no equals override, so comparisons are by
     * identity.
     */
    static final class SearchResult {

        long contactId;

        /**
         * The normalized number that was searched, used in titles, share content and the local
         * friend query.
         */
        String phone;

        /**
         * Filled from a local friend, the uid lookup or a saved friend; null until one of them
         * provides it.
         */
        String uid;

        /**
         * Built with MtcUser.Mtc_UserFormUri from the number; presence and uid responses are keyed
         * by it.
         */
        String userId;

        /**
         * Taken from a local friend or device contact, or null. It can later be set by the name
         * dialog, the uid lookup or the fallback in sendFriendRequest.
         */
        String displayName;

        /**
         * Set only when presence reports a drive status; reset to false by each watchPresence
         * call.
         */
        boolean jusAuto;

        SearchResult(long contactId, String phone, String userId, String displayName) {
            this.contactId = contactId;
            this.phone = phone;
            this.userId = userId;
            this.displayName = displayName;
        }

        /**
         * Both conditions are needed: for example, a drive status with a failed uid lookup and no
         * local friend leaves uid null, so the result counts as unregistered.
         */
        public final boolean isRegistered() {
            return jusAuto && uid != null;
        }
    }
}
