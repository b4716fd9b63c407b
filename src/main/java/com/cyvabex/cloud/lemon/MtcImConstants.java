package com.cyvabex.cloud.lemon;

/**
 * IM constants: string keys, file type ints and notification names. Every string value equals its
 * constant's name. Send and Fetch each have Ok, DidFail and an -ing name, three DidReceive names
 * cover text, info and file, and Delivered and Displayed stand alone.
 */
public interface MtcImConstants {

  public static final String MtcImTextKey = "MtcImTextKey";

  public static final String MtcImUserDataKey = "MtcImUserDataKey";

  public static final String MtcImInfoTypeKey = "MtcImInfoTypeKey";

  public static final String MtcImInfoContentKey = "MtcImInfoContentKey";

  public static final String MtcImFileUriKey = "MtcImFileUriKey";

  public static final String MtcImThumbFileUriKey = "MtcImThumbFileUriKey";

  public static final String MtcImFileTypeKey = "MtcImFileTypeKey";

  public static final String MtcImFilePathKey = "MtcImFilePathKey";

  public static final String MtcImThumbFilePathKey = "MtcImThumbFilePathKey";

  public static final String MtcImTimeKey = "MtcImTimeKey";

  public static final String MtcImProgressKey = "MtcImProgressKey";

  public static final String MtcImUserUriKey = "MtcImUserUriKey";

  public static final String MtcImDisplayNameKey = "MtcImDisplayNameKey";

  public static final String MtcImDigestKey = "MtcImDigestKey";

  public static final String MtcImTitleKey = "MtcImTitleKey";

  public static final String MtcImMsgIdKey = "MtcImMsgIdKey";

  public static final String MtcImFailDescriptionKey = "MtcImFailDescriptionKey";

  public static final String MtcImFileNameKey = "MtcImFileNameKey";

  /**
   * MIN 0x28 and MAX 0x2D bracket the file types. A value t with MIN < t < MAX is exactly one of
   * REGULAR 0x29, IMAGE 0x2A, VOICE 0x2B or VIDEO 0x2C, and a new type inside the range means
   * moving MAX.
   */
  public static final int EN_MTC_IM_FILE_TYPE_MIN = 0x28;

  public static final int EN_MTC_IM_FILE_REGULAR = 0x29;

  public static final int EN_MTC_IM_FILE_IMAGE = 0x2A;

  public static final int EN_MTC_IM_FILE_VOICE = 0x2B;

  public static final int EN_MTC_IM_FILE_VIDEO = 0x2C;

  public static final int EN_MTC_IM_FILE_TYPE_MAX = 0x2D;


  // Notification
  public static final String MtcImSendOkNotification = "MtcImSendOkNotification";

  /**
   * Send has three names, Ok, DidFail and Sending, where the game and group calls have only Ok and
   * DidFail.
   */
  public static final String MtcImSendDidFailNotification = "MtcImSendDidFailNotification";

  public static final String MtcImSendingNotification = "MtcImSendingNotification";

  public static final String MtcImTextDidReceiveNotification = "MtcImTextDidReceiveNotification";

  public static final String MtcImInfoDidReceiveNotification = "MtcImInfoDidReceiveNotification";

  public static final String MtcImFileDidReceiveNotification = "MtcImFileDidReceiveNotification";

  public static final String MtcImFetchOkNotification = "MtcImFetchOkNotification";

  public static final String MtcImFetchDidFailNotification = "MtcImFetchDidFailNotification";

  public static final String MtcImFetchingNotification = "MtcImFetchingNotification";

  public static final String MtcImDeliveredNotification = "MtcImDeliveredNotification";

  public static final String MtcImDisplayedNotification = "MtcImDisplayedNotification";
}
