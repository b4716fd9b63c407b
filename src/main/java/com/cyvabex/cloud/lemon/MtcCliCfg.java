/*
 * Exposes logging, context and app-version settings as static wrappers over MtcCliCfgJNI, each
 * passing its arguments straight through; Mtc_CliCfgSetLogLevel returns nothing, and the rest
 * return the native int or String.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliCfg implements MtcCliCfgConstants {
  public static void Mtc_CliCfgSetLogLevel(int nLogLevel) {
    MtcCliCfgJNI.Mtc_CliCfgSetLogLevel(nLogLevel);
  }

  public static int Mtc_CliCfgSetLogPrint(boolean bPrint) {
    return MtcCliCfgJNI.Mtc_CliCfgSetLogPrint(bPrint);
  }

  public static int Mtc_CliCfgSetLogDir(String lpcsDir) {
    return MtcCliCfgJNI.Mtc_CliCfgSetLogDir(lpcsDir);
  }

  public static String Mtc_CliCfgGetLogDir() {
    return MtcCliCfgJNI.Mtc_CliCfgGetLogDir();
  }

  /**
   * Unlike MtcCli, the context here is passed on as a plain Java Object rather than converted to a
   * native address.
   */
  public static int Mtc_CliCfgSetContext(Object pContext) {
    return MtcCliCfgJNI.Mtc_CliCfgSetContext(pContext);
  }

  public static int Mtc_CliCfgSetAppVer(String lpcsAppVer) {
    return MtcCliCfgJNI.Mtc_CliCfgSetAppVer(lpcsAppVer);
  }

  public static String Mtc_CliCfgGetAppVer() {
    return MtcCliCfgJNI.Mtc_CliCfgGetAppVer();
  }

}
