// Stand-in for the AWS SDK's handler chain factory (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.handlers;

import com.amazonaws.AmazonClientException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Builds request handlers from a class path resource that names one handler class a line. */
public class HandlerChainFactory {
    public List<RequestHandler> newRequestHandlerChain(String resource) {
        List<RequestHandler> handlers = new ArrayList<RequestHandler>();
        InputStream input = getClass().getResourceAsStream(resource);
        if (input == null) {
            return handlers;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    line = line.trim();
                    if (line.length() > 0) {
                        handlers.add((RequestHandler) Class.forName(line).newInstance());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new AmazonClientException("Unable to load request handlers from " + resource, e);
        }
        return handlers;
    }
}
