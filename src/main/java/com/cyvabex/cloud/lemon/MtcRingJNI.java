/*
 * Native ring play and stop declarations, wrapped by MtcRing.
 */
package com.cyvabex.cloud.lemon;

public class MtcRingJNI {
  public final static native int Mtc_RingPlay(int jarg1, int jarg2);
  public final static native int Mtc_RingStop(int jarg1);
}
