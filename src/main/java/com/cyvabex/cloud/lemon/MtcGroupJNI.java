/*
 * Native declarations behind MtcGroup. It opens with the same sixteen MtcString, MtcByteArray and
 * MtcNumber accessors as the game and IM bindings, then ten group calls whose parameters line up
 * one for one with MtcGroup's wrappers. All are static native with no Java body, so the int
 * results, threading and side effects belong to the native library. An unbound function surfaces
 * as UnsatisfiedLinkError when it is called.
 */
package com.cyvabex.cloud.lemon;

public class MtcGroupJNI {
  /**
   * delete_ takes the same kind of long that new_ returns. The accessors take that long plus the
   * Java object.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  /**
   * Arguments arrive in MtcGroup's order: jarg1 groupHandle, jarg2 type, jarg3 uid, jarg4
   * properties.
   */
  public final static native int Mtc_GroupCreate(long jarg1, int jarg2, String jarg3, String jarg4);
  public final static native int Mtc_GroupRemove(long jarg1, String jarg2);
  public final static native int Mtc_GroupSetProperties(long jarg1, String jarg2, String jarg3);
  /**
   * jarg3 carries MtcGroup's toHandle and is the only long here besides the first argument.
   */
  public final static native int Mtc_GroupRefresh(long jarg1, String jarg2, long jarg3);
  /**
   * jarg3 is the int relationType, between the fromUid and toUid strings.
   */
  public final static native int Mtc_GroupAddRelation(long jarg1, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6);
  public final static native int Mtc_GroupUpdateRelation(long jarg1, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6);
  public final static native int Mtc_GroupRemoveRelation(long jarg1, String jarg2, String jarg3);
  public final static native int Mtc_GroupAddBatchRelations(long jarg1, String jarg2);
  /**
   * jarg3 to jarg5 are the added, updated and removed lists, in that order.
   */
  public final static native int Mtc_GroupSetRelations(long jarg1, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * The only group call with no arguments and a String result.
   */
  public final static native String Mtc_GroupGetUid();
}
