/*
 * Covers sign-up from the launch screen through SMS verification, with a change of number and a
 * resend, and the dialog for a number that already has an account. The engine keeps the last code
 * it issued, so the tests read codes from it. Idling 61 seconds runs the resend countdown out.
 */
package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.phone.Screen.back;
import static standin.phone.Screen.idle;
import static standin.phone.Screen.next;
import static standin.phone.Screen.pick;
import static standin.phone.Screen.press;
import static standin.phone.Screen.tap;
import static standin.phone.Screen.type;
import static standin.phone.Users.fill;

import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.Engine;
import standin.phone.Screen;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /** Sign-up with the SMS code: resend, change number, then the code makes the account. */
    @Test
    public void signUpWithSmsCode() {
        LaunchActivity2 launch = Robolectric.buildActivity(LaunchActivity2.class).setup().get();
        tap(launch, R.id.btn_signup);
        SignupActivity signup = next(SignupActivity.class);
        fill(signup, "13800138009", "abcd");
        tap(signup, R.id.btn_next);
        press("OK");
        VerifyActivity verify = next(VerifyActivity.class);

        // Change number: back to sign-up, which sends the code to the new number.
        tap(verify, "Change number");
        press("Change number");
        back(signup, verify);
        fill(signup, "13800138001", "abcd");
        tap(signup, R.id.btn_next);
        press("OK");
        verify = next(VerifyActivity.class);
        // The code for the second number, kept to show that it stops working after the resend.
        String firstCode = Engine.lastAuthCode();

        // Resend once the countdown is over: the first code is void.
        assertFalse(verify.findViewById(R.id.tv_resend).isEnabled());
        idle(61);
        tap(verify, R.id.tv_resend);
        pick(0);
        type(verify, R.id.et_verification_code, firstCode);
        tap(verify, R.id.btn_next);
        assertEquals(verify.getString(R.string.Incorrect_verification_code), Screen.message());
        press("OK");
        // Only the latest code, from the resend, completes sign-up.
        type(verify, R.id.et_verification_code, Engine.lastAuthCode());
        tap(verify, R.id.btn_next);

        // Verify, then sign-up, finishes in turn before the main screen opens with the new user
        // logged in.
        assertTrue(verify.isFinishing());
        back(signup, verify);
        assertTrue(signup.isFinishing());
        back(launch, signup);
        MainActivity main = next(MainActivity.class);
        assertFalse(main.isFinishing());
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("+86)13800138001", AccountManager.getLoginedUser());
    }

    /** A number already signed up gets the app's dialog, which leads to the login screen. */
    @Test
    public void numberAlreadySignedUp() {
        // With the number already known to the engine, sign-up offers Log in instead of sending a
        // code.
        Engine.addUser(1, "+8613800138002", "abcd");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, "13800138002", "wxyz");
        tap(signup, R.id.btn_next);
        press("Log in");
        next(LoginActivity.class);
    }
}
