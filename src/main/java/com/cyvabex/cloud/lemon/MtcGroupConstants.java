/*
 * Constants for the group calls in MtcGroup. It holds string keys for properties, relation lists,
 * user fields and reasons, and int codes for resource ids, relation types, reason codes and group
 * settings. It also holds Ok/DidFail notification names, one pair for each of the nine MtcGroup
 * calls other than Mtc_GroupGetUid. The ints are grouped by name prefix, not by distinct values,
 * so the same number recurs across sets and is read by the set it came from.
 */
package com.cyvabex.cloud.lemon;

public interface MtcGroupConstants {

  /**
   * Unlike the game and IM keys, these values drop the Mtc prefix, for example
   * MtcGroupPropertiesKey holds "Properties". Text matching must use the value, not the constant's
   * name.
   */
  public final static String MtcGroupPropertiesKey = "Properties";

  public final static String MtcGroupAddedRelationListKey = "AddedRelationList";

  public final static String MtcGroupRemovedRelationListKey = "RemovedRelationList";

  public final static String MtcGroupChangedRelationListKey = "ChangedRelationList";

  /**
   * Resource ids are the two values 0 and 1.
   */
  public final static int EN_MTC_GROUP_RESOURCE_ID_GROUP = 0;

  public final static int EN_MTC_GROUP_RESOURCE_ID_UID = 1;

  /**
   * Relation values fall in three ranges: 0x0000 to 0x0006, 0x0100 to 0x0103, and 0x1000 to
   * 0x1001. Masking with 0xFF00 maps OWNER 0x0101 to IN_GROUP 0x0100 and BELONGS_TO 0x1001 to
   * WITH_GROUP 0x1000.
   */
  public final static int EN_MTC_GROUP_RELATION_WITH_PERSON = 0x0000;

  public final static int EN_MTC_GROUP_RELATION_CONTACT = 0x0001;

  public final static int EN_MTC_GROUP_RELATION_FRIEND = 0x0002;

  public final static int EN_MTC_GROUP_RELATION_BLACKLIST = 0x0003;

  public final static int EN_MTC_GROUP_RELATION_STRANGER = 0x0004;

  public final static int EN_MTC_GROUP_RELATION_CLOSE_FRIEND = 0x0005;

  public final static int EN_MTC_GROUP_RELATION_FOLLOW = 0x0006;

  /**
   * WITH_GROUP and BELONGS_TO are declared before IN_GROUP although their values are larger, so
   * declaration order is not numeric order.
   */
  public final static int EN_MTC_GROUP_RELATION_WITH_GROUP = 0x1000;

  public final static int EN_MTC_GROUP_RELATION_BELONGS_TO = 0x1001;

  public final static int EN_MTC_GROUP_RELATION_IN_GROUP = 0x0100;

  public final static int EN_MTC_GROUP_RELATION_OWNER = 0x0101;

  public final static int EN_MTC_GROUP_RELATION_MANAGER = 0x0102;

  public final static int EN_MTC_GROUP_RELATION_MEMBER = 0x0103;

  /**
   * Property names start here. Each value is the capitalised word after MtcGroupProp, for example
   * "UpdateMethod".
   */
  public final static String MtcGroupPropNameKey = "Name";

  public final static String MtcGroupPropTypeKey = "Type";

  public final static String MtcGroupPropUpdateMethodKey = "UpdateMethod";

  public final static String MtcGroupPropPermissionKey = "Permission";

  public final static String MtcGroupPropPersistentChangesKey = "PersistentChanges";

  public final static String MtcGroupPropInviteeConfirmKey = "InviteeConfirm";

  public final static String MtcGroupPropLinkedKey = "Linked";

  /**
   * Field keys follow the same pattern: each value is the name with MtcGroup and Key removed, for
   * example MtcGroupUserUidKey holds "UserUid".
   */
  public final static String MtcGroupRelationTypeKey = "RelationType";

  public final static String MtcGroupDisplayNameKey = "DisplayName";

  public final static String MtcGroupCategoryKey = "Category";

  public final static String MtcGroupUpdateTimeKey = "UpdateTime";

  public final static String MtcGroupUserUriKey = "UserUri";

  public final static String MtcGroupUserUidKey = "UserUid";

  public final static String MtcGroupAccountsKey = "Accounts";

  public final static String MtcGroupFavoriteKey = "Favorite";

  public final static String MtcGroupAccountIdKey = "AccountId";

  public final static String MtcGroupAccountTypeKey = "AccountType";


  /**
   * BASE is 2000, and the seven codes after it run from 2001 to 2007. Subtracting the base gives 1
   * to 7, for example ADD_ALREADY_EXISTS 2007 gives 7.
   */
  public static final int EN_MTC_GROUP_REASON_BASE = 2000;

  public static final int EN_MTC_GROUP_REASON_GET_AGENT = 2001;

  public static final int EN_MTC_GROUP_REASON_SERVER = 2002;

  public static final int EN_MTC_GROUP_REASON_SERVER_UPDATE_TIME_INVALID = 2003;

  public static final int EN_MTC_GROUP_REASON_SERVER_PERMISSION_DENIED = 2004;

  public static final int EN_MTC_GROUP_REASON_SERVER_UID_NOT_FOUND = 2005;

  public final static int EN_MTC_GROUP_REASON_SERVER_CHANGE_NOT_EXISTS = 2006;

  public final static int EN_MTC_GROUP_REASON_SERVER_ADD_ALREADY_EXISTS = 2007;


  /**
   * These keys hold "ReasonCode" and "ReasonDetail", in the same unprefixed style as the other
   * group keys.
   */
  public static final String MtcGroupReasonCodeKey = "ReasonCode";

  public static final String MtcGroupReasonDetailKey = "ReasonDetail";

  /**
   * DEFAULT, LARGE, MIXED and LARGE_ROOM run 0 to 3 in order.
   */
  public final static int EN_MTC_GROUP_DEFAULT = 0x00;

  public final static int EN_MTC_GROUP_LARGE = 0x01;

  public final static int EN_MTC_GROUP_MIXED = 0x02;

  public final static int EN_MTC_GROUP_LARGE_ROOM = 0x03;

  /**
   * NOTIFICATION shares 0x00 with DEFAULT and ADMIN_AUTHORIZATION, and ROOM shares 0x02 with MIXED
   * and NO_CONTROL. A bare int therefore does not say which of these constants was meant.
   */
  public final static int EN_MTC_GROUP_NOTIFICATION = 0x00;

  public final static int EN_MTC_GROUP_MEMBER_AUTHORIZATION = 0x01;

  /**
   * From here the values are not ascending: 0, 2, 1, 3, 2.
   */
  public final static int EN_MTC_GROUP_ADMIN_AUTHORIZATION = 0x00;

  public final static int EN_MTC_GROUP_NO_CONTROL = 0x02;

  public final static int EN_MTC_GROUP_FETCH = 0x01;

  public final static int EN_MTC_GROUP_PASSWORD = 0x03;

  public final static int EN_MTC_GROUP_ROOM = 0x02;


  // Notification
  public static final String MtcGroupCreateOkNotification = "MtcGroupCreateOkNotification";

  /**
   * Each group notification value equals its constant's name and pairs with a DidFail or Ok
   * partner for the same call.
   */
  public static final String MtcGroupCreateDidFailNotification = "MtcGroupCreateDidFailNotification";

  public static final String MtcGroupRemoveOkNotification = "MtcGroupRemoveOkNotification";

  public static final String MtcGroupRemoveDidFailNotification = "MtcGroupRemoveDidFailNotification";

  public static final String MtcGroupSetPropertiesOkNotification = "MtcGroupSetPropertiesOkNotification";

  public static final String MtcGroupSetPropertiesDidFailNotification = "MtcGroupSetPropertiesDidFailNotification";

  public static final String MtcGroupRefreshOkNotification = "MtcGroupRefreshOkNotification";

  public static final String MtcGroupRefreshDidFailNotification = "MtcGroupRefreshDidFailNotification";

  public static final String MtcGroupAddRelationOkNotification = "MtcGroupAddRelationOkNotification";

  public static final String MtcGroupAddRelationDidFailNotification = "MtcGroupAddRelationDidFailNotification";

  public static final String MtcGroupUpdateRelationOkNotification = "MtcGroupUpdateRelationOkNotification";

  public static final String MtcGroupUpdateRelationDidFailNotification = "MtcGroupUpdateRelationDidFailNotification";

  public static final String MtcGroupRemoveRelationOkNotification = "MtcGroupRemoveRelationOkNotification";

  public static final String MtcGroupRemoveRelationDidFailNotification = "MtcGroupRemoveRelationDidFailNotification";

  public static final String MtcGroupAddBatchRelationsOkNotification = "MtcGroupAddBatchRelationsOkNotification";

  public static final String MtcGroupAddBatchRelationsDidFailNotification = "MtcGroupAddBatchRelationsDidFailNotification";

  public static final String MtcGroupSetRelationsOkNotification = "MtcGroupSetRelationsOkNotification";

  public static final String MtcGroupSetRelationsDidFailNotification = "MtcGroupSetRelationsDidFailNotification";
}
