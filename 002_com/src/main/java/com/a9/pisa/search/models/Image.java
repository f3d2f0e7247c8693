/*
 * An image URL tagged with a rich-media variant; images sort by that variant.
 */
package com.a9.pisa.search.models;

public class Image implements Comparable<Image>
{

	public enum RichMediaVariant
	{
		MAIN, SWCH, FRNT, TOPP, BACK, LEFT, RGHT, BOTT, NONE
	}
	private String url;
	private RichMediaVariant variant;

	public String getUrl() {
		return this.url;
	}

	@Override
	public int compareTo(Image a_other)
	{
		// Follows the enum's declared order, so MAIN comes first, and images with a null variant
		// sort after all others.
		return variant == null ? (a_other.getVariant() == null ? 0 : 1) : (a_other.getVariant() == null ? -1 : variant.compareTo(a_other.getVariant()));
	}

	public RichMediaVariant getVariant() {
		return variant;
	}
}
