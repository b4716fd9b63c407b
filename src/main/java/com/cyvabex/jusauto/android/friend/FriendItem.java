/*
 * Holds the display and state data for one friend in the grid, filled in by FriendCache and
 * FriendList.
 */
package com.cyvabex.jusauto.android.friend;

import com.cyvabex.jusauto.android.status.BuddyStatus;

public final class FriendItem {
    public String uid;
    public String name;
    long addTime;
    long callTime;
    public boolean jusAuto;
    boolean hasExtra;
    public BuddyStatus driving;
    boolean missed;

}
