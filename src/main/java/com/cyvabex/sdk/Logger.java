/*
 * Sends info log messages, with their tag, to the MtcUtil logging call.
 */
package com.cyvabex.sdk;

import com.cyvabex.cloud.lemon.MtcUtil;

/**
 * Provide log methods.
 */
public final class Logger {

    public static boolean debugEnabled = false;

    public static void logInfo(String tag, String message) {
        MtcUtil.Mtc_AnyLogInfoStr(tag, message);
    }
}
