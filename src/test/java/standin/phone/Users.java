package standin.phone;

import android.app.Activity;

import com.cyvabex.login.LoginActivity;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.engine.Engine;

/**
 * Test support: a person with an account on the engine stand-in's server logs in on the app's
 * login screen, typing the country code, number and password.
 */
public final class Users {

    private Users() {
    }

    /** Creates the account (country code 86) and logs it in on the login screen. */
    public static void logIn(String number, String password) {
        Engine.addUser(1, "+86" + number, password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, number, password);
        login.findViewById(ResourceIds.IdRes.btn_next).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        if (AccountManager.getState() != 16) {
            throw new AssertionError("not logged in: state " + AccountManager.getState());
        }
    }

    /** Types the country code 86, the number and the password on a login or sign-up screen. */
    public static void fill(Activity screen, String number, String password) {
        Screen.type(screen, ResourceIds.IdRes.et_country_code, "+86");
        Screen.type(screen, ResourceIds.IdRes.et_phone, number);
        Screen.type(screen, ResourceIds.IdRes.et_password, password);
    }

    /** Logs the user out, as Settings' "Log out" does. */
    public static void logOut() {
        AccountManager.logout();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        if (AccountManager.getState() != 1) {
            throw new AssertionError("not logged out: state " + AccountManager.getState());
        }
    }
}
