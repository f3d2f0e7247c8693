package com.amazon.mShop.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;

/**
 * The image gallery of a product: one image at a time, fetched from its URL, with its place among
 * the images; a tap on the image shows the next one.
 */
public class ProductImagesView extends LinearLayout {
    private String[] mImageUrls = new String[0];
    private int mIndex;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPosition;
    private BitmapFetcher mFetcher;

    public ProductImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = findViewById(R.id.product_images_view_image);
        mTitle = findViewById(R.id.product_images_view_title);
        mPosition = findViewById(R.id.product_images_view_position);
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageUrls.length > 0) {
                    showImage((mIndex + 1) % mImageUrls.length);
                }
            }
        });
    }

    /**
     * Shows the images, starting at the given one (the first when the index is out of range).
     */
    public void setImages(String[] imageUrls, int startIndex, String title) {
        mImageUrls = imageUrls;
        mTitle.setText(title);
        if (imageUrls.length > 0) {
            showImage(startIndex >= 0 && startIndex < imageUrls.length ? startIndex : 0);
        }
    }

    private void showImage(int index) {
        mIndex = index;
        mPosition.setText((index + 1) + " / " + mImageUrls.length);
        mImage.setImageDrawable(null);
        if (mFetcher != null) {
            mFetcher.cancel();
        }
        mFetcher = new BitmapFetcher(mImageUrls[index], 0, new HttpFetcher.Subscriber<Bitmap>() {
            @Override
            public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {
                mImage.setImageBitmap(response);
            }

            @Override
            public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
                mImage.setImageDrawable(null);
            }
        });
        mFetcher.fetch();
    }
}
