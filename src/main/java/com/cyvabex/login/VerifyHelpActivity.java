/*
 * Help screen, opened for a result, for when no verification code arrived. It shows the stored
 * number with its country and offers changing the number, a voice call, or feedback. It starts in
 * way-to-verify mode, or in request-failed mode with the voice section visible when the voice flag
 * is passed; a negative click in the first mode moves to the second. A static
 * VoiceCountdownHandler keeps the call button disabled for the passed number of seconds. Results
 * are RESULT_OK with either the change-number flag or the voice flag set to true.
 */
package com.cyvabex.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberHelper;
import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.widget.HeightAnimation;

public class VerifyHelpActivity extends BaseActionBarActivity {

    /**
     * When true, changing the number first asks the user to log out.
     */
    private static final String EXTRA_VERIFY_LATER = "extra_verify_later";
    public static final String EXTRA_COUNT_DOWN = "extra_count_down";
    public static final String EXTRA_RECEIVE_BY_VOICE = "extra_receive_by_voice";
    private static final String RESULT_CHANGE_NUMBER = "extra_change_number";
    /**
     * Same key as EXTRA_RECEIVE_BY_VOICE, so the voice flag uses one name going in and coming
     * back.
     */
    private static final String RESULT_RECEIVE_BY_VOICE = EXTRA_RECEIVE_BY_VOICE;

    /**
     * mode holds MODE_INIT until onCreate calls setMode, and positive clicks are ignored while it
     * does.
     */
    private static final int MODE_INIT = 0;
    private static final int MODE_VERIFY_WAY = 1;
    private static final int MODE_REQUEST_FAILED = 2;

    private int mode;
    private boolean verifyLater;
    private TextView verifyNumberView;
    private TextView countryView;
    private TextView numberView;
    private TextView byVoiceTextView;
    private Button positiveButton;
    private Button negativeButton;
    private Button receiveByVoiceButton;
    /**
     * Package-visible rather than private; the delayed Runnable in onNegativeClick animates it.
     */
    View voiceSection;

    private static final Handler countdownHandler = new VoiceCountdownHandler();

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_help);

        verifyNumberView = (TextView) findViewById(R.id.tv_verify_number);
        countryView = (TextView) findViewById(R.id.tv_country);
        numberView = (TextView) findViewById(R.id.tv_number);
        byVoiceTextView = (TextView) findViewById(R.id.tv_by_voice);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        voiceSection = findViewById(R.id.section_by_voice);
        receiveByVoiceButton = (Button) findViewById(R.id.btn_receive_by_voice);

        String phone = MtcUeDb.Mtc_UeDbGetPhone();
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        String countryIso = CountryCodes.getCountryIso(this, countryCode);
        // Same prefix removal as the verify screen: the first countryCode.length() + 1 characters
        // are dropped before formatting.
        phone = phone.substring(countryCode.length() + 1);
        String countryName = CountryCodes.getCountryName(this, countryIso);
        numberView.setText(PhoneNumberHelper.formatForRegion(countryIso, phone));
        countryView.setText("(" + countryName + ") " + "+" + countryCode);

        verifyLater = getIntent().getBooleanExtra(EXTRA_VERIFY_LATER, false);
        int countdownSeconds = getIntent().getIntExtra(EXTRA_COUNT_DOWN, 0);
        // Handled after onCreate returns. A countdown of 0 enables the call button at once with
        // its plain label; a positive value such as 42 disables it and counts down once a second.
        countdownHandler.obtainMessage(VoiceCountdownHandler.MSG_VOICE_COUNT_DOWN,
                countdownSeconds, 0, receiveByVoiceButton).sendToTarget();

        boolean receiveByVoice = getIntent().getBooleanExtra(
                EXTRA_RECEIVE_BY_VOICE, false);
        if (receiveByVoice) {
            setMode(MODE_REQUEST_FAILED);
            voiceSection.setVisibility(View.VISIBLE);
        }
        else {
            setMode(MODE_VERIFY_WAY);
        }

        AndroidUtils.setupToolbarWithTitle(this, getString(R.string.Didnt_receive_code));
        // Only way-to-verify mode gets the elevated background here; in request-failed mode
        // setMode has already given the positive button its own background and hidden it.
        if (mode == MODE_VERIFY_WAY) {
            positiveButton.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        }

        negativeButton.setBackgroundDrawable(Theme.createVerifyHelpButtonBackground());
        receiveByVoiceButton.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        countryView.setTextColor(Theme.createButtonColorStates());
        numberView.setTextColor(Theme.createButtonColorStates());
    }

    @Override
    protected void onDestroy() {
        // Removes only ticks carrying this button, so a tick chain for another instance's button
        // is left alone.
        countdownHandler.removeMessages(VoiceCountdownHandler.MSG_VOICE_COUNT_DOWN, receiveByVoiceButton);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onPositiveClick(View view) {
        if (MODE_INIT == mode) {
            return;
        }

        if (MODE_VERIFY_WAY == mode) {
            // With verifyLater set, the change needs a confirmed log-out; otherwise the
            // change-number result returns at once.
            if (verifyLater) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.Change_number);
                builder.setMessage(R.string.Please_log_out_description);
                builder.setPositiveButton(R.string.Log_out, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                                      @SuppressWarnings("unused") int which) {
                                finishWithChangeNumber();
                            }
                        });
                builder.setNegativeButton(R.string.Cancel, null);
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            }

            finishWithChangeNumber();
            return;
        }

        if (MODE_REQUEST_FAILED == mode) {
            // Finishing without setResult leaves the default RESULT_CANCELED, which the verify
            // screen ignores.
            finish();
        }
    }

    public void onNegativeClick(View view) {
        if (MODE_VERIFY_WAY == mode) {
            if (mode < MODE_REQUEST_FAILED) {
                // The switch to request-failed mode waits 300 ms, then reveals the voice section
                // with a height animation.
                negativeButton.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        setMode(MODE_REQUEST_FAILED);
                        HeightAnimation animation = new HeightAnimation(voiceSection);
                        voiceSection.setAnimation(animation);
                        animation.start();
                    }
                }, 300);

            }
            return;
        }

        if (MODE_REQUEST_FAILED == mode) {
            // In request-failed mode the negative button, relabelled Feedback by setMode, opens
            // the feedback screen with login step 2.
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("extra_login_step", 2);
            startActivity(intent);
        }
    }

    public void onReceiveByVoice(View view) {
        //If can not request the auth code, just show the tips info.
        if (!AccountManager.canRequestAuthCode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Try_again_later);
            // The minute count both selects the plural form and is inserted as the number text.
            int minutes = AccountManager.getRetryMinutes();
            String numberText = String.valueOf(minutes);
            String minuteText = getResources().getQuantityString(R.plurals.minute_format, minutes, numberText);
            String message = getString(R.string.Too_frequent_description_format, minuteText);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.OK, null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }

        // The voice flag goes back with RESULT_OK, and the verify screen reacts by requesting a
        // code with "call".
        Intent intent = new Intent();
        intent.putExtra(RESULT_RECEIVE_BY_VOICE, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void finishWithChangeNumber() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_CHANGE_NUMBER, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static nested handler with no activity reference: the button travels in message.obj and its
     * text comes from the application instance. A tick with seconds above 0 disables the button,
     * shows the count and queues seconds - 1 one second later; the tick with 0 enables it and
     * shows the plain label.
     */
    private static final class VoiceCountdownHandler extends Handler {
        static final int MSG_VOICE_COUNT_DOWN = 256;

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
            case MSG_VOICE_COUNT_DOWN: {
                int seconds = message.arg1;
                final Button receiveCallButton = (Button) message.obj;

                if (seconds > 0) {
                    receiveCallButton.setEnabled(false);
                    receiveCallButton.setText(
                            JApplication.instance.getString(R.string.Receive_call_format, String.valueOf(seconds)));

                    Message message2 = countdownHandler.obtainMessage(
                            MSG_VOICE_COUNT_DOWN, seconds - 1, 0, receiveCallButton);
                    countdownHandler.sendMessageDelayed(message2, 1000);
                }
                else {
                    receiveCallButton.setEnabled(true);
                    receiveCallButton.setText(R.string.Receive_call);
                }
                break;
            }
            default:
                break;
            }

            super.handleMessage(message);
        }

    }

    /**
     * Only MODE_REQUEST_FAILED changes views: the number views are disabled, the positive button
     * is hidden and relabelled, and the negative button becomes Feedback. Any other target only
     * stores the mode.
     */
    private void setMode(int to) {
        switch (to) {
        case MODE_REQUEST_FAILED:
            verifyNumberView.setEnabled(false);
            countryView.setEnabled(false);
            numberView.setEnabled(false);
            positiveButton.setVisibility(View.GONE);
            positiveButton.setText(R.string.Verify_later);
            positiveButton.setBackgroundDrawable(Theme.createVerifyHelpButtonBackground());
            positiveButton.setTextColor(getResources().getColor(R.color.verify_help_white_text_color));
            negativeButton.setText(R.string.Feedback);
            byVoiceTextView.setText(getString(R.string.Call_me_with_the_verification_code));
            break;
        default:
            break;
        }

        mode = to;
    }

}
