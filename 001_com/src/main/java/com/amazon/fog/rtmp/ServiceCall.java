/*
 * Wraps a Red5 pending service call so that its result and method name can be read through
 * IServiceCall.
 */
package com.amazon.fog.rtmp;

import com.amazon.fog.api.IServiceCall;

import org.red5.server.service.IPendingServiceCall;

public class ServiceCall implements IServiceCall {

    IPendingServiceCall call;

    public ServiceCall(IPendingServiceCall red5call) {
	this.call = red5call;
    }

    @Override
    public Object getResult() {
	return call.getResult();
    }

    @Override
    public String getServiceMethodName() {
	return call.getServiceMethodName();
    }

}
