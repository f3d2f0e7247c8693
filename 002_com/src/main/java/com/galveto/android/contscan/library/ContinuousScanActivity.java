package com.galveto.android.contscan.library;

import com.galveto.android.contscan.library.impl.ContinuousScanActivityInternal;

/**
 * Class interface that wraps GalveTo continuous scan and is delivered to host apps
 * That way the host apps cannot call the internal features of this library
 */
public class ContinuousScanActivity extends ContinuousScanActivityInternal {
    /**
     * The companion object to ERROR_TYPE that indicates an unknown error
     */
    public static final int   ERROR_UNKNOWN            = 0;

    /**
     * The companion object to ERROR_TYPE that indicates a cannot open camera error
     */
    public static final int   ERROR_CANNOT_OPEN_CAMERA = 1;

    /**
     * The companion object to ERROR_TYPE that indicates an out of memory error
     */
    public static final int   ERROR_OUT_OF_MEMORY      = 2;

    /**
     * Input parameter. Type of this parameter is com.galveto.android.contscan.library.ContinuousScanOptions.
     * When this parameter is set, the activity uses this option class instance for this scan.
     */
    public static final String INPUT_OPTIONS = "com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_OPTIONS";

    /**
     * Optional output parameter for cases where your app receives an error with ERROR_TYPE set.
     * This is an integer that is used along with the callback.
     */
    public static final String ERROR_TYPE    = "com.galveto.android.contscan.library.ContinuousScanActivity.ERROR_TYPE";

    /**
     * Input parameter. Type of this parameter is continuous scan overlay view
     * When this parameter is set, the activity uses this view for drawing on top of the camera preview.
     */
    public static final String INPUT_OVERLAY_VIEW = "com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_INPUT_OVERLAY_VIEW";

    /**
     * Output parameter. Type of this parameter is com.galveto.android.contscan.library.ContinuousScanDecodeResult.
     * When this parameter is set, the activity sets it to the last scanned barcode's decode result. You can use this
     * parameter with the return value of this activity.
     */
    public static final String OUTPUT = "com.galveto.android.contscan.library.ContinuousScanActivity.OUTPUT";

    /**
     * Output parameter. Type of this parameter is Boolean.
     * This is set to true if this scan decoded a barcode and has an output to send back as OUTPUT parameter
     * and the rest of the result output parameters.
     */
    public static final String HAS_OUTPUT = "com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT";


    /**
     * @return true if ContinuousScanActivity is recommended on this device.
     */
    public static boolean isScanRecommendedOnThisDevice() {
        // Delegates so host apps reach this check through the public class only, without referring
        // to the impl package.
        return ContinuousScanActivityInternal.isScanRecommendedOnThisDevice();
    }
}
