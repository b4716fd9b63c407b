/*
 * Fluent builder that collects string parameters into one Bundle; put returns the same instance
 * for chaining.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

public final class EventParams {
    public Bundle bundle;

    public EventParams() {
        bundle = new Bundle();
    }

    public final EventParams put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }
}
