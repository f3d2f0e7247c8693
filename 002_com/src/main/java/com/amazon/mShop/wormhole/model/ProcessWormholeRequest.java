/*
 * Carries a use case id and a payload string, built through Lombok's builder.
 */
package com.amazon.mShop.wormhole.model;

import lombok.Builder;

@Builder
public class ProcessWormholeRequest {
    private String useCaseId;
    private String requestPayload;
}
