package com.a9.fez.product;

import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.Date;
import java.util.List;

/**
 * Wraps the product results of a search together with its query text and time.
 */
public class SearchResultWrapper extends ResultWrapper
{	
	private List<BasicProductInfo> mProductResults;
	private boolean mIsRecentlyScanned = false;

	/**
	 * Returns null until setProductResults has been called.
	 */
	public List<BasicProductInfo> getProductResults()
	{
		return mProductResults;
	}
	
	public void setProductResults(List<BasicProductInfo> productResults)
	{
		mProductResults = productResults;
	}
	
	public SearchResultWrapper(String text, Date timeStamp, boolean isRecentlyScanned)
	{
		// The query text and the timestamp are stored by the superclass.
		super(text, timeStamp);
		mIsRecentlyScanned = isRecentlyScanned;
	}
}
