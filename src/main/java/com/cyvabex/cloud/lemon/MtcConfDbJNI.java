/*
 * Declares the native methods behind MtcConfDb and the MtcString, MtcNumber and MtcByteArray
 * wrappers. Each new_ method returns a long handle. The getters, setters and delete_ methods take
 * that handle as the first argument, together with the Java wrapper object.
 */
package com.cyvabex.cloud.lemon;

public class MtcConfDbJNI {
  public final static native boolean Mtc_ConfDbGetUseRudp();
  public final static native int Mtc_ConfDbSetUseRudp(boolean jarg1);
  public final static native long new_MtcString();
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native void delete_MtcString(long jarg1);
  public final static native long new_MtcNumber();
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public final static native void delete_MtcNumber(long jarg1);
  public final static native long new_MtcByteArray();
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  /**
   * MtcByteArray exposes data and size as long, separate from the byte[] value accessors.
   */
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native void delete_MtcByteArray(long jarg1);
}
