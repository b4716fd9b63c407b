/*
 * Native client configuration calls: log level, printing and directory, a context passed as a
 * plain Object, and the app version. Only SetLogLevel returns nothing; every other setter returns
 * an int status.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliCfgJNI {
  public final static native void Mtc_CliCfgSetLogLevel(int jarg1);
  public final static native int Mtc_CliCfgSetLogPrint(boolean jarg1);
  public final static native int Mtc_CliCfgSetLogDir(String jarg1);
  public final static native String Mtc_CliCfgGetLogDir();
  public final static native int Mtc_CliCfgSetContext(Object jarg1);
  public final static native int Mtc_CliCfgSetAppVer(String jarg1);
  public final static native String Mtc_CliCfgGetAppVer();
}
