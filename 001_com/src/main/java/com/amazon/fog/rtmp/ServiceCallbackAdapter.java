/*
 * Adapts an ICallback to Red5's pending-call callback, wrapping each completed call in a
 * ServiceCall before passing it on.
 */
package com.amazon.fog.rtmp;

import com.amazon.fog.api.ICallback;

import org.red5.server.service.IPendingServiceCall;
import org.red5.server.service.IPendingServiceCallback;

public class ServiceCallbackAdapter implements IPendingServiceCallback {

    ICallback callback;

    public ServiceCallbackAdapter(ICallback cb) {
	callback = cb;
    }

    @Override
    public void resultReceived(IPendingServiceCall call) {
	callback.resultReceived(new ServiceCall(call));
    }

}
