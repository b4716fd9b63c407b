/*
 * Video capture backend that opens and stops cameras in native code and records which id occupies
 * each of 16 index slots. start fills a slot only after the native open succeeds. stop and stopAll
 * clear slots and report onCaptureDidStop, and orientation changes are pushed to the native side.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;

import org.json.JSONObject;

class CamDrv extends VideoCapture {
	static native int camdrvInit(String libDir, int apilevel);
	static native int camdrvOrientAngle(int angle);
	static native int camdrvTerm();
	static native int camdrvRotateAngle(int idx, int angle);

	private static native int camdrvOpen(String id, int idx, int type, int orient, int width, int height, int framerate);
	private static native int camdrvStop(int idx);

	/**
	 * Slot i holds the id started at index i, or null when free; the index comes from
	 * getIndexById.
	 */
	private String [] _devices;

	CamDrv(Context context) {
		super(context);
		_devices = new String[16];
	}

	int start(String id, int width, int height, int fps) {
		int idx = getIndexById(id);
		if(idx < 0 || idx >= _devices.length) {
			ZmfVideo.logError("video capture alread start!");
			return -1;
		}
		if(_devices[idx] != null) {
			ZmfVideo.logError("video capture alread start!");
			return -1;
		}

		int orientInfo[] = new int[3];
		getOrient(id, orientInfo);
		// orientInfo[0] equal to 1 maps to type 1 and anything else to -1; orientInfo[1] is passed
		// as the orientation.
		int isFront = (orientInfo[0] == 1)? 1: -1;
		int step = camdrvOpen(id, idx, isFront, orientInfo[1], width, height, fps);
		// A negative native result is returned unchanged and the slot stays free.
		if(step < 0) {
			ZmfVideo.logError("camdrvOpen failed!");
			return step;
		}

		_devices[idx] = id;
		return 0;
	}

	int stop(String id) {
		int idx = getIndexById(id);
		if(idx < 0 || idx >= _devices.length) {
			ZmfVideo.logError("video capture alread stop!");
			return -1;
		}
		if(_devices[idx] == null) {
			ZmfVideo.logError("video capture alread stop!");
			return -1;
		}

		int ret = camdrvStop(idx);
		_devices[idx] = null;
		ZmfVideo.onCaptureDidStop(id);
		return ret;
	}

	int stopAll() {
		// Unlike stop, native results are ignored and 0 is returned.
		for(int idx=0; idx < _devices.length; idx++) {
			if(_devices[idx] != null) {
				camdrvStop(idx);
				ZmfVideo.onCaptureDidStop(_devices[idx]);
				_devices[idx] = null;
			}
		}
		return 0;
	}

	int rotate(String id, int angle) {
		int idx = getIndexById(id);
		if(idx < 0 || idx >= _devices.length) {
			return -1;
		}
		// Forwards without checking that the slot holds a started device.
		return camdrvRotateAngle(idx, angle);
	}

	int effect(int effect, JSONObject value, Object[] obj) {
		// A null value sends an empty style string.
		String style = value != null ? value.toString() : "";
		return Zmf.onCaptureEnhance(effect, style);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);
		camdrvOrientAngle(captureOrientation());
	}
}
