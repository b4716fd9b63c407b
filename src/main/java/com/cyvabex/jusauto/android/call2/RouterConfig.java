/*
 * Wraps Firebase Remote Config in one lazily created shared instance, built with default settings
 * and XML defaults through double-checked locking. onConfigFetched runs after a fetch: it
 * activates the fetched values, records success, picks a router key by the profile's country code,
 * and writes the formatted router into the current environment's preferences only when it changed.
 */
package com.cyvabex.jusauto.android.call2;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.sdk.Logger;
import com.cyvabex.settings.EnvironmentPrefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;

public class RouterConfig
{
    public static final String TAG = RouterConfig.class.getSimpleName();
    public static final String ROUTER_86_KEY = "router_86";
    public static final String ROUTER_1_KEY = "router_1";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RouterConfig instance;

    public FirebaseRemoteConfig remoteConfig;
    public ArrayList<Object> listeners = new ArrayList<>();

    private RouterConfig()
    {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(settings);
        remoteConfig.setDefaults(com.cyvabex.AppResourceIds.xml.remote_config_defaults);
    }

    public static RouterConfig getInstance()
    {
        if (instance == null)
        {
            synchronized (RouterConfig.class)
            {
                if (instance == null)
                {
                    instance = new RouterConfig();
                }
            }
        }
        return instance;
    }

    // Stores the production router built from the remote config value for the current country code.
    public static void onConfigFetched(RouterConfig config)
    {
        // Activation comes first so getString below reads fetched values rather than the XML
        // defaults.
        config.remoteConfig.activateFetched();
        for (Object listener : config.listeners)
        {
        }
        Analytics.logRemoteConfigResult(true);
        Logger.logInfo(TAG, "Environment router update start");
        Context context = JApplication.instance;
        // Country code "86" selects router_86; any other code, including null, selects router_1.
        boolean china = TextUtils.equals(MtcProfDb.Mtc_ProfDbGetCountryCode(), "86");
        String ip = config.remoteConfig.getString(china ? ROUTER_86_KEY : ROUTER_1_KEY);
        String router = context.getResources().getString(com.cyvabex.AppResourceIds.string.production_router_format, ip);
        String formerRouter = EnvironmentPrefs.getKeyedString(context, EnvironmentPrefs.getEnvironmentIndex(context), "environment_router");
        Logger.logInfo(TAG, "Environment router info, ip:" + ip + " router:" + router + " formerRouter:" + formerRouter);
        // Writes only when the router differs from the stored one and not both values are empty.
        // Example: ip "" with nothing stored writes nothing; ip "" with a stored router overwrites
        // it with the format filled by an empty ip.
        if ((!TextUtils.isEmpty(formerRouter) || !TextUtils.isEmpty(ip)) && !TextUtils.equals(router, formerRouter))
        {
            EnvironmentPrefs.putKeyedString(context, EnvironmentPrefs.getEnvironmentIndex(context), "environment_router", router);
            Logger.logInfo(TAG, "Environment router updated: " + router);
        }
    }
}
