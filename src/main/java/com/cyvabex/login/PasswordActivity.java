/*
 * Sets a first password or changes the existing one, with the mode fixed in onCreate by
 * isPasswordUnset. In set mode the old-password row is hidden and its field and toggle stay null,
 * which the null checks throughout rely on. onSetPassword validates locally and calls
 * Mtc_UeChangePassword with the callback id registered in onCreate. The outcome comes back through
 * onNotified, or through a posted onPasswordChangeFailed when the call itself returns other than
 * ZOK. On success the new password is stored in the profile and the activity finishes.
 * resetPasswordUi re-enables the button and dismisses progress after each outcome and on destroy.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.theme.Theme;

/**
 * Sets or changes the password of the account.
 */
public class PasswordActivity extends BaseActionBarActivity implements View.OnClickListener,
        View.OnFocusChangeListener, MtcNotify.NotifyCallback {

    /**
     * The old-password field and its toggle are only assigned in change mode and are null in set
     * mode.
     */
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private ImageButton showOldPasswordButton;
    private ImageButton showNewPasswordButton;
    private Button nextButton;
    /**
     * Created by onSetPassword and dismissed and nulled by resetPasswordUi.
     */
    private ProgressDialog progressDialog;

    /**
     * Returned by MtcNotify.addCallback. It is passed with the change request so the result
     * reaches onNotified, and it is used again for removal.
     */
    private int notifyCallbackId;
    /**
     * Fixed once in onCreate; it selects the title, the success toast and the failure dialog
     * title, and whether the old password is checked.
     */
    private boolean isSetPasswordMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutRes.activity_password);
        isSetPasswordMode = isPasswordUnset();
        AndroidUtils.setupToolbarWithTitle(this, getString(isSetPasswordMode ? ResourceIds.StringRes.Set_password : ResourceIds.StringRes.Change_password));

        View oldPasswordRow = findViewById(ResourceIds.IdRes.old_password);
        if (isSetPasswordMode) {
            oldPasswordRow.setVisibility(View.GONE);
        } else {
            oldPasswordRow.setVisibility(View.VISIBLE);
            oldPasswordField = (EditText) oldPasswordRow.findViewById(ResourceIds.IdRes.et_password);
            oldPasswordField.setOnFocusChangeListener(this);
            oldPasswordField.setHint(getString(ResourceIds.StringRes.Enter_your_old_password));
            showOldPasswordButton = (ImageButton) oldPasswordRow.findViewById(ResourceIds.IdRes.btn_show_password);
            showOldPasswordButton.setOnClickListener(this);
            // The toggle shows only while its field has focus. Its initial visibility comes from
            // the current focus because the focus listener reports only changes. Selected means
            // masked input, as onClick interprets it.
            showOldPasswordButton.setVisibility(oldPasswordField.hasFocus() ? View.VISIBLE : View.INVISIBLE);
            showOldPasswordButton.setSelected(true);
            showOldPasswordButton.setBackgroundDrawable(Theme.createRippleMask());
        }

        View newPasswordRow = findViewById(ResourceIds.IdRes.new_password);
        newPasswordField = (EditText) newPasswordRow.findViewById(ResourceIds.IdRes.et_password);
        newPasswordField.setOnFocusChangeListener(this);
        newPasswordField.setHint(getString(ResourceIds.StringRes.Set_new_password));
        showNewPasswordButton = (ImageButton) newPasswordRow.findViewById(ResourceIds.IdRes.btn_show_password);
        showNewPasswordButton.setOnClickListener(this);
        showNewPasswordButton.setVisibility(newPasswordField.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        showNewPasswordButton.setSelected(true);

        nextButton = (Button) findViewById(ResourceIds.IdRes.btn_next);
        nextButton.setBackgroundDrawable(Theme.createElevatedButtonBackground());
        // These checks matter in set mode, where the old field and toggle were never assigned.
        if (oldPasswordField != null) {
            oldPasswordField.setBackgroundDrawable(Theme.createTextFieldBackground());
        }
        if (newPasswordField != null) {
            newPasswordField.setBackgroundDrawable(Theme.createTextFieldBackground());
        }
        if (showOldPasswordButton != null) {
            showOldPasswordButton.setImageDrawable(Theme.createPasswordToggleIcon());
        }
        if (showNewPasswordButton != null) {
            showNewPasswordButton.setImageDrawable(Theme.createPasswordToggleIcon());
        }

        // Registered after all views exist, since onNotified touches newPasswordField and
        // nextButton.
        notifyCallbackId = MtcNotify.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress dialog before the window is torn down, then unregisters
        // with the same id.
        resetPasswordUi();
        MtcNotify.removeCallback(notifyCallbackId, this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // In change mode the keyboard is hidden and the real finish runs 100 ms later. The
        // qualified super call avoids re-entering this override. In set mode it finishes at once.
        if (oldPasswordField != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(oldPasswordField.getWindowToken(), 0);
            oldPasswordField.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PasswordActivity.super.finish();
                }
            }, 100);
        } else {
            super.finish();
        }
    }

    // Options menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the item still goes to the superclass for its result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // View.OnFocusChangeListener

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == oldPasswordField) {
            showOldPasswordButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        } else if (v == newPasswordField) {
            showNewPasswordButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // View.OnClickListener

    @Override
    public void onClick(View v) {
        // Selection is flipped first, so the new state decides the input type. For example, the
        // initial selected toggle becomes unselected on the first tap and shows the text. The
        // cursor is then placed at the end of the text.
        v.setSelected(!v.isSelected());
        if (v == showOldPasswordButton) {
            if (v.isSelected()) {
                oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(oldPasswordField.getEditableText(), oldPasswordField.getText().length());
        } else if (v == showNewPasswordButton) {

            if (v.isSelected()) {
                newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(newPasswordField.getEditableText(), newPasswordField.getText().length());
        }
    }

    // MtcNotify.NotifyCallback

    @Override
    public void onNotified(String key, int id, String message) {
        // Success stores the text still in the new field and saves the provision before finishing,
        // so the field must not change while the request is pending.
        if ("MtcUeChangePasswordOkNotification".equals(key)) {
            resetPasswordUi();
            MtcUeDb.Mtc_UeDbSetPassword(newPasswordField.getText().toString());
            MtcProf.Mtc_ProfSaveProvision();
            Toast.makeText(this, isSetPasswordMode ? ResourceIds.StringRes.Set_password_successfully: ResourceIds.StringRes.Change_password_successfully, Toast.LENGTH_LONG).show();
            finish();
        } else if ("MtcUeChangePasswordDidFailNotification".equals(key)) {
            onPasswordChangeFailed();
        }
    }

    // Public methods

    public static boolean isPasswordUnset() {
        // True only when the id type is 1 and the stored password is null, equals the device id,
        // or lies outside 4–16 characters. For example, id type 1 with password "ab" gives true.
        // Any other id type gives false.
        boolean passwordUnchanged = MtcUeDb.Mtc_UeDbGetIdType() == 1;
        if (passwordUnchanged) {
            String password = MtcUeDb.Mtc_UeDbGetPassword();
            passwordUnchanged = password == null
                                || TextUtils.equals(AccountManager.getDeviceId(), password)
                                || password.length() > 16
                                || password.length() < 4;
        }
        return passwordUnchanged;
    }

    // onClick()

    public void onSetPassword(View v) {
        if (oldPasswordField != null) hideKeyboard(oldPasswordField);
        hideKeyboard(newPasswordField);

        // The stored profile password is the reference. In change mode the typed old password must
        // match it exactly. Set mode skips this check.
        String oldPass = MtcUeDb.Mtc_UeDbGetPassword();
        boolean validOldPass = true;
        if (!isSetPasswordMode) {
            String value = oldPasswordField.getText().toString();
            validOldPass = false;
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(this, ResourceIds.StringRes.Please_enter_password, Toast.LENGTH_LONG).show();
            } else if (!TextUtils.equals(value, oldPass)) {
                Toast.makeText(this, ResourceIds.StringRes.Old_password_incorrect, Toast.LENGTH_LONG).show();
            } else {
                validOldPass = true;
            }
        }

        boolean canSetPass = false;
        String value = null;
        if (validOldPass) {
            value = newPasswordField.getText().toString();
            // The new password must be 4–16 characters and differ from the stored one, in set mode
            // too.
            canSetPass = !(TextUtils.isEmpty(value) || value.length() < 4 || value.length() > 16);
            if (canSetPass) {
                if (TextUtils.equals(oldPass, value)) {
                    canSetPass = false;
                    Toast.makeText(this, ResourceIds.StringRes.Password_is_the_same, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, ResourceIds.StringRes.Please_set_new_password, Toast.LENGTH_LONG).show();
            }
        }

        if (canSetPass) {
            nextButton.setEnabled(false);
            // An already showing progress dialog is reused instead of stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.StringRes.Setting_password), true);
            }
            // The current password is taken from the profile, which in change mode equals the
            // typed old one. A non-ZOK return posts the failure to AccountManager.handler so it
            // runs on a later pass instead of inside this click.
            int ret = MtcUe.Mtc_UeChangePassword(notifyCallbackId, MtcUeDb.Mtc_UeDbGetPassword(), value);
            if (ret != MtcConstants.ZOK) {
                AccountManager.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onPasswordChangeFailed();
                    }
                });
            }
        }
    }

    // Private methods

    private void onPasswordChangeFailed() {
        resetPasswordUi();
        String message = getString(ResourceIds.StringRes.Please_check_the_network_and_try_again);
        // Net type -2 gives the network message. Any other type gives the service-unavailable
        // text.
        switch (AccountManager.getNetType()) {
        case -2:
            showFailureDialog(message);
            break;
        default:
            showFailureDialog(getString(ResourceIds.StringRes.Service_temporarily_unavailable));
            break;
        }
    }

    private void showFailureDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(isSetPasswordMode ? ResourceIds.StringRes.Failed_to_set_password : ResourceIds.StringRes.Failed_to_change_password);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.StringRes.OK, null);
        builder.create().show();
    }

    private void resetPasswordUi() {
        nextButton.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The hide is posted to the view so it runs on a later pass of the view's loop, using that
     * view's window token.
     */
    private void hideKeyboard(final View view) {
        view.post(new Runnable() {

            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }
}
