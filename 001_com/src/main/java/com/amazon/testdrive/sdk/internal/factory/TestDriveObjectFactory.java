/*
 * Declares how the SDK gets its network monitor and its test drive service client.
 * TestDriveLogHelper fetches the client through TestDriveApplication.getObjectFactory() each time
 * it sends a set of values.
 */
package com.amazon.testdrive.sdk.internal.factory;

import android.content.Context;

import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.api.INetworkMonitor;
import com.amazonaws.services.testdrive.TestDriveService;

/** Makes the SDK's network monitor and service client. */
public interface TestDriveObjectFactory {
    INetworkMonitor getNetworkMonitor(Context context, Stage stage);

    /**
     * TestDriveLogHelper calls this once per send, passing its own stage.
     */
    TestDriveService getTestDriveServiceClient(Stage stage);
}
