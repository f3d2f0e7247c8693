// Stand-in for Red5's IClientStream (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.stream;

/** A stream that the client plays. */
public interface IClientStream {
    void setClientBufferDuration(int bufferDuration);

    void close();
}
