/*
 * Exercises three forgot-password paths from the login screen: a call checked by a local HTTP
 * server, an SMS code with its voice-call fallback, and Account Kit for a non-Chinese number. Each
 * test registers a user with the engine, fills only the phone number, taps the login-help link and
 * follows the screens it opens until login finishes and AccountManager reports a log-in. The
 * answer helper records every request URI in a shared list, so the call test can check the order
 * and query strings of the two server requests.
 */
package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.phone.Screen.back;
import static standin.phone.Screen.next;
import static standin.phone.Screen.press;
import static standin.phone.Screen.tap;
import static standin.phone.Screen.type;
import static standin.phone.Users.fill;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cyvabex.resources.R;
import com.cyvabex.sdk.AccountManager;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import standin.engine.Engine;
import standin.phone.Screen;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Forgot password, checked by a call: the verification server (call_inform_url and
     * check_receive_url, on this machine) gives the number to call, the app calls it, the server
     * confirms the call, and the app fetches the password and logs in.
     */
    @Test
    public void callVerification() throws Exception {
        Engine.addUser(1, "+8613800138008", "abcd");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        List<String> asked = new ArrayList<>();
        // Binds port 7400 on loopback, where the app's verification URLs are expected to point; a
        // backlog of 0 lets the system choose its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 7400), 0);
        server.createContext("/verify/inform", exchange ->
                answer(exchange, asked, 200, "{\"number\":\"+861065529988\",\"cmc_ssid\":\"s1\"}"));
        // The check endpoint answers 200 only when the query carries ssid=s1, the session id that
        // inform returned, and 430 otherwise.
        server.createContext("/verify/check", exchange ->
                answer(exchange, asked, exchange.getRequestURI().getQuery().contains("ssid=s1") ? 200 : 430, ""));
        server.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            fill(login, "13800138008", "");
            tap(login, R.id.tv_login_help);
            // Waits until the dialog shows a message and exactly one request, the inform one, has
            // reached the server before pressing Call.
            Screen.waitFor(() -> Screen.dialog() != null && !Screen.message().isEmpty() && asked.size() == 1);
            press("Call");
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:+861065529988", call.getDataString());
            // The login screen finishing is the sign that the check request was made and
            // succeeded.
            Screen.waitFor(login::isFinishing);
            assertTrue(asked.get(0), asked.get(0).startsWith("/verify/inform?phone=8613800138008&device="));
            assertEquals("/verify/check?phone=8613800138008&ssid=s1", asked.get(1));
            // Lets pending log-in work run before the account state is read.
            Screen.idle(1);
            assertTrue(AccountManager.isLoggedIn());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Forgot password, checked by SMS: with no verification server the code comes by SMS; "didn't
     * get the code" asks for it by voice call; the code fetches the password and logs in.
     */
    @Test
    public void smsCodeAndVerifyHelp() throws Exception {
        Engine.addUser(1, "+8613800138010", "abcd");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "13800138010", "");
        tap(login, R.id.tv_login_help);
        // The dialog message must carry the number's last four digits before OK is pressed.
        Screen.waitFor(() -> Screen.dialog() != null && Screen.message().contains("8010"));
        press("OK");
        VerifyActivity verify = next(VerifyActivity.class);
        tap(verify, R.id.txt_not_receive_code);
        VerifyHelpActivity help = next(VerifyHelpActivity.class);
        tap(help, R.id.btn_negative);
        tap(help, R.id.btn_receive_by_voice);
        back(verify, help);
        // The newest line under the engine's tag is the voice-call request to the full
        // international number.
        ShadowLog.LogItem sent = ShadowLog.getLogsForTag(Engine.TAG).get(ShadowLog.getLogsForTag(Engine.TAG).size() - 1);
        assertTrue(sent.msg, sent.msg.startsWith("call to +8613800138010: "));

        // The most recent code the engine issued, after the voice request, is the one that works.
        type(verify, R.id.et_verification_code, Engine.lastAuthCode());
        tap(verify, R.id.btn_next);
        back(login, verify);
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.isLoggedIn());
    }

    /** Forgot password for a number outside China goes through Account Kit. */
    @Test
    public void accountKitVerification() {
        Engine.addUser(1, "+447400123456", "abcd");
        System.setProperty("accountkit.phone", "+447400123456");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            fill(login, "7400123456", "");
            // The +44 country code is what sends this flow to Account Kit.
            type(login, R.id.et_country_code, "+44");
            tap(login, R.id.tv_login_help);
            back(login, next(AccountKitActivity.class));
            assertTrue(login.isFinishing());
            Screen.idle(1);
            assertTrue(AccountManager.isLoggedIn());
        } finally {
            System.clearProperty("accountkit.phone");
        }
    }

    /**
     * Records the URI before replying, so the list keeps arrival order. An empty body is sent with
     * length -1, which HttpExchange treats as no body; otherwise the exact byte length is sent.
     */
    private static void answer(HttpExchange exchange, List<String> asked, int code, String body) throws IOException {
        asked.add(exchange.getRequestURI().toString());
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
