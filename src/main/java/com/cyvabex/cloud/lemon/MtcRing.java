/*
 * Plays or stops a ring by its int type; play also takes an int length.
 */
package com.cyvabex.cloud.lemon;

public class MtcRing {
  public static int Mtc_RingPlay(int iType, int iLen) {
    return MtcRingJNI.Mtc_RingPlay(iType, iLen);
  }

  public static int Mtc_RingStop(int iType) {
    return MtcRingJNI.Mtc_RingStop(iType);
  }
}
