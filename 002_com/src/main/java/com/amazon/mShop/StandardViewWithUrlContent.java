package com.amazon.mShop;

import android.content.Context;

/*
 * Class representing a StandardView with Url content.
 * 
 * Contains a title and content located as a url.
 */
public class StandardViewWithUrlContent extends StandardView {
	/*
	 * The title to use for this view
	 * 
	 */
	private final String mTitle;

	/*
	 * Constructor for the view.
	 * 
	 * @param Context context - The current application context
	 * 
	 * @param Integer titleResourceId - The resource id of the title for this
	 * view.
	 * 
	 * @param int urlContentResourceId - The resource id of the url to show as
	 * content for this view.
	 */
	public StandardViewWithUrlContent(Context context,
			Integer titleResourceId,
			int urlContentResourceId) {

		// Call the base class constructor with the title resource id
		super(context, titleResourceId);

		// Save off our title for use in this view
		mTitle = context.getResources().getString(titleResourceId);

		// Get the url for the web content
		String url = context.getResources()
				.getString(urlContentResourceId);

		// Set the web content for the view.
		setContentView(new AmazonBrandedWebView(context, url, mTitle));

	}
	
	
	/*
	 * Constructor for the view.
	 * 
	 * @param Context context - The current application context
	 * 
	 * @param String title - The title for this view.
	 * 
	 * @param String url - The url to use as content for this view.
	 */
	public StandardViewWithUrlContent(Context context,
			String title,
			String url) {
		
		// Call the base class constructor with no title resource id
		super(context, 0);

		// Save off our title for use in this view..
		mTitle = title;

		// Set the web view as the content for the view.
		setContentView(new AmazonBrandedWebView(context, url, mTitle));

	}

	/*
	 * Get the title of the view.
	 * 
	 * @return The view title.
	 */
	@Override
	public CharSequence getTitle() {
		// Returns the stored string rather than relying on the base view. The string constructor
		// passes 0 as the title resource id, so in that case the title exists only here. Both
		// constructors set it, from the resource or directly, and hand the same title to the web
		// view.
		return mTitle;
	}
}
