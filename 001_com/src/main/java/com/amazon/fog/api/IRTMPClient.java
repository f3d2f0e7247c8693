/*
 * An RTMP client abstraction that connects with a parameter map, creates streams, invokes remote
 * actions with optional callbacks, and plays or stops streams by id. Received media goes to the
 * IStreamConsumer passed to setConsumer.
 */
package com.amazon.fog.api;

import java.util.Map;

public interface IRTMPClient {
	void setConsumer(IStreamConsumer audioConsumer);
	public boolean setStreamBufferDuration(int streamId, int bufferMS);
    public void rtmp_invoke(String action, ICallback cb);
    public void rtmp_invoke(String action, Object[] params, ICallback cb);
    public void rtmp_play(int streamId, String streamName);
    public void rtmp_createStream(ICallback cb);
    public Map<String, Object> rtmp_makeDefaultConnectionParams(String server,
            int port, String appName);
    public void rtmp_connect(String server, int port,
            Map<String, Object> params, ICallback cb, Object[] rest);
    public void rtmp_disconnect();
    public void stopStream(int streamId);
}
