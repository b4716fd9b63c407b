/*
 * Static wrappers that forward each argument to the matching MtcMdmJNI method and return its
 * result unchanged, with no checks added. The int-returning setters take bitrate modes, custom Aec
 * and Agc modes, an Ars low/high pair and a resolution. Two getters return an audio output device
 * string and an int Mmp version.
 */
package com.cyvabex.cloud.lemon;

public class MtcMdm {
  public static int Mtc_MdmAnSetBitrateMode(int iMode) {
    return MtcMdmJNI.Mtc_MdmAnSetBitrateMode(iMode);
  }

  public static int Mtc_MdmAnSetSendBitrateMode(int iMode) {
    return MtcMdmJNI.Mtc_MdmAnSetSendBitrateMode(iMode);
  }

  public static int Mtc_MdmAnSetCstmAec(int iMode) {
    return MtcMdmJNI.Mtc_MdmAnSetCstmAec(iMode);
  }

  public static int Mtc_MdmAnSetCstmAgc(int iMode) {
    return MtcMdmJNI.Mtc_MdmAnSetCstmAgc(iMode);
  }

  /**
   * iLo comes before iHi, and nothing here checks their order.
   */
  public static int Mtc_MdmAnSetCstmAudioArs(int iLo, int iHi) {
    return MtcMdmJNI.Mtc_MdmAnSetCstmAudioArs(iLo, iHi);
  }

  /**
   * Width first, then height; neither is checked here, so a zero or negative size reaches native
   * code as given.
   */
  public static int Mtc_MdmAnSetResolution(int iWidth, int iHeight) {
    return MtcMdmJNI.Mtc_MdmAnSetResolution(iWidth, iHeight);
  }

  public static String Mtc_MdmGetAndroidAudioOutputDevice() {
    return MtcMdmJNI.Mtc_MdmGetAndroidAudioOutputDevice();
  }

  public static int Mtc_MdmGetMmpVersion() {
    return MtcMdmJNI.Mtc_MdmGetMmpVersion();
  }

  public static int Mtc_MdmDownloadMmp() {
    return MtcMdmJNI.Mtc_MdmDownloadMmp();
  }
}
