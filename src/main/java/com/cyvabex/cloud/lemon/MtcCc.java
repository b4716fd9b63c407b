/*
 * Exposes the Cc operations as static Java methods, each forwarding its arguments unchanged to the
 * matching MtcCcJNI native and returning its int result; implementing MtcCcConstants makes the
 * notification names and codes reachable without qualification.
 */
package com.cyvabex.cloud.lemon;

public class MtcCc implements MtcCcConstants {
  public static int Mtc_CcCreate(long hCall, String lpcsName, boolean isAnonymous, String lpcsName2, String lpcsData) {
    return MtcCcJNI.Mtc_CcCreate(hCall, lpcsName, isAnonymous, lpcsName2, lpcsData);
  }

  public static int Mtc_CcCheckIn(long hCall, String lpcsData, String lpcsData2, int nRank) {
    return MtcCcJNI.Mtc_CcCheckIn(hCall, lpcsData, lpcsData2, nRank);
  }

  public static int Mtc_CcCheckOut(long hCall) {
    return MtcCcJNI.Mtc_CcCheckOut(hCall);
  }

  public static int Mtc_CcApply(long hCall, int nOperation) {
    return MtcCcJNI.Mtc_CcApply(hCall, nOperation);
  }

  public static int Mtc_CcKeepAlive(long hCall) {
    return MtcCcJNI.Mtc_CcKeepAlive(hCall);
  }

  public static int Mtc_CcGetWaitCount() {
    return MtcCcJNI.Mtc_CcGetWaitCount();
  }

}
