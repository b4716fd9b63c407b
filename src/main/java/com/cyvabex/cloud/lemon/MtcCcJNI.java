/*
 * Declares the natives behind MtcCc, each implemented in native code and returning an int,
 * together with this class's own copy of the MtcByteArray, MtcString and MtcNumber allocation and
 * accessor natives, which JNI links per declaring class. The Cc natives that take arguments all
 * take a long first, whereas the call natives in MtcCallJNI take an int call id first.
 */
package com.cyvabex.cloud.lemon;

public class MtcCcJNI {
  /**
   * The address returned by a new_ native is the jarg1 for the matching delete_ and for the
   * accessors; each accessor also receives its Java object, so the object stays reachable during
   * the native call.
   */
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native int Mtc_CcCreate(long jarg1, String jarg2, boolean jarg3, String jarg4, String jarg5);
  public final static native int Mtc_CcCheckIn(long jarg1, String jarg2, String jarg3, int jarg4);
  public final static native int Mtc_CcCheckOut(long jarg1);
  public final static native int Mtc_CcApply(long jarg1, int jarg2);
  public final static native int Mtc_CcKeepAlive(long jarg1);
  /**
   * Mtc_CcGetWaitCount is the only Cc native with no arguments.
   */
  public final static native int Mtc_CcGetWaitCount();
}
