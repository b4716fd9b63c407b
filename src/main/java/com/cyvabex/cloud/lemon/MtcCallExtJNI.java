/*
 * Declares static native entry points for extra per-call controls and queries, with no Java
 * bodies; each is implemented in native code and, under JNI, linked by this class's qualified
 * name. MtcByteArray, MtcString and MtcNumber objects sit in native memory and are reached through
 * long addresses. Most Mtc_Call* functions take an int call id first and return an int, handing
 * further results back through MtcNumber or MtcString holder arguments.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallExtJNI {
  /**
   * The long returned by new_MtcByteArray is the address passed as jarg1 to delete_MtcByteArray
   * and to every MtcByteArray accessor, so it has to stay valid until that delete call.
   */
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  /**
   * Each accessor takes the address and also its Java object; passing the object keeps it
   * reachable for the whole native call, so it cannot be garbage-collected while native code is
   * using the address. data and size travel as long, value as a Java byte array.
   */
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  /**
   * MtcString and MtcNumber follow the same new, delete and value pattern, holding one Java String
   * or one int.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native int Mtc_CallEnhanceColor(int jarg1, boolean jarg2);
  /**
   * The two MtcNumber arguments are holders: the int result comes back directly, and the sizes are
   * read from the holders afterwards with MtcNumber_value_get.
   */
  public final static native int Mtc_CallGetVideoSize(int jarg1, MtcNumber jarg2, MtcNumber jarg3);
  public final static native int Mtc_CallGetPeerId(int jarg1, MtcString jarg2, MtcString jarg3);
  public final static native int Mtc_CallGetVideoLocalSize(int jarg1, MtcNumber jarg2, MtcNumber jarg3);
  public final static native int Mtc_CallGetVideoRemoteSize(int jarg1, MtcNumber jarg2, MtcNumber jarg3);
  /**
   * Each Set takes its value directly (boolean for enable flags, short for modes, int for targets
   * and gains), but the matching Get reads it back into an MtcNumber, so even a boolean setting
   * returns as an int.
   */
  public final static native int Mtc_CallSetVadEnable(int jarg1, boolean jarg2);
  public final static native int Mtc_CallGetVadEnable(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetVadMode(int jarg1, short jarg2);
  public final static native int Mtc_CallGetVadMode(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAgcEnable(int jarg1, boolean jarg2);
  public final static native int Mtc_CallGetRxAgcEnable(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAgcMode(int jarg1, short jarg2);
  public final static native int Mtc_CallGetRxAgcMode(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAgcTarget(int jarg1, int jarg2);
  public final static native int Mtc_CallGetRxAgcTarget(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAgcGain(int jarg1, int jarg2);
  public final static native int Mtc_CallGetRxAgcGain(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAnrEnable(int jarg1, boolean jarg2);
  public final static native int Mtc_CallGetRxAnrEnable(int jarg1, MtcNumber jarg2);
  public final static native int Mtc_CallSetRxAnrMode(int jarg1, short jarg2);
  public final static native int Mtc_CallGetRxAnrMode(int jarg1, MtcNumber jarg2);
  public final static native String Mtc_CallMediaState(int jarg1);
  /**
   * The microphone recording pair takes no call id, unlike the playback recording pair below,
   * which is keyed by call.
   */
  public final static native int Mtc_CallRecMicStart(String jarg1, short jarg2);
  public final static native int Mtc_CallRecMicStop();
  public final static native int Mtc_CallRecPlayStart(int jarg1, String jarg2, short jarg3);
  public final static native int Mtc_CallRecPlayStop(int jarg1);
  public final static native String Mtc_CallGetServerCallId(int jarg1);
  /**
   * Set takes four ints after the call id, and Get returns four values through MtcNumber holders.
   */
  public final static native int Mtc_CallArsSetVideoParm(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native int Mtc_CallArsGetVideoParm(int jarg1, MtcNumber jarg2, MtcNumber jarg3, MtcNumber jarg4, MtcNumber jarg5);
  public final static native int Mtc_CallArsEnableBem(int jarg1, boolean jarg2);
  public final static native int Mtc_CallArsEnableCpuCtrl(int jarg1, boolean jarg2);
  public final static native int Mtc_CallArsSetCupCtrlTgt(int jarg1, int jarg2);
  /**
   * Mtc_CallQueryMissed takes no arguments at all.
   */
  public final static native int Mtc_CallQueryMissed();
}
