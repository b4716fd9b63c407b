/*
 * Native provisioning declarations. Mtc_ProvDbGetExtnParm receives the caller's MtcString object
 * and writes its value there rather than returning it.
 */
package com.cyvabex.cloud.lemon;

public class MtcProvDbJNI {
  public final static native int Mtc_ProvDbGetExtnParm(String jarg1, MtcString jarg2);
  public final static native int Mtc_ProvDbRmvExtnParm(String jarg1);
  public final static native boolean Mtc_ProvDbGetArcTcpMode();
  public final static native int Mtc_ProvDbSetArcTcpMode(boolean jarg1);
  public final static native int Mtc_ProvDbSetTempDir(String jarg1);
}
