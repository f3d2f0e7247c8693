// Stand-in for Red5's RTMPConnection (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.net.rtmp;

import org.red5.server.stream.IClientStream;

import java.util.HashMap;
import java.util.Map;

/** A connection to the server, with the streams it plays. */
public class RTMPConnection {
    private final Map<Integer, IClientStream> mStreams = new HashMap<>();

    public IClientStream getStreamById(int streamId) {
        return mStreams.get(streamId);
    }
}
