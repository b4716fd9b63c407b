/*
 * Forwards profile queries to MtcProfJNI: the current user string, whether a named user exists,
 * and saving or resetting provision, each result returned unchanged.
 */
package com.cyvabex.cloud.lemon;

public class MtcProf {
  public static String Mtc_ProfGetCurUser() {
    return MtcProfJNI.Mtc_ProfGetCurUser();
  }

  public static boolean Mtc_ProfExistUser(String pcUserName) {
    return MtcProfJNI.Mtc_ProfExistUser(pcUserName);
  }

  public static int Mtc_ProfSaveProvision() {
    return MtcProfJNI.Mtc_ProfSaveProvision();
  }

  public static int Mtc_ProfResetProvision() {
    return MtcProfJNI.Mtc_ProfResetProvision();
  }
}
