// Stand-in for Red5's IEventDispatcher (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.event;

/** Receives the events of a stream. */
public interface IEventDispatcher {
    void dispatchEvent(IEvent event);
}
