/*
 * Audio backend that forwards each start and stop to native methods, after resolving the id
 * through the shared tables to a stream type or recording source.
 */
package com.cyvabex.cloud.zmf;

class AudioNative extends Audio {
	static native int nvInit(String libDir, int apilevel);
	static native int nvTerm();
	static native int nvOutputStart(int stream, String id, int hz);
	static native int nvOutputStop();
	static native int nvInputStart(int source, String id, int hz);
	static native int nvInputStop();

	@Override
	int outputStart(String spkId, int rate, int channels) {
		int stream = outputGetStreamType(spkId);
		if(stream < 0) {
			ZmfAudio.logError("invalid outputId");
			return -1;
		}
		// Only stream, id and rate reach native code; the channel count is dropped.
		return nvOutputStart(stream, spkId, rate);
	}

	@Override
	int outputStop(String spkId) {
		// The id is not passed on, so stopping one output and stopping all make the same native
		// call.
		return nvOutputStop();
	}

	@Override
	int outputStopAll() {
		return nvOutputStop();
	}

	@Override
	int inputStart(String micId, int rate, int channels, int sndEnable, int agcEnable) {
		int source = inputGetAudioSource(micId);
		if(source < 0) {
			ZmfAudio.logError("invalid inputId");
			return -1;
		}
		// Channel count and the echo and gain flags are not forwarded.
		return nvInputStart(source, micId, rate);
	}
	@Override
	int inputStop(String micId) {
		return nvInputStop();
	}
	@Override
	int inputStopAll() {
		return nvInputStop();
	}
}
