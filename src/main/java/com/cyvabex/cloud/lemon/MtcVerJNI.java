/*
 * Native version-string declarations, none of which takes an argument.
 */
package com.cyvabex.cloud.lemon;

public class MtcVerJNI {
  public final static native String Mtc_GetLemonVersion();
  public final static native String Mtc_GetAvatarVersion();
  public final static native String Mtc_GetGiraffeVersion();
}
