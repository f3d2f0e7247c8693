/*
 * Chooses a banner image for a marketplace and the currently active experiment treatments, fills
 * in missing defaults, prefetches the image with Picasso and can later decode it into a bitmap.
 * One shared instance holds the chosen image and a state that moves from INIT to DOWNLOADING, then
 * to DOWNLOAD_COMPLETE or DOWNLOAD_ERROR, and to BITMAP_LOADED after a bitmap load. resolveBanner
 * has to run before loadIntoBitmap or isDarkModeEnabled, because both read the image it stores. A
 * metrics listener, if set, hears about bitmap loads and repeated failures.
 */
package com.amazon.vsearch.modes.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.amazon.vsearch.lens.mshop.data.shopphoto.BannerMetadata;
import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.StyleBannerMetricsListener;
import com.amazon.vsearch.modes.v2.json.BannerImage;
import com.amazon.vsearch.modes.v2.json.MarketplaceBannerMetadata;
import com.amazon.vsearch.modes.v2.json.WeblabBannerMetadata;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhotoBannerService {

    private static final String DEFAULT_PARSED_COLOR = "#000001";

    public static final String DEFAULT_MODE = "light";
    public static final String DEFAULT_IMAGE_NAME = "banner.jpg";
    public static final String DEFAULT_BANNER_IMAGE_KEY = "default";

    public static final String LIGHT_MODE = "light";
    public static final String LIGHT_LABEL_COLOR = "#FFFFFF";

    public static final String DARK_MODE = "dark";
    public static final String DARK_LABEL_COLOR = "#111111";

    private static final String TAG = PhotoBannerService.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance; destroy clears it, so the next
     * getInstance builds a fresh instance in INIT.
     */
    private static PhotoBannerService sInstance = null;
    private PhotoBannerState state;
    private StyleBannerMetricsListener styleBannerMetricsListener;
    private BannerImage bannerImage;
    private boolean isPhotoBannerLoaded;
    /**
     * Kept in a field so the target stays reachable while Picasso loads, since Picasso holds
     * targets only by weak reference.
     */
    private Target bitmapTarget;

    private PhotoBannerService() {
        state = PhotoBannerState.INIT;
    }

    public static synchronized PhotoBannerService getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoBannerService();
        }
        return sInstance;
    }

    public static void destroy() { sInstance = null; }

    private void setState(PhotoBannerState state) {
        this.state = state;
    }

    public void setStyleBannerMetricsListener(StyleBannerMetricsListener styleBannerMetricsListener) {
        this.styleBannerMetricsListener = styleBannerMetricsListener;
    }

    public BannerImage getBannerImage() { return bannerImage; }

    /**
     * Stays true after the bitmap load, because BITMAP_LOADED follows a completed download.
     */
    public boolean isBannerDownloadComplete() {
        return state == PhotoBannerState.DOWNLOAD_COMPLETE || state == PhotoBannerState.BITMAP_LOADED;
    }

    public boolean isDarkModeEnabled() {
        return bannerImage.getMode().equalsIgnoreCase(DARK_MODE);
    }

    public boolean isBitmapLoaded() {
        return state == PhotoBannerState.BITMAP_LOADED;
    }

    /**
     * Returns without changes when no metadata is given; otherwise stores and downloads the chosen
     * image only when it differs from the one already held.
     */
    public void resolveBanner(FeaturesProvider featuresProvider,
                              Context context,
                              BannerMetadata bannerMetadata,
                              String merchantId) {

        if(bannerMetadata == null) {
            return;
        }

        BannerImage selectedBannerImage = null;
        String selectedMarketplaceKey;
        MarketplaceBannerMetadata marketplaceBannerMetadata = bannerMetadata.getBannerMetadataForMarketplace(merchantId);
        bannerMetadata.getBannerMetadataForMarketplace(merchantId);

        if (marketplaceBannerMetadata != null) {
            selectedMarketplaceKey = merchantId;
        } else {
            // The key used here also becomes the folder segment of the image URL.
            marketplaceBannerMetadata = bannerMetadata.getBannerMetadataForMarketplace(DEFAULT_BANNER_IMAGE_KEY);
            selectedMarketplaceKey = DEFAULT_BANNER_IMAGE_KEY;
        }

        List<WeblabBannerMetadata> weblabBannerMetadataArrayList = new ArrayList<>(marketplaceBannerMetadata.getWeblabList());
        // Highest rank first
        weblabBannerMetadataArrayList.sort((Comparator<WeblabBannerMetadata>) (a, b) -> (b.getRank() - a.getRank()));
        // The first entry, by rank, whose treatment is active and maps to an image wins. If the
        // treatment is not active or has no image, the next entry is tried. For ranks 1, 5 and 3,
        // the order tried is 5, 3, 1.
        for (WeblabBannerMetadata weblabBannerMetadata : weblabBannerMetadataArrayList) {
            String activeTreatment = featuresProvider.getActiveTreatment(weblabBannerMetadata.getWeblabName());
            if (activeTreatment == null) {
                continue;
            }
            selectedBannerImage = weblabBannerMetadata.getBannerImageForTreatment(activeTreatment);

            if (selectedBannerImage != null) {
                break;
            }
        }

        // Reached when no entry matched, or when the list was empty.
        if (selectedBannerImage == null) {
            selectedBannerImage = marketplaceBannerMetadata.getDefaultMarketplaceBanner();
        }

        // Defaults are filled in before the comparison, so a new selection is compared with its
        // completed fields.
        populateBannerImageMetadata(context, selectedBannerImage, selectedMarketplaceKey);
        // The same image is not downloaded again; if its last download failed, the failure is
        // reported again instead.
        if (selectedBannerImage.equals(bannerImage)) {
            if (state == PhotoBannerState.DOWNLOAD_ERROR && styleBannerMetricsListener != null) {
                styleBannerMetricsListener.onStyleSnapBannerImageLoadError();
            }
        } else {
            bannerImage = selectedBannerImage;
            downloadBannerImage(context, selectedBannerImage);
        }
    }

    /**
     * On success the bitmap is stored on the current image, the state becomes BITMAP_LOADED and
     * the listener is told. Failure and prepare do nothing, so the state stays as it was.
     */
    public void loadIntoBitmap(Context context) {
        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bannerImage.setBitmapImage(bitmap);
                setState(PhotoBannerState.BITMAP_LOADED);

                if (styleBannerMetricsListener != null) {
                    styleBannerMetricsListener.onStyleSnapBannerImageLoadSuccess();
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };

        Picasso.with(context).load(bannerImage.getImageUrl())
                .into(bitmapTarget);
    }

    /**
     * Missing fields become banner.jpg and light mode. The URL is prefix/marketplace/name, for
     * example prefix/default/banner.jpg for the default key with an empty name.
     */
    private void populateBannerImageMetadata(Context context, BannerImage bannerImage, String marketplace) {
        if (bannerImage.getImageName() == null || bannerImage.getImageName().isEmpty()) {
            bannerImage.setImageName(DEFAULT_IMAGE_NAME);
        }

        if (bannerImage.getMode() == null || bannerImage.getMode().isEmpty()) {
            bannerImage.setMode(DEFAULT_MODE);
        }

        // Color.parseColor throws for a string it cannot parse, and that case falls back to the
        // mode-based default.
        try {
            int parsedColor = Color.parseColor(bannerImage.getLabelColor());
            if (parsedColor == 1 && !DEFAULT_PARSED_COLOR.equals(bannerImage.getLabelColor())) {
                setDefaultLabelColor(bannerImage);
            }
        } catch (RuntimeException e) {
            setDefaultLabelColor(bannerImage);
        }

        // Runs whether or not the label color was replaced, so every resolved image gets a fresh
        // URL.
        bannerImage.setImageUrl(context.getResources().getString(R.string.style_snap_banner_image_url_prefix) + "/" + marketplace + "/" + bannerImage.getImageName());
    }

    /**
     * Light mode gives white labels and any other mode gives #111111. The mode is never null here
     * because populateBannerImageMetadata sets it first.
     */
    private void setDefaultLabelColor(BannerImage bannerImage) {
        bannerImage.setLabelColor(bannerImage.getMode().equalsIgnoreCase(LIGHT_MODE)
                ? LIGHT_LABEL_COLOR : DARK_LABEL_COLOR);
    }

    /**
     * fetch only warms Picasso's cache without a target. The callbacks move the state to
     * DOWNLOAD_COMPLETE or DOWNLOAD_ERROR.
     */
    private void downloadBannerImage(Context context, BannerImage bannerImage) {
        setState(PhotoBannerState.DOWNLOADING);
        Picasso.with(context)
                .load(bannerImage.getImageUrl())
                .fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        setState(PhotoBannerState.DOWNLOAD_COMPLETE);
                    }

                    @Override
                    public void onError() {
                        setState(PhotoBannerState.DOWNLOAD_ERROR);
                    }
                });
    }
}
