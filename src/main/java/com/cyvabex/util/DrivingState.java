package com.cyvabex.util;

/**
 * Process-wide driving flags: whether the account reported driving, and whether the main screen
 * still has to be brought to the front when it next resumes.
 */
public final class DrivingState {
    private static final DrivingState instance = new DrivingState();

    public boolean drivingDetected;
    public boolean pendingBringToFront;

    private DrivingState() {
    }

    public static DrivingState getInstance() {
        return instance;
    }
}
