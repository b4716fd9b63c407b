/*
 * Stand-in for Tencent Bugly Beta's UpgradeListener (upgrade service): told when an upgrade check
 * finds a newer version.
 */
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {

    void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence);
}
