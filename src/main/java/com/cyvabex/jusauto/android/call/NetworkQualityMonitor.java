/*
 * Samples the audio network state of callId and keeps a running sum, a sample count and a minimum
 * that starts at 2. Each sample posts the next one 1000 ms later, so one call to sampleNetState
 * starts a repeating loop; the average is netStateSum divided by sampleCount.
 */
package com.cyvabex.jusauto.android.call;

import android.os.Handler;
import android.os.Message;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;

import java.lang.ref.WeakReference;

public final class NetworkQualityMonitor {
    private int minNetState = 2;
    SampleHandler handler = new SampleHandler(this);
    int callId = MtcConstants.INVALIDID;
    float netStateSum = 0.0f;
    int sampleCount = 0;

    final void sampleNetState() {
        int netState = MtcCall.Mtc_CallGetAudioNetSta(callId);

        netStateSum += netState;
        sampleCount++;

        if (minNetState > netState) {
            minNetState = netState;
        }

        handler.sendEmptyMessageDelayed(SampleHandler.MSG_SAMPLE, 1000);
    }

    static final class SampleHandler extends Handler {
        private static final int MSG_SAMPLE = 1;
        /**
         * Weak reference, so once the monitor is collected a pending message finds null and the
         * loop ends without rescheduling.
         */
        private final WeakReference<NetworkQualityMonitor> monitorRef;

        SampleHandler(NetworkQualityMonitor monitor) {
            monitorRef = new WeakReference<>(monitor);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final NetworkQualityMonitor monitor = monitorRef.get();
            if (null != monitor) {
                switch (msg.what) {
                case MSG_SAMPLE:
                    monitor.sampleNetState();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
