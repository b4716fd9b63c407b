/*
 * Contract for receiving an event name and its Bundle of parameters, as Analytics.dispatch calls
 * it.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

public interface EventSink {
    void logEvent(String eventNameIn, Bundle eventParamsIn);
}
