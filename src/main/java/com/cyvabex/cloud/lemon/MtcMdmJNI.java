/*
 * Native declarations behind MtcMdm, one for each wrapper. The jarg numbers follow the wrapper
 * parameters by position, so in Mtc_MdmAnSetCstmAudioArs iLo is jarg1 and iHi is jarg2.
 */
package com.cyvabex.cloud.lemon;

public class MtcMdmJNI {
  public final static native int Mtc_MdmAnSetBitrateMode(int jarg1);
  public final static native int Mtc_MdmAnSetSendBitrateMode(int jarg1);
  public final static native int Mtc_MdmAnSetCstmAec(int jarg1);
  public final static native int Mtc_MdmAnSetCstmAgc(int jarg1);
  public final static native int Mtc_MdmAnSetCstmAudioArs(int jarg1, int jarg2);
  public final static native int Mtc_MdmAnSetResolution(int jarg1, int jarg2);
  public final static native String Mtc_MdmGetAndroidAudioOutputDevice();
  public final static native int Mtc_MdmGetMmpVersion();
  public final static native int Mtc_MdmDownloadMmp();
}
