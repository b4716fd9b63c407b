/*
 * Passes the data-link flag to native code and returns its status.
 */
package com.cyvabex.cloud.lemon;

public class MtcSts {
  public static int Mtc_StsSetDataLink(boolean bDataLink) {
    return MtcStsJNI.Mtc_StsSetDataLink(bDataLink);
  }
}
