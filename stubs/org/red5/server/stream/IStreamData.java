// Stand-in for Red5's IStreamData (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.stream;

import org.apache.mina.core.buffer.IoBuffer;

/** An event that carries stream data. */
public interface IStreamData {
    IoBuffer getData();
}
