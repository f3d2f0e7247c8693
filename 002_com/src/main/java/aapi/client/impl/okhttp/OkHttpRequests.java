/*
 * Converts the client's Http.Request into an OkHttp Request by copying the URI, the headers and
 * the verb. Any request body is read fully into a byte array before the request is built.
 */
package aapi.client.impl.okhttp;

import aapi.client.http.Http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("StatementWithEmptyBody")
class OkHttpRequests {

    static Request createOkHttpRequest(Http.Request request) throws IOException {
        var builder = new Request.Builder()
                .url(request.uri().toString())
                .headers(convertHeaders(request.headers()));
        var requestVerb = request.verb().name();
        if (request.hasBody()) {
            byte[] bytes;
            // The stream is read in 4096-byte chunks until read reports no more bytes.
            // Try-with-resources closes it even when reading fails, and the IOException then
            // reaches the caller.
            try (InputStream stream = request.body()) {
                var output = new ByteArrayOutputStream();
                var chunk = new byte[4096];
                int numRead;
                while ((numRead = stream.read(chunk)) > 0) {
                    output.write(chunk, 0, numRead);
                }
                bytes = output.toByteArray();
            }
            var body = RequestBody.create(bytes);
            builder = builder.method(requestVerb, body);
        } else {
            builder = builder.method(requestVerb, null);
        }
        return builder.build();
    }

    private static Headers convertHeaders(Http.Headers headers) {
        // A local Consumer collects each Http.Header into an OkHttp Headers.Builder. Its add call
        // appends, so repeated header names stay as separate entries.
        class FieldSettingConsumer implements Consumer<Http.Header> {
            final Headers.Builder builder = new Headers.Builder();

            @Override
            public void accept(Http.Header header) {
                builder.add(header.name(), header.value());
            }
        }

        var consumer = new FieldSettingConsumer();
        headers.forEach(consumer);
        return consumer.builder.build();
    }
}
