package com.cyvabex.cloud.lemon;

public class MtcAcv implements MtcAcvConstants {
  /**
   * pcInfo is a JSON object with ArchiveName, Paths, Memo and DeviceId. The result of the commit
   * arrives as a notification under zCookie.
   */
  public static int Mtc_AcvCommitJ(long zCookie, String pcInfo) {
    return MtcAcvJNI.Mtc_AcvCommitJ(zCookie, pcInfo);
  }
}
