// Stand-in for Red5's IPendingServiceCall (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.service;

/** A call to the server that waits for its result. */
public interface IPendingServiceCall {
    Object getResult();

    String getServiceMethodName();
}
