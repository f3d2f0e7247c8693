// Stand-in for Red5's IEvent (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.event;

/** An event of a connection or stream. */
public interface IEvent {
}
