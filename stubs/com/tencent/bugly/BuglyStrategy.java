/*
 * Stand-in for Tencent Bugly's BuglyStrategy (crash report and upgrade service settings): holds
 * the version and channel that Bugly.init logs.
 */
package com.tencent.bugly;

public class BuglyStrategy {

    String appVersion;
    String appChannel;

    public BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }
}
