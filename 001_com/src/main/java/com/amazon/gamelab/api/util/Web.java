/*
 * Sends HTTP GET or POST requests through an HttpClient from HttpUtil and turns every outcome into
 * a Response object instead of throwing. execute runs each registered Interceptor's before hook on
 * the Request, builds the Apache request, executes it, then runs each after hook on the Response,
 * both in registration order. Request and Response are mutable builders whose setters return this
 * for chaining. Transport and body-read failures become status codes and messages on the Response,
 * so callers check getCode rather than catching exceptions.
 */
package com.amazon.gamelab.api.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class Web
{

    /**
     * Kept in insertion order, which is the order in which both the before and the after hooks
     * run.
     */
    protected List<Interceptor> interceptors = new LinkedList<Interceptor>();
    
    public void addInterceptor(Interceptor interceptor)
    {
        // Null interceptors are dropped so the loops in execute need no null check; duplicates are
        // kept and would run twice.
        if(interceptor != null) 
            this.interceptors.add(interceptor);
    }

    public Response execute(Request request)
    {
        // preprocess through interceptors
        for(Interceptor i : this.interceptors)
        {
            // Interceptors can still change the request here, for example by adding headers,
            // because the HTTP request is built only afterwards.
            i.before(request);
        }
        
        // construct the request
        HttpUriRequest httpRequest = buildHttpRequest(request);

        // execute the request
        Response response = executeHttpRequest(httpRequest, request.getUrl());
        
        // post process through interceptors
        for(Interceptor i : this.interceptors)
        {
            // after always receives a non-null Response, even when the call failed, because
            // executeHttpRequest always returns one.
            i.after(response);
        }
        
        return response;
    }
    
    
    /**
     * POST carries the body as its entity and ignores params; any other method becomes a GET with
     * params appended as a query string. Headers are added last in both cases.
     */
    private HttpUriRequest buildHttpRequest(Request request)
    {
    	HttpUriRequest httpRequest = null;

        // First construct the request
        switch(request.getMethod())
        {
            case POST:
            {
            	HttpPost httpPost = new HttpPost(request.getUrl());
                // construct post body
                if(!StringUtil.isEmpty(request.getPostBody()))
                {
                    try
					{
                        // The body is sent as UTF-8 text/plain; when StringUtil.isEmpty reports it
                        // empty, no entity is set at all.
                        httpPost.setEntity(new StringEntity(request.getPostBody(), "text/plain", "UTF-8")); 
					} 
                    catch (UnsupportedEncodingException e)
					{
                    	// An encoding failure is only logged, and the POST is still sent without a
                    	// body.
                    	Log.e("Web", "buildRequest", e);
					}
                }
                
            	httpRequest = httpPost;
                break;
            }
            
            case GET :
            // Any method other than POST lands here, so GET is also the fallback.
            default:
            {
                String query = "";
                // Construct the url
                if(!request.getParams().isEmpty())
                {
                    // Example: params a=1 and b="x y" give ?a=1&b=x+y; names are appended as they
                    // are, and only values go through URLEncoder.
                    query += "?";
                    for(NameValuePair p : request.getParams())
                    {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue());
                        // A length above 1 means at least one pair already follows the '?', so the
                        // next pair needs a '&' separator.
                        if(query.length() > 1)
                            query += "&" + paramString;
                        else                      
                            query += paramString;
                    }
                }
            	// With no params, query stays empty and the URL is used unchanged.
            	httpRequest =  new HttpGet(request.getUrl() + query);
            }
        }
        
        // Now add all the headers
        for(NameValuePair h : request.getHeaders())
        {
        	// Repeated header names are all sent, because addHeader does not replace existing
        	// ones.
        	httpRequest.addHeader(h.getName(), h.getValue());
        }
        
        return httpRequest;
    }
    

    /**
     * Maps every outcome onto a fresh Response. Transport exceptions become 400 or 408 carrying
     * the exception text, and a received reply copies its status line. A failure while reading the
     * body overrides that status with 500.
     */
    private Response executeHttpRequest(HttpUriRequest httpRequest, String url)
    {
        Response response = new Response();

        // get an httpclient
        HttpClient httpClient = HttpUtil.getHttpClient();

        // now actually execute the request
        HttpResponse httpResponse = null;
        try
        {
            httpResponse = httpClient.execute(httpRequest);
        } 
        catch(ClientProtocolException e)
        {
            // Reported as 400 even though no reply arrived; httpResponse stays null, so the block
            // below is skipped.
            response.setCode(HttpStatus.SC_BAD_REQUEST)
                    .setMessage(String.format("Issue making request to service, %s", 
                            e.toString()));
        } 
        catch(IOException e)
        {
            // Any other I/O failure, such as a refused connection, is reported as 408.
            response.setCode(HttpStatus.SC_REQUEST_TIMEOUT)
                   .setMessage(String.format("Unable to communicate with service, %s", 
                            e.toString()));
        } 
        
        if(httpResponse != null)
        {
            // The status line is copied first, and a later body-read failure overwrites it with
            // 500.
            response.setCode(httpResponse.getStatusLine().getStatusCode())
                    .setMessage(httpResponse.getStatusLine().getReasonPhrase());
 
            // setup response value
            String value = null;
            InputStream instream = null; 
            HttpEntity entity = httpResponse.getEntity();
            if(entity != null)
            {
                try
                {
                	Header feHeader = httpResponse.getFirstHeader("Content-Encoding");
					// A body with Content-Encoding gzip, in any letter case, is unzipped here; any
					// other encoding is read as is.
					if (feHeader != null && feHeader.getValue().equalsIgnoreCase("gzip")) {
						instream = new GZIPInputStream(entity.getContent());
					} else {
						instream = entity.getContent();
					}
					
                    value = StringUtil.convertStreamToString(instream);
                } 
                catch(IllegalStateException e)
                {
                    response.setCode(HttpStatus.SC_INTERNAL_SERVER_ERROR)
                    .setMessage(String.format("Issue recieving response from service, %s", 
                            e.toString()));
                } 
                catch(IOException e)
                {
                    response.setCode(HttpStatus.SC_INTERNAL_SERVER_ERROR)
                    .setMessage(String.format("Issue with response from service, %s", 
                            e.toString()));
                }
                catch(Exception e)
                {
                    // This catch-all means a runtime error while reading, such as a bad gzip
                    // stream, still yields a Response instead of propagating.
                    response.setCode(HttpStatus.SC_INTERNAL_SERVER_ERROR)
                    .setMessage(String.format("Issue with response from service, %s", 
                            e.toString()));
                }
                finally
                {
                    // The stream is closed whether reading succeeded or not, and errors from close
                    // are ignored.
                    try
                    {
                        if(instream != null)
                        {
                            instream.close();
                        }
                    } catch (IOException e)
                    {
                        // ignore
                    }
                }
            }
            
            // Headers are copied only when a body was read, so a reply with no entity, or one
            // whose read failed, comes back with no headers.
            if(value != null)
            {
                // value is the response body, so just save this out
                response.setResponse(value);
            
                // add all the headers
                Header[] headers = httpResponse.getAllHeaders();
                if(headers != null && headers.length > 0)
                {
                    for(int i = 0; i < headers.length; i++)
                    {
                        response.addHeader(headers[i].getName(), headers[i].getValue());
                    }
                }
            }
        }

        return response;
    }
    
    
    /**
     * Result of one call: a status code (from HTTP or set on failure), a reason or error message,
     * the body text and the reply headers.
     */
    public static class Response
    {
        protected int code;
        protected String message;
        protected String response;
        /**
         * Keeps order and duplicates; getHeaders returns this same list, not a copy.
         */
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();
        
        
        public Response addHeader(String name, String value)
        {
            this.headers.add(new BasicNameValuePair(name, value));
            return this;
        }
         
        public Response setCode(int code)
        {
            this.code = code;
            return this;
        }

        public Response setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Response setResponse(String response)
        {
            this.response = response;
            return this;
        }

        public List<NameValuePair> getHeaders()
        {
            return headers;
        }

        public int getCode()
        {
            return code;
        }

        public String getResponse()
        {
            return response;
        }
        
        /**
         * JSON-like dump for logging; values are inserted as they are, and every header line ends
         * with a comma.
         */
        @Override
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"code\" : \"" + this.code + "\",\n\t\"message\" : \"" + this.message 
                    + "\",\n\t\"response\" : \"" + this.response + "\",\n\t\"headers\" : {\n");
            for(NameValuePair h : headers)
            {
                sb.append("\t\t\"" + h.getName() + "\" : \"" + h.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");
            
            return sb.toString();
        }
    }

    /**
     * Describes one call and defaults to GET with empty params and headers. There is no adder for
     * params, so callers add to the list returned by getParams.
     */
    public static class Request
    {
        protected String url;
        protected List<NameValuePair> params = new LinkedList<NameValuePair>();
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();
        protected String postBody;
        protected HttpMethod method = HttpMethod.GET;
        
        
        public Request addHeader(String name, String value)
        {
            this.headers.add(new BasicNameValuePair(name, value));
            return this;
        }
        
        /**
         * Removes only the first header whose name matches exactly and case-sensitively; a name
         * that is not present changes nothing.
         */
        public Request removeHeader(String name)
        {
            for(Iterator<NameValuePair> itr = this.headers.iterator(); itr.hasNext(); )
            {
                NameValuePair nvp = itr.next();
                if(nvp.getName().equals(name))
                {
                    itr.remove();
                    break;
                }
            }

            return this;
        }
        
        
        public Request setPostBody(String postBody)
        {
        	this.postBody = postBody;
        	return this;
        }
        
        public Request setMethod(HttpMethod method)
        {
            this.method = method;
            return this;
        }
        
        public Request setUrl(String url)
        {
            this.url = url;
            return this;
        }

        /**
         * Returns the list itself, so adding to it is how query params are supplied for GET.
         */
        public List<NameValuePair> getParams()
        {
            return this.params;
        }

        public List<NameValuePair> getHeaders()
        {
            return this.headers;
        }

        public String getPostBody()
        {
            return postBody;
        }
        
        public HttpMethod getMethod()
        {
            return method;
        }

        public String getUrl()
        {
            return url;
        }

        
        @Override
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"method\" : \"" + this.method + "\",\n");
            sb.append("\t\"url\" : \"" + this.url + "\",\n");
            sb.append("\t\"postBody\" : \"" + this.postBody + "\",\n"); 
            sb.append("\t\"params\" : {\n");
            for(NameValuePair p : params)
            {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue() + "\",\n");
            }
            sb.append("\t},\n\t\"headers\" : {\n");
            for(NameValuePair p : headers)
            {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");
            
            return sb.toString();
        }
    }
    
    /**
     * before runs before the HTTP request is built, and after runs once the Response is filled.
     */
    public interface Interceptor 
    {
    	public void before(Request request);
    	public void after(Response response);
    }

    public enum HttpMethod { GET, POST }
}
