package com.cyvabex.cloud.lemon;

/**
 * Archive interface.
 *
 * <p>
 * <ul> Notifications of this interface are as followings:
 * <li> {@link #MtcAcvCommitOkNotification}
 * <li> {@link #MtcAcvCommitDidFailNotification}
 * </ul>
 * <br>
 * <ul> Parameter keys of this interface are as followings:
 * <li> {@link #MtcParmAcvCommitArchiveName}
 * <li> {@link #MtcParmAcvCommitPaths}
 * <li> {@link #MtcParmAcvCommitMemo}
 * <li> {@link #MtcParmAcvCommitDeviceId}
 * </ul>
 */
public interface MtcAcvConstants {

    ////////////////////////////////////////////////////////////////////////////
    /** @defgroup MtcAcv_NotificationGrp Notification group
     *
     * Archive notifications.
     *
     *  @{
     */
    public final String MtcAcvCommitOkNotification =
        "MtcAcvCommitOkNotification";

    /**
     * Get the failure code by MtcReasonKey
     */
    public final String MtcAcvCommitDidFailNotification =
        "MtcAcvCommitDidFailNotification";
    /** @} END: MtcAcv_NotificationGrp definitions */

    ////////////////////////////////////////////////////////////////////////////
    /** @defgroup MtcAcv_ParmKeyGrp Parameter key group
     *
     *  @{
     */
    /**
     * The parameter key for the archive object.
     */
    public final String MtcParmAcvCommitArchiveName =
        "ArchiveName";

    /**
     * The parameter key for the path list to be archived. The path list is separated by ':' or ';'
     * symbol.
     */
    public final String MtcParmAcvCommitPaths =
        "Paths";

    /**
     * The parameter key for the user memo appended to the archive.
     */
    public final String MtcParmAcvCommitMemo =
        "Memo";

    /**
     * The parameter key for the device ID.
     */
    public final String MtcParmAcvCommitDeviceId =
        "DeviceId";
    /** @} END: MtcAcv_ParmKeyGrp definitions */
}
