/*
 * Thrown when a code is added after toURI has built the result, with a message naming that code.
 */
package com.amazon.mas.client.images;

public class URIAlreadyBuiltException extends RuntimeException {
    public URIAlreadyBuiltException() {
        
    }
    
    public URIAlreadyBuiltException(String code) {
        super(code + " code cannot be added. URI already created.");
    }
}
