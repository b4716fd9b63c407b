/*
 * Defines the contract every audio backend follows for starting and stopping speaker output and
 * microphone input, plus shared tables that map an id string to an Android stream type or
 * recording source. Callers enumerate devices by index and pass the returned name back as the id.
 * Subclasses then resolve that id through the lookup methods. The factory returns the first
 * backend whose trait is advertised and whose native init returns 0, and otherwise falls back to
 * the Java implementation.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

abstract class Audio {
	abstract int outputStart(String spkId, int rate, int channels);
	abstract int outputStop(String spkId);
	abstract int outputStopAll();
	abstract int inputStart(String micId, int rate, int channels, int sndEnable, int agcEnable);
	abstract int inputStop(String micId);
	abstract int inputStopAll();

	/**
	 * Parallel to _spkName: entry i of each array describes the same output, so both must keep the
	 * same order and length.
	 */
	static final int _spkStream[] = {
		AudioManager.STREAM_VOICE_CALL,
		AudioManager.STREAM_SYSTEM,
		AudioManager.STREAM_RING,
		AudioManager.STREAM_MUSIC,
		AudioManager.STREAM_ALARM,
		AudioManager.STREAM_NOTIFICATION,
		AudioManager.STREAM_DTMF,
	};
	static final String _spkName[] = {
		"STREAM_VOICE_CALL",
		"STREAM_SYSTEM",
		"STREAM_RING",
		"STREAM_MUSIC",
		"STREAM_ALARM",
		"STREAM_NOTIFICATION",
		"STREAM_DTMF",
	};
	/**
	 * Parallel to _micName in the same way; a matching name index selects the source.
	 */
	@SuppressLint("InlinedApi")
	static final int _micSource[] = {
		MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.MIC,
		MediaRecorder.AudioSource.VOICE_UPLINK,
		MediaRecorder.AudioSource.VOICE_DOWNLINK,
		MediaRecorder.AudioSource.VOICE_CALL,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_RECOGNITION,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
	};
	static final String _micName[] = {
		"DEFAULT",
		"MIC",
		"VOICE_UPLINK",
		"VOICE_DOWNLINK",
		"VOICE_CALL",
		"CAMCORDER",
		"VOICE_RECOGNITION",
		"VOICE_COMMUNICATION",
	};

	int outputGetCount() {
		return _spkName.length;
	}
	/**
	 * Writes the name into both id[0] and id[1], so id needs at least two slots, and idx must lie
	 * in 0..outputGetCount()-1.
	 */
	int outputGetName(int idx, String id[]) {
		id[0] = id[1] = _spkName[idx];
		return 0;
	}
	/**
	 * Exact, case-sensitive linear search; an unknown id, including null, yields -1, which callers
	 * treat as invalid.
	 */
	int outputGetStreamType(String spkId) {
		for(int i=0; i< _spkName.length; i++) {
			if(_spkName[i].equals(spkId))
				return _spkStream[i];
		}
		return -1;
	}
	int inputGetCount() {
		return _micName.length;
	}
	int inputGetName(int idx, String id[]) {
		id[0] = id[1] = _micName[idx];
		return 0;
	}
	int inputGetAudioSource(String micId) {
		for(int i=0; i<_micName.length; i++) {
			if(_micName[i].equals(micId))
				return _micSource[i];
		}
		return -1;
	}

	/**
	 * Exceptions from either native probe are swallowed so the next option is tried; OpenSL ES is
	 * also skipped unless the device reports low-latency audio.
	 */
	static Audio create(Context context) {
		String traits = Zmf.zmfTraits();
		if(traits.contains("AudioNative |")) {
			try {
				if(AudioNative.nvInit(context.getApplicationInfo().nativeLibraryDir, Build.VERSION.SDK_INT) == 0) {
					return new AudioNative();
				}
			} catch(Exception e) { }
		}
		if(traits.contains("AudioOpenSLES |")) {
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)) {
					if(AudioOpenSLES.slInit(context.getApplicationInfo().nativeLibraryDir, Build.VERSION.SDK_INT) == 0) {
						return new AudioOpenSLES(context);
					}
				}
			} catch(Exception e) { }
		}
		return new AudioStd(context);
	}
}
