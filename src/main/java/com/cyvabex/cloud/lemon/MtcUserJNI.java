/*
 * Native URI helper declarations that MtcUser wraps one-to-one. Only Mtc_UserTypeT2s takes an int
 * alone, and Mtc_UserFormUri takes an int then a string; every other method takes only strings.
 */
package com.cyvabex.cloud.lemon;

public class MtcUserJNI {
  public final static native String Mtc_UserFormUri(int jarg1, String jarg2);
  public final static native String Mtc_UserFormUriX(String jarg1, String jarg2);
  public final static native int Mtc_UserGetIdType(String jarg1);
  public final static native String Mtc_UserGetIdTypeX(String jarg1);
  public final static native String Mtc_UserGetId(String jarg1);
  public final static native boolean Mtc_UserIsValidUri(String jarg1);
  public final static native boolean Mtc_UserIsValidUid(String jarg1);
  public final static native int Mtc_UserTypeS2t(String jarg1);
  public final static native String Mtc_UserTypeT2s(int jarg1);
}
