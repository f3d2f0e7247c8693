package com.amazon.mas.client.iap.util;

/**
 * An exception that gets thrown when there is a problem with getting customer 
 * information (Device descriptor id, marketplace id, etc)
 */
public class CustomerInfoException extends Exception {
    
    /**
     * Package-private constructors: only classes in this package can create it.
     */
    CustomerInfoException() {
        super();
    }
    
    CustomerInfoException(String s) {
        super(s);
    }
}
