/*
 * Process-wide holder for the service, object factory, network monitor, start context and app
 * version, all kept in static fields, so each new instance replaces the shared context and
 * factory. startUpTestDrive creates the service lazily with a wrapping observer; if the service is
 * already enabled or the customer is not signed in, it reports the state at once, otherwise it
 * runs a fresh InitializationHelper. The wrapping observer marks initialization done, saves the
 * enabled flag to shared preferences on a background task, builds the network monitor when
 * enabled, and after repeated communication errors disables the service, forwarding each event to
 * the caller's observer.
 */
package com.amazon.testdrive.sdk.internal.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.api.INetworkMonitor;
import com.amazon.testdrive.sdk.internal.factory.RealObjectFactory;
import com.amazon.testdrive.sdk.internal.factory.TestDriveObjectFactory;
import com.amazon.testdrive.sdk.internal.util.InitializationHelper;

@SuppressWarnings("deprecation")
public class TestDriveApplication {
    private final CustomerInfo customerInfo;
    private final TestDriveService.ServiceObserver observer;
    private static Context startingContext;
    private static InitializationHelper intializationHelper;
    private static TestDriveObjectFactory factory;
    private static TestDriveService testDriveService;
    private static INetworkMonitor networkMonitor;
    private static boolean isInitialized = false;

    private static String versionName = "";
    private static int versionCode = 0;


    public TestDriveApplication(CustomerInfo customerInfo, Context startContext, TestDriveService.ServiceObserver observer,
                                TestDriveObjectFactory objectFactory) {
        TestDriveApplication.startingContext = startContext;
        // Construction resets the flag until the next enabled or disabled answer arrives.
        isInitialized = false;
        this.observer = observer;
        this.customerInfo = customerInfo;
        TestDriveApplication.factory = objectFactory;
    }

    public static TestDriveObjectFactory getObjectFactory() {
        // Without a factory, a new RealObjectFactory is returned on each call and is not stored.
        if (factory == null) {
            Log.w("TestDriveApplication", "TestDriveApplication hasn't been initialized yet.  Returning a real object factory");
            return new RealObjectFactory();
        }

        return factory;
    }

    public synchronized void startUpTestDrive() {
        Log.v("TestDriveApplication", "called startUpTestDrive");
        // Only the first call creates the service; later calls, even from another instance, reuse
        // the static one.
        if (testDriveService == null) {
            init();
        }
        // A signed-out customer skips the enablement check and simply gets the current enabled
        // state reported.
        if (testDriveService.isTestDriveEnabled() || !customerInfo.isSignedIn) {
            Log.v("TestDriveApplication", "can't startUpTestDrive: isTDEnabled? " + testDriveService.isTestDriveEnabled());

            if (!customerInfo.isSignedIn) {
                Log.w("TestDriveApplication", "Customer is not signed in.  Test Drive enablement check will not be done");
            }

            if (testDriveService.isTestDriveEnabled()) {
                observer.onServiceEnabled();
            } else {
                observer.onServiceDisabled();
            }
        } else {
            // First cancel any existing init helper, then start a new one.
            if (intializationHelper != null) {
                intializationHelper.unregister();
                intializationHelper = null;
            }

            intializationHelper = new InitializationHelper();
            intializationHelper.runAndRegister();
        }
    }

    private void init() {
        try {
            // If the package lookup fails, the version stays "" and 0.
            versionName = startingContext.getPackageManager().getPackageInfo(startingContext.getPackageName(), 0).versionName;
            versionCode = startingContext.getPackageManager().getPackageInfo(startingContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // This observer wraps the caller's observer, so service events update shared state before
        // being passed on.
        final TestDriveService.ServiceObserver observer = getObserver();

        testDriveService = new TestDriveService(customerInfo, startingContext, observer);
    }

    public static void startSonarPings(Stage stage) {
        // Pings run only once the service exists and is enabled; the monitor is built once with
        // the stage given at that time and reused, and start is called on every request.
        if (testDriveService != null && testDriveService.isTestDriveEnabled()) {
            // Create the network monitor only once
            if (networkMonitor == null) {
                networkMonitor = getObjectFactory().getNetworkMonitor(startingContext, stage);                
            }

            networkMonitor.start();
        }
    }

    private static void finishServiceParameterUpdate(final boolean isEnabled) {
        // Marks startup done and unregisters the helper; the helper reference itself is kept.
        isInitialized = true;
        if (intializationHelper != null) {
            intializationHelper.unregister();
        }

        new AsyncTask<Void, Void, Void>() {
            public Void doInBackground(Void... ignore) {
                SharedPreferences.Editor editor
                        = startingContext.getSharedPreferences("com.amazon.testdrive", Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("LastTestDriveEnabled", isEnabled);
                // SharedPreferences.Editor.commit writes synchronously, which is why it runs
                // inside doInBackground rather than on the calling thread.
                editor.commit();
                return null;
            }
        }.execute();
    }

    private TestDriveService.ServiceObserver getObserver() {
        return new TestDriveService.ServiceObserver() {
            // Starts at 1 and is reset to 1 after each enable or disable answer.
            private int attempts = 1;

            @Override
            public void onServiceEnabled() {
                finishServiceParameterUpdate(true);
                // Each enabled answer builds a new monitor, replacing one created earlier by
                // startSonarPings.
                networkMonitor = TestDriveApplication.getObjectFactory().getNetworkMonitor(startingContext,
                        customerInfo.stage);
                Log.v("TestDriveApplication", String.format("It took %d attempts to enable TestDriveService", attempts));
                attempts = 1;

                observer.onServiceEnabled();
            }

            @Override
            public void onServiceDisabled() {
                finishServiceParameterUpdate(false);

                Log.v("TestDriveApplication", String.format("It took %d attempts to disable TestDriveService", attempts));
                attempts = 1;
                observer.onServiceDisabled();
            }

            @Override
            public void onServiceCommunicationError() {
                attempts++;
                Log.v("TestDriveApplication", "Attempt to get TestDrive service parameters failed.");
                // Counting from 1, the tenth consecutive failure raises attempts to 11 and
                // disables the service, and so does every further failure until an answer resets
                // the count.
                if (attempts > 10) {
                    testDriveService.disableTestDrive(true);
                }                
                observer.onServiceCommunicationError();
            }
        };
    }


    public static TestDriveService getTestDriveService() {
        return testDriveService;
    }
    
    public static INetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }
    
    public static String getApkVersion() {
        // Returns the version code as a decimal string, or "0" if the lookup failed.
        return Integer.toString(versionCode);
    }
    
    public static String getApkVersionName() {
        return versionName;
    }
    
    public static boolean isInitialized() {
        return isInitialized;
    }
}
