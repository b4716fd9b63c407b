/*
 * Audio backend whose start and stop calls go straight to parameterless native methods, so ids,
 * rates and channel settings never reach native code. Audio.create builds it only after slInit
 * returned 0.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

class AudioOpenSLES extends Audio {
	static native int slInit(String libDir, int apilevel);
	static native int slTerm();
	static native int slOutputStart();
	static native int slOutputStop();
	static native int slInputStart();
	static native int slInputStop();

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	AudioOpenSLES(Context context) {
		int apiLevel = Build.VERSION.SDK_INT;
		ZmfAudio.logInfo("Use OpenSL Audio");
	}

	@Override
	int outputStart(String spkId, int rate, int channels) {
		return slOutputStart();
	}

	@Override
	int outputStop(String spkId) {
		// With no id passed on, stopping one output and stopping all make the same native call.
		return slOutputStop();
	}

	@Override
	int outputStopAll() {
		return slOutputStop();
	}

	@Override
	int inputStart(String micId, int rate, int channels, int sndEnable, int agcEnable) {
		return slInputStart();
	}

	@Override
	int inputStop(String micId) {
		return slInputStop();
	}

	@Override
	int inputStopAll() {
		return slInputStop();
	}
}
