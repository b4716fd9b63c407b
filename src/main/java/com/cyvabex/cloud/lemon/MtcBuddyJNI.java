/*
 * Declares the native side of MtcBuddy, whose five query methods pass their arguments straight
 * through and return this int unchanged. Each query takes the caller's cookie as a long and a URI
 * string. The holder functions repeat those of MtcAcvJNI, because JNI binds every native method by
 * its declaring class name, so this class needs its own declarations.
 */
package com.cyvabex.cloud.lemon;

public class MtcBuddyJNI {
  public static final native int Mtc_BuddyQueryProperty(long jarg1, String jarg2, String jarg3);
  public static final native int Mtc_BuddyQueryLoginProperties(long jarg1, String jarg2);
  /**
   * The int is the maxLoginTime argument that MtcBuddy.Mtc_BuddyQueryLoginInfo passes through.
   */
  public static final native int Mtc_BuddyQueryLoginInfo(long jarg1, String jarg2, int jarg3);
  public static final native int Mtc_BuddyQueryUserId(long jarg1, String jarg2);
  /**
   * The string here is a URI list separated by ':' rather than a single URI.
   */
  public static final native int Mtc_BuddyQueryUsersStatus(long jarg1, String jarg2);

  public static final native long new_MtcString();
  public static final native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public static final native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public static final native void delete_MtcString(long jarg1);
  public static final native long new_MtcNumber();
  public static final native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public static final native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public static final native void delete_MtcNumber(long jarg1);
  /**
   * Besides the raw data and size longs, value exposes the same bytes as a Java byte[].
   */
  public static final native long new_MtcByteArray();
  public static final native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public static final native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public static final native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public static final native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public static final native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public static final native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public static final native void delete_MtcByteArray(long jarg1);
}
