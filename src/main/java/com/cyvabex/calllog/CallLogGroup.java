/*
 * Holds calls in a list seeded with one log; getFirstCall returns the first entry, or null once
 * the list is empty.
 */
package com.cyvabex.calllog;

import com.cyvabex.data.CallLog;

import java.util.ArrayList;

public final class CallLogGroup {
    ArrayList<CallLog> calls = new ArrayList<>();

    CallLogGroup(CallLog log) {
        calls.add(log);
    }

    public final CallLog getFirstCall() {
        return !calls.isEmpty() ? calls.get(0) : null;
    }
}
