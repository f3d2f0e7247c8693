package com.amazon.mShop.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.ui.WeakReferenceBitmapDrawable;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

import java.io.ByteArrayOutputStream;

/**
 * 
 * Use this view for display of an item in Similar Items panel.
 * 
 *
 */
public class SimilarItemView extends LinearLayout implements HttpFetcher.Subscriber<Bitmap> {
	//we need to make sure that item image is asynchronously pulled out.
    private BitmapFetcher mBitmapFetcher;
    //element for image data.
    private ImageView mThumbnail;
    //element for item title
    private TextView mItemTitle;
    /**
     * URL most recently passed to update. A fetched bitmap is shown only when its base URL equals
     * this value, so a late response for an earlier URL is not displayed.
     */
    private String mImageUrl;
    //element for item price
    private TextView mItemPrice;
    //reference to page metrics observer
    private PageMetricsObserver mPageMetricsObserver;
    /**
     * Encoded image data, either passed in on update or produced from the
     * fetched drawable on request.
     */
    private byte[] mEncodedImage;
    private Drawable mDrawable;
    
    public SimilarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Updates the thumbnail, title and price of the item.
     * @param observer page metrics observer, may be null.
     * @param title item title, may be null.
     * @param encodedImage encoded image data; if empty, the image is fetched from imageUrl.
     * @param price item price, may be null.
     * @param imageUrl URL of the item image.
     */
    public void update(PageMetricsObserver observer, String title, final byte[] encodedImage, String price, String imageUrl) {
    	mPageMetricsObserver = observer;
    	mImageUrl = imageUrl;
        // With no encoded bytes, the placeholder is shown at once and the real image is fetched
        // from imageUrl. With bytes, no fetch is started and the bytes are kept for
        // getEncodedImage.
        if (Util.isEmpty(encodedImage)) {
        	mEncodedImage = null;
        	mDrawable = null;
        	BitmapUtil.setImageResource(mThumbnail, R.drawable.noimage);
        	setImageUrl(imageUrl);
        } else {
        	mEncodedImage = encodedImage;
        	// Decoding runs inside tryInCaseOfOutOfMemory. The result is applied through
        	// mThumbnail.post, so the ImageView is changed from its own thread's message queue
        	// whichever thread runs the decode.
        	BitmapUtil.tryInCaseOfOutOfMemory(new Runnable() {
			@Override
			public void run() {
				final BitmapFactory.Options options = UIUtils.getBitmapFactoryOptions();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length, options);
                mThumbnail.post(new Runnable() {
					@Override
					public void run() {
						mThumbnail.setImageBitmap(bitmap);
					}
				});
			}
		});
        }
        int width = getResources().getDimensionPixelSize(R.dimen.product_detals_similar_item_max_image_dimension);
        if(title != null) {
            mItemTitle.setWidth(width);
            mItemTitle.setText(title);
        }
        if(price != null) {
            mItemPrice.setWidth(width);
            mItemPrice.setText(price);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// When the view is detached while the observer is still running, the pending image URL is
    	// marked complete before the fetch is cancelled. This closes the metric for an image that
    	// will never be delivered.
    	if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished() 
    			&& mBitmapFetcher != null && mBitmapFetcher.getParams() != null
    			&& (mBitmapFetcher.getParams().getBaseUrl() != null)) {
    		mPageMetricsObserver.completeForObject(mBitmapFetcher.getParams().getBaseUrl());
    	}
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            cancelImageFetcher();
        }
    }
    
    /**
     * Start fetching the product image from the given URL
     * @param url
     */
    private void setImageUrl(final String url){
        // A live fetch for the same URL is left running. A live fetch for a different URL is
        // cancelled first. A cancelled fetcher is treated as absent.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            if (!mBitmapFetcher.getParams().getBaseUrl().equals(url)) {
                cancelImageFetcher();
            } else {
                // destination is not changing - nothing to do
                return;
            }
        }
        
        // A null URL starts no fetch, so the placeholder stays.
        if (url != null) {
        	if (mPageMetricsObserver != null) {
        		//marking metrics before thumbnail is being fetched
        		mPageMetricsObserver.startForObject(url);
        	}
			int size = getResources().getDimensionPixelSize(R.dimen.product_detals_similar_item_max_image_dimension);
			mBitmapFetcher = new BitmapFetcher(url, size, this);
			mBitmapFetcher.fetch();
        }
    }
    
    private void cancelImageFetcher() {
        if (mBitmapFetcher != null) {
            mBitmapFetcher.cancel();
            // Clearing the field makes later null checks treat the view as having no fetch in
            // progress.
            mBitmapFetcher = null;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mThumbnail = (ImageView) findViewById(R.id.similar_item_thumbnail);
        mItemTitle =(TextView)  findViewById(R.id.similar_item_title);
        mItemPrice = (TextView) findViewById(R.id.similar_item_price);
    }
    
    @Override
    public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {
    	// Responses that arrive after a cancel, or after the field was cleared, are ignored. A
    	// response for a URL other than mImageUrl is not displayed, but it still ends the fetch
    	// and completes its metric.
    	if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
    		String baseUrl = ((BitmapFetcher.BitmapFetcherParams) params).getBaseUrl();
    		if (baseUrl.equals(mImageUrl)) {
    			mDrawable = DrawableFactory.getInstance().createDrawable(getResources(), response, params);

    			mThumbnail.setImageDrawable(mDrawable);
    		}
    		mBitmapFetcher = null;
    		if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
    			mPageMetricsObserver.completeForObject(baseUrl);
    		}
    	}
    }
    
    /**
     * Lazily encodes the fetched bitmap as JPEG at quality 100, only when no bytes are held yet,
     * and caches the result. Only a WeakReferenceBitmapDrawable is encoded. If its bitmap is gone
     * or compression fails, nothing is cached, a later call tries again, and the current value is
     * returned unchanged.
     */
    public byte[] getEncodedImage() {
    	if (mDrawable != null && Util.isEmpty(mEncodedImage)) {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		Bitmap bitmap = null; 
    		if (mDrawable instanceof WeakReferenceBitmapDrawable) {
    			WeakReferenceBitmapDrawable weakDrawable = (WeakReferenceBitmapDrawable) mDrawable;
    			bitmap = weakDrawable.getBitmap();
    		}
    		if (bitmap != null) {
    			boolean isSuccessful = bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , baos);
    			if (isSuccessful) {
    				mEncodedImage = baos.toByteArray();
    			}
    		}
    	}
    	return mEncodedImage;
    }
    
    
    @Override
    public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
        // Clearing the fetcher lets a later setImageUrl with the same URL start a new fetch.
        mBitmapFetcher = null;
        if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
        	//if we fail to load image, in case if this is the last request for a page,
        	//we must bring everything to consistent state and mark the metrics as cancelled
        	//TODO: we do not distinguish cancellation by user from failure. 
        	mPageMetricsObserver.onCancelled();
        }
    }
}
