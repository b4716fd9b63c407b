/*
 * Tracks device orientation through OrientationEventListener callbacks and answers camera queries
 * by parsing the id as a Camera index. getOrient combines the camera's fixed facing and sensor
 * orientation with the latest rounded device orientation.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

/**
 * Base of the capture driver. Camera ids are the decimal camera indexes; the device orientation
 * is kept rounded to 0, 90, 180 or 270.
 */
class VideoCapture extends OrientationEventListener {
    private int _orientation;

    VideoCapture(Context context) {
        super(context);
        // Starts the orientation callbacks at construction; until the first known reading arrives,
        // _orientation stays 0.
        enable();
    }

    int getIndexById(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // Returns -1 for any id that is not a decimal integer.
            return -1;
        }
    }

    /**
     * Fills info[0] with the facing, info[1] with the sensor orientation and info[2] with the
     * rounded device orientation, so info must hold at least three ints.
     */
    void getOrient(String id, int[] info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(getIndexById(id), cameraInfo);
        info[0] = cameraInfo.facing;
        info[1] = cameraInfo.orientation;
        info[2] = _orientation;
    }

    int captureOrientation() {
        return _orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            // Adding 45 before the integer division rounds to the nearest 90, and % 360 folds 360
            // back to 0. For example, 44 gives 0 and 46 gives 90, while 350 gives 395 / 90 = 4,
            // then 360, then 0.
            _orientation = (orientation + 45) / 90 * 90 % 360;
        }
    }
}
