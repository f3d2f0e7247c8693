package com.amazon.testdrive.baseui.util;

import com.amazon.testdrive.sdk.domain.Stage;

/**
 * Constants used by the Test Drive UI.
 *
 */
public class TestDriveUIConstants {
    /**
     * The default values to use for test drive.
     */
    public static final Stage DEFAULT_STAGE = Stage.PROD;

    /**
     * Flag for signed in status.
     */

    public static boolean DEFAULT_SIGNED_IN = true;

}
