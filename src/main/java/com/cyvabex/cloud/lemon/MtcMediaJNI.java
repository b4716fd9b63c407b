/*
 * Native declarations behind MtcMedia: one mute setter and two version getters.
 */
package com.cyvabex.cloud.lemon;

public class MtcMediaJNI {
  public final static native int Mtc_MediaSetMicMute(boolean jarg1);
  public final static native String Mtc_GetMelonVersion();
  public final static native String Mtc_GetMmeVersion();
}
