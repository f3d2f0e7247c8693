/*
 * Builds the library's Http.Response from an Apache response, either with a body read from the
 * entity or with a body fed through an event publisher.
 */
package aapi.client.impl.apache;

import aapi.client.http.Http;

import com.amazon.api.client.ext.apache.http.Header;
import com.amazon.api.client.ext.apache.http.HeaderIterator;
import com.amazon.api.client.ext.apache.http.HttpResponse;
import com.amazon.api.client.ext.apache.http.StatusLine;

final class ApacheResponses {

    private ApacheResponses() {
    }

    static Http.Response nonStreamed(final Http.Request httpRequest,
                                     HttpResponse apacheHttpResponse) {
        // Keeps the reason phrase as well as the code. The body supplier calls getContent on the
        // entity each time it is invoked.
        final StatusLine statusLine = apacheHttpResponse.getStatusLine();
        return Http.Response.nonStreamed(
            httpRequest,
            new Http.Status(statusLine.getStatusCode(), statusLine.getReasonPhrase()),
            convertHeaders(apacheHttpResponse.headerIterator()),
            () -> apacheHttpResponse.getEntity().getContent());
    }

    static Http.Response streamed(final Http.Request httpRequest,
                                          HttpResponse apacheHttpResponse,
                                          Http.AsyncEventPublisher streamedHttpMessage) {
        // Only the status code is kept here. The body arrives later through the publisher that is
        // passed in.
        final Http.Headers headers = convertHeaders(apacheHttpResponse.headerIterator());
        return Http.Response.streamed(httpRequest,
            new Http.Status(apacheHttpResponse.getStatusLine().getStatusCode()),
            headers, streamedHttpMessage);
    }

    /**
     * Copies every header in order, including repeated names, into an immutable Http.Headers.
     */
    static Http.Headers convertHeaders(HeaderIterator headerIterator) {
        Http.Headers.Builder headers = Http.Headers.builder();
        while (headerIterator.hasNext()) {
            Header header = headerIterator.nextHeader();
            headers.add(header.getName(), header.getValue());
        }
        return headers.build();
    }
}
