/*
 * Holds page source, event and session id, set only through the Lombok-generated builder.
 */
package com.amazon.mShop.wormhole.model;

import lombok.Builder;

@Builder
public class InternetSlowOrUnavailableRequest {
    private String pageSource;
    private String event;
    private String sessionId;
}
