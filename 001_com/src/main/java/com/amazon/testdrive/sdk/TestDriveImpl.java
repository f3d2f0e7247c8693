/*
 * Implements the TestDrive entry points: a device enablement check, an ASIN capability check,
 * starting and stopping streaming sessions, and registering per-session callbacks. Each started
 * session gets a random UUID key in a concurrent map. The key is returned at once, while
 * validation, an optional enablement startup and the reservation request run on an AsyncTask and
 * report back through the caller's ReservationCallback. A successful reservation builds a
 * TestDriveLayout for the session and initializes it, and only after that do the register and
 * deregister methods accept the session ID. Stopping removes the session from the map, marks it
 * cancelled under the session's own lock and ends its layout; the reservation path takes the same
 * lock, so a late reservation response cannot start a stopped session.
 */
package com.amazon.testdrive.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.callbacks.CapabilityCallback;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.EnablementCallback;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;
import com.amazon.testdrive.sdk.callbacks.UserInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.codes.CapabilityCode;
import com.amazon.testdrive.sdk.callbacks.codes.ConnectionCode;
import com.amazon.testdrive.sdk.callbacks.codes.EnablementCode;
import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;
import com.amazon.testdrive.sdk.callbacks.codes.StopCode;
import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.internal.api.INetworkMonitor;
import com.amazon.testdrive.sdk.internal.api.Launcher;
import com.amazon.testdrive.sdk.internal.api.Session;
import com.amazon.testdrive.sdk.internal.api.SessionLaunchResponse;
import com.amazon.testdrive.sdk.internal.api.TestDriveSession;
import com.amazon.testdrive.sdk.internal.controller.TestDriveApplication;
import com.amazon.testdrive.sdk.internal.controller.TestDriveLauncher;
import com.amazon.testdrive.sdk.internal.controller.TestDriveLayout;
import com.amazon.testdrive.sdk.internal.controller.TestDriveService;
import com.amazon.testdrive.sdk.internal.exceptions.ValidationException;
import com.amazon.testdrive.sdk.internal.factory.RealObjectFactory;
import com.amazon.testdrive.sdk.internal.factory.TestDriveObjectFactory;
import com.amazon.testdrive.sdk.internal.logging.LoggingLevel;
import com.amazon.testdrive.sdk.internal.logging.TestDriveLogHelper;
import com.amazon.testdrive.sdk.internal.util.VerifierUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * This is our implementation of the TestDrive interface.
 * 
 */
public class TestDriveImpl implements TestDrive {
	private static final String LOG_TAG = "TestDriveImpl";

	/**
	 * Sessions keyed by the UUID returned from startTestDriveSession. A ConcurrentHashMap is used
	 * because AsyncTask threads, reservation responses and caller threads all read it. An entry
	 * leaves the map only in stopTestDriveSession.
	 */
	private final Map<String, Session> tdSessionMap = new ConcurrentHashMap<String, Session>();

	/**
	 * Replaced by a new TestDriveApplication on every background startup in startUpTestDriveAsync.
	 */
	private TestDriveApplication testDriveApp = null;

	/**
	 * Created lazily by the first enablement result, using that call's stage; until then
	 * logMessage writes to logcat only.
	 */
	private TestDriveLogHelper infoLogger;

	/**
	 * Built on the first background startup and then reused by every later TestDriveApplication.
	 */
	private TestDriveObjectFactory objectFactory;

	/**
	 * Reports the device's enablement through the callback. On the normal path this happens
	 * asynchronously: the observer below receives the startup outcome and maps it to ALLOWED,
	 * DEVICE_NOT_ENABLED or SERVICE_COMMUNICATION_ERROR. Validation failures and failures while
	 * scheduling the startup are reported synchronously instead, as VALIDATION_ERROR or
	 * INTERNAL_ERROR.
	 */
	@Override
	public void isTestDriveEnabledForDevice(final CustomerInfo customerInfo, final Context context, final EnablementCallback callback) {
		// Captured before validation, so the elapsed times logged by the observer span the whole
		// background startup.
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "isTestDriveEnabled start: " + startTime);
		try {
			VerifierUtil.validateCustomerInfo(customerInfo);
			VerifierUtil.validateContext(context);
			VerifierUtil.validateCallback(callback);

			TestDriveService.ServiceObserver observer = new TestDriveService.ServiceObserver() {

				@Override
				public void onServiceEnabled() {
					// Each observer branch creates the info logger if none exists yet, so the
					// logMessage call below reaches it even on the first check. A later call's
					// stage never replaces an existing logger.
					if (TestDriveImpl.this.infoLogger == null) {
						TestDriveImpl.this.infoLogger = new TestDriveLogHelper(LoggingLevel.INFO, customerInfo.stage);
					}
					long endTime = System.currentTimeMillis();
					Log.i(LOG_TAG, "isTestDriveEnabled finish: " + endTime + " total time (millis): " + (endTime - startTime));
					// The consumer is notified before the result is logged, so a callback that
					// throws skips the log entry.
					callback.onTestDriveEnablementChange(EnablementCode.ALLOWED);
					logMessage("EnablementCheck - ServiceEnabled", "deviceType: " + customerInfo.deviceType + " result: " + EnablementCode.ALLOWED);
				}

				@Override
				public void onServiceDisabled() {
					if (TestDriveImpl.this.infoLogger == null) {
						TestDriveImpl.this.infoLogger = new TestDriveLogHelper(LoggingLevel.INFO, customerInfo.stage);
					}
					long endTime = System.currentTimeMillis();
					Log.i(LOG_TAG, "isTestDriveEnabled finish: " + endTime + " total time (millis): " + (endTime - startTime));
					callback.onTestDriveEnablementChange(EnablementCode.DEVICE_NOT_ENABLED);
					logMessage("EnablementCheck - ServiceDisabled", "deviceType: " + customerInfo.deviceType + " result: " + EnablementCode.DEVICE_NOT_ENABLED);
				}

				@Override
				public void onServiceCommunicationError() {
					if (TestDriveImpl.this.infoLogger == null) {
						TestDriveImpl.this.infoLogger = new TestDriveLogHelper(LoggingLevel.INFO, customerInfo.stage);
					}
					long endTime = System.currentTimeMillis();
					Log.i(LOG_TAG, "isTestDriveEnabled finish: " + endTime + " total time (millis): " + (endTime - startTime));
					callback.onTestDriveEnablementChange(EnablementCode.SERVICE_COMMUNICATION_ERROR);
					logMessage("EnablementCheck - ServiceCommunicationError", "deviceType: " + customerInfo.deviceType + " result: " + EnablementCode.SERVICE_COMMUNICATION_ERROR);
				}
			};

			// Returns right away; the observer fires once TestDriveApplication runs
			// startUpTestDrive on the background thread.
			startUpTestDriveAsync(customerInfo, context, observer);

		} catch (ValidationException ve) {
			Log.e(LOG_TAG, "Error validating passed in parameter values. ", ve);
			// The callback itself may be the value that failed validation, hence the null check
			// before reporting.
			if (callback != null) {
				callback.onTestDriveEnablementChange(EnablementCode.VALIDATION_ERROR);
			}
		} catch (Exception e1) {
			Log.e(LOG_TAG, "Exception encountered while executing isTestDriveEnabled(). ", e1);
			if (callback != null) {
				callback.onTestDriveEnablementChange(EnablementCode.INTERNAL_ERROR);
			}
		}
	}

	/**
	 * Builds and starts a TestDriveApplication on an AsyncTask; results reach the caller only
	 * through the observer.
	 */
	private void startUpTestDriveAsync(final CustomerInfo customerInfo, final Context context, final TestDriveService.ServiceObserver observer) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Lazy creation keeps a single factory across later startups once it has been set.
				if (TestDriveImpl.this.objectFactory == null) {
					TestDriveImpl.this.objectFactory = new RealObjectFactory();
				}
				TestDriveImpl.this.testDriveApp = new TestDriveApplication(customerInfo, context, observer, TestDriveImpl.this.objectFactory);
				TestDriveImpl.this.testDriveApp.startUpTestDrive();
				return null;
			}
		};

		task.execute();
	}

	/**
	 * Every result is written to logcat. Once an enablement check has created infoLogger, the pair
	 * is also added to that logger and flushed with log().
	 */
	private void logMessage(String key, String value) {
		Log.i(LOG_TAG, "Key: " + key + " Value: " + value);
		if (this.infoLogger != null) {
			this.infoLogger.add(key, value);
			this.infoLogger.log();
		}
	}

	/**
	 * Only the callback is validated; asin appears only in the log line. The result depends on the
	 * network monitor alone: with no monitor, or with one reporting an unsupported network, the
	 * answer is NOT_ON_VALID_NETWORK.
	 */
	@Override
	public void isTestDriveEnabledForAsin(String asin, CapabilityCallback capabilityCallback) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "isTestDriveCapable start: " + startTime);
		try {
			VerifierUtil.validateCallback(capabilityCallback);

			boolean networkIsSupported = false;
			// A null monitor leaves networkIsSupported false.
			INetworkMonitor nm = TestDriveApplication.getNetworkMonitor();
			if (null != nm) {
				networkIsSupported = nm.isSupportedNetwork();
			}

			final long endTime = System.currentTimeMillis();
			Log.i(LOG_TAG, "isTestDriveCapable finish: " + endTime + "total time (millis): " + (endTime - startTime));

			if (networkIsSupported) {
				logAndReturnCapabilityResult(asin, capabilityCallback, CapabilityCode.ALLOWED);
			} else {
				logAndReturnCapabilityResult(asin, capabilityCallback, CapabilityCode.NOT_ON_VALID_NETWORK);
			}

		} catch (ValidationException ve) {
			Log.e(LOG_TAG, "Error validating passed in parameter values. ", ve);
			// The result is still logged on this error path; the helper skips only the callback
			// when it is null.
			logAndReturnCapabilityResult(asin, capabilityCallback, CapabilityCode.VALIDATION_ERROR);

		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception encountered while executing isTestDriveCapable(). ", e);
			logAndReturnCapabilityResult(asin, capabilityCallback, CapabilityCode.INTERNAL_ERROR);
		}
	}

	/**
	 * Logs the capability result first and then reports it, skipping the report when no callback
	 * was given.
	 */
	private void logAndReturnCapabilityResult(String asin, CapabilityCallback capabilityCallback, CapabilityCode returnCode) {
		logMessage("CapabilityCheck", "asin: " + asin + " result: " + returnCode);

		if (capabilityCallback != null) {
			capabilityCallback.onTestDriveCapabilityChange(returnCode);
		}
	}

	/**
	 * Shared by the start and reserve paths. A deregistered reservation callback is null, so it
	 * silently receives nothing, although the log entry is still written.
	 */
	private void logAndReturnReservationResult(Session session, ReservationCode returnCode) {
		logMessage("ReserveSession", "asin: " + session.getAsin() + " result: " + returnCode);

		if (session.getReservationCallback() != null) {
			session.getReservationCallback().onTestDriveReservationChange(returnCode);
		}
	}

	/**
	 * Returns the new session ID before anything is validated or reserved. Every error, including
	 * bad arguments, arrives later through the reservation callback. Even then the session stays
	 * in the map until stopTestDriveSession removes it.
	 */
	@Override
	public String startTestDriveSession(final CustomerInfo customerInfo, final Context context, final String asin, final AndroidFogClient streamingClient,
			final ReservationCallback reservationCallback, ServerInitiatedStopCallback stopCallback, ConnectionCallback connectionCallback) {
		Log.d(LOG_TAG, "startTestDriveSession start: " + System.currentTimeMillis());
		// A random UUID string serves both as the map key and as the ID the consumer passes back
		// to stop the session or register callbacks.
		String identifier = UUID.randomUUID().toString();

		Session session = new TestDriveSession();
		session.setUniqueId(identifier);
		session.setReservationCallback(reservationCallback);
		session.setConnectionCallback(connectionCallback);
		session.setServerInitiatedStopCallback(stopCallback);
		session.setAsin(asin);
		session.setContext(context);
		session.setStreamingClient(streamingClient);

		// Stored before the task runs, so stopTestDriveSession can find and cancel the session
		// while the reservation is still pending.
		this.tdSessionMap.put(identifier, session);
		createStartSessionTask(customerInfo, session).execute();

		return identifier;
	}

	/**
	 * Builds the task but does not start it; the caller executes it.
	 */
	private AsyncTask<Void, Void, Void> createStartSessionTask(final CustomerInfo customerInfo, final Session sessionInfo) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Any ValidationException from these checks is reported as VALIDATION_ERROR
					// through the reservation callback. That callback is itself among the checked
					// values, and a null one simply gets no report.
					VerifierUtil.validateAsin(sessionInfo.getAsin());
					VerifierUtil.validateCustomerInfo(customerInfo);
					VerifierUtil.validateContext(sessionInfo.getContext());
					VerifierUtil.validateCallback(sessionInfo.getReservationCallback());
					VerifierUtil.validateCallback(sessionInfo.getServerInitatedStopCallback());
					VerifierUtil.validateCallback(sessionInfo.getConnectionCallback());
					VerifierUtil.validateStreamingClient(sessionInfo.getStreamingClient());

					// If TestDriveApplication is already initialized, the reservation starts right
					// away. Otherwise an enablement check runs first, and the reservation follows
					// from its callback.
					if (TestDriveApplication.isInitialized()) {
						reserveSession(sessionInfo);
					} else {

						EnablementCallback enablementCallback = new EnablementCallback() {
							@Override
							public void onTestDriveEnablementChange(EnablementCode enablementCode) {
								// Any enablement code whose isEnabled() is false ends the attempt
								// as DEVICE_DISABLED.
								if (enablementCode.isEnabled()) {
									TestDriveImpl.this.reserveSession(sessionInfo);
								} else {
									logAndReturnReservationResult(sessionInfo, ReservationCode.DEVICE_DISABLED);
								}
							}
						};

						// check if we are enabled for test drive - if so, call reserveSession() - if not,
						// call logAndReturnReservationResult() with DEVICE_DISABLED
						TestDriveImpl.this.isTestDriveEnabledForDevice(customerInfo, sessionInfo.getContext(), enablementCallback);
					}

				} catch (ValidationException ve) {
					Log.e(LOG_TAG, "Error validating passed in parameter values. ", ve);
					logAndReturnReservationResult(sessionInfo, ReservationCode.VALIDATION_ERROR);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Exception encountered while executing startTestDriveSession(). ", e);
					logAndReturnReservationResult(sessionInfo, ReservationCode.INTERNAL_ERROR);
				}
				return null;
			}
		};

		return task;
	}

	/**
	 * Asks the launcher for a session for the ASIN. The response arrives through the anonymous
	 * SessionLaunchResponse, which copies its reservation code and launch info onto this tracked
	 * session before acting on them.
	 */
	private void reserveSession(final Session session) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "reserveSession start: " + startTime);
		SessionLaunchResponse sessionLaunchResponse = new SessionLaunchResponse() {
			@Override
			public void onResponse(Session sessionResponse) {
				long endTime = System.currentTimeMillis();
				Log.i(LOG_TAG, "reserveSession finish: " + endTime + " total time: " + (endTime - startTime));
				// Copying onto the session held in the map lets stop and register calls see the
				// reservation result.
				session.setReservationCode(sessionResponse.getReservationCode());
				session.setLaunchInfo(sessionResponse.getLaunchInfo());
				// check for a valid reservationCode
				if (session.getReservationCode().isSuccessfullyReserved()) {

					// Wraps the consumer's stop callback so that each server stop looks the
					// session up in the map at that moment. Once stopTestDriveSession has removed
					// the session, later server stops are dropped.
					ServerInitiatedStopCallback callback = new ServerInitiatedStopCallback() {
						@Override
						public void onTestDriveStop(StopCode statusCode) {
							Session sessionToBeRemoved = TestDriveImpl.this.tdSessionMap.get(session.getUniqueId());
							if (sessionToBeRemoved != null && sessionToBeRemoved.getServerInitatedStopCallback() != null) {
								sessionToBeRemoved.getServerInitatedStopCallback().onTestDriveStop(statusCode);
							}
						}
					};

					// check if we have already been cancelled...
					if (!session.isCancelled()) {
						// check again while holding the session lock
						synchronized (session) {
							// The unlocked cancelled check skips the lock for a session that is
							// already stopped. This second check matters because
							// stopTestDriveSession sets the flag under the same lock. Either the
							// layout is built and started here first and the stop then ends it, or
							// the stop wins and no layout is ever built.
							if (!session.isCancelled()) {
								TestDriveLayout tdLayout = new TestDriveLayout(session.getUniqueId(), session.getContext(), session.getLaunchInfo(), session
										.getStreamingClient(), session.getConnectionCallback(), callback);
								session.setLayout(tdLayout);
								// Stamps the session ID onto the reservation code before it is
								// reported, so the consumer sees which session the code belongs
								// to.
								session.getReservationCode().setSessionIdentifier(session.getUniqueId());

								logAndReturnReservationResult(session, session.getReservationCode());
								Log.i(LOG_TAG, "Starting session " + session.getUniqueId());
								// Runs while still holding the session lock, so a concurrent stop
								// waits until initialization has finished or failed.
								startSession(session);
							}
						}
					} else {
						Log.i(LOG_TAG, "session " + session.getUniqueId() + " has already been cancelled. Not starting session.");
					}
				} else {
					// send the ReservationCode back to the consumer
					logAndReturnReservationResult(session, session.getReservationCode());
				}
			}
		};

		try {
			// call the launcher
			Launcher tdLauncher = TestDriveLauncher.getInstance(session.getContext());
			// The launcher is obtained on each call from the session's context.
			tdLauncher.requestSession(session.getAsin(), sessionLaunchResponse);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception encountered while reserving session. ", e);
			// This failure goes straight to the reservation callback, without the logMessage
			// record that the other outcomes get.
			session.getReservationCallback().onTestDriveReservationChange(ReservationCode.INTERNAL_ERROR);
		}
	}

	/**
	 * Initialization failures surface as a connection INTERNAL_ERROR with false as the last
	 * argument, not as a reservation result, because the reservation has already been reported as
	 * successful.
	 */
	private void startSession(final Session session) {
		try {
			session.getLayout().initializeSession();
		} catch (Exception e) {
			// report the error through the connection callback
			Log.e(LOG_TAG, "Exception encountered while starting session. ", e);
			session.getConnectionCallback().onConnectionChange(session.getUniqueId(), ConnectionCode.INTERNAL_ERROR, false);
		}
	}

	/**
	 * Synchronized on this instance, so concurrent stops run one at a time. Returns false for a
	 * null or unknown ID. Otherwise it returns true once the session has been removed and its
	 * layout ended; an exception thrown before that point leaves the result false.
	 */
	@Override
	public synchronized boolean stopTestDriveSession(String sessionIdentifier, UserInitiatedStopCallback stopCallback) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "stopTestDriveSession start: " + startTime);
		boolean successfullyStopped = false;

		// ensure we have a valid sessionIdenfifier
		if ((sessionIdentifier == null) || (this.tdSessionMap.get(sessionIdentifier) == null)) {
			Log.e(LOG_TAG, "Not a valid or active session" + sessionIdentifier);
		} else {
			try {
				Session session = this.tdSessionMap.get(sessionIdentifier);
				// Callbacks are cleared before removal because each deregister method looks the
				// session up in the map. For a session still waiting on its reservation there is
				// no layout yet, so each of those calls does nothing.
				deregisterAllCallBacks(session);
				this.tdSessionMap.remove(sessionIdentifier);
				synchronized (session) {
					// The reservation response rechecks this flag under the same lock, so a
					// pending reservation will not build a layout after this point.
					session.setCancelled(true);
					// The layout is null when the reservation failed, was refused or has not
					// answered yet.
					if (session.getLayout() != null) {
						session.getLayout().endSession();
					}
				}
				// Set before logging and notifying, so an exception from either step is logged
				// below and the method still returns true.
				successfullyStopped = true;
				logMessage("StopTestDriveSession", "asin: " + session.getAsin());
				Log.i(LOG_TAG, "Session " + sessionIdentifier + " successfully stopped");
				if (stopCallback != null) {
					stopCallback.onTestDriveStop(successfullyStopped);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception encountered while executing stopTestDriveSession(). ", e);
			}
		}

		final long endTime = System.currentTimeMillis();
		Log.i(LOG_TAG, "stopTestDriveSession finish: " + endTime + " total time (millis): " + (endTime - startTime));
		return successfullyStopped;
	}

	/**
	 * Clears every callback registered for the given session.
	 * 
	 * @param session
	 */
	private void deregisterAllCallBacks(Session session) {
		// Each deregister call goes through isValidSession, so nothing is cleared unless the
		// session is in the map and already has a layout.
		this.deregisterConnectionCallback(session.getUniqueId());
		this.deregisterLatencyCallback(session.getUniqueId());
		this.deregisterReservationCallback(session.getUniqueId());
		this.deregisterServerInitiatedStopCallback(session.getUniqueId());
		this.deregisterTimerCallback(session.getUniqueId());
	}

	/**
	 * Registration succeeds only for a session that has a layout, that is, one whose reservation
	 * succeeded and whose layout was built. Before that point, or after a stop, it returns false.
	 * An invalid callback also returns false; the error is logged, not thrown.
	 */
	@Override
	public boolean registerTimerCallback(String sessionIdToken, TimerCallback timerCallback) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "registerTimerCallback start: " + startTime);
		boolean successfullyRegistered = false;
		if (isValidSession(sessionIdToken)) {
			try {
				VerifierUtil.validateCallback(timerCallback);
				Session session = this.tdSessionMap.get(sessionIdToken);
				// The timer callback lives on the layout, not on the session object.
				session.getLayout().setTimerCallback(timerCallback);
				successfullyRegistered = true;
			} catch (ValidationException ve) {
				Log.e(LOG_TAG, "Error validating passed in parameter values. ", ve);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception encountered while executing registerTimerCallback(). ", e);
			}
		}
		final long endTime = System.currentTimeMillis();
		Log.i(LOG_TAG, "registerTimerCallback finish: " + endTime + " totalTime (millis): " + (endTime - startTime));
		return successfullyRegistered;
	}

	/**
	 * Used by every register and deregister method. A session is valid when its ID is non-null,
	 * the ID is present in the map, and the session already has a layout. Each failing case is
	 * logged as a warning.
	 */
	private boolean isValidSession(String sessionIdentifier) {
		boolean isValidSession = false;

		if (sessionIdentifier == null) {
			Log.w(LOG_TAG, "user passed in a null session identifier");
		} else {
			Session session = this.tdSessionMap.get(sessionIdentifier);
			if (session == null) {
				Log.w(LOG_TAG, "User tried to register register/deregister a callback for a sessionId (" + sessionIdentifier + ") that does not exist");
			} else if (session.getLayout() == null) {
				Log.w(LOG_TAG, "No layout found for session ID (" + sessionIdentifier + ")");
			} else {
				isValidSession = true;
			}
		}

		return isValidSession;
	}

	/**
	 * Clears the layout's timer callback by setting it to null; isValidSession has just checked
	 * that the layout is non-null.
	 */
	@Override
	public boolean deregisterTimerCallback(String sessionIdToken) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "deregisterTimerCallback start: " + startTime);
		boolean successfullyDeregistered = false;

		if (isValidSession(sessionIdToken)) {
			Session session = this.tdSessionMap.get(sessionIdToken);
			session.getLayout().setTimerCallback(null);
			successfullyDeregistered = true;
		}

		final long endTime = System.currentTimeMillis();
		Log.i(LOG_TAG, "deregisterTimerCallback finish: " + endTime + " totalTime (millis): " + (endTime - startTime));
		return successfullyDeregistered;
	}

	/**
	 * Follows the same rules as registerTimerCallback: the session must be valid with a layout and
	 * the callback must pass validation, otherwise the result is false.
	 */
	@Override
	public boolean registerLatencyCallback(String sessionIdToken, LatencyCallback latencyCallback) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "registerLatencyCallback start: " + startTime);
		boolean successfullyRegistered = false;

		if (isValidSession(sessionIdToken)) {
			try {
				VerifierUtil.validateCallback(latencyCallback);
				Session session = this.tdSessionMap.get(sessionIdToken);
				session.getLayout().setLatencyCallback(latencyCallback);
				successfullyRegistered = true;
			} catch (ValidationException ve) {
				Log.e(LOG_TAG, "Error validating passed in parameter values. ", ve);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception encountered while executing registerTimerCallback(). ", e);
			}
		}
		final long endTime = System.currentTimeMillis();
		Log.i(LOG_TAG, "registerLatencyCallback finish: " + endTime + " totalTime (millis): " + (endTime - startTime));
		return successfullyRegistered;
	}

	/**
	 * Returns false for a session without a layout, like the other deregister methods.
	 */
	@Override
	public boolean deregisterLatencyCallback(String sessionIdToken) {
		final long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "deregisterLatencyCallback start: " + startTime);
		boolean successfullyDeregistered = false;

		if (isValidSession(sessionIdToken)) {
			Session session = this.tdSessionMap.get(sessionIdToken);
			session.getLayout().setLatencyCallback(null);
			successfullyDeregistered = true;
		}

		final long endTime = System.currentTimeMillis();
		Log.i(LOG_TAG, "deregisterLatencyCallback finish: " + endTime + " totalTime (millis): " + (endTime - startTime));
		return successfullyDeregistered;
	}

	/**
	 * Clears only the session's reference, which is the one logAndReturnReservationResult reads. A
	 * reservation result that was already reported is unaffected, and the layout was never given
	 * this callback.
	 */
	@Override
	public boolean deregisterReservationCallback(String sessionIdToken) {
		boolean successfullyDeregistered = false;

		if (isValidSession(sessionIdToken)) {
			Session session = this.tdSessionMap.get(sessionIdToken);
			session.setReservationCallback(null);
			successfullyDeregistered = true;
		}

		return successfullyDeregistered;
	}

	/**
	 * The connection callback was handed to TestDriveLayout at construction, so both the session's
	 * copy and the layout's copy are cleared.
	 */
	@Override
	public boolean deregisterConnectionCallback(String sessionIdToken) {
		boolean successfullyDeregistered = false;

		if (isValidSession(sessionIdToken)) {
			Session session = this.tdSessionMap.get(sessionIdToken);
			session.setConnectionCallback(null);
			session.getLayout().setConnectionCallback(null);
			successfullyDeregistered = true;
		}

		return successfullyDeregistered;
	}

	/**
	 * The layout holds the map-lookup wrapper built in reserveSession, not the consumer's
	 * callback. Clearing the layout's reference stops notices from the layout, and clearing the
	 * session's reference makes the wrapper skip the call.
	 */
	@Override
	public boolean deregisterServerInitiatedStopCallback(String sessionIdToken) {
		boolean successfullyDeregistered = false;

		if (isValidSession(sessionIdToken)) {
			Session session = this.tdSessionMap.get(sessionIdToken);
			session.setServerInitiatedStopCallback(null);
			session.getLayout().setServerInitiatedStopCallback(null);
			successfullyDeregistered = true;
		}

		return successfullyDeregistered;
	}
}
