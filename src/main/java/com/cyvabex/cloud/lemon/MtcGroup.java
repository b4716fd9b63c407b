/*
 * Static facade over MtcGroupJNI. Every method passes its arguments unchanged, in the same order,
 * to the native method of the same name and returns that int. It does no checking and keeps no
 * state. Implementing MtcGroupConstants lets callers reach relation types, keys and notification
 * names through MtcGroup.
 */
package com.cyvabex.cloud.lemon;

public class MtcGroup implements MtcGroupConstants {

  public static int Mtc_GroupCreate(long groupHandle, int type, String uid, String properties) {
    return MtcGroupJNI.Mtc_GroupCreate(groupHandle, type, uid, properties);
  }

  public static int Mtc_GroupRemove(long groupHandle, String uid) {
    return MtcGroupJNI.Mtc_GroupRemove(groupHandle, uid);
  }

  public static int Mtc_GroupSetProperties(long groupHandle, String uid, String properties) {
    return MtcGroupJNI.Mtc_GroupSetProperties(groupHandle, uid, properties);
  }

  /**
   * Refresh is the only call here that takes a second long, toHandle, passed as the native jarg3.
   */
  public static int Mtc_GroupRefresh(long groupHandle, String uid, long toHandle) {
    return MtcGroupJNI.Mtc_GroupRefresh(groupHandle, uid, toHandle);
  }

  /**
   * relationType is a plain int. MtcGroupConstants declares the EN_MTC_GROUP_RELATION_* values of
   * that type.
   */
  public static int Mtc_GroupAddRelation(long groupHandle, String fromUid, int relationType, String toUid, String resUid, String label) {
    return MtcGroupJNI.Mtc_GroupAddRelation(groupHandle, fromUid, relationType, toUid, resUid, label);
  }

  public static int Mtc_GroupUpdateRelation(long groupHandle, String fromUid, int relationType, String toUid, String resUid, String label) {
    return MtcGroupJNI.Mtc_GroupUpdateRelation(groupHandle, fromUid, relationType, toUid, resUid, label);
  }

  public static int Mtc_GroupRemoveRelation(long groupHandle, String fromUid, String toUid) {
    return MtcGroupJNI.Mtc_GroupRemoveRelation(groupHandle, fromUid, toUid);
  }

  public static int Mtc_GroupAddBatchRelations(long groupHandle, String relations) {
    return MtcGroupJNI.Mtc_GroupAddBatchRelations(groupHandle, relations);
  }

  /**
   * The added, updated and removed lists go through as plain Strings, with no parsing or
   * validation on the Java side.
   */
  public static int Mtc_GroupSetRelations(long groupHandle, String fromUid, String addedList, String updatedList, String removedList) {
    return MtcGroupJNI.Mtc_GroupSetRelations(groupHandle, fromUid, addedList, updatedList, removedList);
  }

  /**
   * The only method here that takes no handle and returns a String rather than an int.
   */
  public static String Mtc_GroupGetUid() {
    return MtcGroupJNI.Mtc_GroupGetUid();
  }
}
