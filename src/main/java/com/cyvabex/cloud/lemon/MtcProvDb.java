/*
 * Forwards provisioning calls to MtcProvDbJNI: extension parameters, an Arc TCP mode flag and a
 * temp directory.
 */
package com.cyvabex.cloud.lemon;

public class MtcProvDb {
  /**
   * The value comes back through ppcValue, an MtcString the caller creates and then reads with
   * getValue; the int return is only a status.
   */
  public static int Mtc_ProvDbGetExtnParm(String pcName, MtcString ppcValue) {
    return MtcProvDbJNI.Mtc_ProvDbGetExtnParm(pcName, ppcValue);
  }

  public static int Mtc_ProvDbRmvExtnParm(String pcName) {
    return MtcProvDbJNI.Mtc_ProvDbRmvExtnParm(pcName);
  }

  public static boolean Mtc_ProvDbGetArcTcpMode() {
    return MtcProvDbJNI.Mtc_ProvDbGetArcTcpMode();
  }

  public static int Mtc_ProvDbSetArcTcpMode(boolean bTcp) {
    return MtcProvDbJNI.Mtc_ProvDbSetArcTcpMode(bTcp);
  }

  public static int Mtc_ProvDbSetTempDir(String pcDir) {
    return MtcProvDbJNI.Mtc_ProvDbSetTempDir(pcDir);
  }
}
