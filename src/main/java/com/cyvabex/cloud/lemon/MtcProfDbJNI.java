/*
 * Native declarations behind MtcProfDb. String getters return Java Strings, setters return an int
 * status, and argument order is kept.
 */
package com.cyvabex.cloud.lemon;

public class MtcProfDbJNI {
  public final static native String Mtc_ProfDbGetAppVer();
  public final static native int Mtc_ProfDbSetAppVer(String jarg1);
  public final static native String Mtc_ProfDbGetCountryCode();
  public final static native int Mtc_ProfDbSetCountryCode(String jarg1);
  public final static native String Mtc_ProfDbGetExtParm(String jarg1);
  public final static native int Mtc_ProfDbSetExtParm(String jarg1, String jarg2);
}
