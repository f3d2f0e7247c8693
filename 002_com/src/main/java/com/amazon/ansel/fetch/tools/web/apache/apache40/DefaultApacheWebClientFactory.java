package com.amazon.ansel.fetch.tools.web.apache.apache40;

import com.amazon.ansel.fetch.tools.web.WebClient;
import com.amazon.ansel.fetch.tools.web.WebClientFactory;

/**
 * Default WebClient factory object which provides a default web
 * client implementation
 */
public class DefaultApacheWebClientFactory implements WebClientFactory {

    private WebClient webClient;

    /**
     * One client is created on first call and returned to every caller. Synchronized so that
     * concurrent first calls do not create two.
     */
    public synchronized WebClient getWebClient() {
        if (this.webClient == null) {
            this.webClient = new ApacheWebClient();
        }
        return this.webClient;
    }
}
