/*
 * Keeps call states in a static map keyed by call id, and registering an id again replaces its
 * earlier state.
 */
package com.cyvabex.call;

import java.util.HashMap;

public final class CallState {
	
	private static HashMap<Integer, CallState> registry = new HashMap<Integer, CallState>();
	
	public static void register(int callId, int status) {
		registry.put(callId, new CallState(callId, status));
	}
	
	public static CallState forId(int callId) {
		CallState state = registry.get(callId);
		if (state == null) {
			// An unknown id gets a new state with status 0 that is not stored, so isActive returns
			// false for it.
			return new CallState(callId, 0);
		} else {
			return state;
		}
	}
	
	public static boolean exists(int callId) {
		return registry.containsKey(callId);
	}
	
	public static void unregister(int callId) {
		registry.remove(callId);
	}
		
	private int callId;
	private int status;
	
	private CallState(int callId, int status) {
		this.callId = callId;
		this.status = status;
	}
	
	public boolean inCall;
	
	public final boolean isActive() {
		return status == 3;
	}

}
