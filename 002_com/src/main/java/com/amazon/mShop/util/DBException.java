/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.amazon.mShop.util;

public class DBException extends RuntimeException {
	public DBException(String msg) {
		super(msg);
	}
}
