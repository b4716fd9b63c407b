package com.cyvabex.cloud.lemon;

/**
 * Out-parameter for a native string. The native side writes the value; getValue reads it.
 */
public class MtcString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MtcString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public MtcString() {
    this(MtcCallJNI.new_MtcString(), true);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MtcCallJNI.delete_MtcString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getValue() {
    return MtcCallJNI.MtcString_value_get(swigCPtr, this);
  }
}
