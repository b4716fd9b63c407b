/*
 * Static native entry points with no Java bodies, so every call goes straight into native code and
 * throws UnsatisfiedLinkError if no native function is bound. The first sixteen create, free, read
 * and write MtcString, MtcByteArray and MtcNumber values through a long, and the last five are
 * game calls that return an int.
 */
package com.cyvabex.cloud.lemon;

public class MtcGameJNI {
  /**
   * new_ returns a long, and the getters, setters and delete_ for the same type take a long as
   * jarg1.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  /**
   * Accessors take both the raw long and the Java object, passed as jarg1_.
   */
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  /**
   * A byte array is reachable two ways: value as a Java byte[], and data and size as separate
   * longs.
   */
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  /**
   * The game calls take a long first, then one or two Strings; UpdateScore adds an int.
   */
  public final static native int Mtc_GameGetRecord(long jarg1, String jarg2);
  public final static native int Mtc_GameUpdateScore(long jarg1, String jarg2, int jarg3);
  public final static native int Mtc_GameGetRanking(long jarg1, String jarg2);
  public final static native int Mtc_GameGetGameInfo(long jarg1, String jarg2);
  public final static native int Mtc_GameGetUserRecord(long jarg1, String jarg2, String jarg3);
}
