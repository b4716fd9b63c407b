/*
 * Stand-in for Tencent Bugly Beta's UpgradeInfo (upgrade service): the version that Beta's
 * upgrade check found newer than the app.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public int versionCode;
    public String versionName;
    /** 1: recommended, 2: forced. */
    public int upgradeType;
    public String newFeature;
}
