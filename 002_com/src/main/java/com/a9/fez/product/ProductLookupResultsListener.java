package com.a9.fez.product;

/**
 * Receives the outcome of a product lookup of {@link PISAASINLookupInteractor}.
 */
public interface ProductLookupResultsListener
{
	/**
	 * Delivers the products of the Amazon catalog that the lookup found, in the order PISA gave
	 * them; there is at least one.
	 */
	void onAmazonCatalogResults(SearchResultWrapper searchResultWrapper);

	/**
	 * Delivers the error that ended the lookup, or the fact that it found no product.
	 */
	void onError(Exception exception);
}
