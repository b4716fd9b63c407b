/*
 * Drives phone verification: it shows the stored number and takes the typed code. The code is
 * submitted as a bind request when the stored id type is 3; otherwise it goes to AccountManager as
 * a login, and a password is fetched first if none is stored. Bind outcomes come back through
 * onNotified and login progress through onStateChanged; both paths use showProgress and
 * hideProgress to lock Next while work is pending. A static CountdownHandler keeps the resend link
 * disabled for 60 seconds, restarted on create and on every code request. A help screen opened
 * with request code 1 can lead to a voice-call request or to leaving with RESULT_CANCELED.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberHelper;
import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.CountryCodes;

import java.lang.ref.WeakReference;

/**
 * Verification screen for the code sent to the stored phone number. Login results arrive through
 * AccountManager state changes and bind results through MtcNotify. The resend countdown lives in
 * statics shared by every instance; an instance stops its own ticks when cancelled or destroyed.
 */
public class VerifyActivity extends BaseActionBarActivity implements MtcNotify.NotifyCallback, AccountManager.StateListener {

    /**
     * Last value handled by CountdownHandler, shared by all instances; 0 means no count is running
     * or the count has finished.
     */
    private static int countdownSeconds = 0;
    private static WeakReference<VerifyActivity> activityRef = null;
    private static Handler countdownHandler = new CountdownHandler();

    private ProgressDialog progressDialog;
    private EditText codeInput;
    private Button nextButton;
    private TextView resendView;
    /**
     * Id returned by MtcNotify.addCallback; it is passed as the first argument of the bind request
     * and is needed again to unregister in onDestroy.
     */
    private int notifyCallbackId;
    /**
     * True until the help screen has been opened once. The first visit gets countdown 0 and no
     * voice flag; later visits get the current countdown and the voice view. finishWithCancel
     * resets it.
     */
    private boolean firstHelpRequest = true;
    /**
     * Set when a login fails with error 3 or 4, and while it is set onNext refuses to submit;
     * state 6 and later failures clear it.
     */
    private boolean codeExpired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        AndroidUtils.setupToolbarWithTitle(this, getString(R.string.Enter_verification_code));

        String phoneNumber = MtcUeDb.Mtc_UeDbGetPhone();
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        String countryIso = CountryCodes.getCountryIso(this, countryCode);
        // Drops the first countryCode.length() + 1 characters of the stored number before
        // formatting; with country code "44", for example, the first three characters go.
        phoneNumber = PhoneNumberHelper.formatForRegion(countryIso, phoneNumber.substring(countryCode.length() + 1));
        TextView phoneView = (TextView) findViewById(R.id.tv_phone_number);
        phoneView.setText("+" + countryCode + " " + phoneNumber);

        codeInput = (EditText) findViewById(R.id.et_verification_code);
        codeInput.setBackgroundDrawable(Theme.createTextFieldBackground());
        nextButton = (Button) findViewById(R.id.btn_next);
        resendView = (TextView) findViewById(R.id.tv_resend);
        resendView.setEnabled(false);
        // The queued message is handled only after onCreate returns, so countdownSeconds still
        // holds the earlier value when it is tested below.
        Message message = Message.obtain(countdownHandler, CountdownHandler.MSG_COUNTDOWN, resendView);
        message.arg1 = 60;
        // removeMessages without an object clears ticks queued for any instance's view, so only
        // one count chain runs.
        countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN);
        countdownHandler.sendMessage(message);

        // A count still ticking for another live instance takes over. The queued 60 message is
        // removed and ticking resumes from, say, 42.
        if (0 != countdownSeconds) {
            String seconds = countdownSeconds + getString(R.string.s);
            resendView.setText(seconds);
            message = Message.obtain(countdownHandler, CountdownHandler.MSG_COUNTDOWN, resendView);
            message.arg1 = countdownSeconds;
            countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN);
            countdownHandler.sendMessage(message);
        }
        else {
            String seconds = getString(R.string.Send_code_again);
            resendView.setText(seconds);
        }

        activityRef = new WeakReference<VerifyActivity> (this);
        // Registered here; onDestroy and the success branch for states 9 and 12 unregister it.
        AccountManager.addListener(this);
        nextButton.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        resendView.setTextColor(Theme.createLoginTextColors());
        resendView.setBackgroundDrawable(Theme.createTranslucentButtonBackground(getResources().getColor(R.color.background)));
        findViewById(R.id.txt_not_receive_code).setBackgroundDrawable(
                Theme.createTranslucentButtonBackground(getResources().getColor(R.color.background)));

        notifyCallbackId = MtcNotify.addCallback(this);
    }

    @Override
    public void onBackPressed() {
        // Id type 3 is the binding case in onNext. It leaves at once with RESULT_CANCELED; other
        // users are first asked to confirm changing the number.
        if (3 == MtcUeDb.Mtc_UeDbGetIdType()) {
            finishWithCancel();
            return;
        }

        onChangeNumber(null);
    }

    @Override
    protected void onDestroy() {
        // Only ticks carrying this instance's resendView are removed, so a chain driving another
        // instance's view keeps running, though the shared counter is zeroed.
        countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN, resendView);
        countdownSeconds = 0;
        hideProgress();
        AccountManager.removeListener(this);
        MtcNotify.removeCallback(notifyCallbackId, this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow follows the same path as Back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the help screen from onNotReceiveCode, and these keys match
        // VerifyHelpActivity's result constants. Any other result, including a plain back press
        // there, changes nothing.
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean result = data.getBooleanExtra("extra_receive_by_voice", false);
            if (result) {
                requestVerificationCode("call");
            } else if (data.getBooleanExtra("extra_change_number", false)) {
                finishWithCancel();
            }
        }
    }
    
    /**
     * The View argument is not used, which lets onBackPressed pass null; confirming leaves with
     * RESULT_CANCELED.
     */
    public void onChangeNumber(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Change_number_confirm);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.Change_number, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finishWithCancel();
            }
        });
        builder.create().show();
    }

    /**
     * Checks run in order: empty input gets a toast and an expired code gets an error dialog. Only
     * after both pass is the keyboard hidden and progress shown.
     */
    public void onNext(View view) {
        String code = codeInput.getText().toString();
        if (0 == code.length()) {
            Toast.makeText(this, R.string.Enter_verification_code, Toast.LENGTH_LONG).show();
            return;
        }

        if (codeExpired) {
            showErrorDialog(getString(R.string.Verification_code_expired_description));
            return;
        }

        final View finalCodeInput = codeInput;
        // Hiding the keyboard is posted to the input view's queue, so it runs after this method
        // has returned.
        finalCodeInput.post(new Runnable() {
            @Override
            public final void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(finalCodeInput.getWindowToken(), 0);
            }
        });

        showProgress(R.string.Logging_in);
        if (3 == MtcUeDb.Mtc_UeDbGetIdType()) {
            // ZOK only means the request was accepted. The outcome arrives later in onNotified, so
            // the progress dialog stays up until then.
            int ret = MtcUe.Mtc_UeBindRelationship(notifyCallbackId, MtcUeDb.Mtc_UeDbGetPhone(),
                    1, code);
            if (MtcConstants.ZOK == ret) {
                return;
            }

            // A rejected request is reported by a task posted on AccountManager.handler rather
            // than by a direct call.
            AccountManager.handler.post(new Runnable() {
                @Override
                public final void run() {
                    showBindFailure();
                }
            });
            return;
        }

        String password = MtcUeDb.Mtc_UeDbGetPassword();
        // Without a stored password the code is used to fetch one; otherwise it is sent together
        // with the stored password. Either way the result arrives through onStateChanged.
        if (null == password || TextUtils.isEmpty(password))
        {
            AccountManager.fetchPassword(code, 1, MtcUeDb.Mtc_UeDbGetPhone());
        }
        else {
            AccountManager.createWithAuthCode(code, 1, MtcUeDb.Mtc_UeDbGetPhone(), password);
        }
    }

    public void onResend(View view) {
        //If can not request the auth code, just show the tips info.
        if (!AccountManager.canRequestAuthCode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The value comes from getRetryMinutes. It both selects the plural form and is
            // inserted as text; for example, 5 picks the form for 5 and shows "5".
            int retrySeconds = AccountManager.getRetryMinutes();
            final String numberText = String.valueOf(retrySeconds);
            String minuteText = getResources().getQuantityString(R.plurals.minute_format, retrySeconds, numberText);
            builder.setTitle(R.string.Try_again_later);
            builder.setMessage(getString(R.string.Too_frequent_description_format, minuteText));
            builder.setPositiveButton(R.string.OK, null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Send_code_again_via);
        builder.setItems(R.array.get_code_via, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Item 0 asks for an SMS code; any other item asks for a call.
                        if (which == 0) {
                            requestVerificationCode("sms");
                        }
                        else {
                            requestVerificationCode("call");
                        }
                    }
                }
        );
        builder.create().show();
    }

    public void onNotReceiveCode(View view) {
        Intent intent = new Intent(this, VerifyHelpActivity.class);
        // With countdown 0 the help screen's call button starts enabled. Later visits pass the
        // remaining resend seconds, for example 42, so the call button waits as long as the resend
        // link.
        if (firstHelpRequest) {
            intent.putExtra(VerifyHelpActivity.EXTRA_COUNT_DOWN, 0);
            intent.putExtra(VerifyHelpActivity.EXTRA_RECEIVE_BY_VOICE, false);
        }
        else
        {
            intent.putExtra(VerifyHelpActivity.EXTRA_COUNT_DOWN, countdownSeconds);
            intent.putExtra(VerifyHelpActivity.EXTRA_RECEIVE_BY_VOICE, true);
        }
        startActivityForResult(intent, 1);
        // Cleared only after launching, so the first visit still used the first-visit extras.
        firstHelpRequest = false;
    }

    @Override
    public final void onStateChanged(int state, int error) {
        // States 5, 8 and 11 show progress and state 6 hides it. States 7, 10 and 13 are failures
        // whose message depends on the error code, and states 9 and 12 mean success.
        switch (state) {
        case 5:
            showProgress(R.string.Receiving_verification_code);
            break;
        case 6:
            codeExpired = false;
            hideProgress();
            break;
        case 7:
        case 10:
        case 13:
            hideProgress();
            String message = getString(R.string.Please_check_the_network_and_try_again);

            // Net type -2 skips error-code handling: the network message is shown and codeExpired
            // keeps its earlier value.
            if (AccountManager.getNetType() == -2)
            {
                showErrorDialog(message);
                return;
            }

            // Cleared before the switch so that only errors 3 and 4 leave it set.
            codeExpired = false;
            switch (error)
            {
            case 2:
                message = getString(R.string.Incorrect_verification_code);
                codeInput.requestFocus();
                break;
            case 3:
            case 4:
                message = getString(R.string.Verification_code_expired_description);
                codeExpired = true;
                // Expiry stops every queued tick, not only this view's, and enables the resend
                // link at once so a fresh code can be requested.
                countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN);
                resendView.setEnabled(true);
                resendView.setText(getString(R.string.Send_code_again));
                countdownSeconds = 0;
                break;
            case 5:
                // Error 5 shows its own dialog with a feedback shortcut and returns, which skips
                // the generic error dialog below.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.Service_unavailable);
                if (!AccountManager.canRequestAuthCode()) {
                    int retrySeconds = AccountManager.getRetryMinutes();
                    final String numberText = String.valueOf(retrySeconds);
                    String minuteText = getResources().getQuantityString(R.plurals.minute_format, retrySeconds, numberText);
                    builder.setMessage(getString(R.string.Service_unavailable_description_format, minuteText));
                }
                else {
                    builder.setMessage(R.string.Service_unavailable_description);
                }
                builder.setNegativeButton(R.string.Feedback, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(VerifyActivity.this, FeedbackActivity.class);
                                intent.putExtra("extra_login_step", 4);
                                startActivity(intent);
                            }
                        });
                builder.setPositiveButton(R.string.OK, null);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            default:
                // In state 16 the network message stays. Otherwise the raw error is appended;
                // error 7, for example, yields " (code:7)" after the service text.
                if (AccountManager.getState() != 16)
                {
                    message = getString(R.string.Service_temporarily_unavailable) + " (code:" + error + ")";
                }
                break;
            }
            showErrorDialog(message);
            break;
        case 8:
        case 11:
            showProgress(R.string.Logging_in);
            break;
        case 9:
        case 12:
            // Unregistered first, so any state change raised from here on is no longer handled by
            // this screen.
            AccountManager.removeListener(this);
            AccountManager.login(1);
            LaunchActivity.finishLogin(this);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onNetworkChanged(int netType) {
    }

    @Override
    public final void onNotified(String notification, @SuppressWarnings("unused") int status, @SuppressWarnings("unused") String reason) {
        // A successful bind switches the stored id type to 1 and saves the provision before
        // returning RESULT_OK.
        if ("MtcUeBindRelationshipOkNotification".equals(notification)) {
            hideProgress();
            MtcUeDb.Mtc_UeDbSetIdType(1);
            MtcProf.Mtc_ProfSaveProvision();
            setResult(RESULT_OK);
            finish();
            return;
        }

        if ("MtcUeBindRelationshipDidFailNotification".equals(notification)) {
            showBindFailure();
        }
    }

    /**
     * Shared by a rejected bind request and by a bind-failure notification. Net type -2 gets the
     * network message; anything else gets the service-unavailable one.
     */
    private void showBindFailure() {
        hideProgress();
        String message = getString(R.string.Please_check_the_network_and_try_again);
        if (AccountManager.getNetType() == -2) {
            showErrorDialog(message);
            return;
        }

        showErrorDialog(getString(R.string.Service_temporarily_unavailable));
    }

    /**
     * As a static nested class it holds no activity reference; the only view it touches travels in
     * message.obj. Each tick writes arg1 into countdownSeconds.
     */
    private static final class CountdownHandler extends Handler {

        private static final int MSG_COUNTDOWN = 12;

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (MSG_COUNTDOWN == message.what) {
                int secondsLeft = message.arg1;
                countdownSeconds = secondsLeft;
                final TextView textView = (TextView) message.obj;
                Resources resources = textView.getContext().getResources();
                String seconds = secondsLeft + resources.getString(R.string.s);
                // Starting from 60, the view shows 60, 59 and on down to 1, one second apart. The
                // tick with 0 enables the view and restores the resend text about 60 seconds after
                // the start.
                if (secondsLeft > 0) {
                    textView.setText(seconds);
                    // Message.obtain(message) makes a fresh copy, because the message being
                    // handled is recycled once this method returns.
                    Message nextTick = Message.obtain(message);
                    nextTick.what = MSG_COUNTDOWN;
                    secondsLeft--;
                    nextTick.arg1 = secondsLeft;
                    nextTick.obj = message.obj;
                    sendMessageDelayed(nextTick, 1000);
                }
                else {
                    textView.setEnabled(true);
                    seconds = resources.getString(R.string.Send_code_again);
                    textView.setText(seconds);
                }
            }
        }

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        // With these flags an existing VerifyActivity in the task is reused and any activities
        // above it are closed, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Next stays disabled while a request runs. If a dialog is already showing it is kept, so its
     * text does not change to resId.
     */
    private void showProgress(int resId) {
        nextButton.setEnabled(false);
        if (null == progressDialog || !progressDialog.isShowing()){
            progressDialog = ProgressDialog.show(this, null, getString(resId), true);
        }
    }

    private void hideProgress() {
        // Next is re-enabled even when no dialog exists, so every outcome path can call this
        // unconditionally.
        nextButton.setEnabled(true);
        if (null == progressDialog) {
            return;
        }

        progressDialog.dismiss();
        progressDialog = null;
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Log_in_failed);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.OK, null);
        builder.create().show();
    }

    /**
     * opMode is passed through unchanged; callers here use "sms" or "call". The 60-second resend
     * wait restarts and clears ticks queued for any instance.
     */
    final void requestVerificationCode(String opMode) {
        AccountManager.requestAuthCode(opMode);
        resendView.setEnabled(false);
        Message message = Message.obtain(countdownHandler, CountdownHandler.MSG_COUNTDOWN, resendView);
        message.arg1 = 60;
        countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN);
        countdownHandler.sendMessage(message);
        showProgress(R.string.Receiving_verification_code);
    }

    /**
     * firstHelpRequest is reset, this view's ticks stop and the shared count is zeroed before
     * leaving with RESULT_CANCELED.
     */
    private void finishWithCancel() {
        firstHelpRequest = true;
        countdownHandler.removeMessages(CountdownHandler.MSG_COUNTDOWN, resendView);
        countdownSeconds = 0;
        setResult(RESULT_CANCELED);
        finish();
        hideProgress();
    }

}
