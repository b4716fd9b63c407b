/*
 * Sends tagged info or error log lines to native logging, and reads the last error as a string.
 */
package com.cyvabex.cloud.lemon;

public class MtcUtil {
  public static void Mtc_AnyLogInfoStr(String pcTag, String pcInfo) {
    MtcUtilJNI.Mtc_AnyLogInfoStr(pcTag, pcInfo);
  }

  public static void Mtc_AnyLogErrStr(String pcTag, String pcInfo) {
    MtcUtilJNI.Mtc_AnyLogErrStr(pcTag, pcInfo);
  }

  public static String Mtc_GetLastError() {
    return MtcUtilJNI.Mtc_GetLastError();
  }
}
