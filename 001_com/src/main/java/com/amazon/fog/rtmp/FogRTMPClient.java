/*
 * Bridges an RTMP client to the rest of the streaming code. It registers itself as the client's
 * consumer and hands bounded audio and video frame queues to the frame consumer. The expected
 * order is: synchronouslyConnect opens the connection and creates an audio and a video stream;
 * startStreaming invokes playApp, waits on a latch until the server reports stream names, then
 * plays both streams; stopStreaming ends the session. Incoming media arrives through
 * processAudioData and processVideoData, which filter by codec, enqueue frames and update
 * performance counters, while server replies arrive through resultReceived. Outgoing input,
 * metrics and event calls go through rtmp_invoke, some of them on a single-thread executor created
 * in startStreaming.
 */
package com.amazon.fog.rtmp;

import android.os.Looper;
import android.util.Log;

import com.amazon.fog.api.AVCDecoderConfigurationRecord;
import com.amazon.fog.api.EncodedAudioFrame;
import com.amazon.fog.api.EncodedVideoFrame;
import com.amazon.fog.api.FatalErrorStack;
import com.amazon.fog.api.ICallback;
import com.amazon.fog.api.IRTMPClient;
import com.amazon.fog.api.IRTMPMediaConsumer;
import com.amazon.fog.api.IRTMPMediaNotifications;
import com.amazon.fog.api.IServiceCall;
import com.amazon.fog.api.IStreamConsumer;
import com.amazon.fog.api.IStreamControler;
import com.amazon.fog.api.StateEventHandler;
import com.amazon.gamestreaming.android.SharedConstants;
import com.amazon.gamestreaming.android.metrics.StreamingPerformance;
import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingEvent;
import com.amazon.gamestreaming.api.errors.AudioVideoError;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.gamestreaming.api.errors.NetworkTimeOutError;
import com.amazon.streaming.metrics.DataMetricType;
import com.amazon.streaming.metrics.FlowMetricType;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Class that presents a single standardized interface between the rtmp client
 * and the rest of the fog client.
 */
public class FogRTMPClient implements ICallback, IStreamConsumer,
		IStreamControler {

	private IRTMPClient rtmpClient;
	/**
	 * Replaced by a new single-thread executor on each startStreaming. logEvent always runs its
	 * invoke here, while invokeInputOnServer uses it only when called on the main looper thread.
	 */
	private ExecutorService invoker;

	/**
	 * Both flags are reset by startStreaming, so audioStarted and videoStarted each fire once per
	 * streaming session, on the first accepted frame.
	 */
	private boolean notifyAudio;
	private boolean notifyVideo;
	private IRTMPMediaNotifications mediaNotifications;
	/**
	 * Holds the last parsed AVC sequence header and is replaced on each type-0 video packet.
	 */
	private AVCDecoderConfigurationRecord avcHeader;
	private byte[] audioConfig;

	private BlockingQueue<EncodedAudioFrame> audioQueue = null;
	private BlockingQueue<EncodedVideoFrame> videoQueue = null;

	private String videoStreamName, audioStreamName;
	private SynchronousConnector connector;
	private StreamCreator streamCreator;
	/**
	 * Counted down by onGetStreamNamesFromServer; startStreaming waits on it before playing the
	 * streams.
	 */
	private CountDownLatch playLatch;
	private StateEventHandler serverCallbackHandler = null;
	
	//Tracks the status of the SPS and PPS header components, which must occur before any VIDEO_NALU type frames
	private boolean waitingForVideoKeyFrame = false,
			         spsHeaderReceived = false,
			         ppsHeaderReceived = false;
	
	//The appServerApiVersion is used to expose what
	//version of the app server is currently in use
	private int appServerApiVersion;

	/**
	 * Copied from StreamCreator after connecting: the first created id is audio and the second is
	 * video.
	 */
	private int videoStreamId, audioStreamId;

	/**
	 * These are values of the low four bits of a video packet's first byte; processVideoData
	 * handles only CODEC_H264.
	 */
	public final int CODEC_SORENSEN_H263 = 2;
	public final int CODEC_SCREEN_VIDEO = 3;
	public final int CODEC_ON2_VP6 = 4;
	public final int CODEC_ON2_VP6_ALPHA = 5;
	public final int CODEC_SCREEN_VIDEO_2 = 6;
	public final int CODEC_H264 = 7;

	private int randomDataErrorCounter = 30;

	/**
	 * Registers this object as the client's consumer before building the connector and stream
	 * creator. It then gives the frame consumer both queues and this object as its controller.
	 */
	public FogRTMPClient(IRTMPClient client, IRTMPMediaConsumer frameConsumer,
			IRTMPMediaNotifications mediaInfoNotifications) {
		rtmpClient = client;
		client.setConsumer(this);
		init();
		mediaNotifications = mediaInfoNotifications;
		notifyVideo = false;
		notifyAudio = false;
		

		//The audio queue should run deeper to reduce audio stutters
		audioQueue = new LinkedBlockingQueue<EncodedAudioFrame>(50);
		// Offers to these bounded queues never block. A full audio queue is emptied before the new
		// frame goes in, and a full video queue drops the frame and asks for a keyframe.
		videoQueue = new LinkedBlockingQueue<EncodedVideoFrame>(60);
		frameConsumer.setQueues(videoQueue, audioQueue);
		frameConsumer.setControler(this);
	}

	private void init() {
		// The connector and the stream creator share the same RTMP client as this object.
		connector = new SynchronousConnector(rtmpClient);
		streamCreator = new StreamCreator(rtmpClient);
		avcHeader = null;
	}
	
	/**
	 * Must be set before the first video frame or any server session event arrives, because those
	 * paths call setEvent on it directly.
	 */
	public void setCallbackHandlers(StateEventHandler sch){
		serverCallbackHandler = sch;
	}

	/**
	 * Closes any existing connection first, then connects and blocks in StreamCreator until two
	 * streams exist or connectionInfo.timeout seconds pass, throwing a StreamingError on failure.
	 * The stored connectionInfo also supplies startStreaming's timeout.
	 */
	public void synchronouslyConnect(ConnectionInfo connectionInfo) throws StreamingError
			 {
		connector.closeConnection();
		this.connectionInfo = connectionInfo;
		connector.attemptConnection(this.connectionInfo);
		streamCreator.setTimeOut(connectionInfo.timeout);
		streamCreator.createAudioAndVideoStreams();
		videoStreamId = streamCreator.getVideoStreamID();
		audioStreamId = streamCreator.getAudioStreamID();
	}
	
	private ConnectionInfo connectionInfo;

	/**
	 * Resets per-session state so the next AVC header and first frames are treated as new,
	 * replaces the executor, and empties both queues so frames from an earlier session are not
	 * decoded.
	 */
	public synchronized void startStreaming() throws StreamingError {

		avcHeader = null;
		notifyVideo = false;
		notifyAudio = false;
		spsHeaderReceived = false;
		ppsHeaderReceived = false;
		audioConfig = new byte[2];
		audioConfig[0] = (byte) 0x12;
		audioConfig[1] = (byte) 0x10;
		// shutdown lets tasks already submitted to the old executor finish, while new tasks go to
		// the fresh executor.
		if (invoker != null) {
			invoker.shutdown();
		}
		invoker = null;

		clearQueues();
		invoker = Executors.newSingleThreadExecutor();

		// Streams are started only when the video stream's buffer duration can be set to 0;
		// otherwise the method returns without playing anything.
		if (rtmpClient.setStreamBufferDuration(videoStreamId, 0)) {
			// The latch must exist before playApp is invoked, because the server's stream-names
			// callback counts it down.
			this.playLatch = new CountDownLatch(1);
			rtmpClient.rtmp_invoke("playApp",
					new Object[] { "", "0.07.12102.2" },
					this);
			boolean success =false;
			try {
				// Waits up to connectionInfo.timeout seconds; a false result means no stream names
				// arrived and becomes a NetworkTimeOutError.
				success =playLatch.await(this.connectionInfo.timeout,TimeUnit.SECONDS);
				if (!success) {
					throw new NetworkTimeOutError(connectionInfo,"Timed out attempting to start stream!");
				}
			} catch (InterruptedException e) {
				throw new LibraryError("FogRTMPClient encountered an error invoking playApp on the server!",e);
			}

			// videoStreamName and audioStreamName were filled in by onGetStreamNamesFromServer
			// before the latch was released.
			rtmpClient.rtmp_play(videoStreamId, videoStreamName);
			rtmpClient.rtmp_play(audioStreamId, audioStreamName);
		}		

	}

	/**
	 * Asks the server to end the session and drops queued frames. It then stops both streams,
	 * closes the connection and shuts the executor down, and a failure in any of those last four
	 * steps is rethrown as a LibraryError.
	 */
	public synchronized void stopStreaming() throws StreamingError{
		rtmpClient.rtmp_invoke("endSession", this);
		clearQueues();
		try {
			rtmpClient.stopStream(videoStreamId);
			rtmpClient.stopStream(audioStreamId);
			connector.closeConnection();
			invoker.shutdown();
		} catch (Exception e) {
			throw new LibraryError("FogRTMPClient encountered an error while closing streams!",e);
		}
		
	}

	public void sendInputEventsString(String[] events) {
		// Wraps the whole array as a single argument, so the p call carries one list of events.
		Object[] list = { events };
		this.invokeInputOnServer(list, this);

	}

	public void sendFrameLatencyEvent() {
		long ts = System.currentTimeMillis();
		// Command 243 carries the send time in milliseconds; resultReceived later reads lastTime
		// from the p reply as that send time.
		Object[] params = { 243, ts };
		this.sendInputCommand(params, this);
		StreamingPerformance.resetLastLatencySentTime(ts);
	}
	
	/**
	 * Method that sends the lm3 command to the Red5 App Server.  
	 * The method that calls this will have already constructed the 
	 * Base64 encoded metrics string.
	 */
	public void logMetrics(String base64Metrics){
		
		// Servers reporting API version 6 or higher get SCL_VERSION_SHORT as an extra first
		// argument. Until playApp returns a version, appServerApiVersion is 0 and the one-argument
		// form is used.
		if(appServerApiVersion<6){
			rtmpClient.rtmp_invoke("lm3",new Object[]{base64Metrics},null);
		}else{
			rtmpClient.rtmp_invoke("lm3",new Object[]{SharedConstants.SCL_VERSION_SHORT,base64Metrics},null);
		}
	    
	}
	
	/**
	 * Builds the le argument list as eventName, then eventFormat and its args when eventFormat is
	 * non-null, and formatArgs are ignored when eventFormat is null. For example,
	 * ("BandwidthSettings", "{},{}", 800, 30) gives 1+1+2 = 4 entries. The invoke always runs on
	 * the executor, so startStreaming must have run first.
	 */
	public void logEvent(final String eventName, final String eventFormat, final Object... formatArgs){
		final Object[] list;
		int size = 1;
		if(eventFormat!=null){
			++size;
			if(formatArgs!=null){
				size += formatArgs.length;
			}
		}
		list = new Object[size];
		list[0] = eventName;
		if(eventFormat!=null){
			list[1] = eventFormat;
			if(formatArgs!=null){
				System.arraycopy(formatArgs, 0, list, 2, formatArgs.length);	
			}
		}
		invoker.execute(new Runnable(){
			@Override
			public void run(){				
			rtmpClient.rtmp_invoke("le",list,null);
			}
		});
	}

	public void sendForceKeyframe() {
		// The flag keeps repeated requests from being sent until processVideoData receives a
		// keyframe and clears it. While the flag is set, incoming NALU frames are dropped.
		if (!waitingForVideoKeyFrame) {
			waitingForVideoKeyFrame = true;
			Object[] params = { 145 };
			this.sendInputCommand(params, null);
		}
	}

	public void sendBandwidthSettings(int maxKbps, int frameRate) {
		// Sends command 144 with the limits and logs the same two values as an event.
		Object[] params = { 144, maxKbps, frameRate };
		this.sendInputCommand(params, null);
		this.logEvent("BandwidthSettings", "{},{}", new Object[]{maxKbps,frameRate});
	}

	/**
	 * Sends a command over the RTMP channel that gets dispatched to the game
	 * server. The asyncCallback can optionally be used to receive the
	 * server's result for the command. Nothing is sent when params is null.
	 */
	private void sendInputCommand(Object[] params, ICallback asyncCallback) {
		if (params != null) {
			// Nests params twice: it becomes one event inside an events array, which is the single
			// argument of the p call, the same shape that sendInputEventsString sends.
			Object[] events = { params };
			Object[] list = new Object[] { events };
			this.invokeInputOnServer(list, asyncCallback);
		}

	}

	private void invokeInputOnServer(final Object[] list,
			final ICallback asyncCallback) {

		// Calls made on the main looper thread are moved to the executor so the network invoke
		// does not run there; calls from other threads invoke directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invoker.execute(new Runnable() {
				@Override
				public void run() {
					rtmpClient.rtmp_invoke("p", list, asyncCallback);
				}
			});
		} else {
			rtmpClient.rtmp_invoke("p", list, asyncCallback);
		}

	}
	
	//Exposes the app server API number
	public int getAppServerApiVersion(){
		return appServerApiVersion;
	}

	/**
	 * Handles replies to playApp and p and ignores other method names. For playApp, a string
	 * AppServerAPIVersion in the result map sets the API version, and an unparsable value leaves
	 * the previous version in place.
	 */
	@Override
	public void resultReceived(IServiceCall call) {
		Object result = call.getResult();
		if ("playApp".equals(call.getServiceMethodName())) {
			if ( result != null ) {
				Map <String,Object> tmp = (Map)result;
				if (tmp.containsKey("AppServerAPIVersion")) {
					try {
						String avS = (String)tmp.get("AppServerAPIVersion");
						appServerApiVersion = Integer.parseInt(avS);
					} catch (NumberFormatException e) {
						Log.w("FogRTMPClient", "Unabel to parse appserver version");
					}
				}
			}
		} else if ("p".equals(call.getServiceMethodName())) {
			if (result != null) {
				try {
					Map<String, Object> tmp = (Map<String, Object>) result;
					if (tmp.containsKey("serverProcessMSec") && tmp.containsKey("lastTime")) {
						long sentTimeStampMsec = convertRpcObjectToLong(tmp.get("lastTime"));
						if(sentTimeStampMsec >= 0) {
							long serverProcessingMsec = convertRpcObjectToLong(tmp.get("serverProcessMSec"));
							// Example: lastTime 1000, a reply at 1150 and serverProcessMSec 30
							// give a round trip of 150, reported as 120 of network latency plus 30
							// of server time.
							long fullRoundTripMS = System.currentTimeMillis()
									- sentTimeStampMsec;
							StreamingPerformance.updateLatency(
									sentTimeStampMsec, fullRoundTripMS
											- serverProcessingMsec,
									serverProcessingMsec);

						}
					}
				} catch (ClassCastException ce) {
					// unexpected result format, ignored
				}
			}
		}

	}

	/**
	 * Accepts a Long or an Integer; any other non-null type throws ClassCastException, which the
	 * catch in resultReceived swallows.
	 */
	private long convertRpcObjectToLong(Object object) {
		// RPC numbers may arrive either as a Long or as an Integer.
		if (object instanceof Long) {
			return (Long) object;
		}
		return (Integer) object;
	}

	@Override
	public void processAudioData(long timestamp, byte[] data) {
		// The sound format sits in the high four bits of the first byte. For example, first byte
		// 0xAF gives 10 and is queued, and any other format is dropped without updating metrics.
		byte codec = (byte) ((data[0] >> 4) & 0x0F);
		// only sound format 10 is handled
		if (codec == 10) {
			EncodedAudioFrame frame = new EncodedAudioFrame(timestamp, data);
			boolean offerSuccessful = audioQueue.offer(frame);
			if (!offerSuccessful) {
				// When the queue is full, all queued audio is discarded so that the newest frame
				// is kept.
				audioQueue.clear();
				audioQueue.offer(frame);
			}
			if (!notifyAudio) {
				notifyAudio = true;
				if (mediaNotifications != null)
					mediaNotifications.audioStarted();
			}
			StreamingPerformance.incrementFps(FlowMetricType.FPS_AUDIO);
			StreamingPerformance.incrementData(DataMetricType.DATA_AUDIO, data.length);
		}

	}

	@Override
	public void processVideoData(long timestamp, byte[] data) {

		// For example, first byte 0x17 gives frame type 1 and codec 7 (H.264), and data[1] then
		// holds the AVC packet type.
		int frameType = (data[0] >> 4) & 0x0F;
		int codec = data[0] & 0x0F;

		// frames of type 5 are skipped
		if (frameType != 5 && codec == CODEC_H264) {
			byte dataType = data[1];
			// packet type 0: AVC sequence header
			if (dataType == 0) {

				// get config information into object and into separate NAL
				// units
				avcHeader = new AVCDecoderConfigurationRecord(data);

				// These flags record whether the header held at least one SPS and one PPS; the
				// NALU check below needs both.
				spsHeaderReceived = avcHeader.SPS.length > 0;
				// Send all SPS units to surface view
				for (int i = 0; i < avcHeader.SPS.length; i++) {
					// Each parameter set is queued as its own frame flagged true, ahead of later
					// NALU frames.
					EncodedVideoFrame frame = new EncodedVideoFrame(timestamp,
							avcHeader.SPS[i], true);
					videoQueue.offer(frame);
				}

				ppsHeaderReceived = avcHeader.PPS.length > 0;
				// Send all PPS units to surface view
				for (int i = 0; i < avcHeader.PPS.length; i++) {
					EncodedVideoFrame frame = new EncodedVideoFrame(timestamp,
							avcHeader.PPS[i], true);
					videoQueue.offer(frame);
				}

			// packet type 1: AVC NALU
			} else if (dataType == 1) {
				
				// A NALU that arrives before a complete header pushes a fatal AudioVideoError, but
				// the frame is still processed below.
				if (!spsHeaderReceived || !ppsHeaderReceived) {
				    FatalErrorStack.push(new AudioVideoError("AVC NALU frame received before AVC sequence header - "
						       + "SPS header received: " + spsHeaderReceived
							   + " PPS header received: " + ppsHeaderReceived));

				}

				EncodedVideoFrame frame = new EncodedVideoFrame(timestamp,
						data, false);
				// A keyframe ends a pending keyframe request: both queues are cleared so decoding
				// restarts from this frame, which is then queued.
				if (frame.isKeyFrame() && waitingForVideoKeyFrame) {
					waitingForVideoKeyFrame = false;
					clearQueues();
				}
				if (!waitingForVideoKeyFrame) {
					//Add the frame, sending a request to the server for a key frame if the queue is full
					boolean videoFrameAdded = videoQueue.offer(frame);
					// A full queue drops this frame and requests a keyframe, and frames are then
					// dropped until that keyframe arrives.
					if(!videoFrameAdded){
						this.sendForceKeyframe();
					}
				}
				// The first NALU of a session triggers videoStarted and FIRST_VIDEO_FRAME_RECEIVED
				// even if it was dropped while waiting for a keyframe.
				if (!notifyVideo) {
					notifyVideo = true;
					if (mediaNotifications != null)
						mediaNotifications.videoStarted();
					
					//Update the state event handler to show that the first frame has been received 
					serverCallbackHandler.setEvent(new StreamingEvent(StreamingEvent.Type.FIRST_VIDEO_FRAME_RECEIVED));
				}

				StreamingPerformance.incrementFps(FlowMetricType.FPS_RTMP);
				StreamingPerformance.incrementData(DataMetricType.DATA_VIDEO, data.length);
			}
		}

	}

	private void clearQueues() {		
		//Since the video and audio frames are correlated,
		//erase both queues at the same time
		if(videoQueue!=null && audioQueue!=null){
		   videoQueue.clear();
		   audioQueue.clear();
		}
	}

	public float getFrameCountInVideoQueue() {
		// Returns the current video queue size as a float.
		return videoQueue.size();
	}

	@Override
	public void processMetadata(Map<String, ?> metadata) {
		if (mediaNotifications != null)
			mediaNotifications.processMetadata(metadata);
	}

	@Override
	public void onGetStreamNamesFromServer(String videoStreamName,
			String audioStreamName) {

		// Releases the wait in startStreaming; playLatch must already exist, which startStreaming
		// ensures before invoking playApp.
		this.videoStreamName = videoStreamName;
		this.audioStreamName = audioStreamName;
		playLatch.countDown();
	}

	@Override
	public void onEndSessionFromServer(String code, String reason) {
		serverCallbackHandler.setEvent(new StreamingEvent(StreamingEvent.Type.SERVER_INITIATED_DISCONNECTION,"Code: " + code+", Reason: "+reason));
	}
	
	@Override
	public void onEventFromServer(String eventName) {
		// Only HOME_SCREEN_ENTERED is forwarded; other event names are ignored.
		if(eventName.equals("HOME_SCREEN_ENTERED")){
			serverCallbackHandler.setEvent(new StreamingEvent(StreamingEvent.Type.HOME_SCREEN_ENTERED));
		}
		
	}
	
	@Override
	public void resetVideoStream(String name) {
		// the frame decoder may lose sync, so request a new keyframe
		// from the server.
		this.sendForceKeyframe();
	}
	

}
