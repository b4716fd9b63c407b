/*
 * Declares static natives for the core call API, each implemented in native code. It repeats the
 * MtcByteArray, MtcString and MtcNumber allocation and accessor natives, because JNI links a
 * native per declaring class, so these do not share code with the same declarations in other
 * classes. Most call functions take an int call id first and return their value directly.
 * Mtc_CallFromName returns a long, the same type as the long second argument of Mtc_Call and
 * Mtc_CallJ.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallJNI {
  /**
   * Each new_ native returns an address that serves as jarg1 for the matching delete_ and for the
   * accessors; every accessor also receives its Java object, so the object stays reachable while
   * native code uses the address.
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
  /**
   * Both snapshot natives take the call id and one String and return an int.
   */
  public final static native int Mtc_CallCaptureSnapshot(int jarg1, String jarg2);
  public final static native int Mtc_CallRenderSnapshot(int jarg1, String jarg2);
  public final static native int Mtc_CallMangify(int jarg1, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6);
  /**
   * Unlike the getters that fill MtcNumber holders, these return their value directly as boolean,
   * int or float, and each matching setter returns an int.
   */
  public final static native boolean Mtc_CallGetMixVoice(int jarg1);
  public final static native int Mtc_CallSetMixVoice(int jarg1, boolean jarg2);
  /**
   * The two MtcString arguments are holders, read back afterwards with MtcString_value_get.
   */
  public final static native int Mtc_CallGetPeerUri(int jarg1, MtcString jarg2, MtcString jarg3);
  /**
   * Every recording Start has a Stop keyed by the same call id; only Mtc_CallRecCameraStop also
   * takes a String.
   */
  public final static native int Mtc_CallRecCallStart(int jarg1, String jarg2, short jarg3);
  public final static native int Mtc_CallRecCallStop(int jarg1);
  /**
   * Both video recording starts share one signature: call id, String, two ints, String.
   */
  public final static native int Mtc_CallRecRecvVideoStart(int jarg1, String jarg2, int jarg3, int jarg4, String jarg5);
  public final static native int Mtc_CallRecRecvVideoStop(int jarg1);
  public final static native int Mtc_CallRecSendVideoStart(int jarg1, String jarg2, int jarg3, int jarg4, String jarg5);
  public final static native int Mtc_CallRecSendVideoStop(int jarg1);
  public final static native int Mtc_CallRecCameraStart(int jarg1, String jarg2, String jarg3, int jarg4, int jarg5, String jarg6);
  public final static native int Mtc_CallRecCameraStop(int jarg1, String jarg2);
  public final static native int Mtc_CallCameraAttach(int jarg1, String jarg2);
  public final static native int Mtc_CallCameraDetach(int jarg1);
  public final static native int Mtc_CallSendStreamFile(int jarg1, String jarg2, String jarg3, String jarg4);
  public final static native int Mtc_CallSendStreamData(int jarg1, boolean jarg2, String jarg3, String jarg4);
  public final static native String Mtc_CallAudioGetStatus(int jarg1, int jarg2);
  public final static native boolean Mtc_CallGetSpkMute(int jarg1);
  public final static native int Mtc_CallSetSpkMute(int jarg1, boolean jarg2);
  public final static native int Mtc_CallGetSpkVol(int jarg1);
  public final static native int Mtc_CallSetSpkVol(int jarg1, int jarg2);
  /**
   * Scale values are floats on both get and set, while speaker volume is an int.
   */
  public final static native float Mtc_CallGetSpkScale(int jarg1);
  public final static native int Mtc_CallSetSpkScale(int jarg1, float jarg2);
  public final static native boolean Mtc_CallGetMicMute(int jarg1);
  public final static native int Mtc_CallSetMicMute(int jarg1, boolean jarg2);
  public final static native float Mtc_CallGetMicScale(int jarg1);
  public final static native int Mtc_CallSetMicScale(int jarg1, float jarg2);
  /**
   * The NetSta getters return an int per call, while the Stat getters return a String.
   */
  public final static native int Mtc_CallGetAudioNetSta(int jarg1);
  public final static native int Mtc_CallGetVideoNetSta(int jarg1);
  public final static native String Mtc_CallGetAudioStat(int jarg1);
  public final static native String Mtc_CallGetVideoStat(int jarg1);
  public final static native String Mtc_CallGetMptStat(int jarg1);
  public final static native int Mtc_CallSetMpt(int jarg1, String jarg2, String jarg3);
  public final static native boolean Mtc_CallVideoGetSendAdvice(int jarg1);
  public final static native int Mtc_CallVideoGetSend(int jarg1);
  public final static native int Mtc_CallVideoSetSend(int jarg1, int jarg2);
  public final static native int Mtc_CallVideoGetRecv(int jarg1);
  public final static native String Mtc_CallVideoGetStatus(int jarg1, int jarg2);
  /**
   * Mtc_CallFromName is the only Mtc_Call* native here that returns a long.
   */
  public final static native long Mtc_CallFromName(String jarg1);
  /**
   * Apart from Mtc_CallFromName, Mtc_Call and Mtc_CallJ are the only Mtc_Call* natives here that
   * do not take an int call id first; each starts with a String and a long.
   */
  public final static native int Mtc_Call(String jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native int Mtc_CallJ(String jarg1, long jarg2, String jarg3);
  public final static native int Mtc_CallInfo(int jarg1, String jarg2);
  public final static native int Mtc_CallDtmf(int jarg1, int jarg2, boolean jarg3);
  public final static native int Mtc_CallGetState(int jarg1);
  /**
   * Alert, Out and Answer each take a long second argument after the call id.
   */
  public final static native int Mtc_CallAlert(int jarg1, long jarg2, int jarg3, boolean jarg4);
  public final static native int Mtc_CallOut(int jarg1, long jarg2);
  public final static native int Mtc_CallAnswer(int jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native int Mtc_CallTerm(int jarg1, int jarg2, String jarg3);
  public final static native String Mtc_CallGetPeerName(int jarg1);
  public final static native String Mtc_CallGetName(int jarg1);
  public final static native String Mtc_CallGetPeerDisplayName(int jarg1);
  /**
   * These four take only the call id and return a boolean.
   */
  public final static native boolean Mtc_CallHasAudio(int jarg1);
  public final static native boolean Mtc_CallHasVideo(int jarg1);
  public final static native boolean Mtc_CallPeerOfferAudio(int jarg1);
  public final static native boolean Mtc_CallPeerOfferVideo(int jarg1);
}
