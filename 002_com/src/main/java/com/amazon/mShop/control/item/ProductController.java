/*
 * Holds the identifiers of one product (ASIN, merchant, list item, list and click-stream tag) with
 * accessors, and offers static checks that sort a product group id string into app, ebook-style,
 * video, audiobook or music groups. The ASIN and click-stream tag come from the constructor, and
 * the other identifiers are set afterwards. The static checks use no instance state: two of them
 * test membership in the sets filled by the static initializer, and the rest compare against fixed
 * literals.
 */
package com.amazon.mShop.control.item;

import com.amazon.mShop.control.ObjectSubscriber;
import com.amazon.rio.j2me.client.services.mShop.MultiImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductController {
    
    /**
     * Filled once by the static block below; isKindleBook and isVideo answer by testing membership
     * in these two sets.
     */
    public static final Set<String> PRODUCT_KINDLE_GROUP_IDS = new HashSet<String>();
    public static final Set<String> PRODUCT_VIDEO_GROUP_IDS = new HashSet<String>();
    private String asin;
    private String offerId;
    private String merchantId;
    private String listItemId;
    private String listId;
    private ClickStreamTag clickStreamOrigin;
    private String mPendingDealId;
    private String mPendingDealType;
    private boolean isSimilarItemsEnabled = false;
    private boolean isNoPrefetchChildren = false;
    private int maxSwatchDimension = 0;
    private final Map<String, Object> shareLinkByName = new HashMap<String, Object>();
    private Boolean blackCurtain = Boolean.FALSE;
    private List<MultiImage> multiImages = new ArrayList<MultiImage>();
    private int mSimiliarItemsCount = 3;
    private volatile boolean mExcludeImages = true;

    static {
        PRODUCT_KINDLE_GROUP_IDS.add("ebooks_display_on_website");
        PRODUCT_KINDLE_GROUP_IDS.add("digitaltextfeeds_display_on_website");
        PRODUCT_KINDLE_GROUP_IDS.add("digital_documents_display_on_website");

        PRODUCT_VIDEO_GROUP_IDS.add("download_tv_episode_display_on_website");
        PRODUCT_VIDEO_GROUP_IDS.add("download_tv_season_display_on_website");
        PRODUCT_VIDEO_GROUP_IDS.add("download_tv_series_display_on_website");
        PRODUCT_VIDEO_GROUP_IDS.add("download_movie_display_on_website");
    }
    
    private List<Object> subscribers = new ArrayList<Object>();

    /**
     * The ASIN is assigned only here and has no setter, so it stays fixed for the controller's
     * lifetime. The click-stream tag can later be replaced through setClickStreamTag.
     */
    public ProductController(final String asin, final ClickStreamTag clickStreamTag) {

        this.clickStreamOrigin = clickStreamTag;
        this.asin = asin;
    }

    public ClickStreamTag getClickStreamTag() {
        return clickStreamOrigin;
    }

    public void setClickStreamTag(final ClickStreamTag clickStreamTag) {
        this.clickStreamOrigin = clickStreamTag;
    }
    
    public String getAsin() {
        return this.asin;
    }

    public void setOfferId(final String offerId) {
        this.offerId = offerId;
    }
    
    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getListItemId() {
        return listItemId;
    }

    public void setListItemId(final String listItemId) {
        this.listItemId = listItemId;
    }

    
    public String getListId() {
        return listId;
    }

    public void setListId(final String listId) {
        this.listId = listId;
    }
    
    public String getPendingDealId() {
        return this.mPendingDealId;
    }

    public String getPendingDealType() {
        return this.mPendingDealType;
    }

    /**
     * Exact, case-sensitive match against a single literal; a null id gives false because equals
     * is called on the literal.
     */
    public static boolean isMobileApp(final String productGroupId) {
        if ("mobile_application_display_on_website".equals(productGroupId)) {
            return true;
        }
        return false;
    }

    /**
     * Uses HashSet.contains, so the match is exact and case-sensitive, and a null id returns
     * false.
     */
    public static boolean isKindleBook(final String productGroupId) {
        return PRODUCT_KINDLE_GROUP_IDS.contains(productGroupId);
    }

    public static boolean isVideo(final String productGroupId) {
        return PRODUCT_VIDEO_GROUP_IDS.contains(productGroupId);
    }

    /**
     * Same single-literal equals pattern as isMobileApp, so null also yields false here.
     */
    public static boolean isAudiobook(final String productGroupId) {
        return ("audible_display_on_website".equals(productGroupId));
    }

    /**
     * Compares against three literals in turn and returns true on the first match; any other
     * value, including null, falls through to false.
     */
    public static boolean isMusic(final String productGroupId) {
        if ("digital_music_track_display_on_website".equals(productGroupId)) {
            return true;
        }
        if ("digital_music_album_display_on_website".equals(productGroupId)) {
            return true;
        }
        if ("digital_music_artist_display_on_website".equals(productGroupId)) {
            return true;
        }
        return false;
    }

    private final ObjectSubscriber objectSubscriber = new ObjectSubscriber() {
    };
}
