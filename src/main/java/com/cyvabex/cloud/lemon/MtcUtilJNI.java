/*
 * Native log and last-error declarations; neither log call returns anything to check.
 */
package com.cyvabex.cloud.lemon;

public class MtcUtilJNI {
  public final static native void Mtc_AnyLogInfoStr(String jarg1, String jarg2);
  public final static native void Mtc_AnyLogErrStr(String jarg1, String jarg2);
  public final static native String Mtc_GetLastError();
}
