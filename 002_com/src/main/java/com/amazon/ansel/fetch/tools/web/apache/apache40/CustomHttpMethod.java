/*
 * Request for an arbitrary method name, which getMethod reports verbatim; extending the
 * entity-enclosing base lets it carry a body.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class CustomHttpMethod extends HttpEntityEnclosingRequestBase {

    private final String method;

    public CustomHttpMethod(String httpMethod, String url) {
        this.method = httpMethod;

        // URI.create throws IllegalArgumentException for a malformed URL.
        this.setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return this.method;
    }

}
