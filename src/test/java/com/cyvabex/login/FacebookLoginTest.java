/*
 * Drives the launch screen's Facebook button with an identity supplied through a system property,
 * checking each time that the main screen stays open and the account state and user match, then
 * logging out. The finally block clears the property so later tests never see it.
 */
package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.phone.Screen.next;
import static standin.phone.Screen.tap;

import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.sdk.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.phone.Screen;
import standin.phone.Users;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /** Facebook log-in: the first makes the account, a later one fetches its password. */
    @Test
    public void facebookLogIn() {
        System.setProperty("facebook.identity", "{\"id\":\"1001\",\"name\":\"Ann Lee\",\"age_range\":{\"min\":21}}");
        try {
            // Two passes through the same steps must end in the same state and user, whether or
            // not the account already exists.
            for (int time = 0; time < 2; time++) {
                LaunchActivity2 launch = Robolectric.buildActivity(LaunchActivity2.class).setup().get();
                Screen.idle(1);
                tap(launch, "Facebook");
                assertFalse(next(MainActivity.class).isFinishing());
                assertEquals(16, AccountManager.getState());
                // The id 1001 from the identity property appears after the ')' in the user string.
                assertEquals("5)1001", AccountManager.getLoginedUser());
                Users.logOut();
            }
        } finally {
            System.clearProperty("facebook.identity");
        }
    }
}
