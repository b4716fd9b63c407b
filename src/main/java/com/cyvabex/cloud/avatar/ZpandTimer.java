package com.cyvabex.cloud.avatar;

import android.content.Context;

/**
 * The engine's timer service. setWakeup(true) lets its timers wake the device.
 */
public class ZpandTimer {
  public static native void init(Context context, String appName);
  public static native void setWakeup(boolean wakeup);
  public static native void destroy();
}
