/*
 * Runs a two-step phone verification over HTTP and reports each step to registered listeners.
 * callInform sends a GET built from the stored phone number without its first character, the
 * device id and a running attempt counter, then keeps the returned number and session id in static
 * fields. callCheckReceive sends a second GET carrying that session id and reports only the HTTP
 * status; it runs either when called directly or 30 seconds after scheduleCheckReceive, through
 * the static handler. Both requests run on a parallel AsyncTask and notify every CallListener from
 * onPostExecute. The two message helpers turn those status codes into user-facing text.
 */
package com.cyvabex.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.sdk.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CallVerifier {
    private static final String TAG = CallVerifier.class.getSimpleName();

    /**
     * Failure callbacks get the HTTP status, or -1 for an inform and -2 for a receive check when
     * the request threw or produced no result.
     */
    public interface CallListener {
        void onInformOk();
        void onInformFailed(int response);
        void onReceiveOk();
        void onReceiveFailed(int response);
    }

    /**
     * Changed only by Runnables posted to AccountManager.handler, and read by the notify methods
     * in registration order; adding the same listener twice has no effect.
     */
    private static ArrayList<CallListener> listeners = new ArrayList<CallListener>();
    /**
     * Session id from the last inform that got a 200, used in the check-receive URL; it is null
     * until then.
     */
    private static String cmcSsid = null;
    /**
     * Number from the last inform that got a 200, stored before listeners are told so they can
     * read it through getVerifiedNumber.
     */
    public static String verifiedNumber = null;
    /**
     * Time in milliseconds when callInform last started; 0 means it was never called, which
     * isCallInformTimedOut treats as not timed out.
     */
    private static long lastInformTime = 0L;
    /**
     * Incremented before each inform URL is built, so the first request sends 1. It resets to 0
     * whenever the server answered, even with a non-200 status, but keeps counting after
     * exceptions or an empty 200 body.
     */
    public static int informCount = 0;

    /**
     * Every message it receives starts callCheckReceive; the message code is not checked.
     */
    private static final class CheckReceiveHandler extends Handler {
        @Override
        public final void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            callCheckReceive();
        }
    }
    private static Handler handler = new CheckReceiveHandler();

    public static boolean isNetworkAvailable() {
        return AndroidUtils.hasTelephony(JApplication.instance);
    }

    public static String getVerifiedNumber() {
        return verifiedNumber;
    }

    /**
     * The pending message is removed before the new one is queued, so repeated calls restart the
     * delay instead of stacking. For example, calls at 0 s and 10 s give one check at 40 s.
     */
    public static void scheduleCheckReceive() {
        Message msg = Message.obtain(handler, 12);
        handler.removeMessages(12);
        handler.sendMessageDelayed(msg, 30 * 1000);
    }

    /**
     * When the net type is -2 the network hint is always returned. Otherwise 420 gives the
     * invalid-number text on its own, and any other code gives the generic failure text with "
     * (code:N)" added, for example " (code:500)".
     */
    public static String getVerifyFailedMessage(int response) {
        String description = JApplication.instance.getString(ResourceIds.string.Please_check_the_network_and_try_again);

        // -2: no network connection
        int netType = AccountManager.getNetType();
        if (netType != -2) {
            int stringId = 0;
            Object[] args = null;
            switch (response) {
                case 420:
                    stringId = ResourceIds.string.Phone_number_is_invalid;
                    break;
                default:
                    stringId = ResourceIds.string.Verify_number_failed;
                    args = new Object[] { response };
                    break;
            }

            if (args == null) {
                description = JApplication.instance.getString(stringId);
            } else {
                description = JApplication.instance.getString(stringId) + " (code:" + args[0] + ")";
            }
        }
        return description;
    }

    /**
     * When the net type is not -2, 430 formats the phone number into its text and 431 gives the
     * expired-code text. Any other code, including the -1 and -2 failure values, gets the generic
     * text with its code added, for example " (code:-2)".
     */
    public static String getCallFailedMessage(int response, String phoneNumber) {
        String description = JApplication.instance.getString(ResourceIds.string.Please_check_the_network_and_try_again);

        // -2: no network connection
        int netType = AccountManager.getNetType();
        if (netType != -2) {
            int stringId = 0;
            Object[] args = null;
            switch (response) {
                case 430:
                    stringId = ResourceIds.string.No_call_description_format;
                    args = new Object[] { phoneNumber };
                    break;
                case 431:
                    stringId = ResourceIds.string.Verification_code_expired_description;
                    break;
                default:
                    stringId = ResourceIds.string.Verify_number_failed;
                    args = new Object[] { response };
                    break;
            }

            if (args == null) {
                description = JApplication.instance.getString(stringId);
            } else if (response == 430) {
                description = JApplication.instance.getString(stringId, args);
            } else {
                description = JApplication.instance.getString(stringId) + " (code:" + args[0] + ")";
            }
        }
        return description;
    }

    /**
     * The comparison is strict. With an inform started at T, a query at T+60000 returns false and
     * one at T+60001 returns true.
     */
    public static boolean isCallInformTimedOut() {
        return (lastInformTime != 0
                && System.currentTimeMillis() - lastInformTime > 60 * 1000);
    }

    public static void callInform() {
        Logger.logInfo(TAG, "callInform");

        // The time is recorded before the task is queued, so the 60-second timeout counts from the
        // request, not from its reply.
        lastInformTime = System.currentTimeMillis();

        // The parallel executor lets this request and a check-receive run at the same time instead
        // of waiting for each other.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, String>() {
                  @Override
                  protected String doInBackground(Void[] voids) {
                      String result = null;

                      HttpURLConnection conn = null;
                      try {
                          // substring(1) throws on a null or empty phone. That is caught below and
                          // becomes a null result, which is reported as inform failure -1.
                          String phone = MtcUeDb.Mtc_UeDbGetPhone();
                          URL url = new URL(JApplication.instance
                                  .getString(ResourceIds.string.call_inform_url, new Object[] {
                                          phone.substring(1),
                                          AccountManager.getDeviceId(),
                                          String.valueOf(++informCount)
                                  }));
                          conn = (HttpURLConnection) url.openConnection();
                          conn.setDoInput(true);
                          conn.setUseCaches(false);
                          conn.setConnectTimeout(30000);
                          conn.setReadTimeout(30000);
                          conn.setRequestProperty("Content-type", "application/json");
                          conn.setRequestMethod("GET");
                          conn.connect();
                          int responseCode = conn.getResponseCode();

                          // Wrapping the status lets onPostExecute tell a non-200 answer from a
                          // failed request; number and cmc_ssid are added only for a 200.
                          JSONObject json = new JSONObject();
                          json.put("response", responseCode);

                          if (responseCode == HttpURLConnection.HTTP_OK) {
                              InputStream in = conn.getInputStream();
                              String jsonString = AndroidUtils.readStream(in);
                              // An empty 200 body returns null, so it is reported exactly like an
                              // exception.
                              if (TextUtils.isEmpty(jsonString)) return null;

                              JSONTokener tokener = new JSONTokener(jsonString);
                              // A body that is not a JSON object throws a ClassCastException here,
                              // which the catch turns into a null result.
                              JSONObject info = (JSONObject) tokener.nextValue();
                              // optString gives an empty string for a missing key, so absent
                              // fields are stored as "" rather than null.
                              String number = info.optString("number");
                              String ssid = info.optString("cmc_ssid");

                              json.put("number", number);
                              json.put("cmc_ssid", ssid);
                          }
                          result = json.toString();
                      } catch (Exception e) {
                          e.printStackTrace();
                          result = null;
                      } finally {
                          // Runs on every path, including the early return for an empty body.
                          if (conn != null) conn.disconnect();
                      }
                      return result;
                  }

                  @Override
                  protected final void onPostExecute(String result) {
                      super.onPostExecute(result);

                      Logger.logInfo(TAG, result);

                      // A non-empty result means the server answered with some status.
                      if (!TextUtils.isEmpty(result)) {
                          Logger.logInfo(TAG, "onCallInformOk jsonString: " + result);
                          informCount = 0;

                          JSONObject json = null;
                          try {
                              JSONTokener tokener = new JSONTokener(result);
                              json = (JSONObject) tokener.nextValue();
                          } catch (Exception e) {
                              e.printStackTrace();
                          }

                          // Only a failed re-parse leaves json null; in that case no listener is
                          // notified at all.
                          if (json == null) return;
                          int response = json.optInt("response");
                          if (response == HttpURLConnection.HTTP_OK) {
                              verifiedNumber = json.optString("number");
                              cmcSsid = json.optString("cmc_ssid");
                              notifyInformOk();
                          } else {
                              notifyInformFailed(response);
                          }
                      } else {
                          Logger.logInfo(TAG, "onCallInformFailed");
                          // -1 stands for no usable reply, as distinct from any HTTP status.
                          notifyInformFailed(-1);
                      }
                  }
              },
                new Void[] {});
    }

    /**
     * Uses the cmcSsid stored by the last successful inform; the response body is never read.
     */
    public static void callCheckReceive() {
        Logger.logInfo(TAG, "callCheckReceive");
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, String>() {
                  @Override
                  protected String doInBackground(Void[] voids) {
                      String result = null;

                      HttpURLConnection conn = null;
                      try {
                          String phone = MtcUeDb.Mtc_UeDbGetPhone();
                          URL url = new URL(JApplication.instance
                                  .getString(ResourceIds.string.check_receive_url, new Object[] {
                                          phone.substring(1), cmcSsid
                                  }));
                          conn = (HttpURLConnection) url.openConnection();
                          conn.setDoInput(true);
                          conn.setUseCaches(false);
                          conn.setConnectTimeout(30000);
                          conn.setReadTimeout(30000);
                          conn.setRequestProperty("Content-type", "application/json");
                          conn.setRequestMethod("GET");
                          conn.connect();
                          int responseCode = conn.getResponseCode();

                          // The status is turned into a string so that null can stand for an
                          // exception.
                          result = String.valueOf(responseCode);
                      } catch (Exception e) {
                          e.printStackTrace();
                          result = null;
                      } finally {
                          if (conn != null) conn.disconnect();
                      }
                      return result;
                  }

                  @Override
                  protected final void onPostExecute(String result) {
                      super.onPostExecute(result);

                      if (!TextUtils.isEmpty(result)) {
                          Logger.logInfo(TAG, "onCallReceiveOk response: " + result);

                          // Any non-empty result here came from String.valueOf of an int, so it
                          // always parses.
                          int response = Integer.parseInt(result);
                          if (response == HttpURLConnection.HTTP_OK) {
                              notifyReceiveOk();
                          } else {
                              notifyReceiveFailed(response);
                          }
                      } else {
                          Logger.logInfo(TAG, "onCallReceiveFailed");
                          // The message helpers show -2 as " (code:-2)" unless the net type is
                          // also -2.
                          notifyReceiveFailed(-2);
                      }
                  }
              },
                new Void[] {});
    }

    /**
     * Registration happens only when the posted Runnable runs, so a result delivered before then
     * does not reach this listener.
     */
    public static void addListener(final CallListener listener) {
        AccountManager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    public static void removeListener(final CallListener listener) {
        AccountManager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        });
    }

    /**
     * The notify methods are called from onPostExecute and call each registered listener in
     * registration order.
     */
    private static void notifyInformOk() {
        for (CallListener listener : listeners) {
            listener.onInformOk();
        }
    }

    private static void notifyInformFailed(int response) {
        for (CallListener listener : listeners) {
            listener.onInformFailed(response);
        }
    }

    private static void notifyReceiveOk() {
        for (CallListener listener : listeners) {
            listener.onReceiveOk();
        }
    }

    private static void notifyReceiveFailed(int response) {
        for (CallListener listener : listeners) {
            listener.onReceiveFailed(response);
        }
    }
}
