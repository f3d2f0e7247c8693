/*
 * Receives the finished IServiceCall for an RTMP request.
 */
package com.amazon.fog.api;

public interface ICallback {
    void resultReceived(IServiceCall call);
}
