/*
 * Static facade over MtcImJNI. Each method hands its arguments unchanged to the native method of
 * the same name, returns that int and keeps no state. Implementing MtcImConstants exposes the IM
 * keys, file types and notification names through MtcIm.
 */
package com.cyvabex.cloud.lemon;

public class MtcIm implements MtcImConstants {

  public static int Mtc_ImSendText(long imHandle, String userUri, String text, String userData) {
    return MtcImJNI.Mtc_ImSendText(imHandle, userUri, text, userData);
  }

  public static int Mtc_ImSendInfo(long imHandle, String userUri, String infoType, String infoContent, String userData) {
    return MtcImJNI.Mtc_ImSendInfo(imHandle, userUri, infoType, infoContent, userData);
  }

  /**
   * fileType is a plain int. MtcImConstants declares the EN_MTC_IM_FILE_* values.
   */
  public static int Mtc_ImSendFile(long imHandle, String userUri, int fileType, String filePath, String userData) {
    return MtcImJNI.Mtc_ImSendFile(imHandle, userUri, fileType, filePath, userData);
  }

  public static int Mtc_ImFetchFile(long imHandle, String msgId, String destFilePath) {
    return MtcImJNI.Mtc_ImFetchFile(imHandle, msgId, destFilePath);
  }

  /**
   * FetchFile takes msgId as a String, whereas DidDeliver and DidDisplay take it as a long after a
   * disposition string and take no handle.
   */
  public static int Mtc_ImDidDeliver(String disposition, long msgId) {
    return MtcImJNI.Mtc_ImDidDeliver(disposition, msgId);
  }

  public static int Mtc_ImDidDisplay(String disposition, long msgId) {
    return MtcImJNI.Mtc_ImDidDisplay(disposition, msgId);
  }

  public static int Mtc_ImRefresh() {
    return MtcImJNI.Mtc_ImRefresh();
  }
}
