/*
 * Static getters and setters over MtcUeDbJNI for stored user data: the id type as an int and as a
 * string, the id, account id, user name, password, phone, social handles, app key, auth country
 * code, entry and network. Getters return native strings, except the id type, which is an int.
 * Setters return an int status. Each call reaches native code directly, with nothing cached on the
 * Java side.
 */
package com.cyvabex.cloud.lemon;

public class MtcUeDb {
  public static int Mtc_UeDbGetIdType() {
    return MtcUeDbJNI.Mtc_UeDbGetIdType();
  }

  public static int Mtc_UeDbSetIdType(int iIdType) {
    return MtcUeDbJNI.Mtc_UeDbSetIdType(iIdType);
  }

  /**
   * The id type in string form. It has no setter here; only Mtc_UeDbSetIdType exists, and it takes
   * an int.
   */
  public static String Mtc_UeDbGetIdTypeX() {
    return MtcUeDbJNI.Mtc_UeDbGetIdTypeX();
  }

  /**
   * Read-only through this class: neither the id nor the account id below has a setter.
   */
  public static String Mtc_UeDbGetId() {
    return MtcUeDbJNI.Mtc_UeDbGetId();
  }

  public static String Mtc_UeDbGetAccountId() {
    return MtcUeDbJNI.Mtc_UeDbGetAccountId();
  }

  public static String Mtc_UeDbGetUserName() {
    return MtcUeDbJNI.Mtc_UeDbGetUserName();
  }

  public static int Mtc_UeDbSetUserName(String pcUserName) {
    return MtcUeDbJNI.Mtc_UeDbSetUserName(pcUserName);
  }

  public static String Mtc_UeDbGetPassword() {
    return MtcUeDbJNI.Mtc_UeDbGetPassword();
  }

  public static int Mtc_UeDbSetPassword(String pcPassword) {
    return MtcUeDbJNI.Mtc_UeDbSetPassword(pcPassword);
  }

  public static String Mtc_UeDbGetPhone() {
    return MtcUeDbJNI.Mtc_UeDbGetPhone();
  }

  public static int Mtc_UeDbSetPhone(String pcPhone) {
    return MtcUeDbJNI.Mtc_UeDbSetPhone(pcPhone);
  }

  public static String Mtc_UeDbGetFacebook() {
    return MtcUeDbJNI.Mtc_UeDbGetFacebook();
  }

  public static int Mtc_UeDbSetFacebook(String pcFacebook) {
    return MtcUeDbJNI.Mtc_UeDbSetFacebook(pcFacebook);
  }

  /**
   * From here to the end each value has only a setter, so none of them can be read back through
   * this class.
   */
  public static int Mtc_UeDbSetEmail(String pcEmail) {
    return MtcUeDbJNI.Mtc_UeDbSetEmail(pcEmail);
  }

  public static int Mtc_UeDbSetTwitter(String pcTwitter) {
    return MtcUeDbJNI.Mtc_UeDbSetTwitter(pcTwitter);
  }

  public static int Mtc_UeDbSetSnapchat(String pcSnapchat) {
    return MtcUeDbJNI.Mtc_UeDbSetSnapchat(pcSnapchat);
  }

  public static int Mtc_UeDbSetInstagram(String pcInstagram) {
    return MtcUeDbJNI.Mtc_UeDbSetInstagram(pcInstagram);
  }

  public static int Mtc_UeDbSetWeibo(String pcWeibo) {
    return MtcUeDbJNI.Mtc_UeDbSetWeibo(pcWeibo);
  }

  public static int Mtc_UeDbSetWechat(String pcWechat) {
    return MtcUeDbJNI.Mtc_UeDbSetWechat(pcWechat);
  }

  public static int Mtc_UeDbSetQq(String pcQq) {
    return MtcUeDbJNI.Mtc_UeDbSetQq(pcQq);
  }

  public static int Mtc_UeDbSetAppKey(String pcAppKey) {
    return MtcUeDbJNI.Mtc_UeDbSetAppKey(pcAppKey);
  }

  public static int Mtc_UeDbSetAuthCountryCode(String pcCountryCode) {
    return MtcUeDbJNI.Mtc_UeDbSetAuthCountryCode(pcCountryCode);
  }

  public static int Mtc_UeDbSetEntry(String pcEntry) {
    return MtcUeDbJNI.Mtc_UeDbSetEntry(pcEntry);
  }

  public static int Mtc_UeDbSetNetwork(String pcNetwork) {
    return MtcUeDbJNI.Mtc_UeDbSetNetwork(pcNetwork);
  }
}
