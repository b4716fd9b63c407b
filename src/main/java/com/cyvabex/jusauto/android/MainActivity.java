/*
 * Main screen of the driving-mode app: a switch that turns driving mode on and off, and a sliding
 * panel holding the friend list. Tapping a friend starts a voice call through the audio permission
 * helper. Long-pressing opens an info dialog whose buttons route back to onVideoCall, onVoiceCall,
 * onDeleteContact, onInvite and onEditName. The driving flag lives in DrivingModeManager and is
 * mirrored to UserStatusManager, shared preferences and the breathing light animation. The switch
 * and a connected headset request the audio permission before driving starts, while headset loss,
 * the switch and an EventBus event close driving mode directly. onDestroy undoes the registrations
 * made in onCreate with ImNotifier, EventBus, the friend list and the Bluetooth helper, and closes
 * the list's Realm.
 */
package com.cyvabex.jusauto.android;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JMainActivity;
import com.cyvabex.bluetooth.BluetoothAudioHelper;
import com.cyvabex.calllog.CallLogFormatter;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.DrivingStatePrefs;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.DrivingModeManager;
import com.cyvabex.jusauto.android.status.RunnableClickListener;
import com.cyvabex.jusauto.android.status.UserStatusManager;
import com.cyvabex.jusauto.android.addfriends.AddFriendsActivity;
import com.cyvabex.jusauto.android.call2.CallPromptManager;
import com.cyvabex.jusauto.android.call2.RemoteConfigFailureListener;
import com.cyvabex.jusauto.android.call2.RouterConfig;
import com.cyvabex.jusauto.android.friend.FriendItem;
import com.cyvabex.jusauto.android.friend.FriendList;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.ImNotifier;
import com.cyvabex.sdk.Logger;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.TypefaceCache;
import com.cyvabex.widget.AvatarView;
import com.cyvabex.widget.DrawableBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends JMainActivity implements BluetoothAudioHelper.HeadsetListener, FriendList.FriendClickListener, CallPromptManager.PromptCallback, ImNotifier.ImListener {

    /**
     * Friend list wrapper. It is package-visible because PanelStateListener toggles its
     * scrollEnabled, and onDestroy closes its Realm.
     */
    FriendList contactAdapter;

    /**
     * Pulsing indicator shown while driving. TouchVisibilityListener hides it during a press and
     * restores it from the driving flag.
     */
    View breatheLight;

    private boolean dialogShown = false;
    /**
     * Most recent friend info dialog. dismissDialog and onFriendLongClick close it before an info
     * button acts or a new dialog opens.
     */
    private AlertDialog dialog;

    /**
     * Its touch is turned off while the info dialog is open and turned back on by DismissListener.
     */
    SlidingUpPanelLayout slidingPanel;
    private ViewGroup driveContainer;
    private TextView switchText;

    /**
     * Holds the drivingMode flag read by onSwitch, onResume and TouchVisibilityListener.
     */
    DrivingModeManager presenceController;
    private UserStatusManager drivingState;
    private BluetoothAudioHelper realmPresence;

    private RateManager ratePrompter;
    private CallPromptManager callLauncher;

    /**
     * Value of elapsedRealtime at the last openDrivingMode. It stays 0 until driving has been
     * opened once, and closeDrivingMode reads 0 as no driving time.
     */
    private long drivingStartTime;

    /**
     * Created on the first open and reused afterwards; closeDrivingMode cancels it.
     */
    private ObjectAnimator pulseAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.layout.activity_main);
        ImNotifier.addListener(this);

        Toolbar toolbar = (Toolbar)findViewById(AppResourceIds.id.toolbar);
        setSupportActionBar(toolbar);

        // On Lollipop and later only the normal tint is set. Older versions also set a pressed
        // color on the builder before chaining to the normal color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableBuilder iconBuilder = new DrawableBuilder(this).setDrawableResource(AppResourceIds.drawable.ic_share).normal();
            iconBuilder.color = getResources().getColor(AppResourceIds.color.main_toolbar_color);
            toolbar.setNavigationIcon(iconBuilder.build());
        } else {
            DrawableBuilder pressedBuilder = new DrawableBuilder(this).setDrawableResource(AppResourceIds.drawable.ic_share).pressed();
            pressedBuilder.color = getResources().getColor(AppResourceIds.color.main_toolbar_pressed_color);
            DrawableBuilder normalBuilder = pressedBuilder.normal();
            normalBuilder.color = getResources().getColor(AppResourceIds.color.main_toolbar_color);
            toolbar.setNavigationIcon(normalBuilder.build());
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }

        driveContainer = (ViewGroup)findViewById(AppResourceIds.id.rl_auto);
        // Hides the breathing light while the drive area is held down.
        driveContainer.setOnTouchListener(new TouchVisibilityListener(this));
        switchText = (TextView)findViewById(AppResourceIds.id.tv_switch);
        breatheLight = findViewById(AppResourceIds.id.breathe_light);

        TextView tvAppNamePart1 = (TextView)findViewById(AppResourceIds.id.tv_app_name_part1);
        tvAppNamePart1.setTypeface(TypefaceCache.getTypeface(TypefaceCache.TypefaceType.TYPEFACE_MICHROMA));
        TextView tvAppNamePart2 = (TextView)findViewById(AppResourceIds.id.tv_app_name_part2);
        tvAppNamePart2.setTypeface(TypefaceCache.getTypeface(TypefaceCache.TypefaceType.TYPEFACE_MICHROMA));

        contactAdapter = new FriendList(this, (RecyclerView)findViewById(AppResourceIds.id.recycler_view));
        FriendList friendList = contactAdapter;
        // Registers this activity with the friend list once; the contains check stops a repeated
        // registration from adding a duplicate.
        if (!friendList.pendingItems.contains(this)) {
            friendList.pendingItems.add(this);
            if (friendList.results != null) {
                // the result of size() is not used
                friendList.results.size();
            }
        }
        // The click listener is attached only when the list already has an adapter.
        FriendList clickTarget = contactAdapter;
        if (clickTarget.adapter != null) {
            clickTarget.adapter.listener = this;
        }

        slidingPanel = (SlidingUpPanelLayout)findViewById(AppResourceIds.id.sliding_layout);
        slidingPanel.addPanelSlideListener(new PanelStateListener(this));
        slidingPanel.setMinFlingVelocity(0);
        // The panel starts anchored. PanelStateListener turns any collapse back into anchored, so
        // the panel rests either anchored or expanded.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        presenceController = DrivingModeManager.getInstance(this);
        ratePrompter = RateManager.getInstance(this);
        drivingState = new UserStatusManager();
        callLauncher = new CallPromptManager(this, this);

        // Resets the UI and stored state to not driving without stamping lastDrivingTime. It must
        // come after the managers above are created, because it uses presenceController,
        // drivingState and ratePrompter. drivingStartTime is still 0 here, so no rating prompt can
        // appear.
        closeDrivingMode(true);

        // The first refresh uses the helper's device list, so a connected headset can trigger an
        // audio permission request straight away.
        realmPresence = new BluetoothAudioHelper(getApplicationContext());
        realmPresence.setListener(this);
        realmPresence.startBluetooth();
        refreshDrivingMode();

        // Needed for onCloseDrivingModeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // serviceStarted is an inherited flag. The remote router config is fetched only when it is
        // set, and a successful fetch is handed to RouterConfig.onConfigFetched.
        if (serviceStarted) {
            RouterConfig routerConfig = RouterConfig.getInstance();
            routerConfig.remoteConfig.fetch()
                    .addOnSuccessListener(result -> RouterConfig.onConfigFetched(routerConfig))
                    .addOnFailureListener(RemoteConfigFailureListener.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        // Change listeners are removed before the Realm is closed so that no callback fires on a
        // closed Realm. The realm field is then nulled so the close is not repeated.
        if (contactAdapter != null) {
            FriendList friendList = contactAdapter;
            if (friendList.pendingItems.contains(this)) {
                friendList.pendingItems.remove(this);
            }
            FriendList closingList = contactAdapter;
            if (closingList.realm != null) {
                if (closingList.results != null) {
                    closingList.results.removeChangeListeners();
                }
                closingList.realm.close();
                closingList.realm = null;
            }
        }

        // Detaches this activity from the Bluetooth helper so headset callbacks stop reaching it.
        if (realmPresence != null) {
            realmPresence.setListener(null);
            realmPresence = null;
        }

        ImNotifier.removeListener(this);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From the expanded panel, Back first leaves any selection mode and drops the panel to
        // anchored. Only in other panel states does the activity handle Back normally.
        if (slidingPanel != null
                && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (contactAdapter != null) {
                FriendList friendList = contactAdapter;
                if (friendList.selectionMode != null) {
                    friendList.selectionMode.exit();
                }
            }
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the notification and re-sends the current driving flag to the status manager
        // when the screen returns.
        if (presenceController != null) {
            presenceController.updateNotification();

            if (drivingState != null) {
                drivingState.setDriveStatus(presenceController.drivingMode);
            }
        }

        if (contactAdapter != null) {
            // Re-queries presence for every uri the list's status manager already tracks, using
            // that manager's own listener.
            UserStatusManager statusManager = contactAdapter.statusManager;
            statusManager.queryStatuses(statusManager.userUris, statusManager.listener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResourceIds.menu.action_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == AppResourceIds.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == AppResourceIds.id.action_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            ShareContent shareContent = new ShareContent.ShareContentBuilder().setType(1).setMessage("main_menu").info;
            ShareSheet.show(this, shareContent);
        }

        // Every item still goes to super, including the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onHeadsetListChanged() {
        refreshDrivingMode();
    }

    @Override
    public final void onDrivingChanged() {
        // Redraws every row. PresenceCallback calls this after a friend's cached status changes.
        if (contactAdapter != null && contactAdapter.adapter != null) {
            contactAdapter.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Start or stop driving mode as per preference setting.
     */
    private void refreshDrivingMode() {
        // Example: with one connected headset and enable-with-Bluetooth on, the audio permission
        // is requested. With zero headsets and disable-with-Bluetooth on, driving mode closes. Any
        // other combination leaves driving mode as it is.
        if (realmPresence != null) {
            int size = realmPresence.deviceNames.size();

            if (size > 0) { // active headset
                if (SettingsActivity.SettingsFragment.isEnableWithBluetooth()) {
                    RecordAudioPermission.requestAudioPermission(this);
                }
            } else { // no active headset
                if (SettingsActivity.SettingsFragment.isDisableWithBluetooth()) {
                    closeDrivingMode(false);
                }
            }
        }
    }

    public void onAddFriend(View v) {
        // Ignored unless isPanelUsable reports the panel as expanded, collapsed or anchored.
        if (isPanelUsable()) {
            Intent intent = new Intent(this, AddFriendsActivity.class);
            intent.putExtra("scenario", 2); // from drive mode add friend button
            startActivity(intent);
        }
    }

    public void onVideoCall(View rb) {
        // Info dialog buttons carry the FriendItem as their tag. The dialog is dismissed before
        // the permission check starts the call.
        Object tag = rb.getTag();
        dismissDialog();

        if (tag instanceof FriendItem) {
            // true selects a video call, and "Info" is passed as the scenario.
            RecordAudioPermission.withAudioPermission(this, (FriendItem)tag, true, "Info");
            Analytics.logCallInfo("VideoCall");
        }
    }

    public void onVoiceCall(View rb) {
        Object tag = rb.getTag();
        dismissDialog();

        if (tag instanceof FriendItem) {
            // false selects a voice call from the same dialog.
            RecordAudioPermission.withAudioPermission(this, (FriendItem)tag, false, "Info");
            Analytics.logCallInfo("VoiceCall");
        }
    }

    /**
     * Only one call starts at a time. prompting stays set until the prompt manager clears it, so
     * taps in between are dropped.
     */
    final void startCall(FriendItem item, boolean video, String scenario) {
        CallPromptManager launcher = callLauncher;
        if (!launcher.prompting) {
            launcher.prompting = true;
            // cancelled and scenario are reset for this call so that state left from an earlier
            // call is not reused.
            launcher.cancelled = false;
            launcher.scenario = scenario;
            // Removing message 1000 first keeps only one copy queued, then it is posted to fire
            // after 1 s.
            launcher.handler.removeMessages(1000);
            launcher.handler.sendEmptyMessageDelayed(1000, 1000L);
            if (!AccountManager.isLoggedIn()) {
                // keep the call pending until the account is ready
                launcher.pendingFriend = item;
                launcher.pendingFlag = video;
                // Message 1001 fires after 10 s while the item waits in pendingFriend.
                launcher.handler.sendEmptyMessageDelayed(1001, 10000L);
            } else {
                // With the account already logged in, the prompt manager starts the call at once
                // with the video flag.
                launcher.startCall(item, video);
            }
        }
    }

    public void onDeleteContact(View rb) {
        Object tag = rb.getTag();
        dismissDialog();

        if (tag instanceof FriendItem) {
            FriendItem item = (FriendItem)tag;

            Realm realm = RealmManager.getRealm();
            // Finds the stored friend by the account type and id taken from the uid, and keeps the
            // first match.
            ServerFriend serverFriend = realm.where(ServerFriend.class)
                                                                     .equalTo("accountInfos.accountType", MtcUser.Mtc_UserGetIdTypeX(item.uid))
                                                                     .equalTo("accountInfos.accountId", MtcUser.Mtc_UserGetId(item.uid))
                                                                     .findFirst();
            // Without a stored friend there is nothing to remove; the Realm is still closed before
            // returning.
            if (serverFriend == null) {
                realm.close();
                return;
            }

            // Removal goes through the server manager and the toasts report its outcome. The Realm
            // is closed right after the request is issued, not when the callback arrives.
            ServerFriendManager.removeFriend(serverFriend.getUid(), new ServerFriendManager.FriendCallback() {
                @Override public final void onRemoved() {
                    Toast.makeText(MainActivity.this, AppResourceIds.string.Friend_remove_succeeded, Toast.LENGTH_SHORT).show();
                }

                @Override public final void onRemoveFailed() {
                    Toast.makeText(MainActivity.this, AppResourceIds.string.Friend_remove_failed, Toast.LENGTH_SHORT).show();
                }
            });
            realm.close();
            Analytics.logCallInfo("RemoveFriend");
        }
    }

    public void onInvite(View rb) {
        Object tag = rb.getTag();
        dismissDialog();

        if (tag instanceof FriendItem) {
            FriendItem item = (FriendItem)tag;
            String phoneNumber = null;
            // Only an id of type 1 is passed on as the phone number; other types share without
            // one.
            if (MtcUser.Mtc_UserGetIdType(item.uid) == 1) {
                phoneNumber = MtcUser.Mtc_UserGetId(item.uid);
            }

            ShareContent shareContent = new ShareContent.ShareContentBuilder().setTitle(item.name).setPhone(phoneNumber).setType(2).setMessage("main_info").info;
            ShareSheet.show(this, shareContent);
            Analytics.logCallInfo("Invite");
        }
    }

    public void onEditName(View rb) {
        Object tag = rb.getTag();
        dismissDialog();

        if (tag instanceof FriendItem) {
            final FriendItem item = (FriendItem)tag;

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(AppResourceIds.layout.layout_dialog_edit, null);
            final EditText editText = (EditText)layout.findViewById(AppResourceIds.id.edit_text);
            editText.setText(item.name);
            // Names are capped at 64 characters in the field.
            editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(64) });

            // show the keyboard once the view has been laid out
            editText.post(new ShowKeyboardRunnable(this, editText));
            // Places the cursor at the end of the prefilled name.
            editText.setSelection(editText.getText().length());

            builder.setView(layout)
                    .setTitle(AppResourceIds.string.Edit_name)
                    .setPositiveButton(AppResourceIds.string.OK, new EditNameClickListener(this, editText, item))
                    .setNegativeButton(AppResourceIds.string.Cancel, null);

            AlertDialog dialog = builder.create();
            // A tap outside does not close the dialog, so only the buttons or Back close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onClickFriend(View view) {
        if (isPanelUsable()) {
            Object tag = view.getTag();
            if (tag instanceof FriendItem) {
                FriendItem item = (FriendItem) tag;
                // A tap starts a voice call (false) with the scenario FriendList.
                RecordAudioPermission.withAudioPermission(this, item, false, "FriendList");
            }
        }
    }

    @Override
    public final boolean onFriendLongClick(View view) {
        if (isPanelUsable()) {
            Object tag = view.getTag();
            if (tag instanceof FriendItem) {
                FriendItem item = (FriendItem)tag;

                // Only one info dialog is kept: any previous one is closed before the field is
                // replaced.
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View layout = inflater.inflate(AppResourceIds.layout.layout_dialog_info, null);

                // The color derived from the name tints the header, the three action buttons and
                // the name button, so each friend's dialog matches their avatar color.
                final int color = AvatarView.colorForName(getResources(), item.name);
                layout.findViewById(AppResourceIds.id.ll_top_panel).setBackgroundColor(color);

                View rb = layout.findViewById(AppResourceIds.id.item_video_call);
                rb.setTag(item);
                rb.setBackgroundDrawable(Theme.createTintedRippleBackground(color));
                rb = layout.findViewById(AppResourceIds.id.item_voice_call);
                rb.setTag(item);
                rb.setBackgroundDrawable(Theme.createTintedRippleBackground(color));
                rb = layout.findViewById(AppResourceIds.id.item_delete_contact);
                rb.setTag(item);
                rb.setBackgroundDrawable(Theme.createTintedRippleBackground(color));

                TextView tv = (TextView)layout.findViewById(AppResourceIds.id.tv_name);
                tv.setText(item.name);
                tv.setTag(item);
                tv.setBackgroundDrawable(Theme.createStrokedButtonBackground(color));

                TextView tvType = (TextView)layout.findViewById(AppResourceIds.id.tv_secondary);
                // Id type 5 shows the Facebook label. Otherwise the raw id is shown, except when
                // it equals the display name, in which case the line is hidden.
                boolean isFacebookND = (MtcUser.Mtc_UserGetIdType(item.uid) == 5);
                if (isFacebookND) {
                    tvType.setText(AppResourceIds.string.Facebook);
                } else {
                    String id = MtcUser.Mtc_UserGetId(item.uid);
                    if (TextUtils.equals(id, item.name)) {
                        tvType.setVisibility(View.GONE);
                    } else {
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setText(id);
                    }
                }

                final TextView invite = (TextView)layout.findViewById(AppResourceIds.id.tv_invite);
                invite.setTag(item);
                final TextView status = (TextView)layout.findViewById(AppResourceIds.id.tv_status);
                // The status views are filled from the cached item.driving first; PresenceCallback
                // refreshes them when the query returns.
                updateStatusViews(invite, status, item);

                builder.setView(layout);
                this.dialog = builder.create();
                this.dialog.show();

                // Panel touch stays locked while the dialog is open, and DismissListener unlocks
                // it.
                slidingPanel.setTouchEnabled(false);

                this.dialog.setOnDismissListener(new DismissListener(this));

                drivingState.queryStatus(item.uid, new PresenceCallback(this, item, invite, status));
                // Returns true when a dialog was shown, and false when the panel state or the tag
                // prevented it.
                return true;
            }
        }

        return false;
    }

    /**
     * Delivered on the main thread because closeDrivingMode changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDrivingModeEvent(DrivingModeEvents.CloseDrivingModeEvent closeDrivingModeEvent) {
        closeDrivingMode(false);
    }

    /**
     * Required by ImListener; this screen does not handle incoming messages or send states.
     */
    @Override
    public final void onMessageReceived(String uid, String message) {

    }

    @Override
    public final void onSendStateChanged(int state) {

    }

    /**
     * View click hook for the driving mode button.
     *
     * @param v the view.
     */
    public void onSwitch(View v) {
        // Stopping needs no confirmation. Starting shows an explanation dialog only the first
        // time, tracked by key_driving_mode_dialog_showed, and afterwards requests the audio
        // permission directly.
        if (presenceController.drivingMode) {
            closeDrivingMode(false);
        } else {
            if (!android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(presenceController.context)
                    .getBoolean("key_driving_mode_dialog_showed", false)) {
                DrivingModeManager manager = presenceController;
                Runnable onConfirm = new Runnable() {
                    @Override
                    public final void run() {
                        RecordAudioPermission.requestAudioPermission(MainActivity.this);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(AppResourceIds.string.Start_driving_mode);
                builder.setMessage(AppResourceIds.string.Current_status_driving_description);
                // RunnableClickListener receives the manager and the runnable, and the runnable
                // asks for the audio permission after OK.
                builder.setPositiveButton(AppResourceIds.string.OK, new RunnableClickListener(manager, onConfirm));
                builder.create().show();

                // The flag is written as soon as the dialog is shown, so a dialog that is
                // dismissed without OK is still not shown again.
                android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("key_driving_mode_dialog_showed", true).apply();
            } else {
                RecordAudioPermission.requestAudioPermission(this);
            }
        }
    }

    final void openDrivingMode() {
        Logger.logInfo("MainActivity", "Open driving mode");

        // The start time uses elapsedRealtime, so the one-minute check in closeDrivingMode is not
        // thrown off by clock changes. lastDrivingTime stays a wall-clock stamp.
        drivingStartTime = SystemClock.elapsedRealtime();
        presenceController.setDrivingMode(true);
        presenceController.lastDrivingTime = System.currentTimeMillis();
        drivingState.setDriveStatus(true);

        switchText.setText(AppResourceIds.string.Stop);
        driveContainer.setSelected(true);
        breatheLight.setVisibility(View.VISIBLE);
        // Alpha pulses from 0 to 1 and back, taking 1.5 s each way, until cancelled.
        if (pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofFloat(breatheLight, View.ALPHA, 0.0f, 1.0f);
            pulseAnimator.setDuration(1500);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        pulseAnimator.start();

        // Persists the flag so that other readers of DrivingStatePrefs see driving as on.
        DrivingStatePrefs.setDriving(this, true);
        Analytics.dispatch("driving_mode_opened", null);
    }

    private void closeDrivingMode(boolean inBackground) {
        Logger.logInfo("MainActivity", "Close driving mode");

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        breatheLight.setVisibility(View.INVISIBLE);
        presenceController.setDrivingMode(false);

        // inBackground is true only for the reset in onCreate, which leaves lastDrivingTime
        // untouched. User-driven closes stamp it with the current time.
        if (!inBackground) {
            presenceController.lastDrivingTime = System.currentTimeMillis();
        }
        drivingState.setDriveStatus(false);

        switchText.setText(AppResourceIds.string.Start);
        driveContainer.setSelected(false);

        DrivingStatePrefs.setDriving(this, false);

        // ask for a rating once per app version, after at least a minute of driving
        RateManager rateManager = this.ratePrompter;
        // Example: with a stored key_rate_version of 0, a version code of 12 and driving started
        // 90000 ms ago, 0 < 12 and 90000 >= 60000, so the dialog shows and 12 is stored, which
        // blocks it until the version code rises. When drivingStartTime is 0, the elapsed time
        // counts as 0.
        if (PreferenceManager.getDefaultSharedPreferences(rateManager.appContext).getInt("key_rate_version", 0)
                < Integer.valueOf(AndroidUtils.getVersionCode(rateManager.appContext)).intValue()
                && (drivingStartTime <= 0L ? 0 : (int) (SystemClock.elapsedRealtime() - drivingStartTime)) >= 60000) {
            RateManager shownRateManager = this.ratePrompter;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(AppResourceIds.string.Enjoying_app_label, AccountManager.getAppLabel()));
            CharSequence[] items = new CharSequence[] {
                    getString(AppResourceIds.string.Love_it_rate_a_five),
                    getString(AppResourceIds.string.Negative_comments),
                    getString(AppResourceIds.string.Rating_later) };
            // The three choices are handled by the listener from RateDialogClickListener.create.
            builder.setItems(items, RateDialogClickListener.create(shownRateManager, this)).create().show();

            PreferenceManager.getDefaultSharedPreferences(shownRateManager.appContext).edit()
                    .putInt("key_rate_version", Integer.valueOf(AndroidUtils.getVersionCode(shownRateManager.appContext))).apply();
            Analytics.dispatch("rate_show", null);
        }

        Analytics.dispatch("driving_mode_closed", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to RecordAudioPermission.
        RecordAudioPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Friend actions are allowed only when the panel is expanded, collapsed or anchored, so taps
     * during a drag or while the panel is hidden are ignored.
     */
    private boolean isPanelUsable() {
        return slidingPanel != null
                && (   slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                    || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
                    || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED
        );
    }

    /**
     * Shared by the info dialog and PresenceCallback, so it handles a missing status as well as
     * each status code. The invite background always gets the name's color.
     */
    void updateStatusViews(TextView invite, TextView status, FriendItem item) {
        invite.setBackgroundDrawable(Theme.createRoundedBackground(AvatarView.colorForName(getResources(), item.name)));

        BuddyStatus driving = item.driving;
        if (driving == null) {
            invite.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        } else {
            // The invite button shows only when the friend is not a jusAuto user and has reported
            // no drive status.
            if (!item.jusAuto && !driving.hasDriveStatus()) {
                invite.setVisibility(View.VISIBLE);
            } else {
                invite.setVisibility(View.GONE);
            }

            status.setVisibility(View.VISIBLE);
            switch (driving.status) {
                case 1: // offline
                    status.setText(AppResourceIds.string.Account_status_offline);
                    break;

                case 2: // last seen online
                    // A lastOnline of 1000 or less hides the line; for example, 0 hides it.
                    if (driving.lastOnline > 1000) {
                        String text = CallLogFormatter.formatCallTime(this, driving.lastOnline);
                        status.setText(getString(AppResourceIds.string.Account_status_online_time, text));
                    } else {
                        status.setVisibility(View.GONE);
                    }
                    break;

                case 3: // online
                    // An online friend shows Driving instead of plain online when the status
                    // reports driving.
                    if (driving.isDriving()) {
                        status.setText(AppResourceIds.string.Driving);
                    } else {
                        status.setText(AppResourceIds.string.Account_status_online);
                    }
                    break;

                default:
                    status.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void dismissDialog() {
        // Closes the last info dialog if there is one; the field keeps its reference afterwards.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
