/*
 * Adapter over the red5 RTMPClient that implements IRTMPClient by forwarding each rtmp_* call to
 * the inherited method, wrapping ICallback in ServiceCallbackAdapter. It registers itself as
 * exception handler, service provider and stream event dispatcher. That is how stream packets and
 * the server-invoked on...FromServer methods below reach it. Video and audio packets are copied
 * into byte arrays and passed to the consumer. Other stream data is parsed as AMF, and only
 * onMetaData is forwarded.
 */
package com.amazon.fog.rtmp;

import android.util.Log;

import com.amazon.fog.api.ICallback;
import com.amazon.fog.api.IRTMPClient;
import com.amazon.fog.api.IStreamConsumer;

import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.amf.Input;
import org.red5.io.object.Deserializer;
import org.red5.io.utils.ObjectMap;
import org.red5.server.event.IEvent;
import org.red5.server.event.IEventDispatcher;
import org.red5.server.net.rtmp.ClientExceptionHandler;
import org.red5.server.net.rtmp.RTMPClient;
import org.red5.server.net.rtmp.event.AudioData;
import org.red5.server.net.rtmp.event.VideoData;
import org.red5.server.stream.IClientStream;
import org.red5.server.stream.IStreamData;

/**
 * Bridge/Adapter class to route package red5-client's RTMPClient
 * calls to the FishNet-specific RTMP implementations
 */
public class DexRTMPClient extends RTMPClient implements IRTMPClient,
        IEventDispatcher, ClientExceptionHandler {

    /**
     * Receives media, metadata and server notifications; the forwarding methods do not null-check
     * it, so set it before streaming.
     */
    IStreamConsumer consumer;

    public DexRTMPClient() {
        init();
    }

    @Override
    public void setConsumer(IStreamConsumer c) {
        consumer = c;
    }

    private void init() {
        // Prefer the IPv4 stack over IPv6
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");

        setExceptionHandler(this);
        setServiceProvider(this);
        setStreamEventDispatcher(this);
    }

    @Override
    public boolean setStreamBufferDuration(int streamId, int bufferDuration) {
        // conn is the inherited connection; an unknown stream id returns false and changes
        // nothing.
        IClientStream stream = conn.getStreamById(streamId);
        if (stream == null)
            return false;

        stream.setClientBufferDuration(bufferDuration);
        return true;
    }

    @Override
    public void rtmp_invoke(String action, ICallback cb) {
        // A null callback is passed as null, so the result is not delivered anywhere; otherwise it
        // is wrapped.
        if (cb == null) {
            invoke(action, null);
        } else {
            invoke(action, new ServiceCallbackAdapter(cb));
        }
    }

    @Override
    public void rtmp_invoke(String action, Object[] params, ICallback cb) {
        if (cb == null) {
            invoke(action, params, null);
        } else {
            invoke(action, params, new ServiceCallbackAdapter(cb));
        }
    }

    @Override
    public void rtmp_play(int streamId, String streamName) {
        play(streamId, streamName, -2000, -1000);
    }

    @Override
    public void rtmp_createStream(ICallback cb) {
        // Unlike rtmp_invoke, cb is wrapped without a null check; rtmp_connect does the same.
        createStream(new ServiceCallbackAdapter(cb));
    }

    @Override
    public Map<String, Object> rtmp_makeDefaultConnectionParams(String server,
            int port, String appName) {
        return makeDefaultConnectionParams(server, port, appName);
    }

    @Override
    public void rtmp_connect(String server, int port,
            Map<String, Object> params, ICallback cb, Object[] rest) {
        connect(server, port, params, new ServiceCallbackAdapter(cb), rest);
    }

    @Override
    public void rtmp_disconnect() {
        disconnect();
    }

    @Override
    public void stopStream(int streamId) {
        IClientStream stream = conn.getStreamById(streamId);
        // An unknown stream id is silently ignored.
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void handleException(Throwable throwable) {
        // Only logs; the consumer and caller are not told of the exception.
        Log.e("RTMP", "handleException() throwable=" + throwable);
        Log.e("RTMP",
                "One possible cause for this exception is not having the correct permissions in AndroidManifest.xml.  Be sure to grant INTERNET permissions.");
    }

    @Override
    public void dispatchEvent(IEvent event) {
        // Events that are not stream data are dropped; stream data that is neither video nor audio
        // is treated as metadata.
        if (event instanceof IStreamData) {
            if (event instanceof VideoData) {
                queueVideoData((VideoData) event);
            } else if (event instanceof AudioData) {
                queueAudioData((AudioData) event);
            } else {
                processMetadata(event);
            }
        }
    }

    private void queueVideoData(VideoData videoData) {
        long timeStampMillis = videoData.getTimestamp();
        IoBuffer b = videoData.getData();
        // Copies the payload into a new array sized by limit(), so the consumer gets its own bytes
        // along with the packet timestamp.
        byte[] data = new byte[b.limit()];
        b.get(data);
        consumer.processVideoData(timeStampMillis, data);
    }

    private void queueAudioData(AudioData audioData) {
        long timeStampMillis = audioData.getTimestamp();
        IoBuffer b = audioData.getData();
        byte[] data = new byte[b.limit()];
        b.get(data);
        consumer.processAudioData(timeStampMillis, data);
    }

    /**
     * Try to process the metadata for the stream.
     */
    @SuppressWarnings("unchecked")
    private void processMetadata(IEvent iEvent) {
        try {
            Deserializer deserializer = new Deserializer();
            // A read-only view keeps the deserializer's reads from moving the event's own buffer
            // position.
            IoBuffer data = ((IStreamData) iEvent).getData().asReadOnlyBuffer();
            Input eventData = new Input(data);

            // The first AMF value names the message; only "onMetaData" has its following map
            // passed on, and other names are dropped.
            String method = (String) deserializer.deserialize(eventData, String.class);
            if (method.compareTo("onMetaData") == 0) {
                Map<String, ?> map = (Map<String, ?>) deserializer.deserialize(
                        eventData, Map.class);

            	// Any exception above, from a failed cast, a failed parse or a null method name,
            	// is logged and the event dropped.
            	consumer.processMetadata(map);
            }
        } catch (Exception e) {
            // For now, ignore the unknown information.
            Log.e("RTMP", "Received unexpected package: " + iEvent);
        }
    }

    public void onGetStreamNamesFromServer(String videoStreamName,
            String audioStreamName) {
        // Called by the server through the service provider, then forwarded unchanged.
        consumer.onGetStreamNamesFromServer(videoStreamName, audioStreamName);
    }

    /**
     * This handler and the empty ones after it accept server calls and ignore them.
     */
    public void onDemoSecondsRemainingFromServer(int remainingSeconds, int maximumSeconds) {
    }

    public void onConnectionStatusFromServer(String status) {
    }

    public void onSetCursorLockedToWindowFromServer(boolean isCursorLockedToWindow) {
    }

    public void onSetRawMouseInputEnabledFromServer(boolean isRawMouseInputEnabled) {
    }

    public void onMouseVisibleFromServer(boolean visible) {
    }

    public void onDebugMessageFromServer(String message) {
    }

    public void onBandwidthSettingsFromServer(int maxKbps, int frameRate) {
    }

    public void onStartAppSessionFromServer(String sessionInfo) {
    }

    public void onEndSessionFromServer(String code, String reason) {
        // Forwarded unchanged to the consumer.
        consumer.onEndSessionFromServer(code, reason);
    }

    public void onEventFromServer(String event) {
        // Forwarded unchanged to the consumer.
        consumer.onEventFromServer(event);
    }

    public void onEncodingSettingsFromServer(String settings) {
    }

    public void onPerformanceDataFromServer(int startTime,
            int elapsedTimeMS, int gameFrames) {
    }

    public void onStatus(ObjectMap<String, String> argObjMap) {
        // Reads the status code, but every branch below is empty, so a status has no effect.
        String code = argObjMap.get("code");
        if ("NetStream.Play.Start".equals(code)) {
        } else if ("NetStream.Play.PublishNotify".equals(code)) {
        } else if ("NetStream.Play.Stop".equals(code)) {
        } else if ("NetStream.Play.StreamNotFound".equals(code)) {
        } else if ("NetStream.Play.Failed".equals(code)) {
        } else if ("NetStream.Play.InsufficientBW".equals(code)) {
        } else if ("NetStream.Play.Reset".equals(code)) {
        }
    }

}
