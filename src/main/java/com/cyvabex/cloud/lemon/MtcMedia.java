/*
 * Forwards the microphone mute flag and two version-string queries to MtcMediaJNI, returning each
 * native result unchanged.
 */
package com.cyvabex.cloud.lemon;

public class MtcMedia {
  public static int Mtc_MediaSetMicMute(boolean bMute) {
    return MtcMediaJNI.Mtc_MediaSetMicMute(bMute);
  }

  public static String Mtc_GetMelonVersion() {
    return MtcMediaJNI.Mtc_GetMelonVersion();
  }

  public static String Mtc_GetMmeVersion() {
    return MtcMediaJNI.Mtc_GetMmeVersion();
  }
}
