package com.amazon.testdrive.sdk.internal.factory;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.api.INetworkMonitor;
import com.amazon.testdrive.sonar.NetworkMonitor;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.testdrive.TestDriveService;
import com.amazonaws.services.testdrive.TestDriveServiceClient;

/**
 * The factory the SDK runs with. The service client has no credentials (none come with the app),
 * so its requests go unsigned to the client's endpoint.
 */
public class RealObjectFactory implements TestDriveObjectFactory {

    @Override
    public INetworkMonitor getNetworkMonitor(Context context, Stage stage) {
        return NetworkMonitor.getInstance(context, stage,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Override
    public TestDriveService getTestDriveServiceClient(Stage stage) {
        return new TestDriveServiceClient((AWSCredentials) null);
    }
}
