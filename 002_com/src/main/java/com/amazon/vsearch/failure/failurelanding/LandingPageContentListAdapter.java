/*
 * Shows landing-page content items as tiles in a RecyclerView, loads each tile's image through a
 * shared Volley queue, and marks video items with a play button and a duration. onBindViewHolder
 * copies each item's type, action URL, module id and activity into the recycled holder, and the
 * holder's click listener reads them at click time. A click logs metrics, then opens either a
 * full-screen video or a webview. The static search page type is overwritten by every new adapter,
 * so all holders log the value from the most recently built one.
 */
package com.amazon.vsearch.failure.failurelanding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mShop.details.FullScreenVideoActivity;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.config.LandingPageContent;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandingPageContentListAdapter extends RecyclerView.Adapter<LandingPageContentListAdapter.ViewHolder> {

    public static final String KEY_VIDEO = "Video";
    /**
     * Minutes are not padded and seconds are padded to two digits, so 125 seconds formats as
     * "2:05" and 600 as "10:00".
     */
    public static final String TIME_FORMAT = "%01d:%02d";
    private Context mContext;
    private List<LandingPageContent> mContent;
    private RequestQueue mRequestQueue;
    private static RequestQueue sSharedRequestQueue;
    /**
     * Entries are never removed here, so a key whose bitmap was collected stays in the map and
     * simply reads as a miss.
     */
    private Map<String, WeakReference<Bitmap>> mImageCacheMap = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Static so the static ViewHolder's click listener can read it without an adapter reference.
     */
    private static int mSearchPageType;

    private FragmentActivity mSnapScanActivity;

    // Image cache that holds downloaded bitmaps only through weak references
    ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {
        @Override
        public Bitmap getBitmap(String key) {
            WeakReference<Bitmap> bitmapWeakReference = mImageCacheMap.get(key);
            Bitmap bitmap = null;
            if (bitmapWeakReference != null) {
                // get() returns null once the bitmap is collected, which the loader treats as a
                // cache miss and downloads again.
                bitmap = bitmapWeakReference.get();
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(bitmap);
            mImageCacheMap.put(key, bitmapWeakReference);
        }
    };

    public LandingPageContentListAdapter(final Context context, final FragmentActivity snapScanActivity, final
    List<LandingPageContent> content, int searchPageType) {
        this.mContent = content;
        this.mContext = context;
        mSnapScanActivity = snapScanActivity;
        // All adapters share one request queue, built on the application context.
        if (sSharedRequestQueue == null) {
            // Built only on the first construction and then kept for the life of the process.
            sSharedRequestQueue = Volley.newRequestQueue(AndroidPlatform.getInstance().getApplicationContext());
        }
        mRequestQueue = sSharedRequestQueue;
        mSearchPageType = searchPageType;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.failure_landing_content_item, null);
        final ViewHolder viewHolder = new ViewHolder(rowView);
        viewHolder.duration = (TextView) rowView.findViewById(R.id.video_duration);
        viewHolder.networkImageView = (NetworkImageView) rowView.findViewById(R.id.content_image);
        viewHolder.playButton = (ImageView) rowView.findViewById(R.id.play_btn);
        rowView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final LandingPageContent content = mContent.get(position);
        if (!Util.isEmpty(content.getSourceURL())) {
            // A new ImageLoader is made on each bind, but cached images are still reused because
            // every loader shares mImageCache and its backing map.
            viewHolder.networkImageView.setImageUrl(content.getSourceURL(), new ImageLoader(mRequestQueue, mImageCache));
        } else {
            viewHolder.networkImageView.setDefaultImageResId(R.drawable.placeholder_image);
            // A null URL makes NetworkImageView drop any image left from the recycled row and show
            // the default placeholder.
            viewHolder.networkImageView.setImageUrl(null, new ImageLoader(mRequestQueue, mImageCache));
        }
        viewHolder.networkImageView.setErrorImageResId(R.drawable.placeholder_image);
        // Only the exact string "Video" counts as a video, and getType() must not be null here.
        if (content.getType().equals(KEY_VIDEO)) {
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.duration.setVisibility(View.VISIBLE);
            viewHolder.duration.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            // Duration is treated as seconds: 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as
            // "2:05".
            viewHolder.duration.setText(String.format(TIME_FORMAT, content.getDuration() / 60, content.getDuration() % 60));
        } else {
            // INVISIBLE rather than GONE keeps the space of the hidden views, and resetting both
            // matters because a recycled row may have been a video.
            viewHolder.playButton.setVisibility(View.INVISIBLE);
            viewHolder.duration.setVisibility(View.INVISIBLE);
        }
        // These must be rewritten on every bind because the listener attached at creation reads
        // whatever values the recycled holder holds at click time.
        viewHolder.type = content.getType();
        viewHolder.actionURL = content.getActionURL();
        viewHolder.snapScanActivity = mSnapScanActivity;
        viewHolder.moduleId = content.getModuleId();

    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }


    /**
     * Holds the row's views together with the data that the click listener needs.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView networkImageView;
        private String type;
        private TextView duration;
        private ImageView playButton;
        private String actionURL;
        private FragmentActivity snapScanActivity;
        private int moduleId;

        public ViewHolder(final View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Logs the click twice: first with the position alone, then with the module id
                    // and the position.
                    ModesMetricsWrapper.logFailureModuleAtPosSelected(mSearchPageType, Integer.toString
                            (getAdapterPosition()));
                    ModesMetricsWrapper.logFailureModuleAtPosSelected(mSearchPageType, Integer.toString
                            (moduleId), Integer.toString(getAdapterPosition()));

                    if (KEY_VIDEO.equals(type)) {
                        Intent intent = new Intent(snapScanActivity, FullScreenVideoActivity.class);
                        // The action URL is passed as a Uri under the "VideoURI" extra.
                        intent.putExtra("VideoURI", Uri.parse(actionURL));
                        snapScanActivity.startActivity(intent);
                    } else {
                        // Every type other than video opens its action URL in a webview.
                        WebUtils.openWebview(snapScanActivity, actionURL);
                    }
                }
            });
        }
    }
}
