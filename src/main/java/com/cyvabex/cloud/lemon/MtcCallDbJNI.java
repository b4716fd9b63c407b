/*
 * Declares the native call-setting entry points, whose bodies live in a native library that must
 * be loaded first, or the JVM throws UnsatisfiedLinkError. Each setting pairs a boolean or int
 * getter with a setter that returns an int status. SrtpEncryptRtp, SrtpAuthRtp, VadEnable and
 * VadMode have only a setter, so their values cannot be read back through this class.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallDbJNI {
  public final static native boolean Mtc_CallDbGetArcRudpMode();
  public final static native int Mtc_CallDbSetArcRudpMode(boolean jarg1);
  public final static native boolean Mtc_CallDbGetAudioNackEnable();
  public final static native int Mtc_CallDbSetAudioNackEnable(boolean jarg1);
  public final static native boolean Mtc_CallDbGetAudioRed();
  public final static native int Mtc_CallDbSetAudioRed(boolean jarg1);
  public final static native boolean Mtc_CallDbGetMdmEnable();
  public final static native int Mtc_CallDbSetMdmEnable(boolean jarg1);
  public final static native boolean Mtc_CallDbGetResolutionControl();
  public final static native int Mtc_CallDbSetResolutionControl(boolean jarg1);
  public final static native boolean Mtc_CallDbGetSdpComp();
  public final static native int Mtc_CallDbSetSdpComp(boolean jarg1);
  public final static native int Mtc_CallDbGetSrtpCryptoType();
  public final static native int Mtc_CallDbSetSrtpCryptoType(int jarg1);
  public final static native boolean Mtc_CallDbGetSrtpEncryptRtcp();
  public final static native int Mtc_CallDbSetSrtpEncryptRtcp(boolean jarg1);
  public final static native int Mtc_CallDbSetSrtpEncryptRtp(boolean jarg1);
  public final static native int Mtc_CallDbSetSrtpAuthRtp(boolean jarg1);
  public final static native int Mtc_CallDbGetVideoArsFixBitrate();
  public final static native int Mtc_CallDbSetVideoArsFixBitrate(int jarg1);
  public final static native int Mtc_CallDbSetVadEnable(boolean jarg1);
  /**
   * Takes a short, so an int mode needs an explicit cast at the call site.
   */
  public final static native int Mtc_CallDbSetVadMode(short jarg1);
}
