package com.cyvabex.cloud.lemon;

public class MtcByteArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MtcByteArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MtcByteArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
