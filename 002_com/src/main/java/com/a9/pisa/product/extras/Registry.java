/*
 * Carries a registry's URL, its type namespace and its thank-you list URL, each exposed through
 * its own read-only getter.
 */
package com.a9.pisa.product.extras;

public class Registry
{
	private String registryURL;
	private String registryTypeNameSpace;
	private String registryThankYouListURL;
	
	public String getRegistryURL() {
		return registryURL;
	}
	
	public String getRegistryTypeNameSpace() {
		return registryTypeNameSpace;
	}
	
	public String getRegistryThankYouListURL() {
		return registryThankYouListURL;
	}
}
