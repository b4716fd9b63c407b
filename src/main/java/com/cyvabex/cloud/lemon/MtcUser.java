/*
 * Forwards URI helpers to MtcUserJNI: forming a URI from an id type and id, splitting a URI back
 * into its type and id, checking URIs and uids, and converting the id type between int and string.
 * A method ending in X takes or returns the type as a string, where its plain twin uses an int.
 */
package com.cyvabex.cloud.lemon;

public class MtcUser {
  public static String Mtc_UserFormUri(int iIdType, String pcId) {
    return MtcUserJNI.Mtc_UserFormUri(iIdType, pcId);
  }

  public static String Mtc_UserFormUriX(String pcIdType, String pcId) {
    return MtcUserJNI.Mtc_UserFormUriX(pcIdType, pcId);
  }

  public static int Mtc_UserGetIdType(String pcUri) {
    return MtcUserJNI.Mtc_UserGetIdType(pcUri);
  }

  public static String Mtc_UserGetIdTypeX(String pcUri) {
    return MtcUserJNI.Mtc_UserGetIdTypeX(pcUri);
  }

  public static String Mtc_UserGetId(String pcUri) {
    return MtcUserJNI.Mtc_UserGetId(pcUri);
  }

  public static boolean Mtc_UserIsValidUri(String pcUri) {
    return MtcUserJNI.Mtc_UserIsValidUri(pcUri);
  }

  public static boolean Mtc_UserIsValidUid(String pcUid) {
    return MtcUserJNI.Mtc_UserIsValidUid(pcUid);
  }

  public static int Mtc_UserTypeS2t(String pcIdType) {
    return MtcUserJNI.Mtc_UserTypeS2t(pcIdType);
  }

  public static String Mtc_UserTypeT2s(int iIdType) {
    return MtcUserJNI.Mtc_UserTypeT2s(iIdType);
  }
}
