package com.cyvabex.cloud.lemon;

/**
 * Call constants: DTMF codes, call states, termination statuses, notification names and
 * the keys of the values they carry.
 */
public interface MtcCallConstants {

    /**
     * DTMF type.
     */
    int EN_MTC_CALL_DTMF_0 = 0;                    /**< std dtmf 0 */
    /**
     * Interface fields are compile-time constants, and Java copies their values into the calling
     * classes at compile time. Changing a value here only takes effect in a caller once that
     * caller is recompiled. DTMF codes run without gaps from 0 to 15: each digit's code equals the
     * digit, so '7' - '0' = 7 gives EN_MTC_CALL_DTMF_7. The whole set fits in 4 bits.
     */
    int EN_MTC_CALL_DTMF_1 = 0x01;                /**< std dtmf 1 */
    int EN_MTC_CALL_DTMF_2 = 0x02;                /**< std dtmf 2 */
    int EN_MTC_CALL_DTMF_3 = 0x03;                /**< std dtmf 3 */
    int EN_MTC_CALL_DTMF_4 = 0x04;                /**< std dtmf 4 */
    int EN_MTC_CALL_DTMF_5 = 0x05;                /**< std dtmf 5 */
    int EN_MTC_CALL_DTMF_6 = 0x06;                /**< std dtmf 6 */
    int EN_MTC_CALL_DTMF_7 = 0x07;                /**< std dtmf 7 */
    int EN_MTC_CALL_DTMF_8 = 0x08;                /**< std dtmf 8 */
    int EN_MTC_CALL_DTMF_9 = 0x09;                /**< std dtmf 9 */
    /**
     * STAR and POUND take 10 and 11, before A to D at 12 to 15. This differs from hexadecimal,
     * where 'A' is 10, so a hex-digit parse of "A" gives STAR, not EN_MTC_CALL_DTMF_A.
     */
    int EN_MTC_CALL_DTMF_STAR = 0x0A;            /**< std dtmf star '*' */
    int EN_MTC_CALL_DTMF_POUND = 0x0B;            /**< std dtmf pound '#' */
    int EN_MTC_CALL_DTMF_A = 0x0C;                /**< std dtmf a */
    int EN_MTC_CALL_DTMF_B = 0x0D;                /**< std dtmf b */
    int EN_MTC_CALL_DTMF_C = 0x0E;                /**< std dtmf c */
    int EN_MTC_CALL_DTMF_D = 0x0F;                /**< std dtmf d */

    /**
     * Media transmission mode of an established call.
     */
    int EN_MTC_CALL_TRANSMISSION_NORMAL = 1852992876; /**< std normal */
    /**
     * These are not small ordinals. NORMAL is not 0, so an int left at its default of 0 matches no
     * transmission mode. Compare only with == against these constants, never by range or order.
     */
    int EN_MTC_CALL_TRANSMISSION_PAUSE4QOS = 1886482291; /**< video turn off for qos */
    /**
     * PAUSE and PAUSE4QOS are separate values. Code that means video paused for either reason has
     * to test both.
     */
    int EN_MTC_CALL_TRANSMISSION_PAUSE = 1885434724; /**< video turn off */
    /**
     * Each mode is a whole value, not a flag. OR-ing CAMOFF with another mode gives no defined
     * mode.
     */
    int EN_MTC_CALL_TRANSMISSION_CAMOFF = 1668245094;  /**< camera off */

    /**
     * Call termination status.
     */
    int EN_MTC_CALL_TERM_STATUS_NORMAL = 1000; /**< call term normal, call normal terminated */
    /**
     * Term statuses are grouped by hundreds: 1000 to 1002, 1100 to 1111, 1200 to 1221, 1300, 1400
     * to 1406 and 1500. status / 100 gives the group, e.g. 1403 / 100 = 14. Declared order is not
     * numeric order, so don't infer a code from its neighbour.
     */
    int EN_MTC_CALL_TERM_STATUS_TIMEOUT = 1100; /**< call term normal, time out */
    int EN_MTC_CALL_TERM_STATUS_USER_OFFLINE = 1101; /**< call term normal, user offline */
    int EN_MTC_CALL_TERM_STATUS_NOT_FOUND = 1102; /**< call term normal, not found */
    /**
     * BUSY and DECLINE are 1001 and 1002. They belong to the 100x group with NORMAL, not to the
     * 11xx group declared around them, so a check for 1100 to 1199 misses them.
     */
    int EN_MTC_CALL_TERM_STATUS_BUSY = 1001; /**< call term normal, user busy */
    int EN_MTC_CALL_TERM_STATUS_DECLINE = 1002; /**< call term normal, user decline incoming call */
    int EN_MTC_CALL_TERM_STATUS_NOT_FRIEND = 1103;/**< call term normal, not friend */
    int EN_MTC_CALL_TERM_STATUS_IN_BLACK_LST = 1104;/**< call term normal, in black list */
    int EN_MTC_CALL_TERM_STATUS_TRANSFERED = 1105;/**< call term normal, transfered */
    int EN_MTC_CALL_TERM_STATUS_REDIRECTED = 1106;/**< call term normal, redirected */
    int EN_MTC_CALL_TERM_STATUS_REPLACED = 1107;/**< call term normal, replaced */
    int EN_MTC_CALL_TERM_STATUS_JOIN_CONF = 1108;/**< call term join, conference */
    int EN_MTC_CALL_TERM_STATUS_CALL_EACH = 1109;/**< call term normal, call each */
    int EN_MTC_CALL_TERM_STATUS_SERVER_RELEASE = 1110;/**< call term normal, server release */
    int EN_MTC_CALL_TERM_STATUS_RELEASED = 1111; /**< call term normal, call released */
    /**
     * The 12xx group is declared out of order. ERROR_OTHER is 1200, the lowest, and ERROR_READ_SDP
     * is 1221, the highest. Every value from 1200 to 1221 is used exactly once, so a new code here
     * must not reuse one of them.
     */
    int EN_MTC_CALL_TERM_STATUS_ERROR_TEMP_UNAVAIL = 1205; /**< call term normal, temp unavail */
    int EN_MTC_CALL_TERM_STATUS_ERROR_NOT_ACCEPTED = 1204; /**< call term normal, not accepted */
    int EN_MTC_CALL_TERM_STATUS_ERROR_REQUEST_TERMED = 1206; /**< call term normal, request termed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_INTERNAL = 1207; /**< call term normal, internal error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_SERVICE_UNAVAIL = 1208; /**< call term normal, service unavailable */
    int EN_MTC_CALL_TERM_STATUS_ERROR_OTHER = 1200; /**< call term normal, unknown */
    int EN_MTC_CALL_TERM_STATUS_ERROR_SESSION_TIMER = 1202; /**< call term normal, session timer */
    int EN_MTC_CALL_TERM_STATUS_ERROR_AUTH_FAILED = 1201; /**< call term normal, auth failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_FORBIDDEN = 1203; /**< call term normal, forbidden */
    int EN_MTC_CALL_TERM_STATUS_ERROR_NOT_EXIST = 1209; /**< call term normal, not exist */
    int EN_MTC_CALL_TERM_STATUS_ERROR_SERVER = 1211; /**< call term normal, server error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_TRANSACTION_FAIL = 1210; /**< call term normal, transaction fail */
    int EN_MTC_CALL_TERM_STATUS_ERROR_PEER_FAILED = 1212; /**< call term normal, peer fail */
    int EN_MTC_CALL_TERM_STATUS_ERROR_NO_EPCP_PARM = 1213; /**< call term normal, no EP CP parm */
    int EN_MTC_CALL_TERM_STATUS_ERROR_GONE = 1214; /**< call term normal, gone */
    int EN_MTC_CALL_TERM_STATUS_ERROR_SESSION_TOO_LONG = 1215; /**< call term normal, session too long */
    int EN_MTC_CALL_TERM_STATUS_ERROR_REFER = 1216; /**< call term normal, refer failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_UPDATE = 1217; /**< call term normal, update failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_ACCEPT = 1218; /**< call term normal, acccept failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_INVITE = 1219; /**< call term normal, invite failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CREATE = 1220; /**< call term normal, create failed */
    int EN_MTC_CALL_TERM_STATUS_ERROR_READ_SDP = 1221; /**< call term normal, read sdp failed */
    /**
     * 1500 is the highest term status, yet it is declared before the 14xx block. A check that ends
     * at 1499 leaves it out.
     */
    int EN_MTC_CALL_TERM_STATUS_ERROR_EP_SERVER = 1500; /**< call term normal, ep server error */
    /**
     * 1400 is the general call-server code and 1401 to 1406 are the specific ones. A range test
     * 1400 to 1406 covers all of them.
     */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER = 1400; /**< call term normal, call server error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_NO_RESOURCE = 1401; /**< call term normal, call server error, no resource */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_INTERNAL = 1402; /**< call term normal, call server error, internal error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_ON_INVITED = 1403; /**< call term normal, call server error, invite peer side error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_ON_WAITING_ACCEPTION = 1404; /**< call term normal, call server error, waiting accept error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_ON_ACCEPTED = 1405; /**< call term normal, call server error, accepted error */
    int EN_MTC_CALL_TERM_STATUS_ERROR_CALL_SERVER_UNKNOWN = 1406; /**< call term normal, call server error, unknown error */
    /**
     * 1300 is the only value in its hundred, so 1301 to 1399 match no constant here.
     */
    int EN_MTC_CALL_TERM_STATUS_ERROR_ACCOUNT_SERVER = 1300; /**< call term error, account server error */

    /**
     * Network status
     */
    int EN_MTC_NET_STATUS_DISCONNECTED = -3; /**< disconnected */
    /**
     * A signed scale from -3 to 2 with NORMAL at 0. Below 0 is worse than normal and above 0 is
     * better, so status < EN_MTC_NET_STATUS_NORMAL tests for a degraded network. DISCONNECTED is
     * the lowest value.
     */
    int EN_MTC_NET_STATUS_VERY_BAD = -2; /**< very bad */
    int EN_MTC_NET_STATUS_BAD  = -1; /**< bad */
    int EN_MTC_NET_STATUS_NORMAL = 0; /**< normal */
    int EN_MTC_NET_STATUS_GOOD  = 1; /**< good */
    int EN_MTC_NET_STATUS_VERY_GOOD = 2;   /**< very good */

    //================================ CALL definitions ================================


    /**
     * Call status.
     */
    int EN_MTC_CALL_STATE_IDLE = 0;      /**< no call */
    /**
     * States are numbered 0 to 7 in declared order. IDLE is 0, so an int left at its default reads
     * as IDLE.
     */
    int EN_MTC_CALL_STATE_OUTGOING = 1;  /**< start outgoing process */
    int EN_MTC_CALL_STATE_INCOMING = 2;  /**< start incoming process */
    int EN_MTC_CALL_STATE_ALERTED = 3; /**< outging call alerting */
    int EN_MTC_CALL_STATE_CONNECTING = 4; /**< connecting */
    int EN_MTC_CALL_STATE_TALKING = 5;    /**< talking */
    /**
     * TERMED (6) and DIDTERM (7) are the two highest states, so state >= EN_MTC_CALL_STATE_TERMED
     * covers both.
     */
    int EN_MTC_CALL_STATE_TERMED = 6;    /**< terminated */
    int EN_MTC_CALL_STATE_DIDTERM = 7;  /**< did terminated */

    /**
     * Alert type.
     */
    int EN_MTC_CALL_ALERT_UNDEFINED = 2000;      /**< not defined */
    /**
     * Alert types start at 2000, not 0, so a zero value is not an alert type. They cannot clash
     * with a term status, whose highest value is 1500.
     */
    int EN_MTC_CALL_ALERT_RING = 2001;  /**< ring */
    int EN_MTC_CALL_ALERT_QUEUED = 2002;  /**< queued */
    int EN_MTC_CALL_ALERT_IN_PROGRESS = 2003;  /**< in progress */

    /**
     * record mode type.
     */
    int EN_MTC_CALL_REC_MODE_ALL = 0;       /**< record all pcm (mic+play) */
    /**
     * These modes are choices, not bits. PLAY | MIC = 3, which is no mode, while ALL is 0. Pass
     * exactly one of the three.
     */
    int EN_MTC_CALL_REC_MODE_PLAY = 1;       /**< record only play */
    int EN_MTC_CALL_REC_MODE_MIC = 2;       /**< record only mic */

    /**
     * call request status bitmask.
     */
    int MTC_CALL_STATUS_SEND_BITRATE = 0x1;       /**< sending bitrate */
    /**
     * Unlike the record modes, these are single-bit flags on bits 0 to 5. Combine with | and test
     * with &. All six give 0x3F, and SEND_BITRATE | RECV_RESOLUTION gives 0x21.
     */
    int MTC_CALL_STATUS_RECV_BITRATE = 0x2;       /**< receiving bitrate */
    int MTC_CALL_STATUS_SEND_FRAMERATE  = 0x4;       /**< sending framerate */
    int MTC_CALL_STATUS_RECV_FRAMERATE  = 0x8;       /**< receiving framerate */
    int MTC_CALL_STATUS_SEND_RESOLUTION  = 0x10;       /**< sending resolution */
    int MTC_CALL_STATUS_RECV_RESOLUTION  = 0x20;       /**< receiving resolution */

    //================================ APP notification defintions ================================

    //================================ Generic ================================

    /** Outgoing call created notification.
     * This is sent whenever call is created.
     */
    String  MtcCallOutgoingNotification = "MtcCallOutgoingNotification";

    /** Alerted notification.
     * This notification is sent when the callee is being alerted.
     */
    String  MtcCallAlertedNotification = "MtcCallAlertedNotification";

    /** Incoming call notification.
     * This is sent whenever an incoming call is ringing.
     */
    String  MtcCallIncomingNotification = "MtcCallIncomingNotification";

    /**
     * Missed call notification.
     */
    String MtcCallMissedNotification = "MtcCallMissedNotification";

    /**
     * Call Error
     * This notification is sent when make call error.
     */
    String MtcCallErrorNotification = "MtcCallErrorNotification";

    /**
     * Prack
     */
    String MtcCallPrackNotification = "MtcCallPrackNotification";

    /**
     * Call trying
     * This notification is sent when call trying.
     */
    String MtcCallTryingNotification = "MtcCallTryingNotification";

    /** Call connecting notification.
     */
    String MtcCallConnectingNotification = "MtcCallConnectingNotification";

    /** Call talking notification.
     * This is sent when both sides are talking.
     */
    String MtcCallTalkingNotification = "MtcCallTalkingNotification";

    /** Call terminated notification.
     * This notification is sent when a call is terminated in any status.
     * @see #EN_MTC_CALL_TERM_STATUS_NORMAL
     */
    String  MtcCallTermedNotification = "MtcCallTermedNotification";

    /** Call is answering.
     */
    String MtcCallAnsweringNotification = "MtcCallAnsweringNotification";

    /** Call info received notification.
     */
    String MtcCallInfoReceivedNotification = "MtcCallInfoReceivedNotification";

    /**
     * MtcCallInfoServerUserDataKey when receive MtcCallInfoReceivedNotification notification, this key is in call info.
     */
    String MtcCallInfoServerUserDataKey = "MtcCallInfoServerUserDataKey";

    /**
     * This notification will tell the network status changed event when call at talking status.
     * @see #EN_MTC_NET_STATUS_NORMAL
     */
    String MtcCallNetworkStatusChangedNotification = "MtcCallNetworkStatusChangedNotification";
    
    /**
     * MtcCallNetworkStatusKey when receive MtcCallNetworkStatusChangedNotification notification, this key indicate the network status.
     */
    String MtcCallNetworkStatusKey = "MtcCallNetworkStatusKey";
    
    /**
     * Tell APP to change send video resolution or framerate according this advice.
     */
    String MtcCallVideoSendAdviceChangedNotification = "MtcCallVideoSendAdviceChangedNotification";

    /**
     * MtcCallSendAdviceKey when receive MtcCallVideoSendAdviceChangedNotification notification, this key indicate how to send video resolution with.
     */
    String MtcCallSendAdviceKey = "MtcCallSendAdviceKey";

    /**
     * CALL talking MEDIA incoming-status.
     */
    String MtcCallVideoIncomingStaNotification = "MtcCallVideoIncomingStaNotification";

    /**
     * CALL talking MEDIA outgoing-status.
     */
    String MtcCallVideoOutgoingStaNotification = "MtcCallVideoOutgoingStaNotification";

    /**
     * This string differs from MtcCallVideoIncomingStaNotification above, so a listener for one of
     * the two names does not get the other.
     */
    String MtcCallVideoReceiveStatusChangedNotification = "MtcCallVideoReceiveStatusChangedNotification";

    /**
     * Video protect status.
     */
    String MtcCallVideoProtectStatusNotification = "MtcCallVideoProtectStatusNotification";

    /**
     * Add-video request received.
     */
    String MtcCallAddVideoRequestNotification = "MtcCallAddVideoRequestNotification";

    /**
     * Add-video succeeded.
     */
    String MtcCallAddVideoOkNotification = "MtcCallAddVideoOkNotification";

    /**
     * Add-video failed.
     */
    String MtcCallAddVideoFaieldNotification = "MtcCallAddVideoFaieldNotification";

    /**
     * Remove-video failed.
     */
    String MtcCallRmvVideoFailedNotification = "MtcCallRmvVideoFailedNotification";

    /**
     * Remove-video succeeded.
     */
    String MtcCallRmvVideoOkNotification = "MtcCallRmvVideoOkNotification";

    /**
     * Add-audio request received.
     */
    String MtcCallAddAudioRequestNotification = "MtcCallAddAudioRequestNotification";

    /**
     * Add-audio succeeded.
     */
    String MtcCallAddAudioOkNotification = "MtcCallAddAudioOkNotification";

    /**
     * Add-audio failed.
     */
    String MtcCallAddAudioFailedNotification = "MtcCallAddAudioFailedNotification";

    /**
     * Remove-audio succeeded.
     */
    String MtcCallRmvAudioOkNotification = "MtcCallRmvAudioOkNotification";

    /**
     * Remove-audio failed.
     */
    String MtcCallRmvAudioFailedNotification = "MtcCallRmvAudioFailedNotification";

    /**
     * Held call
     * This notification is sent when call is held by remote peer.
     */
    String MtcCallHeldNotification = "MtcCallHeldNotification";

    /**
     * Hold call success.
     * This notification is sent when call is held locally.
     */
    String MtcCallHoldOkNotification = "MtcCallHoldOkNotification";

    /**
     * Unheld call
     * This notification is sent when call is unheld by remote peer.
     */
    String MtcCallUnheldNotification = "MtcCallUnheldNotification";

    /**
     * Unhold call success.
     * This notification is sent when call is unhold locally.
     */
    String MtcCallUnholdOkNotification = "MtcCallUnholdOkNotification";

    /**
     * Hold call failed.
     */
    String MtcCallHoldFailedNotification = "MtcCallHoldFailedNotification";

    /**
     * Unhold call failed.
     */
    String MtcCallUnholdFailedNotification = "MtcCallUnholdFailedNotification";

    /** Call did terminate notification.
     */
    String MtcCallDidTermNotification = "MtcCallDidTermNotification";

    /** Received PeerUri Key
     * Tell peerUri in this key, when receive MtcCallAlertedNotification or MtcCallIncomingNotification
     */
    String MtcCallPeerUriKey = "MtcCallPeerUriKey";

    //================================ Transfer ================================

    /** 
     * Transfer accepted.
     */
    String MtcCallTransferAcceptedNotification = "MtcCallTransferAcceptedNotification";

    /** 
     * Transfer failed.
     */
    String MtcCallTransferFailedNotification = "MtcCallTransferFailedNotification";

    /**
     * Transfer ended.
     */
    String MtcCallTransferEndedNotification = "MtcCallTransferEndedNotification";

    /**
     * Call forwarded.
     */
    String MtcCallForwardedNotification = "MtcCallForwardedNotification";

    /**
     * Call redirected.
     */
    String MtcCallRedirectedNotification = "MtcCallRedirectedNotification";

    /**
     * Refer received.
     */
    String MtcCallReferInNotification = "MtcCallReferInNotification";

    /**
     * Refer sent.
     */
    String MtcCallReferOutNotification = "MtcCallReferOutNotification";

    /**
     * This call was replaced.
     */
    String MtcCallReplacedNotification = "MtcCallReplacedNotification";

    /**
     * Replace failed.
     */
    String MtcCallReplaceFailedNotification = "MtcCallReplaceFailedNotification";

    /**
     * Replace succeeded.
     */
    String MtcCallReplaceOkNotification = "MtcCallReplaceOkNotification";

    /**
     * Receive refer event
     */
    String MtcCallReferedNotification = "MtcCallReferedNotification";

    //================================ Stream ================================

    /**
     * Stream file sent
     */
    String MtcCallStreamFileSendOkNotification = "MtcCallStreamFileSendOkNotification";

    /**
     * Send file failed happened
     */
    String MtcCallStreamFileSendDidFailNotification = "MtcCallStreamFileSendDidFailNotification";

    /**
     * Receive file happened
     */
    String MtcCallStreamFileReceivedNotification = "MtcCallStreamFileReceivedNotification";

    /**
     * Received data happened
     */
    String MtcCallStreamDataReceivedNotification = "MtcCallStreamDataReceivedNotification";

    //================================ Video ================================

    /**
     * Video size changed.
     */
    String MtcCallVideoSizeChangedNotification = "MtcCallVideoSizeChangedNotification";

    /**
     * First frame image received
     */
    String MtcCallRenderDidStartNotification = "MtcCallRenderDidStartNotification";

    /**
     * Capture frame rate.
     */
    String MtcCallCaptureFramerateNotification = "MtcCallCaptureFramerateNotification";

    /**
     * Capture size.
     */
    String MtcCallCaptureSizeNotification = "MtcCallCaptureSizeNotification";

    /**
     * Orentation
     */
    String MtcCallOrentationKey = "MtcCallOrentationKey";

    /**
     * Camera disconnected.
     */
    String MtcCallCamDisconnedNotification = "MtcCallCamDisconnedNotification";
    /**
     * Received magnified image.
     */
    String MtcCallReceivedMangifiedImageNotification = "MtcCallReceivedMangifiedImageNotification";

    //================================ Key used in userInfo ================

    /**
     * Call id.
     */
    String MtcCallIdKey = "MtcCallIdKey";

    /**
     * Status code, e.g. the error code of MtcCallErrorNotification
     */
    String MtcCallStatusCodeKey = "MtcCallStatusCodeKey";

    /**
     * MtcCallIsVideoKey, tell if video
     */
    String MtcCallIsVideoKey = "MtcCallIsVideoKey";

    /**
     * MtcCallIsSendKey, tell if send direction
     */
    String MtcCallIsSendKey = "MtcCallIsSendKey";

    /**
     * MtcCallFileName
     */
    String MtcCallFileNameKey = "MtcCallFileNameKey";

    /**
     * MtcCallFilePath
     */
    String MtcCallFilePathKey = "MtcCallFilePathKey";

    /**
     * MtcCallNoLog
     */
    String MtcCallNoLogKey = "MtcCallNoLogKey";

    //===================== Call report ==========================

    /**
     * MtcCallBodyKey, body
     */
    String   MtcCallBodyKey = "MtcCallBodyKey";

    /**
     * MtcCallAlertTypeKey, alert type
     */
    String MtcCallAlertTypeKey = "MtcCallAlertTypeKey";

    /**
     * MtcCallStartTimeKey, start time
     */
    String MtcCallStartTimeKey = "MtcCallStartTimeKey";

    /**
     * Peer name
     */
    String MtcCallPeerNameKey = "MtcCallPeerNameKey";

    /**
     * Server id
     */
    String MtcCallServerIdKey = "MtcCallServerIdKey";

    // max send resolution, width * height
    String MtcSendResolutionKey = "MtcSendResolutionKey";

    // send bit rate
    String MtcSendBitRateKey = "MtcSendBitRateKey";

    // send frame rate
    String MtcSendFrameRateKey = "MtcSendFrameRateKey";

    // max receive resolution, width * height
    String MtcRecvResolutionKey = "MtcRecvResolutionKey";

    // receive bit rate
    String MtcRecvBitRateKey = "MtcRecvBitRateKey";

    // receive frame rate
    String MtcRecvFrameRateKey = "MtcRecvFrameRateKey";

    // image width
    String MtcCallWidthKey = "MtcCallWidthKey";

    // image height
    String MtcCallHeightKey = "MtcCallHeightKey";

    // image frame rate
    String MtcCallFrameRateKey = "MtcCallFrameRateKey";

    // image bit rate
    String MtcCallBitRateKey = "MtcCallBitRateKey";

    // image bit rate fec
    String MtcCallBitRateFecKey = "MtcCallBitRateFecKey";

    // image bit rate nack
    String MtcCallBitRateNackKey = "MtcCallBitRateNackKey";

    // image timt stamp
    String MtcCallImageTimeStampKey = "MtcCallImageTimeStampKey";

    // call user data
    String MtcCallUserDataKey = "MtcUserDataKey";

    /**
     * MtcCallCallParamsKey
     */
    String MtcCallInfoCallParamsKey = "MtcCallInfoCallParamsKey";
    
    /**
     * MtcCallInfoDisplayName
     */
    String MtcCallInfoDisplayNameKey = "MtcCallInfoDisplayNameKey";

    /**
     * MtcCallInfoPeerDisplayName
     */
    String MtcCallInfoPeerDisplayNameKey = "MtcCallInfoPeerDisplayNameKey";

    /**
     * MtcCallInfoHasVideo
     */
    String MtcCallInfoHasVideoKey = "MtcCallInfoHasVideoKey";

    /**
     * MtcCallInfoUserData
     */
    String MtcCallInfoUserDataKey = "MtcCallInfoUserDataKey";

    /**
     * server user data
     */
    String MtcCallServerUserDataKey = "MtcCallServerUserDataKey";

    /**
     * user data parm
     */
    String MtcCallUserDataParmKey = "MtcCallUserDataParmKey";

    /**
     * video status
     */
    String MtcCallVideoStatusKey = "MtcCallVideoStatusKey";

    /**
     * MtcCallDescriptionKey
     */
    String MtcCallDescriptionKey = "MtcCallDescriptionKey";

    /**
     * data name key
     */
    String MtcCallDataNameKey = "MtcCallDataNameKey";

    /**
     * data value key
     */
    String MtcCallDataValueKey = "MtcCallDataValueKey";

    /**
     * prefered uri
     */
    String MtcCallInfoPreferedUriKey = "MtcCallInfoPreferedUriKey";

    /**
     * Periodically report interface,Video receiving bandiwdth estimating
     */
    String MtcCallReceiveEstBandwidthKey = "MtcCallReceiveBandwidthKey";

    /**
     * Periodically report interface,Video receiving current bitrate
     */
    String MtcCallReceiveCurBitRateKey = "MtcCallReceiveCurBitRateKey";

    /**
     * Periodically report interface,Video receiving rtt
     */
    String MtcCallReceiveRttKey = "MtcCallReceiveRttKey";

    /**
     * Periodically report interface,Video receiving jitter
     */
    String MtcCallReceiveJitterKey = "MtcCallReceiveJitterKey";

    /**
     * Periodically report interface,Video receiving packet loss ratio
     */
    String MtcCallReceiveLostRatioKey = "MtcCallReceiveLostRatioKey";

    /**
     * Periodically report interface,Video sending bandiwdth estimating
     */
    String MtcCallSendEstBandwidthKey = "MtcCallSendBandwidthKey";

    /**
     * Periodically report interface,Video sending current bitrate
     */
    String MtcCallSendCurBitRateKey = "MtcCallSendCurBitRateKey";
}
