/*
 * Base logger whose logEvent accepts an event and does nothing unless a subclass overrides it.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

public class BaseLogger {
    public void logEvent(String eventNameIn, Bundle eventParamsIn) {
    }
}
