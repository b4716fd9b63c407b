/*
 * Plays and records 16-bit mono PCM through AudioTrack and AudioRecord, each driven by its own
 * urgent-priority thread that moves one 10 ms buffer per pass. The playback thread asks
 * ZmfAudio.onOutput to fill the buffer and writes it to the track; the record thread fills its
 * buffer from the recorder and hands it to ZmfAudio.onInput. One output and one input can run at a
 * time. The volatile flags stop the threads, which release their own device objects, and the
 * recorder's session id is reused by a track created later.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class AudioStd extends Audio {
	private AudioManager _audioMgr;

	private String _spkId;
	private AudioTrack _track;
	private ByteBuffer _spkBuffer;
	private byte _spkTmpBuf[];
	/**
	 * Volatile because the stop methods clear these flags on the caller's thread while the worker
	 * loops poll them.
	 */
	private volatile boolean _playing;
	private Thread _spkThread;
	private int _spkRateHz;

	private String _micId;
	private AudioRecord _record;
	private ByteBuffer _micBuffer;
	private volatile boolean _recording;
	private Thread _micThread;
	private int _micRateHz;

	/**
	 * Set by inputStart from the recorder and reset to 0 by inputStop; on API 16+ outputStart
	 * builds the track with it, so output started while input runs shares the recorder's session.
	 */
	private int _sessionId;
	private AcousticEchoCanceler _AEC;
	private AutomaticGainControl _AGC;

	AudioStd(Context context) {
		ZmfAudio.logInfo("Use Java Audio");
		_audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	int outputStart(String spkId, int rate, int channels) {
		int stream = outputGetStreamType(spkId);
		if(stream < 0) {
			ZmfAudio.logError("invalid outputId");
			return -1;
		}
		// A running flag or a leftover track blocks a second start; outputStop clears both.
		if(_playing || _track != null) {
			ZmfAudio.logError("audio output already start!");
			return -1;
		}
		
		// A non-positive rate falls back to 16000 Hz.
		if(rate <= 0) {
			rate = 16000;
		}
		int bufSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			bufSize *= 2;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			_track = new AudioTrack(stream, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM, _sessionId);
		else
			_track = new AudioTrack(stream, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		if(_track == null) {
			return -1;
		}
		if(_track.getState() != AudioTrack.STATE_INITIALIZED) {
			_track.release();
			_track = null;
			ZmfAudio.logError("AudioTrack state !=  STATE_INITIALIZED");
			return -2;
		}

		// The rate the track actually granted, not the requested one, sizes the buffer and is
		// reported to onOutput.
		_spkRateHz = _track.getSampleRate();
		_spkId = spkId;
		_track.play();

		// 10 ms of 16-bit mono is rate/100 samples times 2 bytes, e.g. 16000 Hz gives 160 samples,
		// 320 bytes.
		_spkBuffer = ByteBuffer.allocateDirect(_spkRateHz / 100 * 2).order(ByteOrder.nativeOrder());

		// A direct buffer may expose no array, so a scratch array of at least its capacity is kept
		// and reused across starts.
		if(!_spkBuffer.hasArray()) {
			if(_spkTmpBuf == null || _spkTmpBuf.length < _spkBuffer.capacity())
				_spkTmpBuf = new byte[_spkBuffer.capacity()];
		}

		_playing = true;
		_spkThread = new Thread(new Runnable() {
			public void run() {
				// The thread keeps its own reference so outputStop can null _track while this
				// thread still finishes with and releases the old track.
				AudioTrack track = _track;

				try {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				} catch(Exception e) {
					ZmfAudio.logError("Set play thread priority failed: " + e.getMessage());
				}

				boolean isRunning = true;
				while(_playing && isRunning) {
					// Request new audio data.
					ZmfAudio.onOutput(_spkId, _spkRateHz, 1, _spkBuffer);

					// Writes until the whole buffer is consumed; a partial write advances len and
					// the remainder goes out on the next pass.
					for(int len=0; isRunning && _playing && len<_spkBuffer.capacity(); ) {
						int n = 0;
						try {
							if(_spkBuffer.hasArray()) {
								// Write data from the array of the ByteBuffer to the audio track.
								n = track.write(_spkBuffer.array(), _spkBuffer.arrayOffset() + len, _spkBuffer.capacity() - len);
							} else {
								// Copy from the direct buffer to a temporary array and write it to the audio track.
								((Buffer)_spkBuffer).rewind();
								_spkBuffer.get(_spkTmpBuf);
								n = track.write(_spkTmpBuf, len, _spkBuffer.capacity() - len);
							}
						} catch(Exception e) {
							ZmfAudio.logError("AudioTrack write failed: " + e.getMessage());
							isRunning = false;
							break;
						}

						// Error codes -2 and -3 end both loops and the thread; other results
						// advance len.
						switch(n) {
						case -2:
							ZmfAudio.logError("Bad arguments to AudioTrack.write()");
							isRunning = false;
							break;
						case -3:
							ZmfAudio.logError("Invalid AudioTrack.write()");
							isRunning = false;
							break;
						}
						len += n;
					}
				}

				// Stops only a track that is initialized and not already stopped, then releases it
				// from this thread.
				if(track.getState() != AudioTrack.STATE_UNINITIALIZED && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					try {
						track.stop();
					} catch(IllegalStateException e) {
						ZmfAudio.logError("AudioTrack stop failed: " + e.getMessage());
					}
				}
				track.release();
			}
		});
		_spkThread.start();

		return 0;
	}

	@Override
	int outputStop(String spkId) {
		// Only the id that was started can stop it; an idle state, a null id or a mismatch returns
		// -1.
		if(!_playing || _spkId == null || !_spkId.equals(spkId)) {
			return -1;
		}
		_playing = false;
		try {
			// Wait for the playback thread to finish.
			_spkThread.join(100);
		} catch(InterruptedException e) {
			ZmfAudio.logError("AudioTrack Thread join failed: " + e.getMessage());
		}
		_spkThread = null;
		ZmfAudio.onOutputDidStop(spkId);
		_track = null;
		return 0;
	}

	@Override
	int outputStopAll() {
		// Being idle is not an error here and returns 0.
		if(!_playing || _spkId == null) {
			return 0;
		}
		return outputStop(_spkId);
	}

	@Override
	@SuppressLint("NewApi")
	int inputStart(String micId, int rate, int channels, int sndEnable, int agcEnable) {
		int source = inputGetAudioSource(micId);
		if(source < 0) {
			ZmfAudio.logError("invalid inputId");
			return -1;
		}
		if(_recording || _record != null) {
			ZmfAudio.logError("audio input already start!");
			return -1;
		}

		// A non-positive rate falls back to 44100 Hz for recording.
		if(rate <= 0) {
			rate = 44100;
		}
		int bufSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			bufSize *= 2;
		}
		// MG101 devices need at least 80 ms of record buffer.
		if(Build.MODEL.startsWith("MG101")) {
			// At 16000 Hz, 80 ms is 16000*2*80/1000 = 2560 bytes, used whenever the minimum is
			// smaller.
			bufSize =
				Math.max(bufSize, rate * 2 /* sizeof(short) */ * 80 /* ms */ / 1000);
		}
		_record = new AudioRecord(source, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);

		ZmfAudio.logInfo(Build.MODEL + " Audio Record Buffer: " + bufSize + ", freq: " + rate);
		if(_record == null) {
			return -1;
		}

		// Effects attach to the recorder's session on API 16+; sndEnable switches echo
		// cancellation and agcEnable gain control, each only if the platform offers it, and
		// failures are logged while recording continues.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				_sessionId = _record.getAudioSessionId();
				if(AutomaticGainControl.isAvailable()) {
					_AGC = AutomaticGainControl.create(_sessionId);
					if(_AGC != null) {
						ZmfAudio.logInfo("OS AGC default " + _AGC.getEnabled());
						if(agcEnable != 0) {
							_AGC.setEnabled(true);
						} else {
							_AGC.setEnabled(false);
						}
					}
				}
				if(AcousticEchoCanceler.isAvailable()) {
					_AEC = AcousticEchoCanceler.create(_sessionId);
					if(_AEC != null) {
						ZmfAudio.logInfo("OS AEC default " + _AEC.getEnabled());
						if(sndEnable != 0) {
							_AEC.setEnabled(true);
				        } else {
							_AEC.setEnabled(false);
						}
					}
				}
			} catch (Exception e) {
				ZmfAudio.logError("Set AGC or AEC failed: " + e.getMessage());
			}
		}

		// The state is checked only after the effects are created, so on failure they are
		// released here as well.
		if(_record.getState() != AudioRecord.STATE_INITIALIZED) {
			_record.release();
			_record = null;
			releaseEffects();
			ZmfAudio.logError("AudioRecord state !=  STATE_INITIALIZED");
			return -2;
		}

		_micRateHz = _record.getSampleRate();
		_micId = micId;
		_record.startRecording();

		// One 10 ms buffer at the granted rate, e.g. 44100 Hz gives 441 samples, 882 bytes.
		_micBuffer = ByteBuffer.allocateDirect(_micRateHz / 100 * 2).order(ByteOrder.nativeOrder());

		_recording = true;
		_micThread = new Thread(new Runnable() {
			public void run() {
				AudioRecord record = _record;

				try {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				} catch(Exception e) {
					ZmfAudio.logError("Set record thread priority failed: " + e.getMessage());
				}

				// when_bad_timing marks the start of each 100-buffer window and
				// countdown_bad_timing counts bad windows in a row, -2 once reported;
				// countdown_to_mute counts silent samples, -1 after any sound and -2 once
				// reported.
				long when_bad_timing =   SystemClock.elapsedRealtime();
				int  countdown_bad_timing = 0;
				int  frames_since_check = 0;
				int  countdown_to_mute = 0;
				int  read_bytes = 0;
				while(_recording) {
					// Fill the audio buffer.
					int read;
					read_bytes = 0;
					// Reads at offset read_bytes until full; a zero or negative read stops
					// filling, and the partly filled buffer is still sent.
					for(; _recording && read_bytes < _micBuffer.capacity(); read_bytes+= read) {
						read = record.read((ByteBuffer)((Buffer)_micBuffer).position(read_bytes), _micBuffer.capacity() - read_bytes);
						if(read <= 0) {
							break;
						}
					}

					// Send audio buffer.
					ZmfAudio.onInput(_micId, _micRateHz, 1, _micBuffer, 0, 0, 0);

					// Check the capture timing every 100 frames.
					if(countdown_bad_timing >= 0) {
						// 100 buffers of 10 ms should span about 1000 ms; a window of 400 to 1600
						// ms resets the count, and ten bad windows in a row report one error and
						// disable the check.
						if(++frames_since_check >= 100) {
							frames_since_check = 0;
							long now = SystemClock.elapsedRealtime();
							long timeMs = (now - when_bad_timing);
							when_bad_timing = now;
							if(timeMs >= 400 && timeMs <= 1600) {
								countdown_bad_timing = 0;
							} else if( ++countdown_bad_timing >= 10) {
								countdown_bad_timing = -2;
								Zmf.audioErrorOccurred("input " + _micId + ":invalid ms " + timeMs);
							}
						}
					}

					// Detect mute.
					if(countdown_to_mute < 0) {
						continue;
					}
					// Fewer than 4 bytes leave no whole int to scan.
					if(read_bytes < 4) {
						continue;
					}
					int i;
					// Scans 4 bytes, two samples, at a time from the end; any non-zero word means
					// sound.
					for(i = read_bytes / 4 - 1; i >= 0 && _recording; i--) {
						if(_micBuffer.getInt(i*4) != 0) {
							break;
						}
					}
					// Sound, or a stop during the scan, turns mute detection off for the rest of
					// this recording.
					if(i >= 0 || !_recording) {
						countdown_to_mute = -1;
						continue;
					}
					//+= 10ms
					countdown_to_mute += _micRateHz/100;
					//15s
					if(countdown_to_mute >= _micRateHz * 15) {
						// Each silent buffer adds rate/100 samples, so rate*15 is 15 s: at 16000
						// Hz, 1500 buffers of 160 reach 240000, and the error is reported once.
						countdown_to_mute = -2;
						Zmf.audioErrorOccurred("input " + _micId + ":mute audio ");
					}
				}

				if(record.getState() != AudioRecord.STATE_UNINITIALIZED && record.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
					try {
						record.stop();
					} catch (IllegalStateException e) {
						ZmfAudio.logError("AudioRecord stop failed: " + e.getMessage());
					}
				}
				record.release();
			}
		});
		_micThread.start();

		return 0;
	}

	@Override
	int inputStop(String micId) {
		if(!_recording || _micId == null || !_micId.equals(micId)) {
			return -1;
		}
		_recording = false;
		// With the id back at 0, a track started later no longer gets the stopped recorder's
		// session.
		_sessionId = 0;
		try {
			// Wait for the record thread to finish.
			_micThread.join(100);
		} catch(InterruptedException e) {
			ZmfAudio.logError("AudioRecord Thread join failed: " + e.getMessage());
		}
		_micThread = null;
		// The record thread releases the recorder itself; here only the reference is dropped,
		// which lets inputStart run again.
		_record = null;
		releaseEffects();
		ZmfAudio.onInputDidStop(micId);

		return 0;
	}

	/**
	 * Releases and nulls whichever effects exist; used on recorder init failure and on stop.
	 */
	private void releaseEffects() {
		if(_AEC != null) {
			_AEC.release();
			_AEC = null;
		}
		if(_AGC != null) {
			_AGC.release();
			_AGC = null;
		}
	}

	@Override
	int inputStopAll() {
		if(!_recording || _micId == null) {
			return 0;
		}
		return inputStop(_micId);
	}
}
