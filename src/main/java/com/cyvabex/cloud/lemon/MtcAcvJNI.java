/*
 * Declares static native functions for archive commit and pack, each returning an int, plus
 * create, get, set and delete functions for the MtcString, MtcNumber and MtcByteArray holders.
 * None of them has a Java body, so a call fails with UnsatisfiedLinkError unless the native
 * libraries were loaded first, as MtcApi.init does.
 */
package com.cyvabex.cloud.lemon;

public class MtcAcvJNI {
  public static final native int Mtc_AcvCommitJ(long jarg1, String jarg2);
  public static final native int Mtc_AcvPack(String jarg1, String jarg2);

  /**
   * Each holder follows the same shape: new_ returns a long, get and set take a long plus the Java
   * wrapper object, and delete takes only the long.
   */
  public static final native long new_MtcString();
  public static final native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public static final native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public static final native void delete_MtcString(long jarg1);
  public static final native long new_MtcNumber();
  public static final native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public static final native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public static final native void delete_MtcNumber(long jarg1);
  /**
   * The byte array holder has three fields: data and size as raw longs, and value as a Java
   * byte[].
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
