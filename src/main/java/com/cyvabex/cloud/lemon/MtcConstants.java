package com.cyvabex.cloud.lemon;

/**
 * Result codes shared by every Mtc interface. Calls that start a request return ZOK when it was
 * queued; calls that hand out an id return INVALIDID when none was assigned.
 */
public interface MtcConstants {
  public final static int ZOK = 0;
  public final static int ZFAILED = 1;
  public final static int INVALIDID = -1;
}
