/*
 * Native profile declarations that MtcProf wraps one-to-one, with the same argument and return
 * types.
 */
package com.cyvabex.cloud.lemon;

public class MtcProfJNI {
  public final static native String Mtc_ProfGetCurUser();
  public final static native boolean Mtc_ProfExistUser(String jarg1);
  public final static native int Mtc_ProfSaveProvision();
  public final static native int Mtc_ProfResetProvision();
}
