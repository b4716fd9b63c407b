/*
 * Holds a native void pointer opaquely, and getCPtr maps a null holder to 0.
 */
package com.cyvabex.cloud.lemon;

public class SWIGTYPE_p_void {
  private transient long swigCPtr;

  /**
   * futureUse is ignored; only the pointer is kept.
   */
  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
