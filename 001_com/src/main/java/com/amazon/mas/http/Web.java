/*
 * Sends HTTP GET and POST calls through the Apache HttpClient and returns the status, body and
 * headers as a Response. execute is the single entry point. It runs every registered interceptor's
 * before hook, turns the Request into an HttpUriRequest and performs it. It then runs every after
 * hook and reads Retry-After to set a back-off deadline. That deadline and the gzip flag are
 * instance state shared by all calls on the same Web object. One throttled reply therefore makes
 * later calls on that object return a local 503 until the deadline passes.
 */
package com.amazon.mas.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class Web {

    /**
     * Hooks that execute calls around each real network call, in the order they were added;
     * neither hook runs for the locally made 503 reply.
     */
    public static interface Interceptor {

        public void before(Request request);

        public void after(Response response);
    }

    public enum HttpMethod{
        GET,
        POST;
    }

    /**
     * Inner (non-static) class, so it is created from a Web instance, e.g. web.new Request();
     * setters return this so calls can be chained.
     */
    public class Request {

        protected String postBody;
        protected String url;
        /**
         * Query parameters, used only for GET and ignored by POST; there is no adder, so callers
         * fill the live list returned by getParams.
         */
        protected List<NameValuePair> params = new LinkedList<NameValuePair>();
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();
        /**
         * Stays GET when setMethod is never called.
         */
        protected HttpMethod method = HttpMethod.GET;

        public Request() {}

        public Request addHeader(String name, String value) {
            headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        public Request setPostBody(String postBody) {
            this.postBody = postBody;
            return this;
        }

        public Request setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Request setUrl(String url) {
            this.url = url;
            return this;
        }

        public List<NameValuePair> getParams() {
            return params;
        }

        public List<NameValuePair> getHeaders() {
            return headers;
        }

        public String getPostBody() {
            return postBody;
        }

        public HttpMethod getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Builds JSON-like text for logs such as LogInterceptor's; names and values are inserted
         * as they are, without escaping.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"method\" : \"" + method + "\",\n");//$NON-NLS-2$
            sb.append("\t\"url\" : \"" + url + "\",\n");//$NON-NLS-2$
            sb.append("\t\"postBody\" : \"" + postBody + "\",\n");//$NON-NLS-2$
            sb.append("\t\"params\" : {\n");
            for (NameValuePair p : params) {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue()
                        + "\",\n");//$NON-NLS-2$
            }
            sb.append("\t},\n\t\"headers\" : {\n");
            for (NameValuePair p : headers) {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue()
                        + "\",\n");//$NON-NLS-2$
            }
            sb.append("\t}\n}\n");
            return sb.toString();
        }
    }

    /**
     * Filled by executeHttpRequest from the server reply, or built directly by execute for the
     * local 503; code stays 0 if the call fails before a status line arrives.
     */
    public class Response {

        protected int code;
        protected String response;
        protected String message;
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();

        public Response() {
        }

        public Response addHeader(String name, String value) {
            headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        public Response setCode(int code) {
            this.code = code;
            return this;
        }

        public Response setMessage(String message) {
            this.message = message;
            return this;
        }

        public Response setResponse(String response) {
            this.response = response;
            return this;
        }

        public List<NameValuePair> getHeaders() {
            return headers;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getResponse() {
            return response;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"code\" : \"" + code + "\",\n\t\"message\" : \""
                    + message + "\",\n\t\"response\" : \"" + response
                    + "\",\n\t\"headers\" : {\n");
            for (NameValuePair h : headers) {
                sb.append("\t\t\"" + h.getName() + "\" : \"" + h.getValue()
                        + "\",\n");
            }
            sb.append("\t}\n}\n");
            return sb.toString();
        }
    }

    /**
     * Shared by every execute call on this Web object; addInterceptor never adds null.
     */
    protected List<Interceptor> interceptors = new LinkedList<Interceptor>();
    /**
     * Epoch-millisecond time before which execute answers locally with 503; 0 means no back-off is
     * active.
     */
    protected long serviceUnavailableUntil = 0;
    /**
     * Off by default; when on, requests advertise gzip and replies marked gzip are decompressed.
     */
    protected boolean gzipEnabled = false;

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public void setGzipCompression(boolean enabled) {
        this.gzipEnabled = enabled;
    }

    public Response execute(Request request) {
        Response response = null;
        // Read before the network call, so a Retry-After deadline is measured from when this call
        // started.
        long now = System.currentTimeMillis();
        // While the deadline is in the future, no request is built and no interceptor runs, and
        // the Response has no body or headers. Example: Retry-After: 30 at now=1000 sets the
        // deadline to 31000, so a call at 20000 gets this 503.
        if (serviceUnavailableUntil > 0) {
            long deadline = serviceUnavailableUntil;
            if(now < deadline) {
                response = new Response().setCode(503).setMessage("Service Unavailable");
                return response;
            }
        }
        for (Interceptor i : interceptors) {
            i.before(request);
        }
        HttpUriRequest httpRequest = buildHttpRequest(request);
        response = executeHttpRequest(httpRequest, request.getUrl());
        for (Interceptor i : interceptors) {
            i.after(response);
        }
        // Every real reply resets the back-off. A positive delay sets a new deadline, and anything
        // else (no header, zero, a past date, an unparsable value) clears it.
        long retryAfter = retryAfter(response);
        if(retryAfter > 0) {
            serviceUnavailableUntil = now + retryAfter;
        } else {
            serviceUnavailableUntil = 0;
        }
        return response;
    }

    private HttpUriRequest buildHttpRequest(Request request) {
        HttpUriRequest req = null;

        switch (request.getMethod()) {
            case GET :
                // The query string starts as "?" when there are parameters, so length 1 means none
                // has been added yet and the next goes in without '&'. Example: a=1 and b=x y give
                // "?a=1&b=x+y".
                String params = "";
                if (!request.getParams().isEmpty()) {
                    params += "?";//$NON-NLS-2$
                }
                if (!request.getParams().isEmpty()) {
                    for (NameValuePair p : request.getParams()) {
                        try {
                            // Only the value is URL-encoded in UTF-8, while the name is appended
                            // as given; a parameter whose encoding fails is logged and left out.
                            String param = p.getName()
                                    + "="
                                    + URLEncoder.encode(p.getValue(), "UTF-8");//$NON-NLS-2$
                            if (params.length() > 1) {
                                params += "&" + param;//$NON-NLS-2$
                            } else {
                                params += param;//$NON-NLS-2$
                            }
                        } catch (UnsupportedEncodingException e) {
                            Log.e("Web", "buildRequest", e);//$NON-NLS-2$
                        }
                    }
                }
                req = new HttpGet(request.getUrl() + params);
                break;
            case POST :
                req = new HttpPost(request.getUrl());
                // The body is attached only when StringUtil.isEmpty reports content, sent as
                // text/plain in UTF-8; otherwise the POST has no entity.
                if (!StringUtil.isEmpty(request.getPostBody())) {
                    try {
                        ((HttpPost) req).setEntity(new StringEntity(request
                                .getPostBody(), "text/plain", "UTF-8"));//$NON-NLS-1$
                    } catch (UnsupportedEncodingException e) {
                        Log.e("Web", "buildRequest", e);//$NON-NLS-2$
                    }
                }
                break;
            default :
                break;
        }
        // Caller headers are added in insertion order; addHeader appends, so repeated names are
        // all sent.
        for (NameValuePair h : request.getHeaders()) {
            req.addHeader(h.getName(), h.getValue());
        }
        if (gzipEnabled) {
            // Added after the caller's headers, so a caller-set Accept-Encoding is sent alongside
            // this one rather than replaced.
            req.addHeader("Accept-Encoding", "gzip");//$NON-NLS-2$//$NON-NLS-3$
        }
        return req;
    }

    /**
     * Protocol and I/O errors are logged, not thrown, and the method returns whatever was filled
     * so far. A failure before the status line gives code 0, a null message and a null body.
     */
    private Response executeHttpRequest(HttpUriRequest request, String url) {
        Response response = new Response();
        try {
            HttpClient httpClient = HttpClientUtil.getHttpClient();
            HttpResponse httpResponse = httpClient.execute(request);
            response.setCode(httpResponse.getStatusLine().getStatusCode())
                    .setMessage(httpResponse.getStatusLine()
                            .getReasonPhrase());
            HttpEntity entity = httpResponse.getEntity();
            String s = null;
            if (entity != null) {
                InputStream instream = null;
                // Decompresses only when gzip is enabled and the reply's Content-Encoding lists
                // gzip, compared case-insensitively; otherwise the raw entity stream is read.
                if (gzipEnabled) {
                    Header contentEncoding = entity.getContentEncoding();
                    if (contentEncoding != null) {
                        HeaderElement[] codecs = contentEncoding
                                .getElements();
                        if (codecs != null) {
                            for (HeaderElement codec : codecs) {
                                if (codec != null
                                        && codec.getName()
                                                .equalsIgnoreCase("gzip")) { //$NON-NLS-2$
                                    instream = new GZIPInputStream(entity
                                            .getContent());
                                    break;
                                }
                            }
                        }
                    }
                }
                if (instream == null) {
                    instream = entity.getContent();
                }
                s = StringUtil.convertStreamToString(instream);
                instream.close();

            }
            response.setResponse(s);
            // Every reply header is copied in order, duplicates included; retryAfter later scans
            // this list.
            Header[] headers = httpResponse.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    response.addHeader(headers[i].getName(), headers[i]
                            .getValue());
                }
            }
        } catch (ClientProtocolException e) {
            Log.e("Web", "executeRequest", e);//$NON-NLS-2$
        } catch (IOException e) {
            Log.e("Web", "executeRequest", e);//$NON-NLS-2$
        }
        return response;
    }

    /**
     * Returns the back-off in milliseconds from the first Retry-After header, matched
     * case-insensitively, or 0 when there is none.
     */
    private long retryAfter(Response response) {
        long result = 0;
        if(response.getHeaders() != null) {
            String retryString = null;
            for(NameValuePair p : response.getHeaders()) {
                if("Retry-After".equalsIgnoreCase(p.getName())) {
                    retryString = p.getValue();
                    break;
                }
            }
            if(retryString != null) {
                try{
                    // The numeric form is seconds, e.g. "120" gives 120000 ms.
                    result = 1000 * Long.parseLong(retryString);
                } catch (NumberFormatException e) {
                    try{
                        //RFC1123 date
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);  //$NON-NLS-2$
                        // The date form gives the time left until that instant, e.g. a date 45
                        // seconds ahead gives about 45000 ms; if parsing fails the value stays 0.
                        Date deadline = sdf.parse(retryString);
                        if(deadline != null) {
                            result = deadline.getTime() - System.currentTimeMillis();
                        }
                    } catch (ParseException pe) {
                        Log.d("Web", "failed to parse Retry-After response header: "+retryString, e);
                    }
                }
                // Negative seconds or a date already past clamp to 0, which execute treats as no
                // back-off.
                if(result < 0) {
                    result = 0;
                }
            }
        }
        return result;
    }
}
