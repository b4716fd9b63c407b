/*
 * Base login screen that collects a country dialing code, phone number and password, checks them,
 * and gives subclasses shared dialogs, progress handling and a hand-off to Account Kit phone
 * login. onCreate fills the fields from the stored phone and country code, or else from the device
 * locale. Each edit of the code field runs countryCodeWatcher, which keeps a leading '+' and calls
 * updateCountry to refresh the country name, the countryValid flag and the phone formatter.
 * getFullPhoneNumber reads those fields to build the submitted number. onActivityResult applies
 * the country picker's choice, or closes the screen after a successful sub-flow.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberFormatter;
import com.cyvabex.helper.PhoneNumberHelper;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.settings.AdvancedSettingsPrefs;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.CountryCodes;

import java.util.Locale;

public class BaseLoginActivity extends BaseActionBarActivity implements View.OnFocusChangeListener {

	protected TextView countryNameView;
	protected EditText countryCodeField;
	protected EditText phoneField;
	protected EditText passwordField;
	protected ImageButton showPasswordButton;
	protected Button nextButton;
	protected TextView loginHelpView;
	/**
	 * Non-null only while a dialog created by showProgress is alive; hideProgress dismisses it and
	 * sets it back to null.
	 */
	protected ProgressDialog csmProgressDialog;
    /**
     * The formatter currently attached to phoneField; updateCountry removes the old one before
     * attaching a new one, so formatters do not stack.
     */
    protected TextWatcher phoneTextWatcher;
    /**
     * Set by updateCountry: false when the code maps to no country, or to a country with no name.
     */
    protected boolean countryValid = true;

    /**
     * ISO region taken in onCreate from the stored code, else from the default locale, else "US".
     */
    private String countryIso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes.activity_login);

        AndroidUtils.setupToolbar(this);

		countryNameView = (TextView) findViewById(ResourceIds.IdRes.tv_country_name);
		countryNameView.setTextColor(Theme.getThemeColor());

        countryCodeField = (EditText) findViewById(ResourceIds.IdRes.et_country_code);
        countryCodeField.setTextColor(Theme.getThemeColor());
        // The listener is attached before the fields are filled below, so setting the stored code
        // also runs updateCountry and installs the phone formatter.
        countryCodeField.addTextChangedListener(countryCodeWatcher);
        countryCodeField.setBackgroundDrawable(Theme.createTextFieldBackground());

		phoneField = (EditText) findViewById(ResourceIds.IdRes.et_phone);
        phoneField.setBackgroundDrawable(Theme.createTextFieldBackground());

        passwordField = (EditText) findViewById(ResourceIds.IdRes.et_password);
        // This activity is the focus listener, so onFocusChange shows or hides the reveal button
        // as the password field gains or loses focus.
        passwordField.setOnFocusChangeListener(this);
        passwordField.setBackgroundDrawable(Theme.createTextFieldBackground());

        showPasswordButton = (ImageButton) findViewById(ResourceIds.IdRes.btn_show_password);
        // The selected state means masked text, which matches the password input type;
        // onPasswordSwitch flips it.
        showPasswordButton.setVisibility(passwordField.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        showPasswordButton.setSelected(true);
        showPasswordButton.setColorFilter(Theme.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
        showPasswordButton.setBackgroundDrawable(Theme.createRippleMask());

		nextButton = (Button) findViewById(ResourceIds.IdRes.btn_next);
		loginHelpView = (TextView) findViewById(ResourceIds.IdRes.tv_login_help);

        countryIso = null;
        String phoneNumber = null;
        String countryCode = null;
		// Fields are filled only when both a stored phone and a stored country code exist;
		// otherwise phoneNumber stays null and the field is cleared.
		final String panPhone = MtcUeDb.Mtc_UeDbGetPhone();
        if (!TextUtils.isEmpty(panPhone)) {
            countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                // The stored phone is taken to start with the code plus one more character, so
                // that many are skipped; with code "+1" (length 2) the first three characters are
                // dropped.
                phoneNumber = panPhone.substring(countryCode.length() + 1);
                countryIso = CountryCodes.getCountryIso(this, countryCode);
            }
        }

        // Fallback when no stored country resolved: the locale's region in upper case, or "US"
        // when the locale has no region.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = "US";
            } else {
                countryIso = countryIso.toUpperCase(Locale.US);
            }
        }
        String countryName = CountryCodes.getCountryName(this, countryIso);
        // The dial code is looked up from the ISO region only when none was stored.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CountryCodes.getDialCode(this, countryIso);
        }

        phoneField.setText(phoneNumber);
        countryNameView.setText(countryName);
        // Setting the code fires countryCodeWatcher, which calls updateCountry; that attaches the
        // formatter and reformats the phone number set just above.
        countryCodeField.setText(countryCode);
        // When a number was filled in, focus moves straight to the password field.
        if (!TextUtils.isEmpty(phoneNumber)) {
            passwordField.requestFocus();
        }
        nextButton.setBackgroundDrawable(Theme.createElevatedButtonBackground());

        findViewById(ResourceIds.IdRes.country_region).setBackgroundDrawable(Theme.createRippleBackground());
        findViewById(ResourceIds.IdRes.phone_number).setBackgroundDrawable(Theme.createRippleBackground());
        loginHelpView.setBackgroundDrawable(Theme.createTranslucentButtonBackground(getResources().getColor(ResourceIds.ColorRes.background)));

        // 10dp converted to pixels (20 px at density 2.0) and used as the left padding of the
        // three inputs.
        final int mag = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        findViewById(ResourceIds.IdRes.et_country_code).setPadding(mag, 0, 0, 0);
        findViewById(ResourceIds.IdRes.et_phone).setPadding(mag, 0, 0, 0);
        findViewById(ResourceIds.IdRes.et_password).setPadding(mag, 0, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog before the window goes away.
		hideProgress();
        // The watcher is detached and set to null so it no longer reacts to this field.
        if (countryCodeWatcher != null) {
            countryCodeField.removeTextChangedListener(countryCodeWatcher);
            countryCodeWatcher = null;
        }
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back key; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

	protected final void showServiceUnavailableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.StringRes.Service_unavailable);
		// When AccountManager reports that no auth code can be requested now, the message includes
		// the wait time, formatted through a plural resource (for example 5 minutes).
		if (!AccountManager.canRequestAuthCode()) {
			int retryMinutes = AccountManager.getRetryMinutes();
			String minutes = getResources().getQuantityString(ResourceIds.PluralsRes.minute_format, retryMinutes, String.valueOf(retryMinutes));
			builder.setMessage(getString(ResourceIds.StringRes.Service_unavailable_description_format, minutes));
		} else {
			builder.setMessage(ResourceIds.StringRes.Service_unavailable_description);
		}
		builder.setNegativeButton(ResourceIds.StringRes.Feedback, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BaseLoginActivity.this, FeedbackActivity.class);
				intent.putExtra("extra_login_step", 4);
				startActivity(intent);
			}
		});
		// An OK button with no listener only dismisses the dialog.
		builder.setPositiveButton(ResourceIds.StringRes.OK, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected final void showTooFrequentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.StringRes.Try_again_later);
		// The retry minutes go through the plural resource so that the count and the unit agree.
		int retryMinutes = AccountManager.getRetryMinutes();
		String minutes = getResources().getQuantityString(ResourceIds.PluralsRes.minute_format, retryMinutes, String.valueOf(retryMinutes));
		builder.setMessage(getString(ResourceIds.StringRes.Too_frequent_description_format, minutes));
		builder.setPositiveButton(ResourceIds.StringRes.OK, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected final void showProgress(int messageId) {
        // Next stays disabled while a progress dialog is up, which blocks repeat submits until
        // hideProgress runs.
        nextButton.setEnabled(false);
		// A dialog that is already showing gets the new message instead of a second dialog being
		// stacked; the true argument makes a new dialog indeterminate.
		if (csmProgressDialog != null && csmProgressDialog.isShowing()) {
			csmProgressDialog.setMessage(getString(messageId));
		} else {
			csmProgressDialog = ProgressDialog.show(this, null, getString(messageId), true);
		}
	}

	protected final void hideProgress() {
        // Also works when no dialog exists; in that case it only re-enables the button.
        nextButton.setEnabled(true);
		if (csmProgressDialog != null) {
			csmProgressDialog.dismiss();
			csmProgressDialog = null;
		}
	}

    protected final void hideKeyboard(final View view) {
		// Posted to the view's queue so the keyboard is hidden on the UI thread after the current
		// event ends, using that view's window token.
		view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
	}

	/**
	 * Keeps only the ASCII digits, which drops the spaces, dashes, parentheses and '+' that the
	 * formatter adds; "(555) 123-4567" becomes "5551234567".
	 */
	protected final String getPhoneDigits() {
		String number = phoneField.getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(number.charAt(i));
			}
		}
		return sb.toString();
	}

    /**
     * Checks the country and phone fields and returns the code and local part joined by ')'; at
     * the first failed check it shows a toast and returns null.
     */
    protected final String getFullPhoneNumber() {
		String country = countryNameView.getText().toString();
		String countryCode = countryCodeField.getText().toString();

		// A code of length 1 is just the "+" that countryCodeWatcher keeps, which means no country
		// has been entered yet.
		if (TextUtils.equals(country, getString(ResourceIds.StringRes.Select_your_country_region)) || countryCode.length() == 1) {
			Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Select_your_country_region, Toast.LENGTH_LONG).show();
			return null;
		}
        if (TextUtils.equals(country, getString(ResourceIds.StringRes.Invalid_country_region))) {
            Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Invalid_country_region, Toast.LENGTH_LONG).show();
            return null;
        }

		String number = getPhoneDigits();
		if (number.length() == 0) {
			Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Enter_your_phone_number, Toast.LENGTH_LONG).show();
			return null;
		}
		if (number.startsWith(countryCode)) {
			number = number.substring(countryCode.length());
		}
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        // One leading trunk zero is removed before normalizing, so "07700900123" becomes
        // "7700900123".
        if (number.startsWith("0")) {
            number = number.substring(1);
        }
        // The length and prefix checks below treat the normalized result as starting with the
        // country code.
        number = PhoneNumberHelper.normalizeNumber(countryCode, number);

		int numberLength = number.length();
		// At least five characters are needed beyond the code; with "+44" (length 3) the
		// normalized number needs 8 or more characters.
		if (numberLength < countryCode.length() + 5) {
			Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Phone_number_too_short, Toast.LENGTH_LONG).show();
			return null;
		}

        // "+86" numbers must match fixed length and prefix pairs; a 14-character number must begin
        // "+861", so one starting "+8621" at that length is rejected.
        if (countryCode.equals("+86")) {
            if (numberLength < 12 || numberLength > 14
                || (numberLength == 14 && !number.startsWith("+861"))
                || (numberLength == 13 && !number.startsWith("+86574"))
                || (numberLength == 12 && !number.startsWith("+8610"))) {
                Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Phone_number_is_invalid, Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            try {
                // Other codes are checked with libphonenumber; "CN" is only the default region,
                // used when the text has no leading '+'. Both the possible-number check and the
                // full validity check must pass, and a parse exception also counts as invalid.
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "CN");
                boolean isValid = phoneUtil.isPossibleNumberWithReason(phoneNumber) == PhoneNumberUtil.ValidationResult.IS_POSSIBLE;
                if (!isValid || !phoneUtil.isValidNumber(phoneNumber)) {
                    Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Phone_number_is_invalid, Toast.LENGTH_LONG).show();
                    return null;
                }
            } catch (Exception e) {
                Toast.makeText(BaseLoginActivity.this, ResourceIds.StringRes.Phone_number_is_invalid, Toast.LENGTH_LONG).show();
                return null;
            }
        }

        // Country code and local part are joined with ')'
        return countryCode + ")" + number.substring(countryCode.length());
	}

    /**
     * In test mode any non-empty code counts. Otherwise the result is false for "+86" and for any
     * text that "+86" contains, such as "+" or "+8".
     */
    protected final boolean hasCountryCode() {
        final Editable countryCode = countryCodeField.getText();
        if (AdvancedSettingsPrefs.isTestModeEnabled(this)) {
            return !TextUtils.isEmpty(countryCode);
        } else {
            boolean isEmpty = TextUtils.isEmpty(countryCode);
            boolean isMainland = "+86".contains(countryCode);
            return !isEmpty && !isMainland;
        }
    }

    /**
     * Hides the progress dialog, then starts Account Kit phone login with a token response, using
     * the raw field texts and the app theme; the result comes back to onActivityResult under
     * requestCode.
     */
    protected final void startAccountKit(Context context, int requestCode) {
        hideProgress();
        String countryCode = countryCodeField.getText().toString();
        String phoneNumber = phoneField.getText().toString();
        Intent intent = new Intent(context, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder builder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        builder.setInitialPhoneNumber(new PhoneNumber(countryCode, phoneNumber));
        builder.setTheme(Theme.getAccountKitTheme());
        AccountKitConfiguration configuration = builder.build();
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps a leading '+' in the code field and maps the rest of the text to a country on every
     * edit.
     */
    protected TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String countryCode = s.toString();
            // Writing the text back with a '+' re-enters this watcher, and that second call takes
            // the else branch; the cursor goes after the '+'. Deleting the '+' from "+44" leaves
            // "44", which is rewritten as "+44".
            if (!countryCode.startsWith("+")) {
                countryCodeField.setText("+" + countryCode);
                Editable editable = countryCodeField.getText();
                if (editable != null) {
                    Selection.setSelection(editable, 1);
                }
            } else {
                // A lone "+" gives null, which means no country is chosen; an empty lookup result
                // is passed on as it is.
                String countryIso = countryCode.length() > 1 ? CountryCodes.getCountryIso(BaseLoginActivity.this, countryCode) : null;
                updateCountry(countryIso);
            }
        }

        @Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
		public void afterTextChanged(Editable s) {
        }
    };

    /**
     * null means no code and an empty string means an unknown code; both set countryValid to false
     * and show the hint text that getFullPhoneNumber compares against.
     */
    protected final void updateCountry(String countryIso) {
        if (countryIso == null) {
            countryNameView.setText(ResourceIds.StringRes.Select_your_country_region);
            countryValid = false;
        } else if (TextUtils.isEmpty(countryIso)) {
            countryNameView.setText(ResourceIds.StringRes.Invalid_country_region);
            countryValid = false;
        } else {
            String countryName = CountryCodes.getCountryName(BaseLoginActivity.this, countryIso);
            if (TextUtils.isEmpty(countryName)) {
                countryNameView.setText(ResourceIds.StringRes.Invalid_country_region);
                countryValid = false;
            } else {
                countryNameView.setText(countryName);
                countryValid = true;
                // The old formatter is removed first so that only one formatter works on
                // phoneField.
                if (phoneTextWatcher != null) {
                    phoneField.removeTextChangedListener(phoneTextWatcher);
                }
                // If the PhoneNumberFormatter constructor throws, the error is logged and not
                // rethrown.
                try {
                    phoneTextWatcher = new PhoneNumberFormatter(countryIso);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (phoneTextWatcher != null) {
                    phoneField.addTextChangedListener(phoneTextWatcher);
                }
                // Reformats the current digits for the new region; the newly attached formatter
                // also runs on this setText.
                phoneField.setText(PhoneNumberHelper.formatForRegion(countryIso, getPhoneDigits()));
            }
        }
    }

    /**
     * Opens the country picker with request code 1 and an empty current code.
     */
    public void onCountry(View view) {
        Intent intent = new Intent(this, CountryListActivity.class);
        intent.putExtra("extra_country_code", "");
        startActivityForResult(intent, 1);
    }

    public void onPasswordSwitch(final View view) {
        // Selected means masked; each tap flips the state.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        Selection.setSelection(passwordField.getEditableText(), passwordField.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the country picker started by onCountry.
        if (requestCode == 1) {
        	if (resultCode == RESULT_OK) {
                String countryCode = data.getStringExtra("extra_country_code");
                // The watcher is detached while the picked code is set, so updateCountry runs only
                // once, from the explicit call below.
                countryCodeField.removeTextChangedListener(countryCodeWatcher);
                countryCodeField.setText(countryCode);
                countryCodeField.addTextChangedListener(countryCodeWatcher);
                final String countryIso = CountryCodes.getCountryIso(this, countryCode);
                updateCountry(countryIso);
                phoneField.setSelection(phoneField.getText().length());
            }
        } else if (requestCode == 4 || requestCode == 3 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
    	    	setResult(RESULT_OK);
    	    	finish();
			}
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the password field has this listener, so the reveal button is visible only while
        // that field has focus.
        showPasswordButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
