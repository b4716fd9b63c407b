/*
 * Getter and setter wrappers over MtcProfDbJNI for the app version, the country code and named
 * extension parameters. Getters return native strings, and setters return the native int status.
 * The ExtParm getter and setter both take the name as their key argument, so a get must pass the
 * same pcName string as the set.
 */
package com.cyvabex.cloud.lemon;

public class MtcProfDb {
  public static String Mtc_ProfDbGetAppVer() {
    return MtcProfDbJNI.Mtc_ProfDbGetAppVer();
  }

  public static int Mtc_ProfDbSetAppVer(String pcAppVer) {
    return MtcProfDbJNI.Mtc_ProfDbSetAppVer(pcAppVer);
  }

  public static String Mtc_ProfDbGetCountryCode() {
    return MtcProfDbJNI.Mtc_ProfDbGetCountryCode();
  }

  public static int Mtc_ProfDbSetCountryCode(String pcCountryCode) {
    return MtcProfDbJNI.Mtc_ProfDbSetCountryCode(pcCountryCode);
  }

  public static String Mtc_ProfDbGetExtParm(String pcName) {
    return MtcProfDbJNI.Mtc_ProfDbGetExtParm(pcName);
  }

  public static int Mtc_ProfDbSetExtParm(String pcName, String pcValue) {
    return MtcProfDbJNI.Mtc_ProfDbSetExtParm(pcName, pcValue);
  }
}
