/*
 * Holds one user's status as UserStatusManager parses it from a query result: drive status,
 * general status and last-online time.
 */
package com.cyvabex.jusauto.android.status;

public final class BuddyStatus {
    public int driveStatus;
    public int status;
    public long lastOnline;

    public final boolean isDriving() {
        // Both codes must match: status 3 together with driveStatus 2, the value setDriveStatus
        // publishes when driving.
        return status == 3 && driveStatus == 2;
    }

    public final boolean hasDriveStatus() {
        return driveStatus != 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another BuddyStatus whose three fields all match.
        boolean res = false;

        if (obj instanceof BuddyStatus) {
            BuddyStatus status = (BuddyStatus) obj;
            res = driveStatus == status.driveStatus &&
                    this.status == status.status &&
                    lastOnline == status.lastOnline;
        }

        return res;
    }
}
