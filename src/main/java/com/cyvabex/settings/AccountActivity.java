/*
 * Manages the signed-in account's settings. The activity hosts AccountFragment. The fragment
 * subscribes to AccountManager state changes and MtcNotify notifications when its preferences are
 * created, and it unsubscribes in onDestroy. Four things choose one of four layouts, built by
 * adding and removing preferences on one screen: the facebookBound flag, anonymity, the MtcUeDb id
 * type and whether the app base is enabled. Log-out goes through a confirm dialog whose listener
 * shows progressDialog and posts the logout. Later state callbacks dismiss that dialog, switch
 * screens or show error dialogs.
 */
package com.cyvabex.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.app.JApplication;
import com.cyvabex.app.JMainActivity;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.facebook.FacebookBindHelper;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.login.PasswordActivity;
import com.cyvabex.login.VerifyActivity;
import com.cyvabex.relation.RelationManager;
import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.widget.DotWidgetPreference;

public class AccountActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        // set title
        AndroidUtils.setupToolbarWithTitle(this, getString(R.string.Account));

        // The fragment is added only on first creation, because a recreated activity gets its
        // fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new AccountFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity directly and returns true, so the base class never sees that
        // tap.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One instance serves as the preference click handler, the MtcNotify receiver and the
     * AccountManager state listener. LogOutClickListener writes the package-visible progressDialog
     * field.
     */
    public static final class AccountFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
            MtcNotify.NotifyCallback, AccountManager.StateListener {

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them after
         * process or configuration changes.
         */
        public AccountFragment() {
        }

        @Override
        public final void onCreatePreferences() {
            // Both registrations are undone in onDestroy. The id returned by addCallback is stored
            // because removeCallback needs it.
            AccountManager.addListener(this);
            callbackId = MtcNotify.addCallback(this);

            // Check if facebook is bound
            facebookBound = !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook()) && !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone());

            addPreferencesFromResource(R.xml.account);

            // These casts require the XML entries to be a PreferenceScreen and DotWidgetPreference
            // instances, or a ClassCastException is thrown here.
            accountScreen = (PreferenceScreen) findPreference("account_screen");
            phoneAccountPreference = findPreference("phone_account");
            facebookAccountPreference = findPreference("facebook_account");
            bindAccountPreference = (DotWidgetPreference) findPreference("bind_account");
            bindAccountPreference.setOnPreferenceClickListener(this);
            passwordPreference = (DotWidgetPreference) findPreference("password");
            passwordPreference.setOnPreferenceClickListener(this);
            // The log-out entry is not kept in a field, because no layout mode ever hides it.
            findPreference("log_out").setOnPreferenceClickListener(this);

            // Set preference state
            updateViews();

            // create and prepare facebook helper for further use
            facebookBinder = JApplication.instance.createLoginHelper(getActivity());
            // The helper is created after updateViews, which does not use it. onPreferenceClick
            // and onActivityResult do dereference facebookBinder, so it must be set before any
            // click or result reaches this fragment.
            facebookBinder.onBindStart();
            facebookBinder.setBindInfo("bind_facebook_begin",
                    "bind_facebook_failed_login_cancelled",
                    "bind_facebook_failed_login_failed",
                    "bind_facebook_ok",
                    "bind_facebook_failed");
        }

        @Override
        public final void onDestroy() {
            dismissProgress();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Removing both registrations stops later state changes and notifications from
            // reaching this destroyed fragment, whose getActivity() would then be null.
            AccountManager.removeListener(this);
            MtcNotify.removeCallback(callbackId, this);
            super.onDestroy();
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Re-applying the layout on each resume picks up changes made elsewhere, for example a
            // password set in PasswordActivity that switches the title from Set to Change.
            updateViews();
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            // Only the log-out and password clicks report themselves handled. Every other key
            // returns false, even when it starts a Facebook bind.
            boolean ret = true;
            String key = preference.getKey();

            if ( key.equals("log_out") ) {
                // The positive button performs the logout through LogOutClickListener. The
                // negative button's listener does nothing, so Cancel just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Log_out_confirm)
                        .setPositiveButton(R.string.Log_out, new LogOutClickListener(this))
                        .setNegativeButton(R.string.Cancel, new CancelLogOutListener(this))
                        .setCancelable(true)
                        .show();
            }
            else if ( key.equals("password") ) {
                startActivity(new Intent(getActivity(), PasswordActivity.class));
            }
            else {
                // A bind starts only for bind_account when the id type is 1. For any other id type
                // the click does nothing beyond returning false.
                if (key.equals("bind_account") && MtcUeDb.Mtc_UeDbGetIdType() == 1) {
                    facebookBinder.bindWithFragment(this);
                }
                ret = false;
            }

            return ret;
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (facebookBinder.handleActivityResult(requestCode, resultCode, data)) {

            }
        }

        @Override
        public final void onStateChanged(int state, int errorCode) {

            // State 1 is handled before the switch: the main activity is brought to the front and
            // the method returns without touching the progress dialog.
            if (state == 1) {
                JMainActivity.bringToFront(getActivity().getApplicationContext());
                return;
            }

            switch (state) {
                // State 16 closes the progress dialog. An anonymous account hides every entry.
                // Otherwise relations are queried asynchronously and the layout is chosen in the
                // callback.
                case 16:
                    dismissProgress();
                    if (AccountManager.isAnonymousAccount()) {
                        hideAll();
                        break;
                    }
                    RelationManager.getInstance().queryRelations(new RelationManager.QueryCallback() {
                        @Override
                        public void onQueryResult(boolean success) {
                            // The query answers later, possibly after this fragment has been
                            // detached. Reading resources or preferences then would fail, so the
                            // result is dropped.
                            if (!isAdded()) {
                                return;
                            }

                            // A failed query leaves the current layout unchanged.
                            if (success) {
                                // Check if facebook is bound
                                facebookBound = !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook()) && !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone());

                                // Same precedence as updateViews, minus the anonymous check, which
                                // was already handled before the query.
                                if (facebookBound) {
                                    showBoundMode();
                                } else if (MtcUeDb.Mtc_UeDbGetIdType() == 5) {
                                    showNicknameMode();
                                } else {
                                    showFacebookMode();
                                }
                            }
                        }
                    });
                    break;
                // State 6 removes the state listener, so this fragment ignores further state
                // changes until LogOutClickListener registers it again. VerifyActivity is then
                // opened with request code 2. CLEAR_TOP with SINGLE_TOP reuses an existing
                // VerifyActivity instead of stacking a new one.
                case 6:
                    dismissProgress();
                    AccountManager.removeListener(this);
                    Intent intent = new Intent(getActivity(), VerifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 2);
                    break;
                case 7:
                    dismissProgress();
                    // The network message is the fallback. When the net type is -2 it is shown no
                    // matter which error code arrived.
                    String errMessage = getString(R.string.Please_check_the_network_and_try_again);
                    if (AccountManager.getNetType() != -2) {
                        // For example, errorCode 2 with a net type other than -2 shows the
                        // incorrect-code message. Codes 3 and 4 share the expired-code message.
                        switch (errorCode) {
                            case 2:
                                errMessage = getString(R.string.Incorrect_verification_code);
                                break;
                            case 3:
                            case 4:
                                errMessage = getString(R.string.Verification_code_expired_description);
                                break;
                            case 5:
                                // Code 5 builds its own dialog with OK and Feedback buttons and
                                // returns, so showErrorDialog is skipped.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.Service_unavailable);
                                // When no new auth code may be requested yet, the wait is shown.
                                // For example, 3 retry minutes makes getQuantityString pick the
                                // plural form for 3 and substitute "3" into it.
                                if (!AccountManager.canRequestAuthCode()) {
                                    int retryMinutes = AccountManager.getRetryMinutes();
                                    String strMinutes = getResources().getQuantityString(
                                        R.plurals.minute_format,
                                        retryMinutes,
                                        String.valueOf(retryMinutes));
                                    builder.setMessage(getString(R.string.Service_unavailable_description_format, strMinutes));
                                } else {
                                    builder.setMessage(R.string.Service_unavailable_description);
                                }
                                builder.setPositiveButton(R.string.OK, null);
                                builder.setNegativeButton(R.string.Feedback, new FeedbackClickListener(this));
                                AlertDialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                return;
                            case 57603:
                                errMessage = getString(R.string.Password_error_description);
                                break;
                            default:
                                // Without braces, only the next statement depends on this check.
                                // If the account state is already 16, the network message stays.
                                // Otherwise errorCode 9, for example, becomes the
                                // temporarily-unavailable text followed by " (code:9)".
                                if (AccountManager.getState() != 16)
                                errMessage = getString(R.string.Service_temporarily_unavailable) + " (code:" + errorCode + ")";
                                break;
                        }
                    }
                    showErrorDialog(errMessage);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onNetworkChanged(int nettype) {
        }

        @Override
        public final void onNotified(String notification, int flag, String extra) {
            // A successful bind sets the id type to 1 and recomputes facebookBound before
            // updateViews. That way the layout takes the id-type-1 branches, and an unset password
            // immediately opens PasswordActivity.
            if ("MtcUeBindRelationshipOkNotification".equals(notification)) {
                dismissProgress();
                MtcUeDb.Mtc_UeDbSetIdType(1);
                MtcProf.Mtc_ProfSaveProvision();
                facebookBound = !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetFacebook()) && !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone());
                updateViews();
                if (PasswordActivity.isPasswordUnset()) {
                    startActivity(new Intent(getActivity(), PasswordActivity.class));
                }
            }
            else if ("MtcUeBindRelationshipDidFailNotification".equals(notification)) {
                dismissProgress();
                String errMessage = getString(R.string.Please_check_the_network_and_try_again);

                // Net type -2 gets the network message. Any other net type gets the generic
                // temporarily-unavailable text, whatever the failure.
                if (AccountManager.getNetType() == -2) {
                    showErrorDialog(errMessage);
                } else {
                    showErrorDialog(getString(R.string.Service_temporarily_unavailable));
                }
            }
        }

        /**
         * Every error shown here has the same verify-number title and a single OK button. A tap
         * outside the dialog also dismisses it.
         */
        private void showErrorDialog(String errMessage) {
            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
            build.setTitle(R.string.Verify_number_failed);
            build.setMessage(errMessage);
            build.setPositiveButton(R.string.OK, null);
            AlertDialog alert = build.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }

        /**
         * Setting the field to null makes repeated calls harmless, so every callback path can call
         * this without checking first.
         */
        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        /**
         * Precedence: a bound account shows the bound layout even if it is anonymous. Then
         * anonymity hides everything, id type 5 shows the nickname layout, and everything else
         * shows the phone/Facebook layout.
         */
        private void updateViews() {
            if (facebookBound) {
                showBoundMode();
            }
            else if (AccountManager.isAnonymousAccount()) {
                hideAll();
            }
            else if (MtcUeDb.Mtc_UeDbGetIdType() == 5) {
                showNicknameMode();
            }
            else {
                showFacebookMode();
            }
        }

        /**
         * The nickname layout shows the Facebook entry with the call_nickname value as its
         * summary, and leaves the phone, bind and password entries off the screen.
         */
        private void showNicknameMode()
        {
            // PreferenceGroup treats adding a present preference or removing an absent one as a
            // no-op. That lets each mode be applied from any previous mode.
            accountScreen.addPreference(facebookAccountPreference);
            accountScreen.removePreference(phoneAccountPreference);
            facebookAccountPreference.setSummary(MtcProfDb.Mtc_ProfDbGetExtParm("call_nickname"));
            accountScreen.removePreference(bindAccountPreference);
            accountScreen.addPreference(passwordPreference);
            accountScreen.removePreference(passwordPreference);
        }

        private void showFacebookMode()
        {
            accountScreen.addPreference(phoneAccountPreference);
            accountScreen.removePreference(facebookAccountPreference);
            // When the app base is disabled, the bind entry is removed entirely instead of being
            // shown.
            if (!JApplication.instance.getAppBase().getEnabled()) {
                accountScreen.removePreference(bindAccountPreference);
            }
            else {
                accountScreen.addPreference(bindAccountPreference);
                bindAccountPreference.setTitle(getString(R.string.Bind_facebook_title));
                boolean isNew = false;
                // The new-dot appears only for an unbound id-type-1 account that has never tried
                // to bind. For example, once hasTriedBind() is true, the dot goes away even though
                // the account is still unbound.
                if (JApplication.instance.getAppBase().getEnabled()
                        && MtcUeDb.Mtc_UeDbGetIdType() == 1
                        && !BaseFacebookHelper.isFacebookBound()
                        && !FacebookBindHelper.hasTriedBind()) {
                    isNew = true;
                }
                bindAccountPreference.setNew(isNew);
            }
            phoneAccountPreference.setSummary(MtcUeDb.Mtc_UeDbGetPhone());
            accountScreen.addPreference(passwordPreference);
            // An unset password gets a new-dot and the Set title. Otherwise the entry reads Change
            // with no dot.
            if (PasswordActivity.isPasswordUnset()) {
                passwordPreference.setNew(true);
                passwordPreference.setTitle(R.string.Set_password);
            } else {
                passwordPreference.setNew(false);
                passwordPreference.setTitle(R.string.Change_password);
            }
        }

        /**
         * The bound layout offers the password entry only for id type 1. The Facebook entry
         * follows BaseFacebookHelper.isFacebookBound rather than this fragment's facebookBound
         * flag. Phone and nickname summaries are refreshed each time.
         */
        private void showBoundMode()
        {
            accountScreen.removePreference(bindAccountPreference);
            accountScreen.addPreference(passwordPreference);
            if (MtcUeDb.Mtc_UeDbGetIdType() == 1) {
                accountScreen.addPreference(passwordPreference);

                if (PasswordActivity.isPasswordUnset()) {
                    passwordPreference.setNew(true);
                    passwordPreference.setTitle(R.string.Set_password);
                }
                else {
                    passwordPreference.setNew(false);
                    passwordPreference.setTitle(R.string.Change_password);
                }
            }
            else {
                accountScreen.removePreference(passwordPreference);
            }
            if (BaseFacebookHelper.isFacebookBound()) {
                accountScreen.addPreference(facebookAccountPreference);
            }
            else {
                accountScreen.removePreference(facebookAccountPreference);
            }
            accountScreen.addPreference(phoneAccountPreference);
            facebookAccountPreference.setSummary(MtcProfDb.Mtc_ProfDbGetExtParm("call_nickname"));
            phoneAccountPreference.setSummary(MtcUeDb.Mtc_UeDbGetPhone());
        }


        /**
         * Used for anonymous accounts. Only the log-out entry is left visible.
         */
        private void hideAll()
        {
            accountScreen.removePreference(phoneAccountPreference);
            accountScreen.removePreference(facebookAccountPreference);
            accountScreen.removePreference(passwordPreference);
            accountScreen.removePreference(bindAccountPreference);
        }

        private PreferenceScreen accountScreen;
        private Preference phoneAccountPreference;
        private Preference facebookAccountPreference;
        private DotWidgetPreference bindAccountPreference;
        private DotWidgetPreference passwordPreference;
        /**
         * Package-private so LogOutClickListener can store the dialog it shows. The state
         * callbacks dismiss it through dismissProgress.
         */
        ProgressDialog progressDialog;

        /**
         * Returned by MtcNotify.addCallback and passed back to removeCallback in onDestroy.
         */
        private int callbackId;

        /**
         * True only when MtcUeDb holds both a non-empty Facebook id and a non-empty phone. It is
         * recomputed from that same test at creation, after a relations query and after a bind
         * notification.
         */
        private boolean facebookBound = false;

        private FacebookBindHelper facebookBinder;
    }

}
