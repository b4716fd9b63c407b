/*
 * Native file-server calls behind MtcFs; the long cookie and the path strings pass through
 * unchanged.
 */
package com.cyvabex.cloud.lemon;

public class MtcFsJNI {
  public final static native int Mtc_FsUpload2(long jarg1, String jarg2, String jarg3, int jarg4);
  public final static native int Mtc_FsDownload(long jarg1, String jarg2, String jarg3);
  public final static native int Mtc_FsShare(long jarg1, String jarg2);
}
