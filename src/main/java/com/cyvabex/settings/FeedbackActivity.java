/*
 * Collects a free-text problem report plus optional contact, city and carrier fields, and writes
 * it to the diagnostic log. onCreate restores the contact fields saved by the last send and, for
 * login step 2 or 4 passed in the intent, pre-fills a tag and focuses a field. Sending saves the
 * contact fields, appends them and possibly the device id as "#...#" tags, clears the screenshot
 * directory, and writes the text with a notification callback that clears the crash directory when
 * the commit succeeds. finish hides the keyboard and delays the real close by 100 ms.
 */
package com.cyvabex.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.login.VerifyActivity;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.DiagLogger;
import com.cyvabex.sdk.MtcNotify;

import java.io.File;

public class FeedbackActivity extends BaseActionBarActivity {
    EditText feedbackText;
    private EditText contactInfo;
    private EditText contactCity;
    private EditText contactCarrier;
    /**
     * Read from "extra_login_step" with a default of 3; only 2 and 4 change the form or the sent
     * text.
     */
    private int loginStep;

    /**
     * Passes the string to the diagnostic log with 0 as the first argument, where the send path
     * passes a registered callback id.
     */
    public static int toNativeText(String str) {
        return DiagLogger.writeDiagLog(0, str);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.feedback);
        feedbackText = (EditText) findViewById(ResourceIds.IdRes.feedback_txt);
        contactInfo = (EditText) findViewById(ResourceIds.IdRes.contact_info);
        contactCity = (EditText) findViewById(ResourceIds.IdRes.contact_city);
        contactCarrier = (EditText) findViewById(ResourceIds.IdRes.contact_carrier);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sharedPref.getString("feedback_email", "");
        String city = sharedPref.getString("feedback_city", "");
        String carrier = sharedPref.getString("feedback_carrier", "");
        contactInfo.setText(email);
        contactCity.setText(city);
        contactCarrier.setText(carrier);

        // Example: step 2 shows city and carrier, focuses carrier and adds the "didn't receive
        // code" tag; step 4 focuses contact info and adds the service-unavailable tag; any other
        // value, including the default 3, leaves the form as laid out.
        loginStep = getIntent().getIntExtra("extra_login_step", 3);
        switch (loginStep) {
            case 2:
                contactCity.setVisibility(View.VISIBLE);
                contactCarrier.setVisibility(View.VISIBLE);
                contactCarrier.requestFocus();
                appendOnce("#" + getString(ResourceIds.StringRes.Didnt_receive_code) + "#");
                break;
            case 4:
                contactInfo.requestFocus();
                appendOnce("#" + getString(ResourceIds.StringRes.Service_unavailable) + "#");
                break;
        }

        AndroidUtils.setupToolbarWithTitle(this, getString(ResourceIds.StringRes.Send_feedback));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id. home) {
            onBackPressed();
        } else if (id == ResourceIds.IdRes.send) {
            // An empty description shows a dialog whose OK button puts focus back on the
            // description, and nothing is sent.
            if (TextUtils.isEmpty(feedbackText.getText().toString())) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(ResourceIds.StringRes.Describe_the_issue_your_encountered);
                alertDialog.setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        feedbackText.requestFocus();
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                String email = contactInfo.getText().toString();
                String city = contactCity.getText().toString();
                String carrier = contactCarrier.getText().toString();
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("feedback_email", email);
                editor.putString("feedback_city", city);
                editor.putString("feedback_carrier", carrier);
                // commit writes synchronously, so the values are stored before the activity
                // finishes and the next onCreate restores them.
                editor.commit();

                // Example: description "Call drops", contact "E", empty city and carrier "X" gives
                // "Call drops\n\n#E#\n#X#"; empty fields add nothing.
                String text = feedbackText.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    text += "\n\n#" + email + "#";
                }
                if (!TextUtils.isEmpty(city)) {
                    text += "\n#" + city + "#";
                }
                if (!TextUtils.isEmpty(carrier)) {
                    text += "\n#" + carrier + "#";
                }
                // The device id is added only for login steps 2 and 4.
                if (loginStep == 2
                        || loginStep == 4) {
                    text += "\n#" + AccountManager.getDeviceId() + "#";
                }

                // Remove files in directory.
                File screenshotdir = new File(AccountManager.getScreenshotDir());
                // The directory is removed before the log write, and only when it exists.
                if (screenshotdir.exists()) {
                    AndroidUtils.deleteRecursively(screenshotdir);
                }

                // Commit.
                DiagLogger.writeDiagLog(
                        MtcNotify.addCallback(new MtcNotify.NotifyCallback() {
                            @Override
                            public void onNotified(String name, int callbackId, String body) {
                                // Only a commit-ok notification clears the crash directory, but
                                // any notification for this id unregisters the callback, so it
                                // handles one notification.
                                if ("MtcAcvCommitOkNotification".equals(name)) {
                                    // Remove files in directory.
                                    File crashdir = new File(AccountManager.getCrashDir());
                                    if (crashdir.exists()) {
                                        AndroidUtils.deleteRecursively(crashdir);
                                    }
                                }
                                MtcNotify.removeCallback(callbackId, this);
                            }
                        }),
                        text);

                // Step 2 opens the verification screen before this activity closes.
                if (loginStep == 2) {
                    VerifyActivity.launch(this);
                }
                Toast.makeText(this, ResourceIds.StringRes.Thank_you_for_your_report, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, using the description field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(feedbackText.getWindowToken(), 0);
        // Because finish is overridden, every close, including the one after sending, runs the
        // real finish 100 ms later on the view's handler, after the hide request.
        feedbackText.postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedbackActivity.super.finish();
            }
        }, 100);
    }

    private void appendOnce(String s) {
        String txt = feedbackText.getText().toString();
        // The contains check keeps repeated calls from adding the same tag twice; the trailing
        // space and the cursor moved to the end let the user type right after the tag.
        if (!txt.contains(s)) {
            feedbackText.setText(txt + s + " ");
            Editable etext = feedbackText.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

}
