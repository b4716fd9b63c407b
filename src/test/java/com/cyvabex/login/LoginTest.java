/*
 * Runs the login screen through its main cases: logging in again after a log-out, the
 * wrong-password and unknown-number dialogs, changing the password, the country picker with
 * search, the toast for each bad number, and restoring saved input from LoginCache. Tests build
 * activities with Robolectric, type and tap through the shared screen helpers, and check dialog
 * messages, toasts, AccountManager and the text helper. Two tests set LoginCache fields first,
 * because that static state would otherwise carry into the activity being built.
 */
package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.phone.Screen.back;
import static standin.phone.Screen.message;
import static standin.phone.Screen.next;
import static standin.phone.Screen.press;
import static standin.phone.Screen.tap;
import static standin.phone.Screen.type;
import static standin.phone.Users.fill;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.util.LoginCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.engine.Engine;
import standin.phone.Screen;
import standin.phone.Users;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Log in after a log-out: the login screen keeps the last input, and it logs in again. */
    @Test
    public void logInAfterLogOut() {
        Users.logIn("13800138003", "abcd");
        Users.logOut();
        LaunchActivity2 launch = Robolectric.buildActivity(LaunchActivity2.class).setup().get();
        tap(launch, R.id.btn_login);
        LoginActivity login = next(LoginActivity.class);
        // The previous log-in's password and number reappear; the phone field may be formatted, so
        // its check keeps only the digits.
        assertEquals("abcd", text(login, R.id.et_password));
        assertEquals("13800138003", text(login, R.id.et_phone).replaceAll("[^0-9]", ""));
        tap(login, R.id.btn_next);

        assertTrue(login.isFinishing());
        back(launch, login);
        assertFalse(next(MainActivity.class).isFinishing());
        // The user string joins the country code and the national number with ')'.
        assertEquals("+86)13800138003", AccountManager.getLoginedUser());
    }

    /** A wrong password and a number not signed up get the app's messages. */
    @Test
    public void wrongPasswordAndUnknownNumber() {
        Engine.addUser(1, "+8613800138004", "abcd");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "13800138004", "abce");
        tap(login, R.id.btn_next);
        // A wrong password shows the password-error text as the dialog message, and OK dismisses
        // it before the next attempt.
        assertEquals(login.getString(R.string.Password_error_description), message());
        press("OK");

        fill(login, "13800138005", "abcd");
        tap(login, R.id.btn_next);
        // The unknown-number message has text before the shared description, hence endsWith; Sign
        // up then opens SignupActivity without logging in.
        assertTrue(message().endsWith(login.getString(R.string.The_phone_number_did_not_sign_up_description)));
        press("Sign up");
        next(SignupActivity.class);
        assertFalse(AccountManager.isLoggedIn());
    }

    /** Change the password: the old one must be right; the new one logs in from then on. */
    @Test
    public void changePassword() {
        Users.logIn("13800138012", "abcd");
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.old_password).findViewById(R.id.et_password)).setText("abce");
        ((TextView) screen.findViewById(R.id.new_password).findViewById(R.id.et_password)).setText("wxyz");
        tap(screen, R.id.btn_next);
        // A wrong old password leaves the screen open with a toast; only the right one gives the
        // success toast and finishes it.
        assertEquals(screen.getString(R.string.Old_password_incorrect), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.old_password).findViewById(R.id.et_password)).setText("abcd");
        tap(screen, R.id.btn_next);
        assertEquals(screen.getString(R.string.Change_password_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        Users.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "13800138012", "wxyz");
        tap(login, R.id.btn_next);
        assertTrue(AccountManager.isLoggedIn());
    }

    /**
     * The country picker filters as the person types and hands the chosen code back; a dial code
     * that several countries share names the main one, as a US locale's prefill does.
     */
    @Test
    public void countryPickerWithSearch() {
        // A US default locale, restoreInput off and an empty stored phone make the country come
        // from the locale: +1 United States.
        java.util.Locale.setDefault(java.util.Locale.US);
        LoginCache.getInstance().restoreInput = false;
        com.cyvabex.cloud.lemon.MtcUeDb.Mtc_UeDbSetPhone("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("+1 United States", text(login, R.id.et_country_code) + " " + text(login, R.id.tv_country_name));
        // Each row is search text, the country to tap, and the dial code expected back; United
        // States is picked again to show that +1 names it.
        for (String[] c : new String[][] {{"germ", "Germany", "+49"}, {"united st", "United States", "+1"},
                {"ital", "Italy", "+39"}, {"austral", "Australia", "+61"}}) {
            tap(login, R.id.country_region);
            CountryListActivity picker = next(CountryListActivity.class);
            // Passing false filters the list without submitting the query, and idling lets the
            // filtered list draw before the tap.
            Screen.find(picker.getWindow().getDecorView(), SearchView.class).setQuery(c[0], false);
            Screen.idle(1);
            tap(picker, c[1]);
            back(login, picker);
            assertEquals(c[2] + " " + c[1], text(login, R.id.et_country_code) + " " + text(login, R.id.tv_country_name));
        }
    }

    /** Number validation: each rule's message; a valid number goes on to the account query. */
    @Test
    public void numberValidation() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case holds a country code, a number and the name of the expected toast's string
        // resource, which getIdentifier resolves at run time.
        String[][] cases = {
                {"+", "13800138000", "Select_your_country_region"},
                {"+86", "", "Enter_your_phone_number"},
                {"+86", "1380", "Phone_number_too_short"},
                {"+86", "23800138000", "Phone_number_is_invalid"},
                {"+86", "5751234567", "Phone_number_is_invalid"},
                {"+1", "1234567", "Phone_number_is_invalid"},
        };
        for (String[] c : cases) {
            fill(login, c[1], "abcd");
            type(login, R.id.et_country_code, c[0]);
            tap(login, R.id.btn_next);
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(c[0] + " " + c[1], login.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // With a valid number, a three-character password is refused with the digit-password
        // toast.
        fill(login, "13800138000", "abc");
        tap(login, R.id.btn_next);
        assertEquals(login.getString(R.string.Please_enter_digit_password), ShadowToast.getTextOfLatestToast());

        // Resetting the toast count lets zero prove the valid number raised none; it goes on to
        // the account query, whose dialog starts with +86.
        ShadowToast.reset();
        fill(login, "101234567", "abcd");
        type(login, R.id.et_country_code, "+86");
        tap(login, R.id.btn_next);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(message().startsWith("+86"));
    }

    /** LoginCache: after a restart the saved input fills the login screen once. */
    @Test
    public void loginCacheRestoresSavedInputOnce() {
        // Saves the input the cache reads on start, with the country code stored without '+';
        // commit writes it before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_directory", Context.MODE_PRIVATE).edit()
                .putString("key_number", "13800138006").putString("key_password", "wxyz")
                .putString("key_country_code", "86").commit();
        // Clearing the in-memory number and password and setting restoreInput makes the cache load
        // from these preferences.
        LoginCache.getInstance().number = LoginCache.getInstance().password = null;
        LoginCache.getInstance().restoreInput = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("wxyz", text(login, R.id.et_password));
        assertEquals("+86", text(login, R.id.et_country_code));
        assertEquals("13800138006", LoginCache.getInstance().number);

        // A second build finds an empty password, so saved input is restored once only.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(login, R.id.et_password));
    }

    /**
     * Reads a TextView's text by id; a missing id gives a NullPointerException and any other view
     * type a ClassCastException.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
