/*
 * Static pass-throughs to MtcCallExtJNI that return the native result unchanged; the video call
 * passes the session id, then the iBrHi/iBrLo and iFrHi/iFrLo pairs.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallExt {
  public static String Mtc_CallGetServerCallId(int iSessId) {
    return MtcCallExtJNI.Mtc_CallGetServerCallId(iSessId);
  }

  public static int Mtc_CallArsSetVideoParm(int iSessId, int iBrHi, int iBrLo, int iFrHi, int iFrLo) {
    return MtcCallExtJNI.Mtc_CallArsSetVideoParm(iSessId, iBrHi, iBrLo, iFrHi, iFrLo);
  }

  public static int Mtc_CallQueryMissed() {
    return MtcCallExtJNI.Mtc_CallQueryMissed();
  }
}
