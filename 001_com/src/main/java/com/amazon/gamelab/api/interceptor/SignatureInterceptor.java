package com.amazon.gamelab.api.interceptor;

import android.util.Log;

import com.amazon.gamelab.api.auth.SignatureBuilder;
import com.amazon.gamelab.api.auth.SignatureBuilderException;
import com.amazon.gamelab.api.util.Web;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

/** Signs outgoing requests with the supplied key in the header if it exists* */
public final class SignatureInterceptor implements Web.Interceptor {

	protected TimeZone timeZone = TimeZone.getTimeZone("GMT");
	/**
	 * SimpleDateFormat is not thread-safe, so formatting goes through the synchronized
	 * getTimeStamp.
	 */
	protected SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Timestamps are GMT and carry no zone suffix.
	 */
	public SignatureInterceptor() {
		// set common time params
		df.setTimeZone(timeZone);
	}

    private synchronized String getTimeStamp() {                
        return df.format(new Date());
	}
	
	@Override
	public void before(Web.Request request) {

		// Retrieve the key for signing
		String privateKey = "";
		// If several private_key headers exist, the last one wins.
		for ( NameValuePair nvp : request.getHeaders() ) {
			if ( nvp.getName().equals( "private_key" ) ) {
				privateKey = nvp.getValue();
			}
		}
		// If there is no private key don't bother doing anything
		if (privateKey == null || privateKey.trim().equals("")) {
                  return;
		}

		// Sign the request
		try {	
			// Don't send the private key, 
			request.removeHeader( "private_key" );
			// Sign the request
			String timestamp = getTimeStamp();                        
			// Only the URL text from the last '/' on is signed, e.g.
			// ".../applications/abc/treatments" gives "/treatments". A missing body is signed as
			// "". The same timestamp goes into the signature and its header.
			SignatureBuilder builder = new SignatureBuilder()
				.withPrivateKey(privateKey)
				.withHttpMethod(request.getMethod())
                                .withFullPath( request.getUrl().substring( request.getUrl().lastIndexOf("/") ) )
				.withBody(request.getPostBody() != null ? request.getPostBody() : "")				
				.withTimestamp(timestamp);
			String signature = builder.createSignature();
			// Add the headers			
			request.addHeader("x-amzn-Request-Signature", signature);
			request.addHeader("x-amzn-Request-Signature-Timestamp", timestamp);
		} catch (SignatureBuilderException e) {
			// The key header is already removed, so a failed request continues without signature
			// headers.
			Log.e("SignatureInterceptor", "error signing request: " + request, e);
		}
	}

	@Override
	public void after(Web.Response response) {
	}

}
