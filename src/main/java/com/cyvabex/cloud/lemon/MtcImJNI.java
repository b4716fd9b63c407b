/*
 * Native declarations behind MtcIm. It repeats the sixteen MtcString, MtcByteArray and MtcNumber
 * accessors found in the game and group bindings, then seven IM calls returning int. Each has no
 * Java body, so behaviour and the meaning of results lie in native code, and an unbound function
 * throws UnsatisfiedLinkError when called.
 */
package com.cyvabex.cloud.lemon;

public class MtcImJNI {
  /**
   * new_ returns the long that delete_ and the getters and setters of that type take as jarg1.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  /**
   * Parameters follow MtcIm: jarg1 imHandle, jarg2 userUri, jarg3 text, jarg4 userData.
   */
  public final static native int Mtc_ImSendText(long jarg1, String jarg2, String jarg3, String jarg4);
  public final static native int Mtc_ImSendInfo(long jarg1, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * jarg3 is the int fileType, placed between userUri and filePath.
   */
  public final static native int Mtc_ImSendFile(long jarg1, String jarg2, int jarg3, String jarg4, String jarg5);
  public final static native int Mtc_ImFetchFile(long jarg1, String jarg2, String jarg3);
  /**
   * jarg1 is the disposition String and jarg2 a long message id. There is no handle argument.
   */
  public final static native int Mtc_ImDidDeliver(String jarg1, long jarg2);
  public final static native int Mtc_ImDidDisplay(String jarg1, long jarg2);
  /**
   * Takes no arguments, unlike every other IM call.
   */
  public final static native int Mtc_ImRefresh();
}
