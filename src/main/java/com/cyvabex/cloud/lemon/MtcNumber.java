package com.cyvabex.cloud.lemon;

public class MtcNumber {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MtcNumber(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MtcNumber obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
