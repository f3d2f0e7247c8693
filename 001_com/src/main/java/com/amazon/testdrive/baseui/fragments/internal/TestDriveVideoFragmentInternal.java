package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.lakitu.app.controls.widgets.TouchViewRelative;
import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogFactory.DialogType;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;
import com.amazon.testdrive.baseui.util.AccelerometerListener;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.codes.ConnectionCode;
import com.amazon.testdrive.sdk.callbacks.codes.LatencyCode;
import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;
import com.amazon.testdrive.sdk.callbacks.codes.StopCode;
import com.amazon.testdrive.sdk.domain.CustomerInfo;

/**
 * Hosts the streamed session video with a latency warning overlay above it, and treats an incoming
 * phone call or a saved instance state as an interruption of the session.
 */
public class TestDriveVideoFragmentInternal extends TestDriveBaseFragmentInternal implements Animation.AnimationListener {

	private static final String TAG = "TDVideoFragment";

	private ReservationCallback mReservationCallback;
	private ConnectionCallback mConnectionCallback;
	private ServerInitiatedStopCallback mStopCallback;

	private RelativeLayout mLatencyWarning;
	private ProgressBar progressBar;

	private FrameLayout mFrame;
	private AndroidFogClient mVideoPlayer;

	private BroadcastReceiver mReceiver;
	/**
	 * Set by onSaveInstanceState, restored in onCreate, and set when a call rings while resumed.
	 * When true, no new session is started and onResume shows the interrupted dialog.
	 */
	private boolean statePreviouslySaved = false;
	private SensorManager sensorManager;
	final private AccelerometerListener accelerometerListener = new AccelerometerListener();
	private int low_count = 0;
	private ConnectionCode mLastConnectionCode = ConnectionCode.DISCONNECTED;
	/**
	 * Starts at 0, so the first warning always passes the 30 second throttle. It is updated only
	 * when the overlay is hidden, so the window counts from the hide.
	 */
	private long mLastLatencyWarningTime;
	private boolean mPaused = false;
	/**
	 * An idle phone state only counts as an interruption if ringing was seen first.
	 */
	private boolean mWasRinging = false;
	/**
	 * Set once the interrupted dialog is shown, so the idle branch of the receiver does not show
	 * it again.
	 */
	private boolean mInterruptedDialogShowing = false;

	/**
	 * Constructor for the TestDriveVideoFragmentInternal.
	 */
	public TestDriveVideoFragmentInternal(Activity activity, ITestDriveBaseFragment callback, boolean isV4) {
		super(activity, callback, isV4);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			statePreviouslySaved = savedInstanceState.getBoolean("StateSaved");
		}
		// Register broadcast receiver for call related actions
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String state = bundle.getString(TelephonyManager.EXTRA_STATE);
					if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
						Log.e("TDVideoFragment", "onReceive:" + intent.getAction() + " ringing");
						mWasRinging = true;
						// Marking the state as saved makes the next onResume show the interrupted
						// dialog instead of resuming silently.
						if (!mPaused) {
							// the call rang while the fragment was still in the foreground
							statePreviouslySaved = true;
						}
					} else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
						// the ringing call was either missed or ended and the
						// phone returned to idle state
						if (mWasRinging) {
							Log.e("TDVideoFragment", "onReceive:" + intent.getAction() + " idle");
							// If the fragment is paused when the call ends, the dialog is shown
							// now. If it is not paused, the flag set while ringing lets onResume
							// show it.
							if (mPaused && !mInterruptedDialogShowing) {
								showInterruptedDialog();
							}
						}
						// Cleared on every idle state, so a later idle state with no ringing
						// before it shows nothing.
						mWasRinging = false;
					}
				}
			}
		};
		// Registered here and unregistered in onDestroy. Both must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		getActivity().registerReceiver(mReceiver, filter);

	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onPause() {
		Log.d("TDVideoFragment", "onPause");
		super.onPause();
		// The receiver reads this flag to decide whether the call ended while the fragment was in
		// the background.
		mPaused = true;
		if (sensorManager != null) {
			sensorManager.unregisterListener(accelerometerListener);
			// The listener drops its activity and video player while paused. onResume sets them
			// again before registering.
			accelerometerListener.setActivity(null);
			accelerometerListener.setFogClient(null);
		}
		// Every pause stops the session. Resuming does not restart it; the interrupted dialog is
		// shown instead.
		cleanUp();
	}

	/**
	 * Releases resources allocated when the session was active
	 */
	protected void cleanUp() {
		// Tell the SDK to stop the session
		deregisterCallbacks();
		TestDriveSDKProxy.stopSession(sessionKey);
	}

	private void deregisterCallbacks() {
		// Tell the SDK to deregister callbacks
		Log.i(TAG, "Deregestering reservation callback.");
		TestDriveSDKProxy.deregisterReservationCallback(sessionKey);
		Log.i(TAG, "Deregestering connection callback.");
		TestDriveSDKProxy.deregisterConnectionCallback(sessionKey);
		Log.i(TAG, "Deregestering server initiated stop callback.");
		TestDriveSDKProxy.deregisterServerInitiatedStopCallback(sessionKey);
	}

	/**
	 * Creates the reservation callback that is used to detect if a session is
	 * reserved or not.
	 */
	protected ReservationCallback createReservationCallback() {
		return new ReservationCallback() {

			@Override
			public void onTestDriveReservationChange(final ReservationCode statusCode) {
				// Any dialog already shown is dismissed before the new one is chosen, so only one
				// is visible at a time.
				dismissExistingDialog();

				// Reached for every reservation code, including the failures handled below.
				TestDriveSDKProxy.sessionSuccessfullyReserved(sessionKey);

				Log.i(TAG, "Reservation status changed: " + statusCode);
				ITestDriveDialogFragment dialog = null;
				switch (statusCode) {
				case AT_SESSION_CAPACITY:
					dialog = dialogFactory.getTestDriveDialog(DialogType.PEAK_USAGE, getActivity(), appSummary, isV4Fragment);
					break;
				case BAD_INTERNET_CONNECTION:
					dialog = dialogFactory.getTestDriveDialog(DialogType.BAD_LATENCY_ERROR_BEFORE_START, getActivity(), appSummary, isV4Fragment);
					break;
				case DEVICE_DISABLED:
					Log.e(TAG,
							"Test drive is not enabled for this device.  Make sure you do an enablement check before trying to reserve a session");
					dialog = dialogFactory.getTestDriveDialog(DialogType.ERROR_BEFORE_START, getActivity(), appSummary, isV4Fragment);
					break;
				case VALIDATION_ERROR:
					Log.e(TAG,
							"The SDK couldn't validate your request. Make sure you are passing in valid values to the start session request.");
					dialog = dialogFactory.getTestDriveDialog(DialogType.ERROR_BEFORE_START, getActivity(), appSummary, isV4Fragment);
					break;
				case APP_DISABLED:
					Log.e(TAG,
							"The application is disabled.  Please ensure that the application is testdriveable before trying to start a session.");
					dialog = dialogFactory.getTestDriveDialog(DialogType.APP_DISABLED, getActivity(), appSummary, isV4Fragment);
					break;
				// Codes that did reserve successfully leave the dialog null, and that null is what
				// gets passed to showDialog.
				default:
					// If the session was not reserved successfully show
					// generic error message with the default case.
					if (!statusCode.isSuccessfullyReserved()) {
						Log.e(TAG, "Internal error occurred while trying to reserve a session");
						dialog = dialogFactory.getTestDriveDialog(DialogType.ERROR_BEFORE_START, getActivity(), appSummary, isV4Fragment);
					}
					break;
				}

				// Show the dialog
				showDialog(dialog);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The top most view is a FrameLayout holding the warning overlay
		// and the RelativeLayout with the video
		mFrame = new FrameLayout(getActivity());
		mFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/* Warning Regions 
		 * When the user's session is in a temporarily bad latency state the
		 * overlay below is shown.
		 * The latency decisions are done in the onTestDriveLatencyChange function rather
		 * than the overlay action listeners.
		 */
		mLatencyWarning = (RelativeLayout) inflater.inflate(R.layout.latency_warning_dropdown, container, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLatencyWarning.setLayoutParams(lp);

		// The RelativeLayout that will actually hold the video
		RelativeLayout VidRLayout = getTestDriveVideoClient();
		// The warning is added before the video, so at first the video lies above it.
		// setupWarningOverlay brings the warning back to the front.
		mFrame.addView(mLatencyWarning);

		// Video layout
		mFrame.addView(VidRLayout);

		// Must run after both addView calls, because bringChildToFront needs the warning to
		// already be a child of mFrame.
		setupWarningOverlay();
		return mFrame;
	}

	/**
	 * Builds the RelativeLayout holding the video player and the progress bar.
	 * Unless a previous state was saved, it also initializes:
	 *  sensor manager for the accelerometer listener
	 *  reservation callback
	 *  connection callback
	 *  server initiated stop callback
	 *  start session
	 * @return the layout holding the video
	 */
	private RelativeLayout getTestDriveVideoClient() {
		RelativeLayout rLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rLayout.setLayoutParams(rParams);
		rLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

		mVideoPlayer = new AndroidFogClient(getActivity());
		mVideoPlayer.setTouchView(new TouchViewRelative(getActivity()));
		mVideoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// getDimension returns pixels as a float; the cast truncates, so 47.9 becomes 47.
		int loaderIconSize = (int) getActivity().getResources().getDimension(R.dimen.loader_icon_size);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loaderIconSize, loaderIconSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(getActivity());
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.loading_indicator_light));
		progressBar.setLayoutParams(params);

		rLayout.addView(mVideoPlayer);
		rLayout.addView(progressBar, params);

		// If there is not a previously saved state proceed with
		// reserving a session.
		if (!statePreviouslySaved) {
			// Set the client content view and register all callbacks.
			if (customerId != null && customerCountry != null && customerDeviceType != null && appSummary.asin != null && sessionKey != null) {
				// The sensor manager is set only when a session is started. onPause and onResume
				// check it for null, so the accelerometer is never registered without a session.
				sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
				final ReservationCallback reservationCallback = createReservationCallback();
				final ConnectionCallback connectionCallback = createConnectionCallback();
				final ServerInitiatedStopCallback stopCallback = createServerInitiatedStopCallback();
				// Callbacks are registered before startSession, so status changes reported for
				// this session key have a receiver.
				registerCallbacks(reservationCallback, connectionCallback, stopCallback);

				// Show checking Test Drive dialog
				ITestDriveDialogFragment dialog = dialogFactory.getTestDriveDialog(DialogType.CHECKING_TD, getActivity(), appSummary, isV4Fragment);
				showDialog(dialog);

				// Tell the SDK to start the test drive and pass in the video view to stream in the clip
				CustomerInfo customerInfo = new CustomerInfo(isSignedIn, customerId, customerCountry, customerDeviceType, stage);
				TestDriveSDKProxy.startSession(sessionKey, customerInfo, getActivity(), appSummary.asin, mVideoPlayer);
			} else {
				Log.e(TAG, "Null value passed in via the intent. Cannot continue.");
				// With a required value missing, the video is hidden and no dialog is shown.
				mVideoPlayer.setVisibility(View.INVISIBLE);
			}

		}
		// If there was a previously saved state, don't start the session again;
		// the interrupted message is displayed in onResume
		else {
			mVideoPlayer.setVisibility(View.INVISIBLE);
		}
		return rLayout;
	}

	/**
	 * Creates the server initiated stop callback that is used to detect status
	 * codes when a test drive is stopped by the server.
	 * 
	 * @return the stop callback
	 */
	protected ServerInitiatedStopCallback createServerInitiatedStopCallback() {
		return new ServerInitiatedStopCallback() {
			@Override
			public void onTestDriveStop(final StopCode statusCode) {
				Log.i(TAG, "Server initiated stop status code changed: " + statusCode);

				dismissExistingDialog();

				ITestDriveDialogFragment dialog = null;
				// Stop codes other than these four leave the dialog null.
				if (statusCode.equals(StopCode.DEMO_TIME_EXPIRED) || statusCode.equals(StopCode.USER_INITIATED_VIA_SERVER)) {
					dialog = dialogFactory.getTestDriveDialog(DialogType.THANK_YOU, getActivity(), appSummary, isV4Fragment);
				} else if (statusCode.equals(StopCode.INTERNAL_ERROR)) {
					dialog = dialogFactory.getTestDriveDialog(DialogType.ERROR_AFTER_START, getActivity(), appSummary, isV4Fragment);
				} else if (statusCode.equals(StopCode.BAD_LATENCY)) {
					dialog = dialogFactory.getTestDriveDialog(DialogType.BAD_LATENCY_ERROR_AFTER_START, getActivity(), appSummary, isV4Fragment);
				}
				// Show the dialog
				showDialog(dialog);
			}
		};
	}

	/**
	 * Creates the connection callback that is used to detect if a session is
	 * connected.
	 * 
	 * @return the connection callback
	 */
	protected ConnectionCallback createConnectionCallback() {
		return new ConnectionCallback() {

			@Override
			public void onConnectionChange(final String sessionId, final ConnectionCode statusCode, final boolean isFirstTimeConnection) {
				Log.i(TAG, "Connection status code changed: " + statusCode);
				mLastConnectionCode = statusCode;
				dismissExistingDialog();

				// Turn off the progress bar
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});

				ITestDriveDialogFragment dialog = null;
				// Handle unsuccessfully connected or started scenarios
				if (!statusCode.isSuccessfullyConnected() && !statusCode.equals(ConnectionCode.DISCONNECTED)) {
					dialog = dialogFactory.getTestDriveDialog(DialogType.ERROR_BEFORE_START, getActivity(), appSummary, isV4Fragment);
				} else if (isFirstTimeConnection) { 
					dialog = dialogFactory.getTestDriveDialog(DialogType.WELCOME_MESSAGE, getActivity(), appSummary, isV4Fragment);
				}

				// This will show the welcome message to the user when the
				// session starts or display an error if the connection failed
				showDialog(dialog);

			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Shows the interrupted message if the session was interrupted and
	 * re-registers the accelerometer listener.
	 */
	@Override
	public void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();
		mPaused = false;
		// If the state was previously saved or the session was connected,
		// tell the user the session was interrupted.
		if (statePreviouslySaved || mLastConnectionCode.isSuccessfullyConnected()) {
			showInterruptedDialog();
		}

		// Null unless getTestDriveVideoClient started a session, so no sensor is registered
		// without one.
		if (sensorManager != null) {
			accelerometerListener.setActivity(getActivity());
			accelerometerListener.setFogClient(mVideoPlayer);
			sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	private void showInterruptedDialog() {
		ITestDriveDialogFragment dialog = dialogFactory.getTestDriveDialog(DialogType.INTERRUPED_AFTER_START, getActivity(), appSummary, isV4Fragment);
		showDialog(dialog);
		mInterruptedDialogShowing = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putBoolean("StateSaved", true);
		// Setting the field as well stops a view rebuilt in this same instance from starting a
		// second session.
		statePreviouslySaved = true;
	}

	/**
	 * This does the work of registering the callbacks to the TestDriveSDKProxy
	 * 
	 * @param reservationCallback
	 * @param connectionCallback
	 * @param stopCallback
	 */
	private void registerCallbacks(ReservationCallback reservationCallback, ConnectionCallback connectionCallback,
			ServerInitiatedStopCallback stopCallback) {
		mReservationCallback = reservationCallback;
		mConnectionCallback = connectionCallback;
		mStopCallback = stopCallback;
		TestDriveSDKProxy.register(sessionKey, mReservationCallback);
		TestDriveSDKProxy.register(sessionKey, mConnectionCallback);
		TestDriveSDKProxy.register(sessionKey, mStopCallback);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Keys are consumed only when the player exists; otherwise false lets the caller handle
		// them.
		if (mVideoPlayer != null && event != null)
			return mVideoPlayer.dispatchKeyEvent(event);
		return false;
	}

	public void onTestDriveLatencyChange(LatencyCode latencyCode) {
		// MEDIUM and above show the warning, while LOW and VERY_LOW hide it. Any other code leaves
		// the overlay as it is.
		switch (latencyCode) {
		case VERY_LOW:
		case LOW:
			hideLatencyOverlay();
			break;
		case MEDIUM:
			displayWarningOverlay();
			break;
		case HIGH:
		case VERY_HIGH:
			displayWarningOverlay();
			break;
		default:
			break;
		}
	}

	/**
	 * Displays the warning overlay.
	 */
	public void displayWarningOverlay() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				// To throttle warnings, don't warn more than once in 30 seconds
				if ((currentTime - mLastLatencyWarningTime) >= 30000 && mLatencyWarning.getVisibility() != View.VISIBLE) {
					Log.d(TAG, "displayWarningOverlay");
					mLatencyWarning.setVisibility(View.VISIBLE);
					mFrame.requestLayout();
					mFrame.invalidate();
					mLatencyWarning.invalidate();

					Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
					mLatencyWarning.startAnimation(anim1);

				} else {
					Log.d(TAG, "displayWarningOverlay aleady showing or to soon");
				}

			}
		});
	}

	/**
	 * Initializes the overlay for displaying a latency warning and handles clicks to it.
	 * Its layout is defined in latency_warning_dropdown.xml
	 */
	protected void setupWarningOverlay() {
		if (mLatencyWarning != null) {
			// The layout must give the overlay a background, because getBackground() is
			// dereferenced. An alpha of 160 out of 255 is about 63% opaque.
			mLatencyWarning.getBackground().setAlpha(160);
			// The overlay starts hidden. hideLatencyOverlay treats INVISIBLE and GONE alike as
			// already hidden.
			mLatencyWarning.setVisibility(View.INVISIBLE);
			mLatencyWarning.setGravity(Gravity.CENTER_HORIZONTAL);
			// Surface Z ordering.
			mFrame.bringChildToFront(mLatencyWarning);

			// If the user clicks the warning message it removes it immediately.
			mLatencyWarning.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, "onClick hide Overlay");
					hideLatencyOverlay();
				}
			});
			// Animation listener for the latency popup.
			mLatencyWarning.setLayoutAnimationListener(this);
		} else {
			Log.e(TAG, "setupWarningOverlay No Warning Overlay fragment:" + mLatencyWarning);
		}
	}

	/**
	 * Hides the warning display overlay.
	 */
	public void hideLatencyOverlay() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only a visible overlay is hidden and animated, so repeated low-latency codes do
				// not restart the throttle.
				if (mLatencyWarning.getVisibility() != View.GONE && mLatencyWarning.getVisibility() != View.INVISIBLE) {
					mLatencyWarning.setVisibility(View.INVISIBLE);

					Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
					mLatencyWarning.startAnimation(anim1);
					Log.d(TAG, "hideLatencyOverlay");
					// A click on the overlay also passes through here, so dismissing it by hand
					// starts the same 30 second window.
					mLastLatencyWarningTime = System.currentTimeMillis();
				} else {
					Log.d(TAG, "hideLatencyOverlay already hidden");
				}
			}
		});
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(TAG, "onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d(TAG, "onAnimationRepeat");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Log.d(TAG, "onAnimationStart");
	}

	@Override
	protected void dismissExistingDialog() {
		super.dismissExistingDialog();
	}

}
