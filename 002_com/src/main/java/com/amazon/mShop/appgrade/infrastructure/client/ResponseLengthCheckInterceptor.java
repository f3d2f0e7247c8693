package com.amazon.mShop.appgrade.infrastructure.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fails a campaign response whose body is shorter or longer than its Content-Length header says,
 * so a cut-off response is reported as a network error instead of being parsed.
 */
public class ResponseLengthCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        final String contentLength = response.header("Content-Length");
        if (body == null || contentLength == null) {
            return response;
        }
        final byte[] bytes = body.bytes();
        if (bytes.length != Long.parseLong(contentLength.trim())) {
            throw new IOException("Response length " + bytes.length + " does not match Content-Length " + contentLength);
        }
        return response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
    }
}
