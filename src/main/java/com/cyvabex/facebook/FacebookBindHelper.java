/*
 * Holds a process-wide list of bind listeners and a base bind helper whose instance methods do
 * nothing, which FacebookBinder overrides. hasTriedBind reads the marker that FacebookBinder
 * writes into the profile database before each login attempt.
 */
package com.cyvabex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProfDb;

import java.util.ArrayList;
import java.util.List;

public class FacebookBindHelper {

    /**
     * Static, so listeners stay registered across helper instances until removed; addListener
     * rejects duplicates.
     */
    private static final List<FacebookBindHelper.BindListener> listeners = new ArrayList<>();
    public static void addListener(FacebookBindHelper.BindListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }
    public static void removeListener(FacebookBindHelper.BindListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }
    /**
     * Listeners are called only when keep is false; with true the loop runs but calls none of
     * them.
     */
    public static void notifyListeners(boolean keep) {
        for (FacebookBindHelper.BindListener listener : listeners) {
            if (!keep) listener.onBindChanged();
        }
    }

    /**
     * Returns false whenever the SDK is unsupported, even if the marker is stored; otherwise true
     * only for the exact marker value.
     */
    public static boolean hasTriedBind() {
        if (!JApplication.instance.getAppBase().getSdkSupported()) {
            return false;
        }
        String hasTried = MtcProfDb.Mtc_ProfDbGetExtParm("has_tried_bind_account_key");
        return TextUtils.equals(hasTried, "has_tried_bind");
    }

    public FacebookBindHelper() {}

    /**
     * The base returns false, meaning the result was not consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {return false;}

    public void onBindStart() {}

    public void bindWithFragment(Fragment fragment) {}

    public void bindWithActivity(Activity activity) {}

    public void setBindInfo(String fbid, String firstName, String middleName, String lastName, String fullName) {}

    public interface BindListener {
        void onBindChanged();
    }
}
