/*
 * Static Java entry points that forward the UseRudp get and set calls to the natives in
 * MtcConfDbJNI.
 */
package com.cyvabex.cloud.lemon;

public class MtcConfDb {

  public static boolean Mtc_ConfDbGetUseRudp() {
    return MtcConfDbJNI.Mtc_ConfDbGetUseRudp();
  }

  public static int Mtc_ConfDbSetUseRudp(boolean useRudp) {
    return MtcConfDbJNI.Mtc_ConfDbSetUseRudp(useRudp);
  }

}
