package com.a9.cameralibrary;

/**
 * Stand-in for the A9 camera library's preview: only its flash controller. With no camera, the
 * torch is a switch that nothing lights.
 */
public class FragmentA9CameraPreview {

    private final CameraFlashController mFlashController = new CameraFlashController();

    public CameraFlashController getFlashController() {
        return mFlashController;
    }

    /** The clock that the device's camera and sensor timestamps count on. */
    public enum TimeStampType {
        ELAPSED_REALTIME,
        UPTIME
    }

    public static class CameraFlashController {
        private boolean mFlashOn;

        public void torchOn() {
            mFlashOn = true;
        }

        public void torchOff() {
            mFlashOn = false;
        }

        /**
         * @return the flash state after the toggle
         */
        public boolean toggleFlash() {
            mFlashOn = !mFlashOn;
            return mFlashOn;
        }

        public boolean isFlashOn() {
            return mFlashOn;
        }
    }
}
