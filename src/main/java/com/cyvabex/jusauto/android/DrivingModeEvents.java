/*
 * Defines the event type that NotificationActivity posts on the default EventBus when the user
 * stops driving mode.
 */
package com.cyvabex.jusauto.android;

public final class DrivingModeEvents {

    public static final class CloseDrivingModeEvent {
    }
}
