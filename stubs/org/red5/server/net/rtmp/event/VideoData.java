// Stand-in for Red5's VideoData (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.net.rtmp.event;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.server.event.IEvent;
import org.red5.server.stream.IStreamData;

/** A video frame of a stream. */
public class VideoData implements IEvent, IStreamData {
    private final IoBuffer mData;
    private final int mTimestamp;

    public VideoData(IoBuffer data, int timestamp) {
        mData = data;
        mTimestamp = timestamp;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    @Override
    public IoBuffer getData() {
        return mData;
    }
}
