/*
 * Turns a full-details lookup response into a FullDetails object for display. Known keys of the
 * response's details map become labelled pairs in a fixed order, and a few values are re-cased.
 * Editorial reviews, a fallback description and bullet points are then rendered from HTML to plain
 * text as titled sections. The product description is placed first and the features last.
 */
package com.a9.pisa.util;

import android.text.Html;
import android.util.Pair;

import com.a9.pisa.product.fields.EditorialReview;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.search.models.FullDetailsLookupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class FullDetailsParseHelper
{
	/**
	 * Reads the details map, and in the publisher case the product group id, without null checks,
	 * so both must be non-null when those entries are used.
	 */
	public static FullDetails detailsParsing(FullDetailsLookupResponse fullDetailsResponse) throws JSONException
	{
		final FullDetails fullDetails = new FullDetails();

		final List<Pair<String, String>> detailsList = fullDetails.getDetailsList();
		final HashMap<String, String> detail = fullDetailsResponse.getFullDetails();
		final String productGroupId = fullDetailsResponse.getProductGroupId();

		// Each known key adds one pair only when it is present. The pairs always follow the order
		// of these checks, not the order of the map.
		if (detail.containsKey("model"))
			detailsList.add(new Pair<String, String>("Item Model Number", detail.get("model")));

		if (detail.containsKey("actors"))
			detailsList.add(new Pair<String, String>("Actors", detail.get("actors")));

		if (detail.containsKey("releaseDate"))
			detailsList.add(new Pair<String, String>("Release Date", detail.get("releaseDate")));

		// Language and subtitle lists are re-cased by toProperCase, so "english, FRENCH" shows as
		// "English, French".
		if (detail.containsKey("language"))
			detailsList.add(new Pair<String, String>("Language", toProperCase(detail.get("language"))));

		if (detail.containsKey("subTitle"))
			detailsList.add(new Pair<String, String>("Subtitles", toProperCase(detail.get("subTitle"))));

		if (detail.containsKey("region"))
			detailsList.add(new Pair<String, String>("Region", detail.get("region")));

		// Ratings are upper-cased with a fixed locale, so "pg-13" shows as "PG-13" on any device.
		if (detail.containsKey("rated"))
			detailsList.add(new Pair<String, String>("Rating", detail.get("rated").toUpperCase(Locale.US)));

		if (detail.containsKey("publisher"))
		{
			// The same publisher value gets a label that depends on the product group: Publisher
			// for books and ebooks, Label for music and Studio for DVDs. Any other group adds no
			// pair.
			if (productGroupId.equals("ebooks_display_on_website") || productGroupId.equals("book_display_on_website"))
			{
				detailsList.add(new Pair<String, String>("Publisher", detail.get("publisher")));
			}
			else if (productGroupId.equals("music_display_on_website"))
			{
				detailsList.add(new Pair<String, String>("Label", detail.get("publisher")));
			}
			else if (productGroupId.equals("dvd_display_on_website"))
			{
				detailsList.add(new Pair<String, String>("Studio", detail.get("publisher")));
			}
		}

		if (detail.containsKey("aspectRatio"))
			detailsList.add(new Pair<String, String>("Aspect Ratio", detail.get("aspectRatio")));

		if (detail.containsKey("numberOfDiscs"))
			detailsList.add(new Pair<String, String>("Number of Discs", detail.get("numberOfDiscs")));

		if (detail.containsKey("runtime"))
			detailsList.add(new Pair<String, String>("Run Time", detail.get("runtime")));

		if (detail.containsKey("readingLevel"))
			detailsList.add(new Pair<String, String>("Reading Level", detail.get("readingLevel")));

		if (detail.containsKey("numberOfPages"))
			detailsList.add(new Pair<String, String>("Number of Pages", detail.get("numberOfPages")));

		if (detail.containsKey("isbn"))
			detailsList.add(new Pair<String, String>("ISBN-10", detail.get("isbn")));

		if (detail.containsKey("isbn13"))
			detailsList.add(new Pair<String, String>("ISBN-13", detail.get("isbn13")));

		if (detail.containsKey("amazonRecommendedAge"))
			detailsList.add(new Pair<String, String>("Our Recommended Age", detail.get("amazonRecommendedAge")));

		if (detail.containsKey("manufacturerRecommendedAge"))
			detailsList.add(new Pair<String, String>("Mfg Recommended Age", detail.get("manufacturerRecommendedAge")));

		if (detail.containsKey("dimension")) {
			detailsList.add(new Pair<String, String>("Dimensions", detail.get("dimension")));
		}

		if (detail.containsKey("shippingWeight")) {
			detailsList.add(new Pair<String, String>("Shipping Weight", detail.get("shippingWeight")));
		}

		if (detail.containsKey("asin")) {
			detailsList.add(new Pair<String, String>("ASIN", detail.get("asin")));
		}

		// Empties the map taken from the response once every wanted entry has been copied into the
		// list.
		detail.clear();
		List<Pair<String, String>> desc = new ArrayList<Pair<String, String>>(3);
		// parse editorial reviews; a "Product Description" review goes first

		boolean prodDescFetched = false;

		if ( null != fullDetailsResponse.getEditorialReviews() )
		{
			for (EditorialReview editorialReview : fullDetailsResponse
					.getEditorialReviews().getEditorialReview())
			{
				final StringBuilder contentBuilder = new StringBuilder();
				for (String content : editorialReview.getContent())
				{
					// Each content block is converted from HTML to plain text, trimmed and
					// followed by a blank line. The trim at the end then drops the last separator.
					contentBuilder.append(Html.fromHtml(content).toString().trim()
							+ "\n\n");
				}
				final String source = editorialReview.getSource();
				final Pair<String, String> descPair = new Pair<String, String>(
						source, contentBuilder.toString().trim());
				// A review whose source is "Product Description" goes to index 0 while the others
				// keep their order. If several reviews match, the last one seen ends up first.
				if (source.equals("Product Description"))
				{
					prodDescFetched = true;
					desc.add(0, descPair);

				}
				else
					desc.add(descPair);
			}
		}
		

		// The plain description is a fallback, used only when no review supplied one, and it is
		// also placed at the front.
		if (!prodDescFetched
				&& fullDetailsResponse.getDescription() != null)
		{
			final String description = fullDetailsResponse.getDescription();
			desc.add(
					0,
					new Pair<String, String>("Product Description", Html
							.fromHtml(description).toString().trim()));
		}
		
		// Features are appended after every review and description, so they always come last.
		if( null != fullDetailsResponse.getBulletPointList() && fullDetailsResponse.getBulletPointList().size() > 0 )
		{
			final StringBuilder contentBuilder = new StringBuilder();
			final List<String> bulletPoints = fullDetailsResponse.getBulletPointList();
			
			// Bullets after the first are preceded by <p>, so fromHtml starts each on its own
			// paragraph, and &#8226; renders as a bullet. ["A","B"] gives "&#8226; A<p>&#8226; B".
			for( int i = 0; i < bulletPoints.size(); i++ )
			{
				if( i > 0 )
				{
					contentBuilder.append( "<p>");
				}
				contentBuilder.append( "&#8226; "  + bulletPoints.get(i));
			}
			
			desc.add(
					new Pair<String, String>("Product Features", Html
							.fromHtml(contentBuilder.toString()).toString().trim()));
		}

		
		fullDetails.setDesc(desc);

		return fullDetails;
	}
	
	/**
	 * Splits on commas with any surrounding spaces, then upper-cases the first letter of each part
	 * and lower-cases the rest, so "dutch ,GERMAN" gives "Dutch, German". Each part needs at least
	 * one character for substring(0,1).
	 */
	private static final String toProperCase( final String s )
  {
	  String[] strings = s.split("\\s*,\\s*");
	  String newString = "";
	  String trimmed;
	  
	  for( int i =0; i < strings.length; i++ )
	  {
		  trimmed = strings[i];
		  newString += ( i > 0 ? ", " : "" ) + trimmed.substring(0,1).toUpperCase(Locale.US) + trimmed.substring(1).toLowerCase(Locale.US);
	  }
	  
	  return newString;
  }
}
