/*
 * Static wrappers that pass every argument straight to MtcUeJNI and return its int result, so any
 * checks happen natively. The requests cover account query, auth codes, account creation, fetching
 * and changing a password, relationships, properties and status. Each method hands zCookie over
 * untouched, which is what lets the caller match the later notification to the request.
 */
package com.cyvabex.cloud.lemon;

/**
 * Account requests to the server. Each result arrives as a notification under zCookie.
 */
public class MtcUe {
  public static int Mtc_UeQueryAccount(long zCookie, int iIdType, String pcId) {
    return MtcUeJNI.Mtc_UeQueryAccount(zCookie, iIdType, pcId);
  }

  /**
   * iScene comes before zCookie here, unlike most methods in this class. iTimeout and iCount are
   * ints and pcBy and pcDesc are strings, all passed in this order.
   */
  public static int Mtc_UeRequestAuthCode(int iScene, long zCookie, int iIdType, String pcId, int iTimeout, int iCount, String pcBy, String pcDesc) {
    return MtcUeJNI.Mtc_UeRequestAuthCode(iScene, zCookie, iIdType, pcId, iTimeout, iCount, pcBy, pcDesc);
  }

  /**
   * Same leading arguments as Mtc_UeRequestAuthCode, but the list ends at iTimeout, with no count,
   * pcBy or description.
   */
  public static int Mtc_UeRequestClientAuthCode(int iScene, long zCookie, int iIdType, String pcId, int iTimeout) {
    return MtcUeJNI.Mtc_UeRequestClientAuthCode(iScene, zCookie, iIdType, pcId, iTimeout);
  }

  public static int Mtc_UeCreate(long zCookie, String pcUserName, String pcPassword) {
    return MtcUeJNI.Mtc_UeCreate(zCookie, pcUserName, pcPassword);
  }

  public static int Mtc_UeCreateWithAuthCode(long zCookie, String pcAuthCode, int iIdType, String pcId, String pcPassword) {
    return MtcUeJNI.Mtc_UeCreateWithAuthCode(zCookie, pcAuthCode, iIdType, pcId, pcPassword);
  }

  public static int Mtc_UeFetchPassword(long zCookie, String pcAuthCode, int iIdType, String pcId) {
    return MtcUeJNI.Mtc_UeFetchPassword(zCookie, pcAuthCode, iIdType, pcId);
  }

  public static int Mtc_UeChangePassword(long zCookie, String pcOldPassword, String pcNewPassword) {
    return MtcUeJNI.Mtc_UeChangePassword(zCookie, pcOldPassword, pcNewPassword);
  }

  /**
   * pcId comes before iRelationType here, while the unbind call reverses them. Because one is a
   * String and the other an int, a swapped call site fails to compile instead of sending wrong
   * data.
   */
  public static int Mtc_UeBindRelationship(long zCookie, String pcId, int iRelationType, String pcAuthCode) {
    return MtcUeJNI.Mtc_UeBindRelationship(zCookie, pcId, iRelationType, pcAuthCode);
  }

  /**
   * iRelationType first, then pcId, the reverse of Mtc_UeBindRelationship.
   */
  public static int Mtc_UeUnbindRelationship(long zCookie, int iRelationType, String pcId) {
    return MtcUeJNI.Mtc_UeUnbindRelationship(zCookie, iRelationType, pcId);
  }

  public static int Mtc_UeGetAllRelations(long zCookie) {
    return MtcUeJNI.Mtc_UeGetAllRelations(zCookie);
  }

  public static int Mtc_UeSetProperty(long zCookie, String pcName, String pcValue) {
    return MtcUeJNI.Mtc_UeSetProperty(zCookie, pcName, pcValue);
  }

  /**
   * Takes all properties in one string, where Mtc_UeSetProperty takes a single name and value
   * pair.
   */
  public static int Mtc_UeSetProperties(long zCookie, String pcProps) {
    return MtcUeJNI.Mtc_UeSetProperties(zCookie, pcProps);
  }

  public static int Mtc_UeGetProperties(long zCookie, String pcNames) {
    return MtcUeJNI.Mtc_UeGetProperties(zCookie, pcNames);
  }

  public static int Mtc_UeSetStatus(long zCookie, String pcName, String pcValue) {
    return MtcUeJNI.Mtc_UeSetStatus(zCookie, pcName, pcValue);
  }
}
