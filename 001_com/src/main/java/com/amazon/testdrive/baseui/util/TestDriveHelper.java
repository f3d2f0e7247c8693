package com.amazon.testdrive.baseui.util;

import android.content.Intent;
import android.util.Log;

import com.amazon.testdrive.sdk.domain.DeviceType;
import com.amazon.testdrive.sdk.domain.Stage;

import java.security.SecureRandom;

/**
 * Class used for common helper methods across Test Drive activity/fragment classes,
 * such as setting up intent extras.
 */
public final class TestDriveHelper {

    /**
     * Helper that sets up extras needed to launch from TestDrive.
     * 
     * @param intentToLaunch 
     *      The intent that is being launched.
     * @param customerId 
     *      CustomerId of the customerId launching Test Drive.
     * @param customerCountry 
     *      Country abbreviation for the customer launching Test Drive.
     * @param deviceType 
     *      DeviceType for the device launching Test Drive.
     * @param ASIN 
     *      ASIN of the application the customer is trying to Test Drive.
     * @param applicationName 
     *      The title of the application the customer is trying to test drive.
     * @param logoUrl 
     *      The url for the logo of the application the customer is trying to test drive.
     * @param isCustomerSignedIn 
     *      Whether the customer is signed in.
     * @param stageToConnectTo 
     *      The stage to connect to for Test Drive.
     */
    public static void setExtrasNeededToLaunchTestDrive(final Intent intentToLaunch,
            final String customerId, final String customerCountry, final DeviceType deviceType,
            final String ASIN, final String applicationName, final String logoUrl,
            final boolean isCustomerSignedIn, final Stage stageToConnectTo) {
        // These extra keys are read back by name, for example "ASIN" and "SessionKey" in
        // OneClickSSRButtonFragment, so a renamed key must match its readers.
        intentToLaunch.putExtra("CustomerId", customerId);
        intentToLaunch.putExtra("CustomerCountry",
                customerCountry);
        intentToLaunch.putExtra("CustomerDevice", deviceType);
        intentToLaunch.putExtra("ASIN", ASIN);
        intentToLaunch.putExtra("ApplicationName", applicationName);
        intentToLaunch.putExtra("LogoUrl", logoUrl);
        intentToLaunch.putExtra("SignedIn", isCustomerSignedIn);
        intentToLaunch.putExtra("Stage", stageToConnectTo);
        // A new key is generated on every call, so each launch intent carries its own session key.
        intentToLaunch.putExtra("SessionKey",
                generateRandomSessionKey(ASIN));
    }

    /**
     * Helper to generate a random session key.
     * 
     * @return The session key which is a random number appended to the ASIN.
     */
    public static String generateRandomSessionKey(String asin) {

        // nextInt(999999) yields 0 to 999998 with no padding, so asin "abc" can give "abc-42". A
        // null asin is concatenated as "null".
        String generated = asin + "-" + Integer.toString(new SecureRandom().nextInt(999999));
        // Only the asin is logged, not the generated key.
        Log.i("TestDriveHelper", "generated session key for asin: " + asin);
        return generated;
    }
}
