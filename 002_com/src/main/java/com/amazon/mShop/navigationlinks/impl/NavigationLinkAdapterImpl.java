package com.amazon.mShop.navigationlinks.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.a2i.utils.image.ImageDelegate;
import com.amazon.a2i.utils.image.ImageModel;
import com.amazon.a2i.utils.image.ImageWrapper;
import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.mShop.navigationlinks.api.NavigationLinkAdapter;
import com.amazon.mShop.navigationlinks.api.NavigationLinksHandler;
import com.amazon.mShop.navigationlinks.api.metrics.Logger;
import com.amazon.mShop.navigationlinks.api.models.LinkModel;
import com.amazon.mShop.navigationlinks.impl.image.BitmapCacheManager;
import com.amazon.mShop.navigationlinks.impl.utils.NavigationLinksUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Navigation links adapter implementation. Used to populate the navigation links view.
 */
public class NavigationLinkAdapterImpl extends RecyclerView.Adapter<NavigationLinkAdapterImpl.ViewHolder>
        implements ImageDelegate, NavigationLinkAdapter {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ViewHolder(RelativeLayout itemView) {
            super(itemView);
            itemLayout = itemView;
        }
    }

    private List<LinkModel> linkModels;

    // Flag indicating whether we want to show the multi links with extras or just the single link.
    private boolean isMultiLinks = false;
    private static int KEYWORD_SIZE = 18;
    private static int DESCRIPTION_SIZE = 14;

    // Used to decide if we should notify the client on clicks
    private NavigationLinksHandler handler;
    private Logger logger;
    /**
     * This caps getItemCount(); the default leaves the list uncapped.
     */
    private int maxLinksToDisplay = Integer.MAX_VALUE;
    private BitmapCacheManager bitmapCacheManager;
    private ResourceProvider resourceProvider;

    // Variables used to decide when to notify listeners that the ATF image has loaded.
    private int numAtfLinks = 0;
    /**
     * These are the link ids of ATF images not yet loaded. The set only shrinks after
     * construction.
     */
    private Set<String> atfImagesToLoad = new TreeSet<>();
    private boolean hasImagesInAtf = false;
    private boolean atfLoaded = false;

    // A map to be able to get the linkId from an image model, so we can use it for the cache manager.
    private Map<ImageModel, String> imageToIdMap;

    /**
     * Constructor.
     *
     * @param links Data model, a list of link models.
     * @param theHandler Click handler to be triggered by view.
     * @param theFetcher Resource provider used to load images.
     * @param loggerInstance Logger instance.
     */
    public NavigationLinkAdapterImpl(List<LinkModel> links, Activity activity,
                                     NavigationLinksHandler theHandler,
                                     ResourceProvider theFetcher,
                                     Logger loggerInstance) {
        linkModels = links;
        // Only lists with two or more links use the multi-link layout; a single link, an empty
        // list or null uses the single-link layout.
        isMultiLinks = links != null && links.size() > 1;
        // The ATF covers the first four links at most. For example, 7 links gives 4, 2 links gives
        // 2, and null gives 0.
        numAtfLinks = Math.min((links == null ? 0 : links.size()), 4);
        // This must run after linkModels and numAtfLinks are set, because hasImagesInAtf() reads
        // both.
        hasImagesInAtf = hasImagesInAtf();
        handler = theHandler;
        resourceProvider = theFetcher;
        logger = loggerInstance;

        if (hasImagesInAtf) {
            // Add all the links in ATF to the set and remove them
            // when we have logged a response from the resource fetcher.
            for (int i = 0; i < numAtfLinks; i++) {
                LinkModel linkModel = links.get(i);
                if (linkModel != null && linkModel.getImage() != null && !linkModel.getImage().isEmpty()) {
                    // Entries are keyed by link id, so two ATF links sharing an id count as one
                    // pending image.
                    atfImagesToLoad.add(linkModel.getId());
                }
            }
        }

        imageToIdMap = new HashMap<>();

        // Use bitmap cache to avoid image flickering when scrolling the list
        try {
            // If getInstance throws, bitmapCacheManager stays null, and every cache use below
            // checks for that first.
            bitmapCacheManager = BitmapCacheManager.getInstance(activity);
        } catch (Exception e) {
            // Without a cache, images are loaded without caching.
        }
    }

    @Override
    public NavigationLinkAdapterImpl.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Specify that we want to display either the mutli link or the single link view.
        RelativeLayout linkView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(
                isMultiLinks ? R.layout.nav_links_multi_item : R.layout.nav_links_single_item,
                parent,
                false);
        NavigationLinkAdapterImpl.ViewHolder navLinksViewHolder = new NavigationLinkAdapterImpl.ViewHolder(linkView);
        return navLinksViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelativeLayout rowLayout = holder.itemLayout;
        final ViewHolder viewHolder = holder;
        ImageWrapper iconView = (ImageWrapper)rowLayout.findViewById(R.id.nav_link_image);
        TextView nameWidget = (TextView)rowLayout.findViewById(R.id.nav_link_name);
        TextView descriptionWidget = (TextView)rowLayout.findViewById(R.id.nav_link_description);
        ImageView chevronView = (ImageView)rowLayout.findViewById(R.id.nav_link_secondary_action);

        if (nameWidget != null) {
            nameWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEYWORD_SIZE);
        }

        if (descriptionWidget != null) {
            descriptionWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, DESCRIPTION_SIZE);
        }

        // Get link data and fill views.
        final LinkModel theLink = linkModels.get(position);
        String id = theLink.getId();

        // Load image if present.
        ImageModel image = theLink.getImage();

        if (iconView != null) {
            if (image == null || image.isEmpty()) {
                // A recycled row without an image drops the delegate, so it no longer reports
                // callbacks for an earlier link.
                iconView.setImageDelegate(null);
                iconView.setVisibility(View.GONE);
            } else {
                // The image is mapped to its link id before loading so the delegate callbacks can
                // find the id. Both the cache key and the log id are the link id.
                imageToIdMap.put(image, id);
                iconView.setImageDelegate(this);
                iconView.load(image, resourceProvider);
                iconView.setVisibility(View.VISIBLE);
            }
        }

        NavigationLinksUtils.setTextOnTextView(nameWidget,
                                               theLink.getName(),
                                               theLink.getNameSpan());

        NavigationLinksUtils.setTextOnTextView(descriptionWidget,
                                               theLink.getDescription(),
                                               theLink.getDescriptionSpan());

        // Set click behavior on root view, not just on secondary action item, because custom linearLayout of items might
        // not fill the whole space in the recycler view.
        if (chevronView != null) {
            if (theLink.isBuilderEnabled()) {
                chevronView.setImageResource(R.drawable.link_builder);
                chevronView.setVisibility(View.VISIBLE);
                chevronView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time because the holder may since be
                        // rebound or removed. A missing position is negative, and canHandleClick
                        // rejects it.
                        int idx = viewHolder.getAdapterPosition();
                        onLinkBuilderClicked(idx);
                    }
                });
            } else if (theLink.isChevronEnabled()) {
                chevronView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int idx = viewHolder.getAdapterPosition();
                        onLinkClicked(idx);
                    }
                });
                chevronView.setImageResource(R.drawable.chevron);
                chevronView.setVisibility(View.VISIBLE);
            } else {
                chevronView.setVisibility(View.GONE);
            }
        }

        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int idx = viewHolder.getAdapterPosition();
                onLinkClicked(idx);
            }
        });

        // The ATF is loaded here if we dont have any images in ATF.
        if (!atfLoaded && !hasImagesInAtf && position == numAtfLinks - 1) {
            onAtfLoaded();
        }
    }

    /**
     * Handle a link-builder click on one of the navigation links.
     *
     * @param idx Index of the link in the list of the view.
     */
    public void onLinkBuilderClicked(int idx) {
        if (canHandleClick(idx)) {
            // No label holder available for now in this view for keywords to display in.
            handler.linkBuilderClicked(linkModels.get(idx).getId(), linkModels.get(idx).getData(),
                    idx, null);
        }
    }

    /**
     * Handle a click on one of the navigation links.
     *
     * @param idx Index of the link in the list of the view.
     */
    public void onLinkClicked(int idx) {
        if (canHandleClick(idx)) {
            // No label holder available for now in this view for keywords to display in.
            handler.linkClicked(linkModels.get(idx).getId(), linkModels.get(idx).getData(), idx, null);
        }
    }

    /**
     * Determine if handler can be used for notification.
     *
     * @param idx Index of the link in the list of the view.
     *
     * @return True if possible, false otherwise.
     */
    private boolean canHandleClick(int idx) {
        // A link with null data is not clickable, even if it is displayed.
        return handler != null && linkModels != null
                && idx >= 0 && idx < linkModels.size()
                && linkModels.get(idx) != null && linkModels.get(idx).getData() != null;
    }

    @Override
    public int getItemCount() {
        int totalItems = linkModels == null ? 0 : linkModels.size();
        // The default cap of Integer.MAX_VALUE means no limit. For example, 6 links with a cap of
        // 3 shows 3.
        return Math.min(totalItems, maxLinksToDisplay);
    }

    @Override
    public void setMaxLinksToDisplay(int numLinks) {
        // The view is rebound only when the cap actually changes, so repeated calls with the same
        // value cost nothing.
        if (maxLinksToDisplay != numLinks) {
            maxLinksToDisplay = numLinks;
            notifyDataSetChanged();
        }
    }

    @Override
    public Bitmap getCachedImage(ImageModel imageModel) {
        Bitmap bitmap = null;
        String cacheKey = imageToIdMap.get(imageModel);
        // An image that was never bound, or has an empty id, yields null, meaning there is no
        // cached bitmap.
        if (!TextUtils.isEmpty(cacheKey) && bitmapCacheManager != null) {
            bitmap = bitmapCacheManager.getBitmapFromCache(cacheKey);
        }
        return bitmap;
    }

    @Override
    public void imageLoading(ImageModel imageModel) {
        String id = imageToIdMap.get(imageModel);
        if (!TextUtils.isEmpty(id) & logger != null) {
            logger.imageLoading(id);
        }
    }

    @Override
    public void imageLoaded(ImageModel imageModel, Bitmap bitmap) {
        String id = imageToIdMap.get(imageModel);
        if (!TextUtils.isEmpty(id)) {
            if (logger != null) {
                logger.imageLoaded(id);
            }

            // Once the ATF is marked loaded, later image loads no longer touch the pending set.
            // Loads of ids outside the ATF never match the set.
            if (!atfLoaded) {
                // Decide whether to notify or not that the ATF image has loaded.
                if (atfImagesToLoad.contains(id)) {
                    atfImagesToLoad.remove(id);
                    // The ATF is reported when the last pending ATF image arrives, whatever order
                    // the images load in.
                    if (atfImagesToLoad.isEmpty()) {
                        onAtfLoaded();
                    }
                }
            }

            // Add image to bitmap cache.
            if (bitmapCacheManager != null) {
                // Bitmaps are cached under the link id, which is the same key getCachedImage looks
                // up.
                bitmapCacheManager.addBitmapToCache(id, bitmap);
            }
        }
    }

    /**
     * Determine whether there are links with images in the ATF.
     *
     * @return True if there are links with images in the ATF of the widget.
     */
    private boolean hasImagesInAtf() {
        boolean hasImages = false;
        if (linkModels != null) {
            for (int i = 0; i < numAtfLinks; i++) {
                LinkModel linkModel = linkModels.get(i);
                if (linkModel.getImage() != null && !linkModel.getImage().isEmpty()) {
                    hasImages = true;
                    break;
                }
            }
        }
        return hasImages;
    }

    /**
     * Triggered when the ATF is loaded.
     */
    private void onAtfLoaded() {
        // The flag is set before logging, so both the bind path and the image path skip any
        // further ATF reports.
        atfLoaded = true;
        if (logger != null) {
            logger.widgetAtfLoaded();
        }
    }
}
