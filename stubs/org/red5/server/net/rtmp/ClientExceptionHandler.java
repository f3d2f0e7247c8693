// Stand-in for Red5's ClientExceptionHandler (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.server.net.rtmp;

/** Told of the client's connection errors. */
public interface ClientExceptionHandler {
    void handleException(Throwable throwable);
}
