/*
 * Reserves a demo session for an item. requestSession runs requestSessionSync on an AsyncTask and
 * hands the resulting session to the response callback on the UI thread. requestSessionSync calls
 * canLaunchDemo, which starts sonar pings, waits for the latest network-qualification result and
 * asks the service to launch the demo with the round-trip measurements. The outcome, or a service
 * result code, becomes the session's ReservationCode. A single shared launcher is kept; each
 * request consumes its stored context and clears it afterwards.
 */
package com.amazon.testdrive.sdk.internal.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;
import com.amazon.testdrive.sdk.internal.api.Launcher;
import com.amazon.testdrive.sdk.internal.api.SessionLaunchResponse;
import com.amazon.testdrive.sdk.internal.api.TestDriveSession;
import com.amazon.testdrive.sdk.internal.util.LaunchInfo;
import com.amazon.testdrive.sonar.NetworkQualifier;
import com.amazon.testdrive.sonar.NetworkQualifierResults;
import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;
import com.amazonaws.services.testdrive.model.ResultCode;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TestDriveLauncher implements Launcher {
    private static String TAG = "TestDriveLauncher";
    private final TestDriveService testDriveService;
    private Context m_context;
    private static TestDriveLauncher instance = null;

    /**
     * Instance of the TestDriveLauncher.
     *
     * Returns the instance of the TestDriveLauncher or creates a new one.
     * @return newly created or existing instance of TestDriveLauncher.
     */
    public static TestDriveLauncher getInstance(Context context) {
        // Created lazily on first use. A later context replaces the stored one only when that one
        // has been cleared; otherwise the new context is ignored.
        if (instance == null) {
            instance = new TestDriveLauncher(context);
        } else { //if there is an instance but the context is null (ie, cleared from memory) set the context again.
            if (instance.m_context == null)
                instance.m_context = context;
        }
        return instance;
    }

    protected TestDriveLauncher(Context context) {
        // The service is captured once here, so later changes to the application's service are not
        // seen by this launcher.
        this(context, TestDriveApplication.getTestDriveService());
    }

    protected TestDriveLauncher(Context context, TestDriveService tds) {
        this.m_context = context;
        testDriveService = tds;
    }

    @Override
    public void requestSession(String asin, final SessionLaunchResponse launchResponse) {
        // The caller's context is captured now and restored under the lock, because an earlier
        // request's finally block may have cleared m_context in the meantime.
        final Context context = m_context;
        AsyncTask<String, Void, TestDriveSession> launchRequest = new AsyncTask<String, Void, TestDriveSession>() {
            @Override
            protected TestDriveSession doInBackground(String... params) {
                String asin = params[0];
                // Locking on the launcher runs concurrent requests one at a time, so each one sees
                // its own context until its finally block clears it.
                synchronized (TestDriveLauncher.this) {
                    m_context = context;
                    return requestSessionSync(asin);
                }
            }

            @Override
            protected void onPostExecute(TestDriveSession result) {
                // AsyncTask runs onPostExecute on the main thread, so the response is always
                // delivered there.
                launchResponse.onResponse(result);
            }
        };
        launchRequest.execute(asin);
    }

    /**
     * Performs a network test and requests a demo session, synchronously.
     *
     * @param asin ASIN of item to be demoed.
     * @return A TestDriveSession object, representing the outcome of the
     * reservation attempt.
     */
    public TestDriveSession requestSessionSync(String asin) {
        TestDriveSession session = new TestDriveSession();

        try {
            LaunchInfo launchInfo = canLaunchDemo(asin);

            if (launchInfo == null) {
                // No launch info is an internal error while the service is enabled, and a disabled
                // device otherwise.
                if (testDriveService.isTestDriveEnabled()) {
                    session.setReservationCode(ReservationCode.INTERNAL_ERROR);
                } else {
                    session.setReservationCode(ReservationCode.DEVICE_DISABLED);
                }
            } else {
                // Only a successful reservation carries the item, launch info and context.
                session.setReservationCode(ReservationCode.SUCCESSFUL);
                session.setAsin(asin);
                session.setLaunchInfo(launchInfo);
                session.setContext(m_context);
            }

        } catch (TestDriveService.UnexpectedResultException ur) {
            // Result codes not matched here leave the session's reservation code as it was when
            // the session was constructed.
            if (ur.getResult() == ResultCode.TEMPORARY_AT_CAPACITY) {
                session.setReservationCode(ReservationCode.AT_SESSION_CAPACITY);
            } else if (ur.getResult() == ResultCode.APP_DISABLED) {
                session.setReservationCode(ReservationCode.APP_DISABLED);
            } else if (ur.getResult() == ResultCode.LATENCY_TOO_HIGH) {
                session.setReservationCode(ReservationCode.BAD_INTERNET_CONNECTION);
            } else if (ur.getResult() == ResultCode.TEMPORARY_AT_CAPACITY) {
                session.setReservationCode(ReservationCode.AT_SESSION_CAPACITY);
            }

        } finally {
            // Runs whether the request succeeded, failed or threw, so the context is never held
            // past one request.
            m_context = null;
        }

        return session;
    }

    /**
     * Test network, then try to get LaunchInfo.
     *
     * @param asin ASIN given by game developer
     * @return LaunchInfo object in case of success, null otherwise
     * @throws TestDriveService.UnexpectedResultException
     */
    protected LaunchInfo canLaunchDemo(String asin) throws TestDriveService.UnexpectedResultException {
        List<FleetContactRttMeasurement> measurements = null;
        long timeStart = System.currentTimeMillis();
        Log.d(TAG, "canLaunchDemo: starting pings.  start: " + timeStart);

        // Pings start only when the service is enabled; otherwise getLastTest may have nothing to
        // return.
        TestDriveApplication.startSonarPings(testDriveService.getStage());

        Future<NetworkQualifierResults> lastTest = NetworkQualifier.getLastTest();

        try {
            if (lastTest != null) {
                // Future.get blocks this background thread until the ping test finishes, with no
                // timeout.
                NetworkQualifierResults last = lastTest.get();
                long timeEnd = System.currentTimeMillis();

                Log.i(TAG, "canLaunchDemo: finished pings.  finish: " + timeEnd + " total time (millis): " + (timeEnd - timeStart));
                measurements = last.getSonarResults();
            } else {
                Log.w(TAG, "Ping test did not start.  Are you on a qualified network?");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Interruped while waiting for sonar ping results. " + e);
        } catch (ExecutionException e) {
            Log.e(TAG, "Sonar ping failed to finish correctly. " + e);
        } catch (Exception e) {
            Log.e(TAG, "Unknown error while trying to ping." + e);
        }

        // The launch is attempted even without measurements; its UnexpectedResultException is
        // translated by requestSessionSync.
        return testDriveService.launchDemo(asin, measurements);
    }
}
