/*
 * Hosts a streaming session inside a layout: it builds a video view and a touch widget, runs a
 * connection state machine, and routes key, touch, motion and sensor input into one shared queue
 * that a sending thread drains. Connect and disconnect work runs on background connector and
 * disconnector threads that report back through Handlers, which then call setState. setState
 * checks each transition and, on entering CONNECTED, starts the input threads, the input handlers
 * and the metrics timer. The expected call order is initialize(callback), a first size change that
 * moves the state to READY_TO_CONNECT, connect(info), then disconnect(). onMeasure and onLayout
 * fit the remote video's aspect ratio into the view and center it, and that size is sent to the
 * server with each rotation event.
 */
package com.amazon.gamestreaming.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.fog.api.FatalErrorStack;
import com.amazon.fog.api.IRTMPMediaNotifications;
import com.amazon.fog.api.StateEventHandler;
import com.amazon.fog.http.FogSessionReserver;
import com.amazon.fog.rtmp.AsynchronousConnector;
import com.amazon.fog.rtmp.AsynchronousDisconnector;
import com.amazon.fog.rtmp.ConnectionInfo;
import com.amazon.fog.rtmp.ConnectionStatus;
import com.amazon.fog.rtmp.DexRTMPClient;
import com.amazon.fog.rtmp.FogRTMPClient;
import com.amazon.fog.rtmp.InputSendingThread;
import com.amazon.fog.rtmp.KeyHandler;
import com.amazon.fog.rtmp.SensorThread;
import com.amazon.fog.rtmp.TouchHandler;
import com.amazon.fow.events.encoded.out.EncRotationEventOut;
import com.amazon.fow.events.encoded.out.EncodedEventOut;
import com.amazon.gamestreaming.android.metrics.MetricLogger;
import com.amazon.gamestreaming.android.metrics.StreamingPerformance;
import com.amazon.gamestreaming.android.tuning.KTuner;
import com.amazon.gamestreaming.android.tuning.PerformanceTuner;
import com.amazon.gamestreaming.android.tuning.RequestHistory;
import com.amazon.gamestreaming.android.tuning.Tunable;
import com.amazon.gamestreaming.api.AndroidStreamingClient;
import com.amazon.gamestreaming.api.StreamingCallbackService;
import com.amazon.gamestreaming.api.StreamingClientCallback;
import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingEvent;
import com.amazon.gamestreaming.api.StreamingState;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.lakitu.app.controls.AndroidKeyHelper;
import com.amazon.lakitu.app.controls.FogKeyEvent;
import com.amazon.lakitu.app.controls.FogSensorEvent;
import com.amazon.lakitu.app.controls.KeyboardHelper;
import com.amazon.lakitu.app.controls.widgets.ControlWidgetListener;
import com.amazon.lakitu.app.controls.widgets.TouchView;
import com.amazon.lakitu.videoplayer.GLVideoViewSWDecode;
import com.amazon.streaming.metrics.DataMetricType;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.streaming.serialization.SerializeDataArchive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client that powers the Amazon Game Streaming System. 
 * Ties together views, sensors, RTMP connection, and FOG-Renderer
 */
public class AndroidFogClient extends FrameLayout implements IRTMPMediaNotifications, StateEventHandler, Tunable, AndroidStreamingClient, ControlWidgetListener {

	private static final String TAG = "AndroidFogClient";

	/**
	 * Cap on requestHistory. setMaxBandwidth enforces it by dropping the oldest entry, but only
	 * while a client exists.
	 */
	private static final int MAX_REQUEST_HISTORY_SIZE = 5;
	
	// remote video dimensions:
	private int remoteVideoWidth = 320;
	/**
	 * Defaults for the aspect fitting in onMeasure. They are replaced when processMetadata
	 * delivers the stream size as an INIT_AV_PIPELINE message.
	 */
	private int remoteVideoHeight = 480;

	// member objects:
	protected StreamingClientCallback clientCallback;
	/**
	 * Non-null only between initializeUI and destroyUI.
	 */
	protected GLVideoViewSWDecode myView;
	/**
	 * Changed only through setState, which also locks on the current value.
	 */
	protected StreamingState state = StreamingState.DISCONNECTED;
	/**
	 * The threads and handlers below are created when the state enters CONNECTED and are nulled by
	 * the disconnector handler.
	 */
	protected SensorThread sensorThread = null;
	protected InputSendingThread m_SendThread = null;
	protected TouchHandler touchHandler = null;
	protected KeyHandler keyHandler = null;
	/**
	 * Built with the no-argument Handler constructor, so they run on the looper of the thread that
	 * constructs this view. Background threads post their results here.
	 */
	protected Handler connectorHandler = null;
	protected Handler disconnectorHandler = null;
	protected Handler sessionHandler = null;
	protected boolean initializedUI = false;
	private int controlWidgetCounter = 0; // used to assign views IDs
	protected int touchpadID;
	protected TouchView touchPad = null;
	protected FogSessionReserver sessionReserver = null;
	protected FogRTMPClient client = null;
	protected AsynchronousConnector asyncConnector = null;
	protected AsynchronousDisconnector asyncDisconn = null;
	protected boolean teardownStarted = false; // flag that lets us know if teardown has been invoked or not 
	protected boolean isDirtyDisconnect = false; // set when disconnecting before the connection completed; suppresses the disconnect error
	/**
	 * Set in sessionReserved. Its initialBitrate and initialFps are applied when the state enters
	 * CONNECTED.
	 */
	private ConnectionInfo connectedTo;
	
	private PerformanceTuner performanceTuner;
	
	/**
	 * Both start at 0, so the first setMaxBandwidth call records a delta equal to the requested
	 * values.
	 */
	private int requestedMaxBitrate;
	private int requestedMaxFps;
	
	/**
	 * The fitted video size computed in onMeasure. onLayout uses it to center the children, and
	 * rotation events send it to the server.
	 */
	private int displayWidth;
	private int displayHeight;
	
	/**
	 * Centering offsets from the last onLayout. addView adds them to each child's margins.
	 */
	private int posTop = 0;
	private int posLeft = 0;
	/**
	 * -1 means no rotation has been seen yet, so the first sensor event with any rotation from 0
	 * to 3 triggers a rotation event.
	 */
	private int displayRotation = -1;
	private boolean isDefaultOrientationPortrait;
	
	/**
	 * Seconds between runs for each service. It is only read when the services start on entering
	 * CONNECTED, so a change made during a connection applies from the next connection.
	 */
	private HashMap<StreamingCallbackService, Integer> callbackFrequencies = new HashMap<StreamingCallbackService, Integer>();

	private HashMap<StreamingCallbackService, TimerTask> callbackServiceTasks = new HashMap<StreamingCallbackService, TimerTask>();
	
	protected Timer serviceTaskTimer = null;
	
	// this is the queue where all the data that needs to be sent gets put.
	protected ConcurrentLinkedQueue<EncodedEventOut> m_InputsQueue;

	// flag that lets us know if the client is connected or not
	private Boolean isConnected = new Boolean(false);

	// when false, the client will not log metrics or send metrics data to the server.
	private boolean isMetricsOn;
	
	// when false, the client will not tune performance.
	private boolean performanceTunerEnabled;

	private LinkedList<RequestHistory> requestHistory;
	
	/**
	 * The context must be an Activity, because init casts it to one to read the display.
	 */
	public AndroidFogClient(Context context) {
		super(context);

		init();
	}

	private void init() {

		m_InputsQueue = new ConcurrentLinkedQueue<EncodedEventOut>();

		isMetricsOn = true;
		performanceTunerEnabled = true;

		requestHistory = new LinkedList<RequestHistory>();

		// Starting these clocks here makes the first-frame and ready times measure from
		// construction.
		MetricLogger.updateStartTime(MetricLogger.Metric.TIME_TO_FIRST_VIDEO_FRAME);
		MetricLogger.updateStartTime(MetricLogger.Metric.TIME_TO_READY);

		StreamingPerformance.init();
		performanceTuner = new KTuner();
		
		// connect registers this again, and entering DISCONNECTED removes the registration.
		FatalErrorStack.setParent(this);

		setHandlers();
		
        Display disp = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        disp.getMetrics(displayMetrics);

        // At rotation 0 or 180 the current metrics show the natural orientation directly. At 90 or
        // 270 the axes are swapped, so the test is inverted. Example: a phone held landscape at
        // ROTATION_90 reports 1920x1080, and height < width marks it as portrait-natural.
        int rot = disp.getRotation();
        switch (rot) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
        	isDefaultOrientationPortrait = displayMetrics.heightPixels >= displayMetrics.widthPixels; 
        	break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
        	isDefaultOrientationPortrait = displayMetrics.heightPixels < displayMetrics.widthPixels;
        	break;
        // Any other value leaves the flag false, which is treated as landscape-natural.
        default:
            break;
        }
	}

	protected void setHandlers() {
		connectorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Messages whose object is not a ConnectionStatus are ignored.
				if (msg.obj instanceof ConnectionStatus) {
					ConnectionStatus connectionStatus = (ConnectionStatus) msg.obj;

					switch (connectionStatus.opState) {
					// Sent by processMetadata. requestLayout re-runs onMeasure with the new aspect
					// ratio. connect normally builds the UI already, so the initializedUI guard
					// avoids a duplicate-initialization error.
					case INIT_AV_PIPELINE:
						// render bitmap offscreen with askVideoInfo dimensions
						remoteVideoWidth = connectionStatus.videoWidth;
						remoteVideoHeight = connectionStatus.videoHeight;
						
						requestLayout();
						
						if (!initializedUI)
							initializeUI();
						break;

					case CONNECTING:
						setState(connectionStatus.opState);
						break;

					case CONNECTED:
						setState(connectionStatus.opState);

						synchronized (isConnected) {
							isConnected = true;
						}
						break;
						
					// A connector error is pushed only while CONNECTING. In any other state it is
					// dropped.
					case FATAL_ERROR:
						if (StreamingState.CONNECTING == getState()) {
							FatalErrorStack.push(connectionStatus.error);
						}
						break;
					// Any other opState is reported as a library error.
					default:
						FatalErrorStack.push(new LibraryError("Received unknown connection status from async connector!"));
					}
				}
			}
		};

		// Runs when the AsynchronousDisconnector finishes. It releases every session object and
		// the UI, so the next connect starts fresh.
		disconnectorHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.obj instanceof ConnectionStatus) {
					
					// The renderers are paused and detached before destroyUI drops the view.
					// onLayout resumes the view of the next session.
					if(myView != null) {
						myView.onPause();
						myView.disconnectRenderers();
					}
					sessionReserver = null;
					sensorThread = null;
					m_SendThread = null;
					touchHandler = null;
					keyHandler = null;
					client = null;
					serviceTaskTimer = null;

					asyncConnector = null;
					destroyUI();
					ConnectionStatus connectionStatus = (ConnectionStatus) msg.obj;
					// The state moves in two steps because READY_TO_CONNECT is accepted only from
					// DISCONNECTED.
					if (connectionStatus.opState == StreamingState.DISCONNECTED) {

						synchronized (isConnected) {
							isConnected = false;
						}

						// We return to the state of ready to connect - to
						// reconnect to a new stream
						setState(StreamingState.DISCONNECTED);
						setState(StreamingState.READY_TO_CONNECT);

					} else {
						// isDirtyDisconnect is set when the disconnect began during CONNECTING, so
						// a failure then is expected and not reported.
						if (!isDirtyDisconnect) {
							FatalErrorStack.push(connectionStatus.error);
						}
					}
				}
			}
		};
		
		// setState(RESERVED_SESSION) is accepted from any state except FATAL_ERROR. The state
		// check below therefore skips sessionReserved only once a fatal error has occurred.
		sessionHandler = new Handler() {
			
			@Override
	    	public void handleMessage(Message msg) {

	    		if(msg.obj instanceof ConnectionInfo) {
	    			setState(StreamingState.RESERVED_SESSION);
	    			if(getState() == StreamingState.RESERVED_SESSION) {
	    				sessionReserved((ConnectionInfo) msg.obj);
	    			}
	    		} 
	    	}
		};	
	}

	/**
	 * Each resize requests READY_TO_CONNECT. setState applies it only from DISCONNECTED, so the
	 * first layout after construction makes the client connectable, and later resizes are silently
	 * ignored.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setState(StreamingState.READY_TO_CONNECT);
	}

	/**
	 * Reports the current state at once so the callback starts in sync. setEvent also needs this
	 * callback to be set.
	 */
	public void initialize(StreamingClientCallback callback) {
		clientCallback = callback;
		callback.stateChanged(getState());
	}

	
	/**
	 * Idempotent until initializeUI clears teardownStarted. It is reached from disconnect, from a
	 * FATAL_ERROR transition, and from a server-initiated disconnection.
	 */
	private void tearDownView() {
		if (teardownStarted == false) {
			
			teardownStarted = true;

			if(serviceTaskTimer != null) {
				serviceTaskTimer.cancel();
			}
			
			// shutdownThread interrupts and joins, so the sender and sensor thread have stopped
			// before the queue is cleared. No stale input then carries into the next session.
			shutdownThread(m_SendThread);
			shutdownThread(sensorThread);

			if (touchHandler != null)
				touchHandler.setRunning(false);

			if (keyHandler != null)
				keyHandler.setRunning(false);

			m_InputsQueue.clear();
			
			// The connector is stopped before the disconnector starts, so the two never run
			// against the client at once.
			if(asyncConnector != null) {
				shutdownThread(asyncConnector);
			}
			if (client != null) {
				// The disconnector reports back through disconnectorHandler, which does the final
				// cleanup and the state reset.
				asyncDisconn = new AsynchronousDisconnector(disconnectorHandler, client);
				asyncDisconn.start();
			}			
		}
	}

	/**
	 * Skips session reservation, because the caller already supplies the ConnectionInfo. The UI is
	 * built first because sessionReserved hands myView to the new RTMP client. A call in the wrong
	 * state pushes an error instead of throwing.
	 */
	@Override
	public synchronized void connect(ConnectionInfo connectionInfo) {
		if (StreamingState.READY_TO_CONNECT != getState()) {
			FatalErrorStack.push(new LibraryError("connect() called while StreamingClient is not in READY_TO_CONNECT state!"));
		} else {
			FatalErrorStack.setParent(this);
	
			MetricLogger.updateStartTime(MetricLogger.Metric.TIME_TO_CONNECT);
			
			initializeUI();	
	
			sessionReserved(connectionInfo);
		}
	}
	
	/**
	 * A no-op unless the state is CONNECTED or CONNECTING.
	 */
	public synchronized void disconnect() {

		if (StreamingState.CONNECTED == getState() || StreamingState.CONNECTING == getState()) {
			MetricLogger.updateStartTime(MetricLogger.Metric.TIME_TO_DISCONNECT);
			setState(StreamingState.DISCONNECTING);
			tearDownView();
		}
	}

	/**
	 * Printable keys map through KeyboardHelper by Unicode character. Keys with no character
	 * (getUnicodeChar() == 0) map through AndroidKeyHelper by key code. Returning false for an
	 * unmapped key or an inactive session reports the event as unhandled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean wasEventHandledAsInput = false;
		
		if ((state == StreamingState.CONNECTED) && (keyHandler != null)) {
			FogKeyEvent fEvent = new FogKeyEvent();

			fEvent.actionCode = event.getAction();
			// ACTION_MULTIPLE and other actions are not forwarded.
			if (fEvent.actionCode == KeyEvent.ACTION_DOWN || fEvent.actionCode == KeyEvent.ACTION_UP) {

				fEvent.scanCode = null;
				fEvent.charCode = event.getUnicodeChar();
				fEvent.isSpecialAndroidKey = false;

				if (fEvent.charCode == 0) {
					fEvent.isSpecialAndroidKey = true;
					fEvent.scanCode = AndroidKeyHelper.codes.get(event.getKeyCode());
				} else {
					fEvent.scanCode = KeyboardHelper.codes.get(fEvent.charCode);
				}
				if (fEvent.scanCode == null)
					wasEventHandledAsInput = false;
				else {
					wasEventHandledAsInput = true;
					keyHandler.addInputEvent(fEvent);
				}
			}
		}
		
		return wasEventHandledAsInput;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return touchPad != null ? touchPad.dispatchGenericMotionEvent(event) : false;
	}
	
	/**
	 * rotation is a quarter-turn index from 0 to 3. On landscape-natural devices it is shifted one
	 * step, so (3 + 1) % 4 gives 0. A rotation change is handled even for non-accelerometer
	 * events. The method returns true only when accelerometer data reached the sensor thread.
	 */
	@Override
	public boolean dispatchSensorEvent(int rotation, SensorEvent event) {
		boolean eventSent = true;
		
		if (!isDefaultOrientationPortrait) {
			rotation = (rotation + 1) % 4;
		}
		
		if (displayRotation != rotation) {
			displayRotation = rotation;
			if(myView != null) {
				myView.setRotation(displayRotation, false);
			}
			// Queued only while CONNECTED, because it goes through onControlWidgetInputEvent.
			// setState sends it again on entering CONNECTED.
			sendRotationEvent();
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && sensorThread != null && StreamingState.CONNECTED == getState()) {
			FogSensorEvent myEvent = new FogSensorEvent(event, !isDefaultOrientationPortrait);
			sensorThread.updateSensorEvent(rotation, myEvent);
		} else {
			eventSent = false;
		}
		
		return eventSent;
	}
		
	public void setCallbackFrequency(StreamingCallbackService service, int seconds) {
		if(callbackFrequencies.containsKey(service)) {
			callbackFrequencies.remove(service);
		}
		
		callbackFrequencies.put(service, Integer.valueOf(seconds));
	}
	
	/**
	 * METRICS is the only task registered here, and it defaults to every 2 s. A new MetricsTask
	 * and a new Timer are made on each connection, because java.util.Timer rejects a task that was
	 * already scheduled or cancelled.
	 */
	private void startStreamingCallbackServices() {
		callbackServiceTasks.put(StreamingCallbackService.METRICS, new MetricsTask());
		if(!callbackFrequencies.containsKey(StreamingCallbackService.METRICS)) {
			callbackFrequencies.put(StreamingCallbackService.METRICS, 2);
		}
		
		TimerTask task = null;
		Integer seconds = null;
		
		serviceTaskTimer = new Timer("Streaming Callback Service Task Timer");
		
		for(StreamingCallbackService service: StreamingCallbackService.values()) {
			task = callbackServiceTasks.get(service); 
			seconds = callbackFrequencies.get(service);
			
			if(task == null || seconds == null) {
				continue;
			}
			
			// The initial delay and the period are the same. For example, 2 s gives a first run
			// after 2000 ms and then one every 2000 ms. The seconds value must be positive, or
			// schedule throws IllegalArgumentException.
			int timer = seconds.intValue() * 1000;
			serviceTaskTimer.schedule(task, timer, timer);
		}
	}
	
	/**
	 * Runs on the Timer thread, not on the handler thread.
	 */
	private class MetricsTask extends TimerTask {
		
		private long lastStatTime = 0;
		
		@Override
		public void run() {
			// Does its work only while CONNECTED with metrics or the tuner enabled. It cancels
			// itself once the state is DISCONNECTED or FATAL_ERROR, and other states just skip the
			// tick.
			if(StreamingState.CONNECTED == getState() && (isMetricsOn || performanceTunerEnabled)) {

				StreamingPerformance.readCPUUsage();
				StreamingPerformance.readWifiBytesUsage();
				
				StreamingStats stats = StreamingPerformance.getStats();
				
				if (stats != null) {
					// The interval between snapshots in stats.elapsedTime units. For example, 6000
					// then 8000 gives 2000. On the first run lastStatTime is 0, so the interval is
					// the whole elapsed time.
					long dataCollectionInterval = stats.elapsedTime - lastStatTime;
					lastStatTime = stats.elapsedTime;
					
					// Sent on every tick, whether or not metrics logging is on.
					client.sendFrameLatencyEvent();

					if (isMetricsOn) {
						ByteArrayOutputStream byteStream;
						try {
							byteStream = new ByteArrayOutputStream();
							// Stats pass through Base64OutputStream, and closing it writes the
							// final Base64 block. Only after close does byteStream hold the
							// complete text, so dataSize counts the encoded bytes.
							DataOutputStream outStream = new DataOutputStream(new Base64OutputStream(byteStream, Base64.DEFAULT));
							SerializeDataArchive da = new SerializeDataArchive(outStream);
							da.archive("Stats", stats);   
							outStream.flush();             
							outStream.close();
							String data = new String(byteStream.toByteArray());
							client.logMetrics(data);
							long dataSize = byteStream.size();
							
							StreamingPerformance.incrementData(DataMetricType.DATA_METRICS, dataSize);
						} catch (IOException ex) {
							Log.w(TAG, "Failed to serialize statistic data", ex);
						}
						
						try {
							// Exceptions are swallowed here because an uncaught exception in a
							// TimerTask ends the Timer thread and stops all later ticks.
							clientCallback.updateMetrics(stats);
						} catch (Throwable e) {
							// ignore errors from outside code
						}
					}

					if (performanceTunerEnabled ) {
						if (performanceTuner != null) {
							try {
								// The tuner receives this object as the Tunable, so it may call
								// setMaxBandwidth from the timer thread.
								performanceTuner.interpret(stats, dataCollectionInterval, AndroidFogClient.this);
							} catch (Throwable e) {
								// ignore errors from outside code
							}
						}
					}
				}
			} else if (StreamingState.DISCONNECTED == getState() || StreamingState.FATAL_ERROR == getState()) {
				cancel();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return (touchPad != null && event != null) ? touchPad.onTouchEvent(event) : false;
	}

	
	/**
	 * Makes a single read of the raw resource into a 32-byte buffer. A short or empty resource
	 * throws IOException, with -1 reported for an empty one. Bytes beyond 32 are ignored, and the
	 * text is decoded with the default charset.
	 */
	public static String retrieveChecksum(Context context, int resId) throws IOException {
		String value = null;
		
		InputStream is = context.getResources().openRawResource(resId);
		byte[] buffer = new byte[32];
		int len = is.read(buffer);
		is.close();
		
		if (len != 32) {
			throw new IOException("Invalid length for checksum value! Expected: " + 32 + " Read: " + len);
		} else {
			value = new String(buffer);
		}
		
		return value;
	}
	
	
	/**
	 * Needs initializeUI to have run so myView exists. The connector thread reports progress
	 * through connectorHandler, and setState later reads connectedTo when the state enters
	 * CONNECTED.
	 */
	protected void sessionReserved(ConnectionInfo connectionInfo) {
		client = new FogRTMPClient(new DexRTMPClient(), myView, this);
		client.setCallbackHandlers(this);
		
        Log.i(TAG, "Session Reserved:" + connectionInfo.fogSessionId);
        asyncConnector = new AsynchronousConnector(connectorHandler, client, connectionInfo);
        asyncConnector.start();
        this.connectedTo = connectionInfo;
	}
	
	public ConnectionInfo getConnectionInfo() {
		return connectedTo;
	}

	/**
	 * Rotation events also come through here. Everything is dropped unless the state is CONNECTED
	 * and the touch handler exists.
	 */
	@Override
	public synchronized void onControlWidgetInputEvent(long timestamp, EncodedEventOut event, boolean flush) {
		if ((StreamingState.CONNECTED == getState()) && (touchHandler != null)) {
			touchHandler.addInputEvent(event);
		}
	}

	protected void addView(View newView, int x, int y, int w, int h) {
		
		// Pre-increment makes the first ID 1. The margins are shifted by the last centering
		// offsets, so posLeft 40 and x 10 give leftMargin 50.
		int viewID = ++controlWidgetCounter;
		
		newView.setId(viewID);
		
		LayoutParams lp = new LayoutParams(w, h);
		lp.width = w;
		lp.height = h;
		lp.leftMargin = posLeft + x;
		lp.topMargin = posTop + y;
		newView.setLayoutParams(lp);
		addView(newView);
	}
	
	protected void addControlWidget(int x, int y, int w, int h) throws StreamingError {

		// Reuses a view passed to setTouchView, or else creates one.
		if(touchPad == null) {
			touchPad = new TouchView(this.getContext());
		}
		touchPad.setOnControlWidgetMessageListener(this);
	
		addView(touchPad, x, y, w, h);
		
		touchpadID = touchPad.getId();
		
	}
	
	/**
	 * Takes effect only if called before initializeUI. destroyUI clears it.
	 */
	public void setTouchView(TouchView touchView) {
		touchPad = touchView;
	}	

	protected void destroyUI() {
		myView = null;
		touchPad = null;
		removeAllViews();
		initializedUI = false;
	}

	/**
	 * A second call before destroyUI pushes an error. Clearing teardownStarted lets the next
	 * session tear down again.
	 */
	protected void initializeUI() {

		if (initializedUI) {	
			FatalErrorStack.push(new LibraryError("AndroidFogClient UI was already initialized!"));
		} else {
			myView = new GLVideoViewSWDecode(this.getContext());
			// The video view is added first, so the touch pad sits above it in the FrameLayout and
			// receives touches first.
			addView(myView, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			try {
				addControlWidget(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} catch (StreamingError e) {
				FatalErrorStack.push(e);
			}
			
			initializedUI = true;
			teardownStarted = false;
		}
	}

	public StreamingState getState() {
		return state;
	}

	/**
	 * FATAL_ERROR is terminal, and every later call is ignored. Invalid transitions push a
	 * LibraryError and leave the state unchanged. CONNECTED from any state but CONNECTING, and
	 * READY_TO_CONNECT from any state but DISCONNECTED, are ignored silently. A repeat of the
	 * current state notifies no one.
	 */
	@Override
	public void setState(StreamingState newState) {
		
		synchronized(state) {

			if (StreamingState.FATAL_ERROR != state) {
				boolean allowStateChange = false;
				boolean erroneousStateChange = false;
				
				switch (newState) {
				case CONNECTING:
					if (StreamingState.RESERVED_SESSION == state || StreamingState.READY_TO_CONNECT == state) {
						allowStateChange = true;
					} else {
						erroneousStateChange = true;
					}
					break;
					
				case CONNECTED:
					if (state == StreamingState.CONNECTING) {
						// The session threads start before the state changes, so input handlers
						// exist by the time the callback hears CONNECTED.
						m_SendThread = new InputSendingThread(client, 
								m_InputsQueue);
						m_SendThread.start();
						
						sensorThread = new SensorThread(m_InputsQueue);
						sensorThread.start();
		
						touchHandler = new TouchHandler(m_InputsQueue);
						touchHandler.setRunning(true);
		
						spawnKeyHandler();
						
						startStreamingCallbackServices();
						
						allowStateChange = true;
		
						MetricLogger.updateEndTime(MetricLogger.Metric.TIME_TO_CONNECT);
						// The client is set by this point, so the initial bitrate and fps are sent
						// to the server right away.
						setMaxBandwidth(connectedTo.initialBitrate, connectedTo.initialFps);
						StreamingPerformance.setAppServerApiVersion(client.getAppServerApiVersion());
					}
					break;
					
				case FATAL_ERROR:
					// Accepted from any non-fatal state, and it starts teardown immediately.
					tearDownView();
					allowStateChange = true;
					break;
					
				case RESERVING_SESSION:
					if (StreamingState.READY_TO_CONNECT == state) {
						allowStateChange = true;
					} else {
						erroneousStateChange = true;
					}
					break;
					
				case DISCONNECTING:
					
					switch(state) {
					case CONNECTING:
						isDirtyDisconnect = true;
						allowStateChange = true;
						break;
						
					case CONNECTED:
						isDirtyDisconnect = false;
						allowStateChange = true;
						break;
						
					default:
						erroneousStateChange = true;
					}
					break;
					
				case RESERVED_SESSION:
					allowStateChange = true;
					break;
					
				case DISCONNECTED:
					allowStateChange = true;
					
					MetricLogger.updateEndTime(MetricLogger.Metric.TIME_TO_DISCONNECT);
					FatalErrorStack.removeParent(this);
					break;
					
				case READY_TO_CONNECT:
					if (state == StreamingState.DISCONNECTED) {
						allowStateChange = true;
						
						MetricLogger.updateEndTime(MetricLogger.Metric.TIME_TO_READY);
					}
					break;
	
				default:
					erroneousStateChange = true;
				}
				
				if (erroneousStateChange) {
					FatalErrorStack.push(new LibraryError("AndroidFogClient encountered unknown state transition value: "
							+ state.toString() + " -> " + newState.toString()));
				} else if (allowStateChange && (state != newState)) {
					state = newState;
			
					if (clientCallback != null) {
						clientCallback.stateChanged(newState);
					}
					// Rotation events sent before the connection existed were dropped, so the
					// current rotation and size are sent now.
					if (StreamingState.CONNECTED == state) {
						sendRotationEvent();
						if (myView != null) {
							myView.setRotation(displayRotation, true);
						}
					}
				}
			}
		}
	}

	protected void spawnKeyHandler(){
		keyHandler = new KeyHandler(m_InputsQueue);
		keyHandler.setRunning(true);
	}

	public Object getScreenShot() {
		return null;
	}

	@Override
	public StreamingError popFatalError() {
		return FatalErrorStack.pop();
	}
	
	/**
	 * The first-frame delta is measured from construction. A server-initiated disconnection tears
	 * down without passing through DISCONNECTING. Every event, handled or not, is forwarded to
	 * clientCallback.
	 */
	@Override
	public void setEvent(final StreamingEvent event) {

		switch(event.type) {
		case FIRST_VIDEO_FRAME_RECEIVED:
		{
			final long delta = MetricLogger.updateEndTime(MetricLogger.Metric.TIME_TO_FIRST_VIDEO_FRAME);
			Log.i(TAG, "Took " + delta + "ms from instantiation of android fog client to receiving the first video frame!");
			client.logEvent("TIME_TO_FIRST_VIDEO_FRAME", "Took {}ms from instantiation of android fog client to receiving the first video frame!", delta);
		}
		break;
		
		case SERVER_INITIATED_DISCONNECTION:
			tearDownView();
			break;
		}

		clientCallback.dispatchEvent(event);
	}

	public void sendRotationEvent() {
		// Carries the current rotation and the fitted display size, not the full view size.
		EncRotationEventOut event = new EncRotationEventOut(21, displayRotation, displayWidth, displayHeight);
		onControlWidgetInputEvent(System.currentTimeMillis(), event, false);
	}
    
	/**
	 * The view always takes the full spec size, and only displayWidth and displayHeight get the
	 * fitted size. Example: remote 320x480 in a 1920x1080 area uses ratio 480/320 = 1.5. Since
	 * 1920/1.5 = 1280 > 1080, the display is 1620x1080. In a 1080x1920 area the ratio is 0.667,
	 * and 1080/0.667 = 1620 < 1920, so the display is 1080x1620.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		Log.v(TAG, "onMeasure  " + widthMeasureSpec + " x " + heightMeasureSpec);
		Log.v(TAG, "onMeasure  view:" + getWidth() + " x " + getHeight());
		Log.v(TAG, "onMeasure  padding l:" + getPaddingLeft() + " r:" + getPaddingRight() + " t:" + getPaddingTop() + " r:" + getPaddingBottom());
		        
        int videoPlayerWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int videoPlayerHeight = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();    
               
        float remotePortraitAspect = (float)remoteVideoWidth / (float)remoteVideoHeight;
        float remoteLandscapeAspect = (float)remoteVideoHeight / (float)remoteVideoWidth;

        float calculatingRatio = remotePortraitAspect;
        if (videoPlayerWidth > videoPlayerHeight) {
        	calculatingRatio = remoteLandscapeAspect;
        }

        if (((float)videoPlayerWidth / calculatingRatio) > ((float)videoPlayerHeight)) {
        	displayHeight = videoPlayerHeight;
        	displayWidth = Math.round(displayHeight * calculatingRatio);
        } else {
        	displayHeight = Math.round((float)videoPlayerWidth / calculatingRatio);
        	displayWidth = videoPlayerWidth;
        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 
                             getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        
        Log.d(TAG, "setting measured dimension to w: " + getWidth() + ", h: " + getHeight());
    }

	/**
	 * Centers the fitted area. Example: width 1920 with displayWidth 1620 gives l = 150 and r =
	 * 1770. The offsets are kept for later addView calls.
	 */
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		int l = 0;
		int t = 0;
		
		if (getWidth() > displayWidth) {
			l = (getWidth() - displayWidth) / 2;
		}
		if (getHeight() > displayHeight) {
			t = (getHeight() - displayHeight) / 2;
		}
		int r = l + displayWidth;
		int b = t + displayHeight;
		
		Log.d(TAG, "onLayout incoming args: " + left + "," + top + " => " + right + "," + bottom + " changed:" + changed);
        Log.d(TAG, "onLayout set subviews to:" + l + "," + t + " => " + r + "," + b);
		Log.d(TAG, "onLayout my size         " + getWidth() + " x " + getHeight());
		Log.d(TAG, "onLayout subview size    " + displayWidth + " x " + displayHeight);
		
		posLeft = l;
		posTop = t;
		
        // Once the UI exists, both children are placed in the fitted box and the server is told
        // the new size. The view paused by the disconnector handler is resumed here.
        if (initializedUI) {
			// position subviews in the new area:
			myView.layout(l, t, r, b);
			myView.setSize(displayWidth, displayHeight);
			touchPad.layout(l, t, r, b);
			touchPad.setSize(displayWidth, displayHeight, remoteVideoWidth, remoteVideoHeight);
			
			// notify the server that we've now changed size!
			sendRotationEvent();
			myView.onResume();
        }
	}
	
	/**
	 * Blocks the caller until the thread exits. If the caller itself is interrupted while waiting,
	 * a LibraryError is pushed.
	 */
	private void shutdownThread(final Thread thread) {
		if(thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				FatalErrorStack.push(new LibraryError("Unable to shut down thread: " + thread.getName(), e));
			}
		}
	}

	/**
	 * The change is logged only when the value differs and a client exists.
	 */
	public void setMetricsOn(boolean val) {
		if(val != isMetricsOn) {
			if(client != null) {
				client.logEvent("MetricLogging", "{}", val);
			}
		}
		isMetricsOn = val;
	}
	
	@Override
	public LinkedList<RequestHistory> getBandwidthRequestHistory() {
		return requestHistory;
	}


	/**
	 * Records each change as a delta. Example: 0/0 to 3000/30 records (3000, 30), then 2500/30
	 * records (-500, 0). Without a client the values are stored but neither sent nor trimmed from
	 * the history.
	 */
	@Override
	public void setMaxBandwidth(int maxKbps, int maxFps) {
	  if (maxKbps != requestedMaxBitrate || maxFps != requestedMaxFps) {	
	    requestHistory.add(new RequestHistory(maxKbps - requestedMaxBitrate, maxFps - requestedMaxFps, SystemClock.elapsedRealtime()));
	    requestedMaxBitrate = maxKbps;
	    requestedMaxFps = maxFps;
	
	    if (client != null) {
		    if (requestHistory.size() > MAX_REQUEST_HISTORY_SIZE) {
		    	requestHistory.poll();
		    }
		    client.sendBandwidthSettings(requestedMaxBitrate, requestedMaxFps);
	    }
	  }
	}

	@Override
	public int getMaxBitrate() {
		return requestedMaxBitrate;
	}

	@Override
	public int getMaxFps() {
		return requestedMaxFps;
	}
	
	/**
	 * The three methods from here on need a live client or myView.
	 */
	@Override
	public float getFrameCountInVideoQueue() {
		return client.getFrameCountInVideoQueue();
	}

	public void setPerformanceTunerEnabled(boolean isEnabled) {
		if(performanceTunerEnabled != isEnabled) {
			if(client != null) {
				client.logEvent("PerformanceTuner", "{}", isEnabled);
			}
		}
		performanceTunerEnabled = isEnabled;
	}

	@Override
	public void requestVideoFlush() {
		client.sendForceKeyframe();
	}

	@Override
	public boolean videoStarted() {
		return myView.videoStarted();
	}

	@Override
	public boolean audioStarted() {
		return myView.audioStarted();
	}

	/**
	 * The size is handed to connectorHandler as an INIT_AV_PIPELINE message, so the layout changes
	 * run on the handler's thread. Both values must be Integers. A reported 1280x736 becomes
	 * 1280x720.
	 */
	@Override
	public void processMetadata(Map<String, ?> map) {
		
		if(map.containsKey("width") && map.containsKey("height")) {
			int width = ((Integer)map.get("width")).intValue();
			int height = ((Integer)map.get("height")).intValue();
			
			ConnectionStatus initAVMsg = new ConnectionStatus();
			initAVMsg.opState = StreamingState.INIT_AV_PIPELINE;
			// the reported video height is reduced by 16px
			initAVMsg.videoWidth = width;
			initAVMsg.videoHeight = height-16;
			
			Message msg = connectorHandler.obtainMessage();
			msg.obj = initAVMsg;
			connectorHandler.sendMessage(msg);
		}
	} 
}
