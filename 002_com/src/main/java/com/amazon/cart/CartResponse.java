/*
 * Holder of a parsed cart reply; its setters are protected, so only same-package code such as
 * CartClient or subclasses fill it, while callers read the count, errors and OK flag.
 */
package com.amazon.cart;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartResponse {
	
	/**
	 * Stays -1 when the reply had no total object.
	 */
	private int mCartCount = -1;	// 0 means empty cart
	private JSONObject mEexception;
	private JSONArray mErrors;
	private boolean mIsOK;
	
    protected void setCartCount(int cartCount) {
    	mCartCount = cartCount;
    }

    protected void setCartException(JSONObject exception) {
    	mEexception = exception;
    }
    
    protected void setCartErrors(JSONArray errors) {
    	mErrors = errors;
    }
    
    public int getCartCount() {
    	return mCartCount;
    }
    
    public JSONArray getErrors() {
    	return mErrors;
    }
    
    protected void setIsOK(boolean isOK) {
    	mIsOK = isOK;
    }
    
    public boolean isOK() {
    	return mIsOK;
    }
}
