/*
 * Game string constants. The first thirteen are keys, and the rest are Ok and DidFail notification
 * names, one pair for each of the five game calls declared in MtcGameJNI. Nothing here is
 * computed. The values only matter when compared as strings, so editing a value changes what every
 * match on it sees, while renaming only the constant does not.
 */
package com.cyvabex.cloud.lemon;

public interface MtcGameConstants {

  /**
   * Each key's value is spelled exactly like its constant's name, for example MtcGameMaxScoreKey
   * holds "MtcGameMaxScoreKey".
   */
  public final static String MtcGameMaxScoreKey = "MtcGameMaxScoreKey";

  public final static String MtcGameSumScoreKey = "MtcGameSumScoreKey";

  public final static String MtcGamePlayTimesKey = "MtcGamePlayTimesKey";

  public final static String MtcGameLastScoreKey = "MtcGameLastScoreKey";

  public final static String MtcGameChallengeKey = "MtcGameChallengeKey";

  public final static String MtcGameRankKey = "MtcGameRankKey";

  public final static String MtcGameUserUriKey = "MtcGameUserUriKey";

  public final static String MtcGameNameKey = "MtcGameNameKey";

  public final static String MtcGameDescriptionKey = "MtcGameDescriptionKey";

  public final static String MtcGameStartTimeKey = "MtcGameStartTimeKey";

  public final static String MtcGameEndTimeKey = "MtcGameEndTimeKey";

  public final static String MtcGameScoreKey = "MtcGameScoreKey";

  public final static String MtcGameGameIdKey = "MtcGameGameIdKey";


  // Notification
  public final static String MtcGameGetUserRecordOkNotification = "MtcGameGetUserRecordOkNotification";

  /**
   * Each Ok name has a DidFail partner built the same way, for example
   * MtcGameGetRankingOkNotification and MtcGameGetRankingDidFailNotification.
   */
  public final static String MtcGameGetUserRecordDidFailNotification = "MtcGameGetUserRecordDidFailNotification";

  public final static String MtcGameGetRecordOkNotification = "MtcGameGetRecordOkNotification";

  public final static String MtcGameGetRecordDidFailNotification = "MtcGameGetRecordDidFailNotification";

  public final static String MtcGameUpdateScoreOkNotification = "MtcGameUpdateScoreOkNotification";

  public final static String MtcGameUpdateScoreDidFailNotification = "MtcGameUpdateScoreDidFailNotification";

  public final static String MtcGameGetRankingOkNotification = "MtcGameGetRankingOkNotification";

  public final static String MtcGameGetRankingDidFailNotification = "MtcGameGetRankingDidFailNotification";

  public final static String MtcGameGetGameInfoOkNotification = "MtcGameGetGameInfoOkNotification";

  public final static String MtcGameGetGameInfoDidFailNotification = "MtcGameGetGameInfoDidFailNotification";
}
