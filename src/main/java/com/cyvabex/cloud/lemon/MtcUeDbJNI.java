/*
 * Native declarations behind MtcUeDb, with the same names and order. Every value is a String
 * except the id type, which is read and set as an int, and every setter returns an int status.
 * IdTypeX, Id and AccountId have only getters. Everything from Email through Network has only
 * setters, so a maintainer adding a getter must declare it here as well as wrap it.
 */
package com.cyvabex.cloud.lemon;

public class MtcUeDbJNI {
  public final static native int Mtc_UeDbGetIdType();
  public final static native int Mtc_UeDbSetIdType(int jarg1);
  public final static native String Mtc_UeDbGetIdTypeX();
  public final static native String Mtc_UeDbGetId();
  public final static native String Mtc_UeDbGetAccountId();
  public final static native String Mtc_UeDbGetUserName();
  public final static native int Mtc_UeDbSetUserName(String jarg1);
  public final static native String Mtc_UeDbGetPassword();
  public final static native int Mtc_UeDbSetPassword(String jarg1);
  public final static native String Mtc_UeDbGetPhone();
  public final static native int Mtc_UeDbSetPhone(String jarg1);
  public final static native String Mtc_UeDbGetFacebook();
  public final static native int Mtc_UeDbSetFacebook(String jarg1);
  public final static native int Mtc_UeDbSetEmail(String jarg1);
  public final static native int Mtc_UeDbSetTwitter(String jarg1);
  public final static native int Mtc_UeDbSetSnapchat(String jarg1);
  public final static native int Mtc_UeDbSetInstagram(String jarg1);
  public final static native int Mtc_UeDbSetWeibo(String jarg1);
  public final static native int Mtc_UeDbSetWechat(String jarg1);
  public final static native int Mtc_UeDbSetQq(String jarg1);
  public final static native int Mtc_UeDbSetAppKey(String jarg1);
  public final static native int Mtc_UeDbSetAuthCountryCode(String jarg1);
  public final static native int Mtc_UeDbSetEntry(String jarg1);
  public final static native int Mtc_UeDbSetNetwork(String jarg1);
}
