/*
 * Converts the library's Http.Request into Apache request objects and a target host.
 */
package aapi.client.impl.apache;

import aapi.client.http.Http;

import com.amazon.api.client.ext.apache.http.HttpHost;
import com.amazon.api.client.ext.apache.http.entity.InputStreamEntity;
import com.amazon.api.client.ext.apache.http.message.BasicHttpEntityEnclosingRequest;
import com.amazon.api.client.ext.apache.http.message.BasicHttpRequest;

import java.net.URI;

final class ApacheRequests {

  private ApacheRequests() {
  }

  /**
   * Always builds an entity-enclosing request, whatever the verb, and attaches a body only when
   * hasBody is true. Headers are added one by one, so repeated names are kept.
   */
  static BasicHttpRequest createApacheRequest(final Http.Request httpRequest) {
    // set url, method & entity
    BasicHttpEntityEnclosingRequest apacheHttpRequest =
        new BasicHttpEntityEnclosingRequest(httpRequest.verb().name(),
            httpRequest.uri().toString());

    if (httpRequest.hasBody()) {
      // No length is given, so the entity length is unknown (-1).
      apacheHttpRequest.setEntity(new InputStreamEntity(httpRequest.body()));
    }

    // add headers
    httpRequest.headers().stream().forEach(
        header -> apacheHttpRequest.addHeader(header.name(), header.value()));

    return apacheHttpRequest;
  }

  static HttpHost createHttpHost(URI uri) {
    return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
  }
}
