/*
 * Native client lifecycle and session calls. The names pair Init with Destroy, Open with Close,
 * Start with Stop and Login with Logout, and GetState reads the state as an int. Nothing in this
 * class checks the order of calls, so any ordering rule is outside it. Init and QueryStatus take a
 * long after a string, Drive takes a long alone, and each of these is passed through unchanged.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliJNI {
  public final static native int Mtc_CliInit(String jarg1, long jarg2);
  public final static native void Mtc_CliDestroy();
  public final static native int Mtc_CliOpen(String jarg1);
  public final static native void Mtc_CliClose();
  public final static native int Mtc_CliStart();
  public final static native void Mtc_CliStop();
  public final static native int Mtc_CliLogin(int jarg1, String jarg2);
  public final static native int Mtc_CliRefresh();
  public final static native int Mtc_CliLogout();
  public final static native int Mtc_CliGetState();
  public final static native int Mtc_CliDrive(long jarg1);
  public final static native int Mtc_CliDetLclIp();
  public final static native String Mtc_CliGetDevId();
  public final static native int Mtc_CliApplyAppId(String jarg1);
  public final static native int Mtc_CliApplyDevId(String jarg1);
  public final static native int Mtc_CliApplySessId(String jarg1);
  public final static native int Mtc_CliSetPushParm(String jarg1);
  public final static native int Mtc_CliClrPushParm(String jarg1);
  /**
   * Returns void, so the caller cannot see whether the change was accepted.
   */
  public final static native void Mtc_CliNetworkChanged(int jarg1);
  public final static native int Mtc_CliSetDevInfo(String jarg1, String jarg2);
  /**
   * Also void, with no status for the caller to check.
   */
  public final static native void Mtc_CliWakeup(boolean jarg1);
  public final static native int Mtc_CliQueryStatus(String jarg1, long jarg2);
  public final static native int Mtc_CliSetKeepAlive(boolean jarg1, int jarg2);
  public final static native int Mtc_CliSetJavaNotify(String jarg1, String jarg2);
}
