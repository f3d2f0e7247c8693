/*
 * Top-level body of a deep-link request: a url plus nested client, customer, page and user-request
 * objects, each stored by a setter whose parameter names its JSON field.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GenerateDeepLinkRequest {

    private String url;
    private ClientInfo clientInfo;
    private CustomerInfo customerInfo;
    private PageParameters pageParameters;
    private UserRequestParameters userRequestParameters;

    public void setUrl(@JsonProperty("url") String url) {
        this.url = url;
    }

    /**
     * Only clientInfo has a getter, and it returns null until setClientInfo has been called.
     */
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(@JsonProperty("clientInfo") ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setCustomerInfo(@JsonProperty("customerInfo") CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setPageParameters(@JsonProperty("pageParameters") PageParameters pageParameters) {
        this.pageParameters = pageParameters;
    }

    public void setUserRequestParameters(@JsonProperty("userRequestParameters") UserRequestParameters userRequestParameters) {
        this.userRequestParameters = userRequestParameters;
    }
}
