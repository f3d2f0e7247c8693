package com.amazon.mShop.cardselection.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.mShop.cardselection.api.CardAdapter;
import com.amazon.mShop.cardselection.api.CardSelectionHandler;
import com.amazon.mShop.cardselection.api.metrics.Logger;
import com.amazon.mShop.cardselection.api.models.CardModel;
import com.amazon.mShop.cardselection.api.models.ImageModel;
import com.amazon.mShop.cardselection.impl.image.ImageDelegate;
import com.amazon.mShop.cardselection.impl.image.ImageWrapper;
import com.amazon.mShop.cardselection.impl.utils.CardSelectionUtils;
import com.amazon.mShop.cardsselection.impl.image.BitmapCache;
import com.amazon.mShop.util.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Card adapter which handles the creation and binding of the cards.
 */
public class CardAdapterImpl extends RecyclerView.Adapter<CardAdapterImpl.ViewHolder> implements CardAdapter, ImageDelegate {
    private List<CardModel> cardModels;
    private CardSelectionHandler handler;
    private Activity activity;
    private ResourceProvider resourceProvider;
    private Logger logger;
    /**
     * Image ids of the cards given at construction. Being a set, two cards sharing an image id
     * count once. Entries are removed as each image loads.
     */
    private Set<String> atfImagesToLoad;
    /**
     * Set once every tracked image has loaded, so widgetLoaded is reported at most once.
     */
    private boolean atfLoaded = false;
    private BitmapCache bitmapCache;
    /**
     * Filled during binding so the delegate callbacks, which receive only the model, can find its
     * id; lookups depend on ImageModel equality.
     */
    private Map<ImageModel, String> imageToIdMap;
    /**
     * No limit until setMaxItemsToDisplay is called.
     */
    private int maxItemsToDisplay = Integer.MAX_VALUE;
    private static String TAG = "discover";
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageWrapper sugCardImage;
        TextView sugCardImageText;
        View sugCardImageTextBg;
        TextView sugCardText;
        CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);
            sugCardImage = itemView.findViewById(R.id.sug_card_image);
            sugCardImageText = itemView.findViewById(R.id.sug_card_image_text);
            sugCardImageTextBg = itemView.findViewById(R.id.sug_card_image_text_bg);
            sugCardText = itemView.findViewById(R.id.sug_card_text);
            cv = itemView.findViewById(R.id.sug_card);
        }
    }

    /**
     * Constructor to create the card adapter, with an input list of the models, and the handler.
     * @param models List of CardModel objects to be created as Cards.
     * @param aa Activity to create the views in
     * @param h CardSelectionHandler to process the event.
     * @param resourceProvider ResourceProvider to load the image in the CardModel
     */
    public CardAdapterImpl(List<CardModel> models, Activity aa, CardSelectionHandler h, ResourceProvider resourceProvider, Logger logger) {
        this.cardModels = models;
        this.activity = aa;
        this.handler = h;
        this.resourceProvider = resourceProvider;
        this.logger = logger;
        atfImagesToLoad = new TreeSet<>();
        if (models != null) {
            for (int i = 0; i < models.size(); ++i) {
                CardModel model = models.get(i);
                String imageId = ImageUtil.getImageId(model.getImageUrl());
                //track the expected image ids so widgetLoaded can be reported once they have all loaded
                if (imageId != null) {
                    atfImagesToLoad.add(imageId);
                }
            }
        }

        imageToIdMap = new HashMap<>();
        // If the cache cannot be created, a cache miss is logged and bitmapCache stays null; every
        // later use checks for null.
        try {
            bitmapCache = BitmapCache.getInstance(activity);
        } catch (Exception ex) {
            if (logger != null) {
                logger.logImageCacheMiss();
            }
        }
    }

    @Override
    public CardAdapterImpl.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(R.layout.card_based_selection_android_card_selection_item, parent, false);
        ViewHolder sugCardHolder = new ViewHolder(itemView);
        return sugCardHolder;
    }

    @Override
    public void onBindViewHolder(final CardAdapterImpl.ViewHolder holder, final int position) {
        final CardModel model = cardModels.get(position);
        final String cardText = model.getText();
        final String cardId = model.getId();
        final ImageModel item = model.getImage();
        final String linkUrl = model.getLinkUrl();

        // An empty, null or literal "null" url counts as no image and takes the text-only branch.
        if (item != null &&
                StringUtils.isNotEmpty(item.getImageUrl()) &&
                !"null".equals(item.getImageUrl())) {
            // The text is shown over the image, so the text-only label is cleared.
            holder.sugCardText.setText("");

            if (holder.sugCardImage != null) {
                ImageWrapper imageWrapper = holder.sugCardImage;
                imageWrapper.setImageDelegate(this);
                imageWrapper.setBitmapCache(bitmapCache);
                String imageId = ImageUtil.getImageId(item.getImageUrl());
                // The id comes from the url before it is rewritten for size below.
                imageToIdMap.put(item, imageId);

                // Use the image url for the card image size.
                if (item.getImageUrl() != null) {
                    // Rewrites the model's url in place, so rebinding the same model starts from
                    // the already-sized url.
                    item.setImageUrl(CardSelectionUtils.getImageUrlForSize(item.getImageUrl(),
                            (int) activity.getResources().getDimension(R.dimen.card_based_selection_android_card_image_size)));
                }

                imageWrapper.load(item, resourceProvider);
            }

            holder.sugCardImageText.setText(cardText);
            holder.sugCardImageTextBg.setBackgroundColor(Color.WHITE);
        } else { // image is null & so can only show text
            holder.sugCardText.setText(cardText);
            holder.sugCardImage.hideImage();
            holder.sugCardImageText.setText("");
            holder.sugCardImageTextBg.setBackgroundColor(Color.TRANSPARENT);
        }

        // set the click listener
        final Map result = model.getData();
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result != null && position >= 0) {
                    handler.cardSelected(cardText, linkUrl, model.getData(), position, cardId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 8 models with a limit of 5 show 5 cards; a null list shows none.
        return cardModels == null ? 0 : Math.min(cardModels.size(), maxItemsToDisplay);
    }

    /**
     * Set the max number of cards to be shown in card selection widget.
     * @param count The max count of cards to be shown
     */
    @Override
    public void setMaxItemsToDisplay(int count) {
        maxItemsToDisplay = count;
        // Rebinds everything, because the visible count may grow or shrink.
        notifyDataSetChanged();
    }

    /**
     * Get the image from image lru cache.
     * @param item The model for the image being requested.
     * @return The bitmap associated with the requested image; null if it is not in the cache.
     */
    @Override
    public Bitmap getCachedImage(ImageModel item) {
        // Only models that have been bound have an id here; others yield null.
        String imageId = imageToIdMap.get(item);
        if (!TextUtils.isEmpty(imageId) && bitmapCache != null) {
            Bitmap bitmap = bitmapCache.getBitmapFromCache(imageId);
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * Log imageLoading.
     * @param item The image model object for the image thats loading.
     */
    @Override
    public void imageLoading(ImageModel item) {
        String imageId = imageToIdMap.get(item);
        if (!TextUtils.isEmpty(imageId) & logger != null) {
            logger.imageLoading(imageId);
        }
    }

    /**
     * Log imageLoaded.
     * @param item The image model object for the image thats loaded.
     */
    @Override
    public void imageLoaded(ImageModel item, Bitmap b) {
        String imageId = imageToIdMap.get(item);
        if (!TextUtils.isEmpty(imageId)) {
            if (logger != null) {
                logger.imageLoaded(imageId);
            }

            // Only ids tracked at construction count. A repeated load of an id that was already
            // removed changes nothing here.
            if (!atfLoaded && atfImagesToLoad.contains(imageId)) {
                atfImagesToLoad.remove(imageId);
                //if all ATF images are loaded, report widgetLoaded
                if (atfImagesToLoad.isEmpty()) {
                    atfLoaded = true;
                    if (logger != null) {
                        logger.widgetLoaded();
                    }

                }
            }
            if (bitmapCache != null) {
                // Cached under the same id that getCachedImage looks up on a later bind.
                bitmapCache.addBitmapToCache(imageId, b);
            }
        }
    }

    /**
     * Log imageFailedToLoad.
     * @param item The image model object for the image that failed.
     */
    @Override
    public void imageFailedToLoad(ImageModel item) {
        String imageId = imageToIdMap.get(item);
        if (!TextUtils.isEmpty(imageId)) {
            if (logger != null) {
                logger.logImageLoadError(imageId);
            }
        }
    }
}
