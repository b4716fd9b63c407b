/*
 * Forwards each call-control request unchanged to the same-named static method of MtcCallJNI and
 * returns its result, adding no checks or state in Java. Most methods pick their session by
 * iSessId, and zCookie is passed through to the native side as given.
 */
package com.cyvabex.cloud.lemon;

public class MtcCall implements MtcCallConstants {
  public static int Mtc_Call(String pcUri, long zCookie, boolean bAudio, boolean bVideo) {
    return MtcCallJNI.Mtc_Call(pcUri, zCookie, bAudio, bVideo);
  }

  public static int Mtc_CallDtmf(int iSessId, int iDtmfType, boolean bSendInfo) {
    return MtcCallJNI.Mtc_CallDtmf(iSessId, iDtmfType, bSendInfo);
  }

  public static int Mtc_CallAlert(int iSessId, long zCookie, int iAlertType, boolean bNeedPrack) {
    return MtcCallJNI.Mtc_CallAlert(iSessId, zCookie, iAlertType, bNeedPrack);
  }

  public static int Mtc_CallAnswer(int iSessId, long zCookie, boolean bAudio, boolean bVideo) {
    return MtcCallJNI.Mtc_CallAnswer(iSessId, zCookie, bAudio, bVideo);
  }

  public static int Mtc_CallTerm(int iSessId, int iReason, String pcInfo) {
    return MtcCallJNI.Mtc_CallTerm(iSessId, iReason, pcInfo);
  }

  /**
   * The peer's name and URI come back through the two MtcString holders, while the int return
   * reports the outcome; Mtc_CallGetPeerDisplayName instead returns a name directly.
   */
  public static int Mtc_CallGetPeerUri(int iSessId, MtcString ppcName, MtcString ppcUri) {
    return MtcCallJNI.Mtc_CallGetPeerUri(iSessId, ppcName, ppcUri);
  }

  public static String Mtc_CallGetPeerDisplayName(int iSessId) {
    return MtcCallJNI.Mtc_CallGetPeerDisplayName(iSessId);
  }

  public static boolean Mtc_CallHasVideo(int iSessId) {
    return MtcCallJNI.Mtc_CallHasVideo(iSessId);
  }

  public static boolean Mtc_CallPeerOfferVideo(int iSessId) {
    return MtcCallJNI.Mtc_CallPeerOfferVideo(iSessId);
  }

  public static int Mtc_CallSetMicMute(int iSessId, boolean bMute) {
    return MtcCallJNI.Mtc_CallSetMicMute(iSessId, bMute);
  }

  public static int Mtc_CallGetAudioNetSta(int iSessId) {
    return MtcCallJNI.Mtc_CallGetAudioNetSta(iSessId);
  }
}
