/*
 * Image view that loads its picture from the URL of a UniversalLink when update is called, and
 * hides itself if the fetch fails. setUniversalLink must be called before update, and a null link
 * or an empty URL makes update do nothing.
 */
package com.amazon.mShop.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.AmazonImageView;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.UniversalLink;

public class UniversalLinkImageView extends AmazonImageView {
    private UniversalLink mImageLink;
    
    public UniversalLinkImageView(Context context) {
		super(context);
	}

    public UniversalLinkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setUniversalLink(UniversalLink link) {
        mImageLink = link;
    }
    
    public void update() {
        if(mImageLink != null && !Util.isEmpty(mImageLink.getUrl())) {
            // square
            int size = getHeight() > getWidth() ? getHeight() : getWidth();
            
            // The larger side is requested, so the image is square, for example 60 for a 40×60
            // view.
            fetchImage(mImageLink.getUrl(), size, false); 
        }
    }
    
    @Override
    public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
    	// hide the image if it can't be fetched
    	super.onHttpRequestFailed(params);
    	// GONE also frees the icon's space in the layout, so the text next to it moves into that
    	// space.
    	this.setVisibility(View.GONE);
    }
}
