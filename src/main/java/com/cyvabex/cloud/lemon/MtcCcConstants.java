/*
 * Names the Cc notifications and two keys, and numbers two code sets for apply operations and
 * staff roles. Interface fields are implicitly public, static and final, so the String constants
 * without modifiers are public too.
 */
package com.cyvabex.cloud.lemon;

public interface MtcCcConstants {
  /**
   * Each of the six MtcCc operations has one Ok and one DidFail name, and every String value
   * equals its own identifier, so a received name can be compared directly with the constant.
   */
  static final String MtcCcCreateOkNotification = "MtcCcCreateOkNotification";
  static final String MtcCcCreateDidFailNotification = "MtcCcCreateDidFailNotification";
  static final String MtcCcCheckInOkNotification = "MtcCcCheckInOkNotification";
  static final String MtcCcCheckInDidFailNotification = "MtcCcCheckInDidFailNotification";
  static final String MtcCcCheckOutOkNotification = "MtcCcCheckOutOkNotification";
  static final String MtcCcCheckOutDidFailNotification = "MtcCcCheckOutDidFailNotification";
  static final String MtcCcApplyOkNotification = "MtcCcApplyOkNotification";
  static final String MtcCcApplyDidFailNotification = "MtcCcApplyDidFailNotification";
  static final String MtcCcKeepAliveOkNotification = "MtcCcKeepAliveOkNotification";
  static final String MtcCcKeepAliveDidFailNotification = "MtcCcKeepAliveDidFailNotification";
  static final String MtcCcGetWaitCountOkNotification = "MtcCcGetWaitCountOkNotification";
  static final String MtcCcGetWaitCountDidFailNotification = "MtcCcGetWaitCountDidFailNotification";
  static final String MtcCcErrorKey = "MtcCcErrorKey";
  static final String MtcCcWaitCountKey = "MtcCcWaitCountKey";
  /**
   * Both code sets reserve -1 for UNKNOWN and count up from 0 without gaps: apply operations run
   * from RING 0 to RESUME 5, and staff roles from JUNIOR 0 to ADMINISTRATOR 4.
   */
  public final static int EN_MTC_CC_OM_APPLY_UNKNOWN = -1;
  public final static int EN_MTC_CC_OM_APPLY_RING = 0;
  public final static int EN_MTC_CC_OM_APPLY_REJECT = 1;
  public final static int EN_MTC_CC_OM_APPLY_ANSWER = 2;
  public final static int EN_MTC_CC_OM_APPLY_TERMINATE = 3;
  public final static int EN_MTC_CC_OM_APPLY_BREAK = 4;
  public final static int EN_MTC_CC_OM_APPLY_RESUME = 5;
  public final static int EN_MTC_CC_STAFF_ROLE_UNKNOWN = -1;
  public final static int EN_MTC_CC_STAFF_ROLE_JUNIOR = 0;
  public final static int EN_MTC_CC_STAFF_ROLE_SENIOR = 1;
  public final static int EN_MTC_CC_STAFF_ROLE_EXPERT = 2;
  public final static int EN_MTC_CC_STAFF_ROLE_MONITOR = 3;
  public final static int EN_MTC_CC_STAFF_ROLE_ADMINISTRATOR = 4;
}
