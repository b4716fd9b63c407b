/*
 * Native account-request declarations behind MtcUe, with parameters in the same order as the
 * wrappers, and each returns an int. In both auth-code requests jarg1 is the int scene and jarg2
 * the long cookie; in every other method jarg1 is the long cookie. A change in the wrapper's order
 * must therefore be mirrored here.
 */
package com.cyvabex.cloud.lemon;

public class MtcUeJNI {
  public final static native int Mtc_UeQueryAccount(long jarg1, int jarg2, String jarg3);
  public final static native int Mtc_UeRequestAuthCode(int jarg1, long jarg2, int jarg3, String jarg4, int jarg5, int jarg6, String jarg7, String jarg8);
  public final static native int Mtc_UeRequestClientAuthCode(int jarg1, long jarg2, int jarg3, String jarg4, int jarg5);
  public final static native int Mtc_UeCreate(long jarg1, String jarg2, String jarg3);
  public final static native int Mtc_UeCreateWithAuthCode(long jarg1, String jarg2, int jarg3, String jarg4, String jarg5);
  public final static native int Mtc_UeFetchPassword(long jarg1, String jarg2, int jarg3, String jarg4);
  public final static native int Mtc_UeChangePassword(long jarg1, String jarg2, String jarg3);
  public final static native int Mtc_UeBindRelationship(long jarg1, String jarg2, int jarg3, String jarg4);
  public final static native int Mtc_UeUnbindRelationship(long jarg1, int jarg2, String jarg3);
  public final static native int Mtc_UeGetAllRelations(long jarg1);
  public final static native int Mtc_UeSetProperty(long jarg1, String jarg2, String jarg3);
  public final static native int Mtc_UeSetProperties(long jarg1, String jarg2);
  public final static native int Mtc_UeGetProperties(long jarg1, String jarg2);
  public final static native int Mtc_UeSetStatus(long jarg1, String jarg2, String jarg3);
}
