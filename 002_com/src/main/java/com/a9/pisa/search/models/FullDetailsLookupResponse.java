/*
 * Wraps one nested full-details result and exposes its details map, product group id, editorial
 * reviews, description and bullet list.
 */
package com.a9.pisa.search.models;

import com.a9.pisa.PISAResponse;

import java.util.HashMap;
import java.util.List;

public class FullDetailsLookupResponse extends PISAResponse
{
	private FullDetailsResult product;
	
	/**
	 * Each getter here returns null instead of throwing when no product result is present.
	 */
	public HashMap<String, String> getFullDetails() {
        return this.product != null ? this.product.getDetails() : null;
    }
	
	public String getProductGroupId()
	{
		return this.product != null ? this.product.getProductGroupId() : null;
	}
	
	public EditorialReviews getEditorialReviews()
	{
		return this.product != null ? this.product.getEditorialReviews() : null;
	}
	
	public String getDescription()
	{
		return this.product != null ? this.product.getDescription() : null;
	}
	
	public List<String> getBulletPointList()
	{
		return this.product != null ? this.product.getBulletPointList() : null;
	}
}
