package com.amazon.mShop.core.features.cacheinvalidation.service;

import java.util.List;

/**
 * Body of the request for the current versions of web resources (GRV): the ids of the resources whose
 * versions the server keeps.
 */
public class ResourceVersionsRequest {

    public final List<String> webResourceIds;

    public ResourceVersionsRequest(final List<String> webResourceIds) {
        this.webResourceIds = webResourceIds;
    }
}
