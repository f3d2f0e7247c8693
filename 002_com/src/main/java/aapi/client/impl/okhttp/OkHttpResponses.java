/*
 * Builds Http.Response objects from OkHttp responses, copying the status code, the message and the
 * headers. The non-streamed form exposes the body through a supplier. The streamed form delivers
 * body bytes through the given event publisher instead.
 */
package aapi.client.impl.okhttp;

import aapi.client.http.Http;

import java.io.ByteArrayInputStream;
import java.util.function.Consumer;

import kotlin.Pair;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("StatementWithEmptyBody")
class OkHttpResponses {

    static Http.Response nonStreamed(Http.Request request, Response response) {
        return Http.Response.nonStreamed(request,
                new Http.Status(response.code(), response.message()),
                convertHeaders(response.headers()),
                () -> {
                    // The body stream is opened only when the supplier is called. An absent body
                    // yields an empty stream rather than null.
                    ResponseBody body = response.body();
                    if (body != null) {
                        return body.byteStream();
                    }
                    return new ByteArrayInputStream(new byte[]{});
                });
    }

    static Http.Response streamed(Http.Request request, Response response, Http.AsyncEventPublisher eventPublisher) {
        return Http.Response.streamed(request,
                new Http.Status(response.code(), response.message()),
                convertHeaders(response.headers()),
                eventPublisher);
    }

    private static Http.Headers convertHeaders(Headers headers) {
        // OkHttp Headers iterate as name/value pairs, and each pair is passed to the builder's add
        // in iteration order.
        class FieldSettingConsumer implements Consumer<Pair<? extends String, ? extends String>> {
            final Http.Headers.Builder builder = Http.Headers.builder();

            @Override
            public void accept(Pair<? extends String, ? extends String> h) {
                builder.add(h.getFirst(), h.getSecond());
            }
        }

        var consumer = new FieldSettingConsumer();
        headers.forEach(consumer);
        return consumer.builder.build();
    }

}
