/*
 * Binds BasicProductInfo items to recommendation rows that show a title, an image, a price and a
 * star rating, reusing row views through a ViewHolder stored in each view's tag. Images load
 * through one Volley request queue shared by every adapter instance. Each adapter has its own
 * cache that holds bitmaps only by weak reference, so a cached image can vanish when memory is
 * reclaimed and is then fetched again.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.mShop.Stars;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.util.Util;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogRecommendationsListAdapter extends ArrayAdapter<BasicProductInfo> {
    static class ViewHolder {
        private TextView title;
        private NetworkImageView networkImageView;
        private TextView price;
        private Stars rating;
    }

    private static RequestQueue sRequestQueue;
    private RequestQueue mRequestQueue;
    /**
     * Maps each image URL to a weak bitmap reference. Entries are never removed here, only
     * overwritten when a later put uses the same URL.
     */
    private Map<String, WeakReference<Bitmap>> mImageCacheMap = new HashMap<String, WeakReference<Bitmap>>();
    ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {
        @Override
        public Bitmap getBitmap(String url) {
            // Returns null both for an unknown URL and for a bitmap that has already been
            // collected, and ImageLoader treats either case as a cache miss.
            WeakReference<Bitmap> myBitmapReference = mImageCacheMap.get(url);
            Bitmap myBitmap = null;
            if (myBitmapReference != null) {
                myBitmap = myBitmapReference.get();
            }
            return myBitmap;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            WeakReference<Bitmap> cachedBitmapRef = new WeakReference<Bitmap>(bitmap);
            mImageCacheMap.put(url, cachedBitmapRef);
        }
    };


    public DialogRecommendationsListAdapter(Context context, int resource, List<BasicProductInfo> objects) {
        super(context, resource, objects);
        // All adapter instances share one Volley request queue.
        if (sRequestQueue == null) {
            // The application context is used so the shared static queue does not hold the first
            // caller's context.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue = sRequestQueue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only when convertView is null. A recycled row reuses
        // the holder from its tag, so findViewById is not repeated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.dialog_recommendation_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.rating = (Stars) convertView.findViewById(R.id.rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BasicProductInfo item = getItem(position);
        holder.title.setText(item.getTitle());

        if (!Util.isEmpty(item.getImageUrl())) {
            holder.networkImageView.setImageUrl(item.getImageUrl(), new ImageLoader(mRequestQueue, mImageCache));
        } else {
            holder.networkImageView.setDefaultImageResId(R.drawable.placeholder_image);
            holder.networkImageView.setImageUrl(null, null);
        }
        holder.networkImageView.setErrorImageResId(R.drawable.placeholder_image);

        String currentPrice = item.getPrice(true);
        // A null or empty price hides the price view, and any other price makes it visible again.
        // This matters because a recycled row may arrive with the view hidden.
        if (Util.isEmpty(currentPrice)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(item.getPrice(true));
        }

        // The cast truncates, so an average rating of 4.7 shows as 4 stars.
        holder.rating.setRating((int) item.getAverageOverallRating());

        return convertView;

    }
}
