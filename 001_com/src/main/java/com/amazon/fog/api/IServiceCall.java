/*
 * Gives the remote method name and result of a completed call.
 */
package com.amazon.fog.api;

public interface IServiceCall {
    String getServiceMethodName();

    Object getResult();
}
