/*
 * Calls isTestDriveEnabledForDevice with a null CustomerInfo and with one whose last constructor
 * argument is null, collects the codes its callback reports, and expects one VALIDATION_ERROR per
 * call.
 */
package com.amazon.testdrive.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.testdrive.sdk.callbacks.codes.EnablementCode;
import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.domain.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The enablement check refuses what callers hand it incomplete, before any service is asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestDriveImplTest {

    @Test
    public void incompleteCustomerInfoIsAValidationError() {
        List<EnablementCode> codes = new ArrayList<EnablementCode>();
        TestDriveImpl testDrive = new TestDriveImpl();
        // Both calls pass the real application context, so only the customer info differs between
        // them.
        testDrive.isTestDriveEnabledForDevice(null, RuntimeEnvironment.getApplication(), codes::add);
        testDrive.isTestDriveEnabledForDevice(new CustomerInfo(true, "customer", "US", DeviceType.TATE, null),
                RuntimeEnvironment.getApplication(), codes::add);
        // Two codes right after the calls mean each call reported exactly once before returning,
        // in call order, since codes::add appends.
        assertEquals(2, codes.size());
        assertEquals(EnablementCode.VALIDATION_ERROR, codes.get(0));
        assertEquals(EnablementCode.VALIDATION_ERROR, codes.get(1));
    }
}
