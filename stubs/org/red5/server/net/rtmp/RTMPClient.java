// Stand-in for Red5's RTMPClient (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.net.rtmp;

import org.red5.server.event.IEventDispatcher;
import org.red5.server.service.IPendingServiceCallback;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

/**
 * An RTMP client. There is no game-streaming server to reach here: a connection attempt goes to the
 * exception handler, and calls, streams and plays are not sent.
 */
public class RTMPClient {
    protected RTMPConnection conn = new RTMPConnection();
    private ClientExceptionHandler mExceptionHandler;
    private Object mServiceProvider;
    private IEventDispatcher mStreamEventDispatcher;

    public void setExceptionHandler(ClientExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    public void setServiceProvider(Object serviceProvider) {
        mServiceProvider = serviceProvider;
    }

    public void setStreamEventDispatcher(IEventDispatcher streamEventDispatcher) {
        mStreamEventDispatcher = streamEventDispatcher;
    }

    /** The parameters of a connection to an application on a server. */
    public Map<String, Object> makeDefaultConnectionParams(String server, int port, String application) {
        Map<String, Object> params = new HashMap<>();
        params.put("app", application);
        params.put("tcUrl", "rtmp://" + server + ':' + port + '/' + application);
        params.put("objectEncoding", 0);
        params.put("fpad", Boolean.FALSE);
        params.put("flashVer", "WIN 11,2,202,235");
        params.put("audioCodecs", 3575);
        params.put("videoCodecs", 252);
        params.put("videoFunction", 1);
        params.put("pageUrl", null);
        params.put("path", application);
        return params;
    }

    public void connect(String server, int port, Map<String, Object> connectionParams,
            IPendingServiceCallback connectCallback, Object[] connectCallArguments) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleException(
                    new ConnectException("No RTMP server can be reached from here: " + server + ':' + port));
        }
    }

    public void disconnect() {
    }

    public void invoke(String method, IPendingServiceCallback callback) {
    }

    public void invoke(String method, Object[] params, IPendingServiceCallback callback) {
    }

    public void createStream(IPendingServiceCallback callback) {
    }

    public void play(int streamId, String name, int start, int length) {
    }
}
