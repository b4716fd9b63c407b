/*
 * Entry screen that sends the user to the login or signup screen, started for result with request
 * codes 3 and 2. When either screen returns RESULT_OK, this screen opens the app's main activity
 * with clear-top and finishes. Other screens share its static helpers. openClient opens the client
 * for a user id and saves the provisioning. finishLogin records the signed-in user and closes the
 * calling activity with RESULT_OK.
 */
package com.cyvabex.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.MomentCatcherRegistry;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.common.R;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.UserPreferences;
import com.tencent.bugly.beta.Beta;

public class LaunchActivity extends BaseActionBarActivity {

    public static String LAUNCH_ACTION = "com.example.messenger.action.LAUNCH";

    /**
     * Example: type 5 with id "123" opens "5)123". Type 5 also stores the id as the Facebook id
     * and loads friends before the settings are applied and the provision is saved.
     */
    public static void openClient(int type, String staffId) {
        // Id type 1 opens with the bare id, other types prefix it with "<type>)"
        MtcCli.Mtc_CliOpen(type == 1 ? staffId : String.valueOf(type) + ")" + staffId);
        String  versionCode = AndroidUtils.getVersionCode(JApplication.instance);
        JApplication.instance.initDeviceInfo(versionCode);
        if (type == 5) {
            MtcUeDb.Mtc_UeDbSetIdType(type);
            MtcUeDb.Mtc_UeDbSetFacebook(staffId);
            JApplication.instance.getAppBase().loadFriendsFromRemote();
        }
        MtcCliDb.Mtc_CliDbApplyAll();
        MtcProf.Mtc_ProfSaveProvision();
        MomentCatcherRegistry.tryUpdateUnblockData();
    }

    public static void finishLogin(Activity activity) {
        AccountManager.setLoginedUser(MtcProf.Mtc_ProfGetCurUser());
        AccountManager.saveAnonymousUser(AccountManager.isAnonymousAccount());
        MomentCatcherRegistry.recordManualLogin();
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setTranslucentStatusBar(this, Theme.getLoginBackground());
        setContentView(R.layout.activity_launch);

        // With showLoginOnLaunch set, the login screen opens at once over this one.
        if (UserPreferences.getInstance().showLoginOnLaunch) {
            onLogin(null);
        }

        Beta.checkUpgrade(false, false);
        Analytics.dispatch("launch_show", (Bundle) null);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from signup (2) and login (3) are handled. On any other result, the child's
        // code picks the next screen: 2 reopens login and 3 opens signup, so each screen can hand
        // over to the other. Any other code leaves this screen showing.
        if (requestCode == 2 || requestCode == 3)
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, JApplication.instance.getMainActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_new_instance", true);
                startActivity(intent);
                finish();
            } else
                if (resultCode == 2)
                    onLogin(null);
                else if (resultCode == 3)
                    onSignup(null);
    }


    public void onLogin(View view) {
        Analytics.dispatch("launch_click_login", (Bundle) null);
        Analytics.logSignupOrLogin(false);
        startActivityForResult(new Intent(this, LoginActivity.class), 3);
    }

    public void onSignup(View view) {
        Analytics.dispatch("launch_click_signup", (Bundle) null);
        Analytics.logSignupOrLogin(true);
        startActivityForResult(new Intent(this, SignupActivity.class), 2);
    }
}
