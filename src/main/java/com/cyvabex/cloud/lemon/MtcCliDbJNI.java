/*
 * The single native declaration behind MtcCliDb, usable only once its library loads.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliDbJNI {
  public final static native int Mtc_CliDbApplyAll();
}
