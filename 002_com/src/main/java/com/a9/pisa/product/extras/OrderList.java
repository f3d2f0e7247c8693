/*
 * Carries a single order URL, exposed through one read-only getter.
 */
package com.a9.pisa.product.extras;

public class OrderList
{
	private String orderURL;

	public String getOrderURL() {
		return orderURL;
	}
	
}
