package com.cyvabex.cloud.lemon;

/**
 * File server transfers. Upload and download return the session id, or INVALIDID when none starts.
 */
public class MtcFs {
  public static int Mtc_FsUpload2(long zCookie, String pcServerPath, String pcLocalPath, int iValidSeconds) {
    return MtcFsJNI.Mtc_FsUpload2(zCookie, pcServerPath, pcLocalPath, iValidSeconds);
  }

  public static int Mtc_FsDownload(long zCookie, String pcServerPath, String pcLocalPath) {
    return MtcFsJNI.Mtc_FsDownload(zCookie, pcServerPath, pcLocalPath);
  }

  public static int Mtc_FsShare(long zCookie, String pcServerPath) {
    return MtcFsJNI.Mtc_FsShare(zCookie, pcServerPath);
  }
}
