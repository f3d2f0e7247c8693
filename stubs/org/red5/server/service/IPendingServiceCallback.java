// Stand-in for Red5's IPendingServiceCallback (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.service;

/** Told when a call's result arrives. */
public interface IPendingServiceCallback {
    void resultReceived(IPendingServiceCall call);
}
