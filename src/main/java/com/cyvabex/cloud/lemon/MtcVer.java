/*
 * Returns three component version strings from native code, one per method, calling native code on
 * every call.
 */
package com.cyvabex.cloud.lemon;

public class MtcVer {
  public static String Mtc_GetLemonVersion() {
    return MtcVerJNI.Mtc_GetLemonVersion();
  }

  public static String Mtc_GetAvatarVersion() {
    return MtcVerJNI.Mtc_GetAvatarVersion();
  }

  public static String Mtc_GetGiraffeVersion() {
    return MtcVerJNI.Mtc_GetGiraffeVersion();
  }
}
