/*
 * Builds a Volley request to the ask service and hands the answer, parsed by Gson into the class
 * given at construction, to the listener. Volley gets the body from getBodyContentType and
 * getBody. When a multipart entity was added, they write that entity. Otherwise the base request's
 * body is used. In parseNetworkResponse, a bad charset or bad JSON becomes a ParseError, so it
 * reaches the error listener instead of deliverResponse.
 */
package com.a9.mobile.api.aitl;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * A Volley request of the ask service whose JSON answer Gson turns into the given class. A request
 * that carries a multipart entity sends it as its body.
 *
 * @param <T> type of the parsed answer
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    /**
     * Set after construction. Add it before the request is queued, because Volley reads the body
     * and its type when it sends the request.
     */
    private HttpEntity mMultipartEntity;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    /**
     * Sends the entity as this request's body, with its content type.
     */
    public void addMultipartEntity(HttpEntity multipartEntity) {
        mMultipartEntity = multipartEntity;
    }

    @Override
    public String getBodyContentType() {
        // Takes the type from the entity itself, so the header matches what writeTo writes,
        // including any multipart boundary the entity declares.
        return mMultipartEntity != null ? mMultipartEntity.getContentType().getValue() : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mMultipartEntity == null) {
            return super.getBody();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            mMultipartEntity.writeTo(body);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is wrapped in one and
            // the request fails with it.
            throw new AuthFailureError("Could not write the multipart body", e);
        }
        return body.toByteArray();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }
}
