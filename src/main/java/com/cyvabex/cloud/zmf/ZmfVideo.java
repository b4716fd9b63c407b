package com.cyvabex.cloud.zmf;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Video side of the media engine. initialize creates the camera capture driver the engine runs.
 */
public class ZmfVideo {
    private static CamDrv _capture;

    public static void initialize(Context context) {
        _capture = new CamDrv(context);
    }

    static native void logError(String error);
    static native void logWarn(String warning);
    static native void onCaptureDidStop(String captureId);
    static native int convertFromI420(ByteBuffer src, int dstFormat, ByteBuffer dst, int width, int height);
    static native int convertToI420(ByteBuffer dst, int srcFormat, ByteBuffer src, int width, int height, int rotation, Object crop);
}
