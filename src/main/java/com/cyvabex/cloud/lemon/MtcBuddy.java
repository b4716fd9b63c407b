package com.cyvabex.cloud.lemon;

/**
 * Buddy interface.
 *
 * <p>
 * This interface provides query functions to get user online statuses.
 * </p>
 *
 * <p>
 * <ul> Notifications of this interface are as followings:
 * <li> {@link #MtcBuddyQueryPropertyOkNotification}
 * <li> {@link #MtcBuddyQueryPropertyDidFailNotification}
 * <li> {@link #MtcBuddyQueryLoginPropertiesOkNotification}
 * <li> {@link #MtcBuddyQueryLoginPropertiesDidFailNotification}
 * <li> {@link #MtcBuddyQueryLoginInfoOkNotification}
 * <li> {@link #MtcBuddyQueryLoginInfoDidFailNotification}
 * <li> {@link #MtcBuddyQueryUserIdOkNotification}
 * <li> {@link #MtcBuddyQueryUserIdDidFailNotification}
 * <li> {@link #MtcBuddyQueryUsersStatusOkNotification}
 * <li> {@link #MtcBuddyQueryUsersStatusDidFailNotification}
 * </ul>
 * <br>
 * <ul> Parameter keys of this interface are as followings:
 * <li> {@link #MtcBuddyUriKey}
 * <li> {@link #MtcBuddyPropertyNameKey}
 * <li> {@link #MtcBuddyPropertyValueKey}
 * <li> {@link #MtcBuddyReasonKey}
 * </ul>
 * </p>
 */
public class MtcBuddy implements MtcBuddyConstants {

    /**
     * Queries the specified multiple properties of an UE.
     *
     * @param cookieId
     *            The <code>cookie ID</code> assigned by caller.
     * @param uri
     *            The UE URI, which is against the <code>uri</code> defined in {@link MtcUeConstants}
     *              (see <code>uris</code> in the beginning of this interface).
     * @param propertyName
     *            The property name, builtin fields please refer to above definitions in the beginning
     *              of this interface.
     * @return
     *            For success, the query operation of UE feature is queued, then notification
     *              {@link #MtcBuddyQueryPropertyOkNotification} will be sent; for general error,
     *              return <code>negative</code> integer to indicate the request fails;
     *              for server outputs error, notification {@link #MtcBuddyQueryPropertyDidFailNotification}
     *              with <code>reason code</code> {@link #MtcUeReasonKey} would be
     *              sent out. See details in {@code onUeQueryPropertyDidFail()} method of {@link MtcUeDelegate}.
     * @see #Mtc_BuddyQueryLoginProperties(long, String) (long, String) (long, String)
     */
    public static int Mtc_BuddyQueryProperty(long cookieId, String uri,
                                             String propertyName) {
        // Arguments pass unchanged to native code. The return value only reports whether the
        // request was queued. The property arrives later in a notification that MtcApi
        // rebroadcasts by name, with its info in EXTRA_INFO.
        return MtcBuddyJNI.Mtc_BuddyQueryProperty(cookieId, uri, propertyName);
    }

    /**
     * Queries the user login properties of an UE.
     *
     * @param cookieId
     *            The <code>cookie ID</code> assigned by caller.
     * @param uri
     *            The UE URI, which is against the <code>uri</code> defined in {@link MtcUeConstants}
     *              (see <code>uris</code> in the beginning of this interface).
     * @return
     *            For success, the query operation of UE multiple properties is queued, then real
     *              result will be returned later with notification
     *              {@link #MtcBuddyQueryLoginPropertiesOkNotification}; otherwise the error
     *              output is composed to an <code>error object</code> with
     *              {@link #MTC_ERROR_EPROVISION} or {@link #MTC_ERROR_EPARAM} error code sending
     *              out as the result of query request via notification
     *              {@link #MtcBuddyQueryLoginPropertiesDidFailNotification}.
     *              Server response error code, such as not found (404),
     *              timeout (408) and others, would be also composed from <code>error object</code>
     *              with receiving {@link #MtcBuddyQueryLoginPropertiesDidFailNotification}
     *              notification.
     * @see #Mtc_BuddyQueryProperty(long, String, String) (long, String)(long, String)
     */
    public static int Mtc_BuddyQueryLoginProperties(long cookieId, String uri) {
        // No argument checks happen here. The uri string goes to native code as given, and a
        // failure shows either as the returned value or as the fail notification.
        return MtcBuddyJNI.Mtc_BuddyQueryLoginProperties(cookieId, uri);
    }

    /**
     * Queries the user login properties of an UE.
     *
     * @param cookieId
     *            The <code>cookie ID</code> assigned by caller.
     * @param uri
     *            The UE URI, which is against the <code>uri</code> defined in {@link MtcUeConstants}
     *              (see <code>uris</code> in the beginning of this interface).
     * @return
     * For success, the query operation of UE multiple properties is queued, then real
     *   result would be returned later with notification
     *   {@link #MtcBuddyQueryLoginInfoOkNotification}; otherwise error code result
     *   {@link #MTC_ERROR_EPROVISION} or {@link #MTC_ERROR_EPARAM} would be sent out with
     *   {@link #MtcBuddyQueryLoginInfoDidFailNotification}, or server outputs error codes,
     *   such as not found, timeout and others, would be returned via
     *   {@link #MtcBuddyQueryLoginInfoDidFailNotification}.
     * @see #Mtc_BuddyQueryProperty(long, String, String) (long, String) (long, String)
     */
    public static int Mtc_BuddyQueryLoginInfo(long cookieId, String uri,
                                              int maxLoginTime) {
        // maxLoginTime is passed through without range checks; native code alone decides how it is
        // used.
        return MtcBuddyJNI.Mtc_BuddyQueryLoginInfo(cookieId, uri, maxLoginTime);
    }

    /**
     * Lookup the UE user ID of the specified (username, specified by <code>uri</code>).
     *
     * @param cookieId
     *            The <code>cookie ID</code> assigned by caller.
     * @param uri
     *            The UE URI, which is against the <code>uri</code> defined in {@link MtcUeConstants}
     *              (see <code>uris</code> in the beginning of this interface).
     * @return
     *            Real result would be returned later with notification
     *              {@link #MtcBuddyQueryUserIdOkNotification}; otherwise error code result
     *              {@link #MTC_ERROR_EPROVISION} or {@link #MTC_ERROR_EPARAM} would be generated,
     *              or server outputs error codes, such as not found, timeout and others,
     *              would be returned via notification {@link #MtcBuddyQueryUserIdDidFailNotification}.
     * @see #Mtc_BuddyQueryLoginProperties (long, String) (long, String)(long, String)
     */
    public static int Mtc_BuddyQueryUserId(long cookieId, String uri) {
        // The user ID arrives only in the OK notification's info, never in the return value.
        return MtcBuddyJNI.Mtc_BuddyQueryUserId(cookieId, uri);
    }

    /**
     * Queries online statuses of a group of UEs.
     *
     * @param cookieId
     *            The <code>cookie ID</code> assigned by caller.
     * @param uris
     *            The UE URI list, which is separated by <b>:</b> (colon) symbol.
     * @return
     *            For success, the query operation of a group UEs status is queued, then real result
     * would be returned later with notification {@link #MtcBuddyQueryUsersStatusOkNotification};
     * otherwise error code result {@link #MTC_ERROR_EPROVISION} or {@link #MTC_ERROR_EPARAM} would
     * be generated, or server outputs error codes, such as not found, timeout and others, would be
     * returned via notification {@link #MtcBuddyQueryUsersStatusDidFailNotification}.
     *
     * <p>
     * The <code>reason code</code> {@link #MtcBuddyReasonKey} and value of {@link #MtcBuddyReasonKey}
     * notification are as the same as method {@link #Mtc_BuddyQueryLoginProperties}, see details in which.
     * </p>
     * @see #Mtc_BuddyQueryProperty(long, String, String) (long, String) (long, String)(long, String)
     */
    public static int Mtc_BuddyQueryUsersStatus(long cookieId, String uris) {
        // uris is a single string, e.g. "a:b:c" for three UEs. It is not split or validated on the
        // Java side, so an empty string goes to native code as is.
        return MtcBuddyJNI.Mtc_BuddyQueryUsersStatus(cookieId, uris);
    }
}
