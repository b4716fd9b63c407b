/*
 * Reads and writes call settings kept by the native engine, with each method forwarding straight
 * to the same-named method of MtcCallDbJNI. Nothing is cached in Java, so every getter asks the
 * native side afresh. Most settings come in Get/Set pairs, where the getter returns the current
 * value and the setter returns an int status. The SRTP RTP encrypt and auth flags and both VAD
 * settings have only a setter here.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallDb {
  public static boolean Mtc_CallDbGetArcRudpMode() {
    return MtcCallDbJNI.Mtc_CallDbGetArcRudpMode();
  }

  public static int Mtc_CallDbSetArcRudpMode(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetArcRudpMode(bEnable);
  }

  public static boolean Mtc_CallDbGetAudioNackEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetAudioNackEnable();
  }

  public static int Mtc_CallDbSetAudioNackEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioNackEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetAudioRed() {
    return MtcCallDbJNI.Mtc_CallDbGetAudioRed();
  }

  public static int Mtc_CallDbSetAudioRed(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioRed(bEnable);
  }

  /**
   * MdmStats calls this to put the enable flag into its one-line log of the audio device settings.
   */
  public static boolean Mtc_CallDbGetMdmEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetMdmEnable();
  }

  public static int Mtc_CallDbSetMdmEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetMdmEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetResolutionControl() {
    return MtcCallDbJNI.Mtc_CallDbGetResolutionControl();
  }

  public static int Mtc_CallDbSetResolutionControl(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetResolutionControl(bEnable);
  }

  public static boolean Mtc_CallDbGetSdpComp() {
    return MtcCallDbJNI.Mtc_CallDbGetSdpComp();
  }

  public static int Mtc_CallDbSetSdpComp(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSdpComp(bEnable);
  }

  /**
   * The crypto type is a plain int passed through unchecked; the native side decides what each
   * value means.
   */
  public static int Mtc_CallDbGetSrtpCryptoType() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpCryptoType();
  }

  public static int Mtc_CallDbSetSrtpCryptoType(int iType) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpCryptoType(iType);
  }

  public static boolean Mtc_CallDbGetSrtpEncryptRtcp() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpEncryptRtcp();
  }

  public static int Mtc_CallDbSetSrtpEncryptRtcp(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpEncryptRtcp(bEnable);
  }

  public static int Mtc_CallDbSetSrtpEncryptRtp(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpEncryptRtp(bEnable);
  }

  public static int Mtc_CallDbSetSrtpAuthRtp(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpAuthRtp(bEnable);
  }

  public static int Mtc_CallDbGetVideoArsFixBitrate() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoArsFixBitrate();
  }

  public static int Mtc_CallDbSetVideoArsFixBitrate(int iBitrate) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoArsFixBitrate(iBitrate);
  }

  public static int Mtc_CallDbSetVadEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVadEnable(bEnable);
  }

  /**
   * wMode is a short, so an int argument needs a cast, and a cast value above 32767 wraps to a
   * negative number.
   */
  public static int Mtc_CallDbSetVadMode(short wMode) {
    return MtcCallDbJNI.Mtc_CallDbSetVadMode(wMode);
  }
}
