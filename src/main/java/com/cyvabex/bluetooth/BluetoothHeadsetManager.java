/*
 * Tracks connected hands-free headsets and routes call audio to one chosen headset over SCO.
 * startBluetooth asks for the headset profile proxy. When it connects, the listener adds the
 * headsets already connected and registers one receiver for connection and audio state broadcasts.
 * connectDevice picks a known headset and starts a timer that keeps trying to start SCO until an
 * audio-connected broadcast stops it. The device set, the selected device and the scoConnected and
 * linkCountingDown flags are shared by these calls and the receiver. stopBluetooth or a lost
 * profile service runs releaseHeadsetProfile, which undoes all of it.
 */
package com.cyvabex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Tracks connected Bluetooth headsets ({@link BluetoothHeadset}, Hands-Free Profile) and routes voice audio
 * to the selected headset over SCO.
 */
abstract public class BluetoothHeadsetManager {
	
	protected Context context;
	private BluetoothAdapter adapter = null;
	AudioManager audioManager;
	BluetoothHeadset headset = null;
	/**
	 * The headset chosen by connectDevice, or null. Every SCO start and stop call passes it, and
	 * it is cleared on disconnect, on switching and on release.
	 */
	BluetoothDevice connectedDevice = null;
	/**
	 * True only from a successful startBluetooth until stopBluetooth or a lost service. A proxy
	 * that arrives while it is false is closed, not kept.
	 */
	private boolean started;
	
	/**
	 * Follows the audio-state broadcasts, so each SCO change gives exactly one onScoAudioConnected
	 * or onScoAudioDisconnected call.
	 */
	boolean scoConnected;
	/**
	 * True while linkTimer is running. Every path that cancels the timer checks and clears it
	 * first.
	 */
	boolean linkCountingDown;
	
	/**
	 * Headsets known to be connected. Checking this set stops a headset seen both in the first
	 * scan and in a broadcast from being reported twice.
	 */
	HashSet<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
	
	abstract public void onHeadsetConnected(String deviceLabel, String deviceName);
	
	abstract public void onHeadsetDisconnected(String deviceLabel);
	
	abstract public void onScoAudioDisconnected();
	
	abstract public void onScoAudioConnected();
	
	private BroadcastReceiver connectionReceiver = null;
	private CountDownTimer pendingTimer = null;
	
	private BluetoothProfile.ServiceListener profileListener = null;
	BroadcastReceiver headsetReceiver = null;
	CountDownTimer linkTimer = null;
	
	public BluetoothHeadsetManager(Context context) {
		
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		profileListener = new BluetoothProfile.ServiceListener() {
			public void onServiceDisconnected(int profile) {
				Log.d("MtcBluetooth", "Profile listener onServiceDisconnected");
				started = false;
				releaseHeadsetProfile();
			}
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				Log.d("MtcBluetooth", "Profile listener onServiceConnected");
				// The service can connect after stopBluetooth has run. Keeping that proxy would
				// leave a receiver registered with nothing to release it.
				if (started == false) {
					adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
					return;
				}
				headset = (BluetoothHeadset) proxy;
				
				// Headsets connected before the proxy arrived send no broadcast, so they are added
				// from getConnectedDevices.
				Iterator<BluetoothDevice> it = headset.getConnectedDevices().iterator();
				while (it.hasNext()) {
					BluetoothDevice device = it.next();
					if (devices.contains(device) == false) {
						devices.add(device);
						onHeadsetConnected(device.getAddress(), device.getName());
					}
				}
				
				headsetReceiver = new BroadcastReceiver() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						// One receiver serves both filters. Any action other than connection-state
						// is handled as an audio-state change.
						if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
							final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
							        BluetoothHeadset.STATE_DISCONNECTED);
							BluetoothDevice btDevice = intent
							        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							
							Log.d("MtcBluetooth", "\n" + "Action = " + action + "\n" + "State = " + state);
							
							if (state == BluetoothHeadset.STATE_CONNECTED) {
								if (devices.contains(btDevice) == false) {
									devices.add(btDevice);
									onHeadsetConnected(btDevice.getAddress(), btDevice.getName());
								}
							} else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
								// Losing the selected headset stops the retry timer and clears the
								// selection. SCO state is left to the audio broadcast.
								if (btDevice.equals(connectedDevice)) {
									if (linkCountingDown == true) {
										linkCountingDown = false;
										linkTimer.cancel();
									}
									
									connectedDevice = null;
								}
								
								// Only headsets in the set are reported, so subclasses never hear
								// about a device they were not told had connected.
								if (devices.contains(btDevice) == true) {
									devices.remove(btDevice);
									onHeadsetDisconnected(btDevice.getAddress());
								}
							}
							
						} else {
							int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
							        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
							Log.d("MtcBluetooth", "\n" + "Action = " + action + "\n" + "State = " + state);
							if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
								Log.d("MtcBluetooth", "\n" + "Headset audio connected");
								
								// Audio is up, so the timer stops retrying.
								if (linkCountingDown == true) {
									linkCountingDown = false;
									linkTimer.cancel();
								}
								
								if (scoConnected == false) {
									scoConnected = true;
									onScoAudioConnected();
								}
								
							} else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
								// On API 18 and later, SCO is stopped through a BluetoothHeadset
								// method found by reflection, and any failure only prints a stack
								// trace. Earlier releases use AudioManager's SCO calls.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
									try {
										Method m = headset.getClass().getDeclaredMethod(
										        "stopScoUsingVirtualVoiceCall",
										        new Class[] { BluetoothDevice.class });
										m.invoke(headset, connectedDevice);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									/* only for android release < 4.3 */
									audioManager.stopBluetoothSco();
									audioManager.setBluetoothScoOn(false);
								}
								
								if (scoConnected == true) {
									scoConnected = false;
									onScoAudioDisconnected();
								}
								
								Log.d("MtcBluetooth", "Headset audio disconnected");
							}
						}
					}
				};
				
				// The same receiver is registered under two filters. The single unregisterReceiver
				// in releaseHeadsetProfile removes both registrations.
				BluetoothHeadsetManager.this.context.registerReceiver(headsetReceiver, new IntentFilter(
				        BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
				BluetoothHeadsetManager.this.context.registerReceiver(headsetReceiver, new IntentFilter(
				        BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
			}
		};
		
		// Runs for 10000 ms and ticks every 1000 ms, so SCO start is tried about ten times, once
		// at the start and then about every second, until it is cancelled.
		linkTimer = new CountDownTimer(10000, 1000) {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onTick(long millisUntilFinished) {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					try {
						Method m = headset.getClass().getDeclaredMethod("startScoUsingVirtualVoiceCall",
						        new Class[] { BluetoothDevice.class });
						m.invoke(headset, connectedDevice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					/* only for android release < 4.3 */
					audioManager.startBluetoothSco();
					audioManager.setBluetoothScoOn(true);
				}
				Log.d("MtcBluetooth", "onTick startVoiceRecognition");
			}
			
			public void onFinish() {
				// No audio-connected broadcast came in time. The flag is cleared so connectDevice
				// can start a new countdown, while connectedDevice stays set.
				linkCountingDown = false;
				Log.d("MtcBluetooth", "\n" + "onFinish fail to connect to headset audio");
			}
		};
	}
	
	/**
	 * start listening bluetooth headset connection change
	 * 
	 * @return success?
	 */
	public final boolean startBluetooth() {
		// Only the first successful call since the last stop or service disconnect does work. A
		// failure leaves started false, so a later call tries again. It needs an adapter, off-call
		// SCO support and an accepted profile proxy request.
		if (started == false) {
			Log.d("MtcBluetooth", "startBluetooth11");
			
			boolean success = true;
			// The proxy may arrive before getProfileProxy returns; it must find started set.
			started = true;
			
			if (adapter == null) {
				success = false;
			}
			
			else if (audioManager.isBluetoothScoAvailableOffCall() == false) {
				success = false;
			}
			
			else if (adapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET) == false) {
				success = false;
			}
			
			started = success;
		}
		return started;
	}
	
	/**
	 * connect to a Bluetooth headset with given address
	 * 
	 * @param deviceLabel
	 *            the device label
	 * @return success?
	 */
	public final boolean connectDevice(String deviceLabel) {
		// Example: with "A" selected, connectDevice("A") returns true and does nothing more.
		// connectDevice("B") first cancels the timer and stops any SCO to "A", then looks up "B".
		if (connectedDevice != null) {
			String address = connectedDevice.getAddress();
			
			if (address.equals(deviceLabel)) {
				return true;
			} else {
				if (linkCountingDown == true) {
					linkCountingDown = false;
					linkTimer.cancel();
				}
				
				if (scoConnected == true) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						try {
							Method m = headset.getClass().getDeclaredMethod("stopScoUsingVirtualVoiceCall",
							        new Class[] { BluetoothDevice.class });
							m.invoke(headset, connectedDevice);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} else {
						/* only for android release < 4.3 */
						audioManager.stopBluetoothSco();
						audioManager.setBluetoothScoOn(false);
					}
				}
				
				connectedDevice = null;
			}
		}
		
		// The address must match a headset in devices. If none matches, or a countdown is still
		// running, the result is false and nothing is selected.
		if (linkCountingDown == false) {
			Iterator<BluetoothDevice> it = devices.iterator();
			while (it.hasNext()) {
				BluetoothDevice device = it.next();
				if (device.getAddress().equals(deviceLabel)) {
					connectedDevice = device;
					linkCountingDown = true;
					linkTimer.start();
					
					Log.d("MtcBluetooth", "Start link count down");
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * disconnect from current connected headset
	 * 
	 * @return success?
	 */
	public final boolean disconnectDevice() {
		// Without a selected headset this returns false and changes nothing, not even the timer.
		boolean success = false;
		if (connectedDevice != null) {
			success = true;
			
			if (linkCountingDown == true) {
				linkCountingDown = false;
				linkTimer.cancel();
			}
			
			if (scoConnected == true) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					try {
						Method m = headset.getClass().getDeclaredMethod("stopScoUsingVirtualVoiceCall",
						        new Class[] { BluetoothDevice.class });
						m.invoke(headset, connectedDevice);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else {
					/* only for android release < 4.3 */
					audioManager.stopBluetoothSco();
					audioManager.setBluetoothScoOn(false);
				}
			}
			
			connectedDevice = null;
		}
		return success;
	}
	
	/**
	 * force the manager stop listening
	 */
	public final void stopBluetooth() {
		// Acts only once after a successful start, so repeated calls are harmless.
		if (started == true) {
			started = false;
			releaseHeadsetProfile();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected final void releaseHeadsetProfile() {
		Log.d("MtcBluetooth", "stopBluetooth11");
		
		// The order is timer first, then receiver, so no callback can restart SCO while the proxy
		// is being closed.
		if (linkCountingDown == true) {
			linkCountingDown = false;
			linkTimer.cancel();
		}
		
		if (headsetReceiver != null) {
			context.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		
		if (headset != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					Method m = headset.getClass().getDeclaredMethod("stopScoUsingVirtualVoiceCall",
					        new Class[] { BluetoothDevice.class });
					m.invoke(headset, connectedDevice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				/* only for android release < 4.3 */
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
			}
			
			// Closing the proxy and clearing the field lets a later startBluetooth request a new
			// one.
			adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
			headset = null;
		}
		
		// Reported here because no audio broadcast will reach the unregistered receiver.
		if (scoConnected == true) {
			scoConnected = false;
			onScoAudioDisconnected();
		}
		
		connectedDevice = null;
		// Each known headset is reported as disconnected before the set is cleared, so subclass
		// lists end empty.
		Iterator<BluetoothDevice> it = devices.iterator();
		while (it.hasNext()) {
			onHeadsetDisconnected(it.next().getAddress());
		}
		devices.clear();
	}
}
