/*
 * Stand-in for Tencent Bugly Beta (app upgrade service). The newest version published to the
 * stand-in is read from the system properties bugly.upgrade.versionCode (required to publish one),
 * bugly.upgrade.versionName and bugly.upgrade.type (1 recommended, the default, or 2 forced). A
 * check after Bugly.init compares it with the app's versionCode; when it is newer, the
 * UpgradeInfo is kept for getUpgradeInfo and handed to upgradeListener on the main thread, as
 * Bugly does. Otherwise nothing is found and the listener is not called. There is no package to
 * download.
 */
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static UpgradeListener upgradeListener;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    private static UpgradeInfo upgradeInfo;

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        Context context = Bugly.applicationContext;
        String published = System.getProperty("bugly.upgrade.versionCode");
        if (context == null || published == null) {
            return;
        }
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int newest = Integer.parseInt(published.trim());
        Log.i("Beta", "checkUpgrade: app " + versionCode + ", newest " + newest);
        if (newest <= versionCode) {
            return;
        }
        final UpgradeInfo info = new UpgradeInfo();
        info.versionCode = newest;
        info.versionName = System.getProperty("bugly.upgrade.versionName", published.trim());
        info.upgradeType = Integer.parseInt(System.getProperty("bugly.upgrade.type", "1"));
        info.newFeature = "";
        upgradeInfo = info;
        if (upgradeListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    upgradeListener.onUpgrade(0, info, isManual, isSilence);
                }
            });
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void startDownload() {
        Log.i("Beta", "startDownload: no package is published to the stand-in");
    }
}
