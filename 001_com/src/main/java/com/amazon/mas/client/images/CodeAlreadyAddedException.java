/*
 * Thrown when a unique code is added twice, with a message naming that code.
 */
package com.amazon.mas.client.images;

public class CodeAlreadyAddedException extends RuntimeException {
    public CodeAlreadyAddedException() {
        
    }
    
    public CodeAlreadyAddedException(String code) {
        super(code + " was already added.");
    }
}
