/*
 * Exposes the client API as static Java methods that forward to MtcCliJNI. Most return the native
 * int unchanged. Mtc_CliGetDevId returns a String, and Mtc_CliDestroy, Mtc_CliClose, Mtc_CliStop,
 * Mtc_CliNetworkChanged and Mtc_CliWakeup return nothing, so they give the caller no result to
 * check. The methods that take a SWIGTYPE_p_void first convert it to a long address with getCPtr,
 * because the native side takes a long, not the Java wrapper.
 */
package com.cyvabex.cloud.lemon;

public class MtcCli implements MtcCliConstants {
  public static int Mtc_CliInit(String lpcsPath, SWIGTYPE_p_void pContext) {
    // Init and Drive are the only methods here that take a SWIGTYPE_p_void, and both unwrap it the
    // same way before the native call.
    return MtcCliJNI.Mtc_CliInit(lpcsPath, SWIGTYPE_p_void.getCPtr(pContext));
  }

  public static void Mtc_CliDestroy() {
    MtcCliJNI.Mtc_CliDestroy();
  }

  public static int Mtc_CliOpen(String lpcsAddress) {
    return MtcCliJNI.Mtc_CliOpen(lpcsAddress);
  }

  public static void Mtc_CliClose() {
    MtcCliJNI.Mtc_CliClose();
  }

  public static int Mtc_CliStart() {
    return MtcCliJNI.Mtc_CliStart();
  }

  public static void Mtc_CliStop() {
    MtcCliJNI.Mtc_CliStop();
  }

  /**
   * nType and lpcsAccount pass through with no Java-side check.
   */
  public static int Mtc_CliLogin(int nType, String lpcsAccount) {
    return MtcCliJNI.Mtc_CliLogin(nType, lpcsAccount);
  }

  public static int Mtc_CliRefresh() {
    return MtcCliJNI.Mtc_CliRefresh();
  }

  public static int Mtc_CliLogout() {
    return MtcCliJNI.Mtc_CliLogout();
  }

  public static int Mtc_CliGetState() {
    return MtcCliJNI.Mtc_CliGetState();
  }

  public static int Mtc_CliDrive(SWIGTYPE_p_void pContext) {
    return MtcCliJNI.Mtc_CliDrive(SWIGTYPE_p_void.getCPtr(pContext));
  }

  public static int Mtc_CliDetLclIp() {
    return MtcCliJNI.Mtc_CliDetLclIp();
  }

  public static String Mtc_CliGetDevId() {
    return MtcCliJNI.Mtc_CliGetDevId();
  }

  public static int Mtc_CliApplyAppId(String lpcsAppId) {
    return MtcCliJNI.Mtc_CliApplyAppId(lpcsAppId);
  }

  public static int Mtc_CliApplyDevId(String lpcsDevId) {
    return MtcCliJNI.Mtc_CliApplyDevId(lpcsDevId);
  }

  public static int Mtc_CliApplySessId(String lpcsSessId) {
    return MtcCliJNI.Mtc_CliApplySessId(lpcsSessId);
  }

  public static int Mtc_CliSetPushParm(String lpcsParm) {
    return MtcCliJNI.Mtc_CliSetPushParm(lpcsParm);
  }

  public static int Mtc_CliClrPushParm(String lpcsType) {
    return MtcCliJNI.Mtc_CliClrPushParm(lpcsType);
  }

  public static void Mtc_CliNetworkChanged(int nType) {
    MtcCliJNI.Mtc_CliNetworkChanged(nType);
  }

  public static int Mtc_CliSetDevInfo(String lpcsName, String lpcsValue) {
    return MtcCliJNI.Mtc_CliSetDevInfo(lpcsName, lpcsValue);
  }

  public static void Mtc_CliWakeup(boolean bWakeup) {
    MtcCliJNI.Mtc_CliWakeup(bWakeup);
  }

  /**
   * nTimeout is the only long parameter among this class's methods and is passed unchanged.
   */
  public static int Mtc_CliQueryStatus(String lpcsNumber, long nTimeout) {
    return MtcCliJNI.Mtc_CliQueryStatus(lpcsNumber, nTimeout);
  }

  /**
   * The flag and the int interval are handed over together, unchanged.
   */
  public static int Mtc_CliSetKeepAlive(boolean bEnalbe, int nInterval) {
    return MtcCliJNI.Mtc_CliSetKeepAlive(bEnalbe, nInterval);
  }

  /**
   * Both Strings pass through unchanged, and the native int result is returned as is.
   */
  public static int Mtc_CliSetJavaNotify(String name, String notify) {
    return MtcCliJNI.Mtc_CliSetJavaNotify(name, notify);
  }

}
