/*
 * Forwards to the native apply-all call and returns its int result unchanged.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliDb {
  public static int Mtc_CliDbApplyAll() {
    return MtcCliDbJNI.Mtc_CliDbApplyAll();
  }
}
