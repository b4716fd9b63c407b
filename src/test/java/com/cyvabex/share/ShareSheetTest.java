/*
 * Robolectric tests drive the app's bottom share sheet: each test logs a user in, opens the sheet
 * from a screen, reads its rows by binding the RecyclerView adapter directly, taps a row and
 * checks the Intent the app then starts. Installed apps are faked through the shadow package
 * manager, so expected targets change as a test installs packages or sets another country code.
 * targets() and tap() both read the latest dialog, so each must follow whatever opened a new
 * sheet.
 */
package com.cyvabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.app.JApplication;
import com.cyvabex.jusauto.android.MainActivity;
import com.cyvabex.jusauto.android.addfriends.SearchPhoneActivity;
import com.cyvabex.jusauto.android.wxapi.WXEntryActivity;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.phone.Screen;
import standin.phone.Users;

/**
 * The share and invite sheet of a logged-in user in China, with the other apps installed on the
 * phone or not. Native graphics, so that the WeChat thumbnail is a real PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSheetTest {

    /**
     * The application under test, set before each test; its package manager and its queue of
     * started activities are what the tests inspect.
     */
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Creates the account and logs in through the login screen with country code +86, failing
        // unless the login completes; that code is why the first sheets below show the China
        // order.
        Users.logIn("13800138300", "secret1");
        // Logging in starts activities of its own, so the queue is emptied here and tap() later
        // sees only what a sheet row started.
        shadowOf(app).clearNextStartedActivities();
        // The engine starts once a process, when it makes the app's directory; each test has a new one.
        new File(AccountManager.getAppDir()).mkdirs();
    }

    /** Installs an app; WeChat's carries the signature the WeChat SDK checks. */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the WeChat package gets a signature, read by reflection from the SDK's private
        // static field, so it matches what that SDK checks when it looks for WeChat.
        if (packageName.equals("com.tencent.mm")) {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        }
        // The package stays installed for the rest of this test.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The targets of the sheet shown last, top to bottom. */
    private static List<String> targets() {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.IdRes.recycler_view_bottom_sheet);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each label is read from a freshly bound holder, not from laid-out children, so every
            // row is reachable without layout or scrolling.
            labels.add(((TextView) row(list, i).itemView.findViewById(ResourceIds.IdRes.text)).getText().toString());
        }
        return labels;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // View type 0 is passed for every position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** Taps the target in the sheet shown last; returns what the app starts, if anything. */
    private Intent tap(String label) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.IdRes.recycler_view_bottom_sheet);
        // The row is found by its label in targets(), so the label must match the shown text
        // exactly.
        row(list, targets().indexOf(label)).itemView.performClick();
        // Runs the main looper for a second so work the click posts, such as writing a picture
        // file, is done before the started activity is read.
        Screen.idle(1);
        // Null when the click started no activity, as when an alert is shown instead.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The order: China first WeChat and QQ, elsewhere Facebook's; only installed apps; SMS, e-mail,
     * more last. Instagram gets the app's picture as a file.
     */
    @Test
    public void targetsFollowCountryTypeAndInstalledApps() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The builder's type 1 and type 2 contents give different target lists, as the asserts
        // below show.
        ShareContent share = new ShareContent.ShareContentBuilder().setType(1).info;
        ShareContent invite = new ShareContent.ShareContentBuilder().setType(2).info;
        ShareSheet.show(main, share);
        // With nothing installed, type 1 still shows Twitter and Facebook, which need no app.
        assertEquals(Arrays.asList("Twitter", "Facebook", "SMS", "Email", "More"), targets());
        ShareSheet.show(main, invite);
        // Type 2 with nothing installed has only the three generic targets.
        assertEquals(Arrays.asList("SMS", "Email", "More"), targets());

        // This loop variable hides the app field inside the loop only.
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.whatsapp", "com.instagram.android", "com.facebook.orca"}) {
            install(app);
        }
        ShareSheet.show(main, share);
        // With the apps installed, type 1 in China gains only Moments; WhatsApp, Instagram,
        // Messenger and QQ stay off it.
        assertEquals(Arrays.asList("Moments", "Twitter", "Facebook", "SMS", "Email", "More"), targets());
        ShareSheet.show(main, invite);
        // Type 2 lists each installed messaging app except Instagram, WeChat and QQ first.
        assertEquals(Arrays.asList("WeChat", "QQ", "WhatsApp", "Messenger", "SMS", "Email", "More"), targets());

        // A non-China code reorders the sheet and adds Instagram, Messenger, WhatsApp, WeChat and
        // QQ to type 1.
        JApplication.setCountryCode("+1");
        ShareSheet.show(main, share);
        assertEquals(Arrays.asList("Facebook", "Instagram", "Twitter", "Moments", "Messenger", "WhatsApp", "WeChat",
                "QQ", "SMS", "Email", "More"), targets());
        // Instagram's intent targets its package and carries a file Uri whose path must already
        // exist, so the picture is written before the intent starts.
        Intent instagram = tap("Instagram");
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(new File(instagram.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).isFile());
        ShareSheet.show(main, invite);
        // Outside China, type 2 puts Messenger and WhatsApp ahead of WeChat and QQ.
        assertEquals(Arrays.asList("Messenger", "WhatsApp", "WeChat", "QQ", "SMS", "Email", "More"), targets());
    }

    /**
     * Inviting a number not on the app from the phone search: each installed app gets the invite,
     * WeChat through its SDK, whose answer the WeChat callback screen takes and closes; QQ gone by
     * the time it is tapped is named in an alert.
     */
    @Test
    public void inviteGoesThroughEachInstalledApp() throws Exception {
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.whatsapp", "com.facebook.orca"}) {
            install(app);
        }
        Activity search = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        ((EditText) search.findViewById(AppResourceIds.id.search_view)).setText("138 0013 8399");
        // Two seconds let the search for the typed number finish before the invite row is clicked.
        Screen.idle(2);

        // A tap leaves the sheet, so the invite row is clicked again before each target to show a
        // fresh sheet.
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        Intent wechat = tap("WeChat");
        // WeChat is reached through the SDK's explicit component rather than a package-targeted
        // send.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"), wechat.getComponent());
        assertEquals("http://127.0.0.1:8080/invite", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Builds the answer WeChat would send back: a response with the request's transaction,
        // written to a bundle with the SDK token key and delivered to this app's package.
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.transaction = wechat.getStringExtra("_wxapi_basereq_transaction");
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The delivery starts WXEntryActivity; opened with the answer, it must finish straight
        // away.
        assertTrue(Screen.next(WXEntryActivity.class).isFinishing());

        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        Intent whatsApp = tap("WhatsApp");
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp's text ends with the SMS invite link, not the plain invite link WeChat got.
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("Check it out: http://127.0.0.1:8080/invite/sms"));
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        assertEquals("com.facebook.orca", tap("Messenger").getPackage());
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        Intent sms = tap("SMS");
        // The number typed with spaces reaches the SMS Uri as digits with the +86 prefix.
        assertEquals("smsto:+8613800138399", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Join me on JusAuto"));
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        assertEquals("mailto:", tap("Email").getDataString());
        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        Intent more = tap("More");
        // More wraps the invite in a system chooser with its own title.
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertEquals("Invite friends via", more.getStringExtra(Intent.EXTRA_TITLE));

        search.findViewById(AppResourceIds.id.item_invite_friend).performClick();
        // QQ is removed after the sheet was built, so its row still shows and the tap meets a
        // missing app.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
        tap("QQ");
        assertEquals("QQ is not installed", ((TextView) Screen.dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    /**
     * Sharing the app from the home screen's menu: Twitter and Facebook open their web pages until
     * their apps are installed, then hand the share to the apps, as QQ does; with no SMS app an
     * alert says so.
     */
    @Test
    public void shareAppUsesTwitterAndFacebookAppsOrTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home menu item opens the share sheet on this screen.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Without the Twitter app the row opens a web URL with the share text percent-encoded,
        // spaces as %20.
        assertEquals("http://127.0.0.1:8080/twitter/share?via=example&text=JusAuto%20JusAuto%20keeps%20calls%20safe%20while%20you%20drive.",
                tap("Twitter").getData().toString());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals("http://127.0.0.1:8080/facebook/example", tap("Facebook").getDataString());

        // Twitter is made available only as an activity with a plain-text ACTION_SEND filter, not
        // as an installed package, so only resolving a send intent can find it.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, filter);
        install("com.facebook.katana");
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(twitter, tap("Twitter").getComponent());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals("com.facebook.katana", tap("Facebook").getPackage());

        // QQ appeared in type 1 only outside China in the first test, so the country code is
        // switched before the sheet opens.
        install("com.tencent.mobileqq");
        JApplication.setCountryCode("+1");
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent qq = tap("QQ");
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).matches("Call me on JusAuto: .* http://127.0.0.1:8080/invite"));

        // From here a started intent with no resolving activity fails as on a phone; no SMS app is
        // registered, so the app shows its alert.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("SMS");
        assertEquals("No app found to handle this action", Screen.message());
    }
}
