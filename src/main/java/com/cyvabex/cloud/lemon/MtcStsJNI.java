/*
 * The single native declaration that MtcSts forwards its flag to.
 */
package com.cyvabex.cloud.lemon;

public class MtcStsJNI {
  public final static native int Mtc_StsSetDataLink(boolean jarg1);
}
