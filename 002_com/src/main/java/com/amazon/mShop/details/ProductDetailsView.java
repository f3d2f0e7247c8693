/*
 * Builds and keeps up to date a scrolling product detail screen: title, image, prices, SNS offer,
 * reviews, warnings, availability, lightning deal, variation filters, buy box and a gallery of
 * similar items. A ProductController pushes changes through mProductSubscriber, which mostly calls
 * updateUI to refresh the sections, while a SimilaritiesController calls this view back once per
 * gallery item. A PageMetricsObserver created in onPushViewCompleted times the product call, the
 * main image and the first three similar items, each started and completed under its own key.
 * onPushViewCompleted has to run before the update methods, because it creates the observer and
 * inflates the layout whose views they look up by id; onDetachedFromWindow cancels the pending
 * work.
 */
package com.amazon.mShop.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.Stars;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.account.AgeVerificationView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.BuyBoxController;
import com.amazon.mShop.control.item.BuyButtonController;
import com.amazon.mShop.control.item.BuyButtonType;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.control.item.ProductSubscriber;
import com.amazon.mShop.control.similarities.SimilaritiesController;
import com.amazon.mShop.control.similarities.SimilaritiesSubscriber;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.feature.WeblabCsmMetricsImpl;
import com.amazon.mShop.goldbox.DealClaimed;
import com.amazon.mShop.goldbox.DealCountDownTimer;
import com.amazon.mShop.goldbox.DealCountDownTimerStateUtil;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.LRUCache;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sns.SnsAction;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.BadgeUtils;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.MShopUiOOMHandler;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ApplicationException;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicOfferListing;
import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;
import com.amazon.rio.j2me.client.services.mShop.CustomerReviewsInfo;
import com.amazon.rio.j2me.client.services.mShop.Deal;
import com.amazon.rio.j2me.client.services.mShop.ExtraProductInfo;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.KeyValuePair;
import com.amazon.rio.j2me.client.services.mShop.ProductWarning;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;
import com.amazon.rio.j2me.client.services.mShop.WebLink;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * One object serves as the age prompt's click and cancel listener, the sign-in callback, the
 * similar-items subscriber and the variation-filter subscriber, so each of those sources calls
 * back into this same view.
 */
public class ProductDetailsView extends ScrollView implements TitleProvider, DelayedInitView,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener, UserSubscriber.Callback,
        SimilaritiesSubscriber, VariationFilters.VariationFiltersSubscriber {

    /**
     * Count passed to every similar-items request, whether it is started on push, on a gallery
     * update or on an error retry.
     */
    private static final int TOTAL_SIMILAR_ITEMS_COUNT = 10;
    /**
     * Items with index 0, 1 and 2 get the metrics observer, and the similar-items timer completes
     * when index 2 arrives, or in onCompleted when fewer than three items came back.
     */
    private static final int MEASURED_SIMILAR_ITEMS_COUNT = 3;

    private SimilaritiesController mSimilaritiesController;
    private ProductController mProductController;
    private PageMetricsObserver mPageMetricsObserver;
    private ViewGroup mTitleBlock;
    private ViewGroup mSimilaritiesGallery;
    private ViewGroup mAvailBlock;
    private TextView mSimilarItemsTitle;
    private TextView mStartOrEndAt;
    private DealCountDownTimer mTimerContainer;
    private ViewGroup mLightningDealStatusBlock;
    private DealClaimed mDealClaimed;
    private LinearLayout mDealLegalLinkGroup;
    private TextView mShareProductText; // Share it with your friends.
    private ViewGroup mReviewsRow;
    private Stars mStars;
    private ReviewsHistogram mHistogram;
    private ImageView mImageView;

    private VariationFilters mVariationFilters;

    private BuyBoxView mBuyBox;

    /**
     * True when the view is rebuilt around controllers that already hold data. It stops the
     * timers, the product request, the similar-items request and the controller defanging from
     * starting again.
     */
    private boolean mRerenderFlag = false;

    /**
     * Makes the inflate, the subscription and the request start in onPushViewCompleted happen
     * once; later calls only replace the metrics observer and may start its product timer.
     */
    private boolean mInitialized = false;

    private View.OnClickListener mReviewsClickListener;
    private View.OnClickListener mMarketplaceClickListener;
    private View.OnClickListener mShareProductClickListener;
    private View.OnClickListener mImageClickListener;

    private final AmazonActivity mAmazonActivity;
    /**
     * Logs the "dp_mpd" ref marker, then pushes the more-details list built from the same product
     * controller.
     */
    private View.OnClickListener moreDetailsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RefMarkerObserver.logRefMarker("dp_mpd");
            mAmazonActivity.pushView(ProductMoreDetailsAdapter
                    .getProductMoreDetailsListView(mAmazonActivity, mProductController));
        }
    };

    private SnsAction mSnsAction;
    private ViewGroup mWarningBlock;
    private PriceNewAndUsedBlock mPriceNewAndUsedBlock;

    /**
     * The main-image fetch in flight, or null. It is cleared on response, on failure and in
     * cancelImageFetcher, and fetchImageByUrl reads it to avoid a second fetch of the same URL.
     */
    private BitmapFetcher mBitmapFetcher;
    /**
     * URL of the last fetch started by updateImage; because it is compared first, repeated UI
     * updates for the same product do not start the image fetch again.
     */
    private String mCurrentImageUrl;

    /**
     * Reused zero-count reviews object handed to the histogram when no reviews info exists;
     * updateHistogram resets its counts on every use.
     */
    private CustomerReviewsInfo mReviewsInfoEmpty = null;
    /**
     * Set only when a fetched bitmap that matches the controller's current image URL is shown;
     * until then updateImage keeps the image view disabled.
     */
    private boolean mProductImageReceived = false;

    // return the loaded bitmap only if the baseUrl matches with the
    // current productController image url
    private HttpFetcher.Subscriber<Bitmap> mBitmapFetcherSubscriber = new HttpFetcher.Subscriber<Bitmap>() {

        @Override
        public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {
            // A null or cancelled fetcher means the fetch was dropped, so the late response is
            // ignored entirely.
            if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
                String baseUrl = ((BitmapFetcher.BitmapFetcherParams) params).getBaseUrl();
                // The controller's image URL may have moved on since the fetch began; a stale
                // bitmap is not shown, but the fetcher is still released and its timer closed
                // below.
                if (baseUrl.equals(mProductController.getImageUrl())) {
                    mProductImageReceived = true;
                    Drawable drawable = DrawableFactory.getInstance().createDrawable(getResources(), response, params);
                    mImageView.setImageDrawable(drawable);
                    // updateImage runs after the flag is set so that it can enable the view and
                    // attach the image-gallery click listener.
                    updateImage();
                }

                mBitmapFetcher = null;

                // The timer for this URL is started in updateImage only when not rerendering, so
                // it is completed under the same condition, keyed by the same URL.
                if (!mPageMetricsObserver.isFinished() && !mRerenderFlag) {
                    mPageMetricsObserver.completeForObject(baseUrl);
                }
            }
        }

        @Override
        public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
            // Releases the fetcher. updateImage calls fetchImageByUrl only when the URL differs
            // from mCurrentImageUrl, so the failed URL is not fetched again there.
            mBitmapFetcher = null;

            // onError is not called when image fails
            if (!mPageMetricsObserver.isFinished()) {
                mPageMetricsObserver.onCancelled();
            }
        }

    };

    /**
     * Routes each product controller event to a section update. getContext() is already valid
     * here, because field initializers run after the ScrollView super constructor has set the
     * context.
     */
    private final ProductSubscriber mProductSubscriber = new ProductSubscriberBase(getContext()) {
        @Override
        public void onProductUpdated() {
            // When a variation child must still be chosen, the page is redrawn in its loading
            // state; otherwise it is drawn fully and, for variation products, the buy box status
            // is turned on.
            if (mProductController.mustSelectVariationChild()) {
                updateUI(true);
            } else {
                updateUI(false);
                if (mProductController.isProductWithVariations() && mBuyBox != null) {
                    mBuyBox.updateStatus(true);
                }
            }
        }

        @Override
        public void onPriceBlockUpdated() {

            // A price change refreshes only the price block and the variation filter's price row,
            // not the whole page.
            updatePriceNewAndUsedBlock();

            if (mVariationFilters != null) {
                mVariationFilters.updatePriceRow();
            }
        }

        @Override
        public void onDealBlockUpdated() {
            updateLightningDealsStatus();
        }

        @Override
        public void onSimilarItemsGalleryUpdated() {
            // Close any running similar items timing before restarting it.
            if (!mPageMetricsObserver.isFinished()) {
                // Timers are keyed by the similarities controller's simple class name, the same
                // key used by every start and complete call for the gallery.
                mPageMetricsObserver.completeForObject(mSimilaritiesController.getClass().getSimpleName());
            }

            // Start the SimilaritiesController page call now that the similar items request can be triggered.
            mPageMetricsObserver.startForObject(mSimilaritiesController.getClass().getSimpleName());
            // startSimilarItemsRequest cancels the running request before it starts the new one,
            // so only one gallery request is active.
            startSimilarItemsRequest(TOTAL_SIMILAR_ITEMS_COUNT);
        }

        @Override
        public void onServiceCallComplete() {
            // The page is drawn out of loading state first, then the product timer is closed.
            updateUI(false);

            if (!mPageMetricsObserver.isFinished()) {
                mPageMetricsObserver.completeForObject(mProductController.getClass().getSimpleName());
            }

            BasicProductInfo basicProduct = mProductController.getBasicProduct();
            // Matches the condition under which updateVariationFilters inflates mVariationFilters,
            // so the child infos are fetched only for a variation product whose availability
            // condition is not 3.
            if (mProductController.isProductWithVariations() && basicProduct != null
                            && 3 != basicProduct.getAvailabilityCondition()) {
                mVariationFilters.fetchVariationProductInfos(mProductController.getRequestId());
            }

            if (mProductController.mustSelectVariationChild()) {
                // Buttons stay disabled until the filters report a complete selection through
                // onSelectionComplete.
                mBuyBox.showDisabledButtons();
            }
        }

        @Override
        public void onImageChanged() {
            updateImage();
        }

        @Override
        public void onError(Exception e, ServiceCall sc) {
            if (!mPageMetricsObserver.isFinished()) {
                mPageMetricsObserver.onCancelled();
            }

            // Each of the three application error codes sets the controller's black curtain flag
            // before asking the user. An unauthenticated user is sent to sign in, and the outcome
            // returns through userSuccessfullySignedIn or userCancelledSignIn.
            if (e instanceof ApplicationException
                    && ApplicationException.USER_NOT_AUTHENTICATED.equals(((ApplicationException) e).getErrorCode())) {
                mProductController.setBlackCurtain(true);
                mAmazonActivity.authenticateUser(null, ProductDetailsView.this);
            } else if (e instanceof ApplicationException
                    && ApplicationException.BLACK_CURTAIN.equals(((ApplicationException) e).getErrorCode())) {
                // show the black curtain dialog and set blackCurtain to true;
                mProductController.setBlackCurtain(true);

                // This view listens to the dialog: the positive button starts the black curtain
                // request, and the negative button or cancelling pops the activity to its root.
                AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(mAmazonActivity);
                builder.setTitle(R.string.age_verification_title);
                builder.setMessage(R.string.black_curtain_age_confirm);
                builder.setPositiveButton(R.string.black_curtain_yes, ProductDetailsView.this);
                builder.setNegativeButton(R.string.black_curtain_no, ProductDetailsView.this);
                builder.setCancelable(true);
                builder.setOnCancelListener(ProductDetailsView.this);
                AmazonAlertDialog alert = builder.create();
                alert.show();
            } else if (e instanceof ApplicationException
                    && ApplicationException.DOB_REQUIRED.equals(((ApplicationException) e).getErrorCode())) {
                mProductController.setBlackCurtain(true);
                // A date of birth is needed, so the age verification view is pushed with the same
                // controller.
                mAmazonActivity.pushView(new AgeVerificationView(mAmazonActivity, mProductController));
            } else {
                // Any other failure goes to the shared error reporter; its action button replays
                // both the product request and the gallery request.
                AmazonErrorBox.AmazonErrorBoxActionListener errorHandler = new AmazonErrorBox.AmazonErrorBoxActionListener() {
                    @Override
                    public void onActionButtonClick(int errorId) {

                        // replay product request and similar items request
                        Platform.Factory.getInstance().invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // Both timers restart under the same keys that the success paths
                                // later complete.
                                mPageMetricsObserver.startForObject(mProductController.getClass().getSimpleName());
                                mProductController.replayProductRequest();
                                mPageMetricsObserver.startForObject(mSimilaritiesController.getClass().getSimpleName());
                                startSimilarItemsRequest(TOTAL_SIMILAR_ITEMS_COUNT);
                            }
                        });
                    }
                };

                AmazonErrorUtils.reportMShopServerError(mAmazonActivity, errorHandler, ProductDetailsView.this, e);
            }
        }
    };

    /**
     * Fresh page: it gets a new similarities controller, and a new request id is stored on the
     * product controller for the metrics listener, the variation fetch and the gallery request.
     */
    public ProductDetailsView(AmazonActivity activity, ProductController productController) {
        super(activity);
        mAmazonActivity = activity;
        mProductController = productController;
        mSimilaritiesController = new SimilaritiesController(this);
        generateRequestId();
    }

    /**
     * Rebuild path: it reuses the given controllers and creates a similarities controller only
     * when null. No new request id is made, so the controller keeps the one it already holds.
     */
    public ProductDetailsView(AmazonActivity activity, ProductController productController,
            SimilaritiesController similarityController, boolean isRerender) {
        super(activity);
        mAmazonActivity = activity;
        mProductController = productController;
        mSimilaritiesController = similarityController;
        if (similarityController == null) {
            mSimilaritiesController = new SimilaritiesController(this);
        }
        mRerenderFlag = isRerender;
    }

    /**
     * Writes the id onto the product controller; everything here reads it back through
     * getRequestId.
     */
    private void generateRequestId() {
        String requestId = CustomClientFields.getAmazonRequestId();
        mProductController.setRequestId(requestId);
    }

    @Override
    public void onPushViewCompleted() {
        // Filled only on first inflate, from the controller's click stream tag.
        String clickStreamOrigin = null;
        // Timer capturing the entire page load time.
        mPageMetricsObserver = new PageMetricsObserver("ProductDetail");
        // Unless the "switchDetailPage" debug setting is on, timing events go to a metrics
        // listener tied to the current request id.
        if (!ActivityUtils.isDebugSettingEnabled("switchDetailPage")) {
            mPageMetricsObserver.setEventListener(new WeblabCsmMetricsImpl(mProductController.getRequestId(),
                    "DetailMShop", "pageComponent", "Android_ShopAppHttpsUDP", "ld"));
        }

        // Do not reset timer if the activity is merely being re-rendered.
        if (!mRerenderFlag) {
            mPageMetricsObserver.startForObject(mProductController.getClass().getSimpleName());
        }

        // Layout, subscription and requests are set up only on the first call.
        if (!mInitialized) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Must come before every update, because the update methods find their views by id in
            // this layout.
            addView(inflater.inflate(R.layout.product_details, null));

            if (mProductController.getClickStreamTag() != null) {
                clickStreamOrigin = mProductController.getClickStreamTag().getTag();
            }
            // Draws without the loading state only when no child must be selected, the tag text is
            // none of the three promo origins (compared ignoring case), the tag is none of the
            // four ORIGIN constants, and there is no black curtain. For example, a tag text of
            // "promo_deals" falls to the else branch and draws in loading state on a fresh page.
            if (!mProductController.mustSelectVariationChild() // show variation page instead of partial product page.
                            && (Util.isEmpty(clickStreamOrigin)
                                || !(clickStreamOrigin.equalsIgnoreCase("Promo_deals")
                                        || clickStreamOrigin
                                                .equalsIgnoreCase("Promo_wishlist") || clickStreamOrigin
                                        .equalsIgnoreCase("Promo_remembers")))
                            && mProductController.getClickStreamTag() != ClickStreamTag.ORIGIN_CART
                            && mProductController.getClickStreamTag() != ClickStreamTag.ORIGIN_DEAL
                            && mProductController.getClickStreamTag() != ClickStreamTag.ORIGIN_WISHLIST
                            && mProductController.getClickStreamTag() != ClickStreamTag.ORIGIN_REMEMBERS
                            && !mProductController.getBlackCurtain()) {
                // Not opened from cart, deal, wishlist or remembers: render the page without the loading state.
                updateUI(false);
            } else {
                // A fresh page shows loading; a rerender shows its existing data straight away.
                updateUI(!mRerenderFlag);
            }

            //defang the product controller
            if (!mRerenderFlag) {
                // The product request is trimmed: no similar items, no images, no child prefetch;
                // this view fetches the gallery and the main image itself.
                mProductController.setEnableSimilarItems(false);
                mProductController.setExcludeImages(true);
                mProductController.setNoPrefetchChildren(true);
            }

            // Subscribing before tryStartRequest lets the request's callbacks reach this view.
            mProductController.addSubscriber(mProductSubscriber);
            if (!mRerenderFlag){
                mProductController.tryStartRequest();
            }

            mInitialized = true;

            if (!mRerenderFlag) {
                // The gallery timer starts just before its request, under the key that
                // onSimilarItemReceived and onCompleted complete.
                mPageMetricsObserver.startForObject(mSimilaritiesController.getClass().getSimpleName());
                startSimilarItemsRequest(TOTAL_SIMILAR_ITEMS_COUNT);
            }

            // The deal block is refreshed when the controller already holds a deal with an id.
            if (mProductController.getDeal() != null && mProductController.getDeal().getDealId() != null) {
                updateLightningDealsStatus();
            }
        }
    }

    @Override
    public String getTitle() {
        // Falls back to the generic screen title while the product title is null or empty.
        String title = mProductController.getTitle();
        if (Util.isEmpty(title)) {
            title = getResources().getString(R.string.product_details);
        }

        return title;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, the open timing is cancelled, the view unsubscribes, the black curtain call
        // and the gallery request are cancelled, and the image fetch is dropped.
        super.onDetachedFromWindow();

        // onError is not called when activity is detached
        if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }

        // Only this view's subscription is removed; the controller itself can still be reused, for
        // example by a rebuilt view.
        mProductController.removeSubscriber(mProductSubscriber);
        mProductController.cancelBlackCurtainServiceCall();

        if (mSimilaritiesController != null){
            mSimilaritiesController.cancel();
        }

        cancelImageFetcher();
    }

    private void updateUI(final boolean isLoading) {

        // The three steps run inside the out-of-memory handler; details come first because they
        // create the views the image step and the title refresh rely on.
        MShopUiOOMHandler oomHandler = new MShopUiOOMHandler((Activity) getContext(), new MShopUiOOMHandler.UiRunnable(new Runnable() {

            @Override
            public void run() {

                updateDetails(isLoading);

                updateImage();

                // The activity reads getTitle, which now reflects the controller's current title.
                mAmazonActivity.updateTitle(ProductDetailsView.this);
            }
        }, true));

        oomHandler.execute();
    }

    /**
     * Created lazily and kept, because updateDetails runs on every product change and must not
     * build a new listener each time.
     */
    private View.OnClickListener getReviewsListener() {
        if (mReviewsClickListener == null) {
            mReviewsClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) { // Popup a customer reviews view.
                    // Pushes the reviews list for the same controller, then logs the "dp_cr" ref
                    // marker.
                    mAmazonActivity.pushView(ReviewsAdapter.getReviewsListView(mAmazonActivity, mProductController));
                    RefMarkerObserver.logRefMarker("dp_cr");
                }
            };
        }
        return mReviewsClickListener;
    }

    private View.OnClickListener getMarketplaceListener() {
        if (mMarketplaceClickListener == null) {
            // MarketPlaceAction is itself the click listener; one instance is reused.
            mMarketplaceClickListener = new MarketPlaceAction(mAmazonActivity, mProductController);
        }

        return mMarketplaceClickListener;
    }

    private View.OnClickListener getShareProductClickListener() {
        if (mShareProductClickListener == null) {
            mShareProductClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performClickShareItem();
                }
            };
        }

        return mShareProductClickListener;
    }

    private void performClickShareItem() {

        // Only the "email" share link is used; if it or its URL is missing, the click does
        // nothing.
        final WebLink linkData = (WebLink) mProductController.getShareLinks().get("email");
        String url = null;
        if (linkData != null && linkData.getLinkUrl() != null) {
            url = linkData.getLinkUrl();

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            final String heading = getContext().getResources().getString(R.string.sharing_sms_heading);
            final String subject = getContext().getResources().getString(R.string.sharing_email_subject);
            final String title = getContext().getResources().getString(R.string.sharing_share);

            // Body layout: heading, a blank line, the product title, a newline, then the link URL.
            final StringBuffer content = new StringBuffer(heading);
            content.append("\n\n");
            content.append(mProductController.getTitle());
            content.append("\n");
            content.append(url);


            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
            // Prefers the already encoded thumbnail bytes; without them it passes the image URL
            // under "imgUrl", and only when that URL is non-empty.
            final byte[] productThumbnail = mProductController.getThumbnail();
            if (productThumbnail != null) {
                shareIntent.putExtra("mShop.android.intent.extra.THUMBNAIL", productThumbnail);
            } else {
                final String imageUrl = mProductController.getImageUrl();
                if (!Util.isEmpty(imageUrl)) {
                    shareIntent.putExtra("imgUrl", imageUrl);
                }
            }

            // Add the requested ref marker for sharing.
            final Locale locale = AppLocale.getInstance().getCurrentLocale();
            // The ref marker is added only when a marketplace string exists for the current
            // locale; it joins the app's platform prefix and that marketplace name.
            final String localeCountryName = ConfigUtils.getStringForSpecificLocale(mAmazonActivity,
                    R.string.config_marketplace, locale.toString());
            if (!Util.isEmpty(localeCountryName)) {
                final String platformAndAppName = ConfigUtils.getStringForApp(mAmazonActivity,
                        R.string.config_refmarker_platform_specific_prefix);
                final String refMarker = String.format("cm_:sw_cl_an_am_%1s%2s", platformAndAppName, localeCountryName);
                shareIntent.putExtra("REFMARKER", refMarker);
            }

            // Opens the system chooser titled with the share string, so the user picks the target
            // app.
            getContext().startActivity(Intent.createChooser(shareIntent, title));
        }
    }

    /**
     * Three cases: while loading the filters are hidden; for a variation product with basic info
     * whose availability condition is not 3 they are shown, inflated on first use; otherwise they
     * are hidden.
     */
    private void updateVariationFilters(boolean isLoading, BasicProductInfo basicProduct) {
        if (isLoading) {
            if (mVariationFilters != null) {
                mVariationFilters.setVisibility(View.GONE);
            }

        } else if (mProductController.isProductWithVariations() && basicProduct != null
                        && 3 != basicProduct.getAvailabilityCondition()) {
            if (mVariationFilters == null) {
                // A ViewStub can be inflated only once, which is why mVariationFilters is checked
                // for null first.
                ViewStub variationsStub = (ViewStub) findViewById(R.id.product_details_variations_button_stub);
                variationsStub.setLayoutResource(R.layout.variation_filters);
                mVariationFilters = (VariationFilters) variationsStub.inflate();
                // Selection changes come back through onSelectionComplete and
                // onSelectionIncomplete.
                mVariationFilters.setSubscriber(this);
            }
            mVariationFilters.setVisibility(View.VISIBLE);

            // Refreshed on every non-loading update so the filters follow the controller's current
            // state.
            mVariationFilters.update(mProductController);
        } else {
            if (mVariationFilters != null) {
                mVariationFilters.setVisibility(View.GONE);
            }
        }
    }

    private void updateHistogram(CustomerReviewsInfo reviewsInfo) {

        if (mHistogram == null) {
            // The histogram stub inside the reviews row is inflated on first need only.
            ViewStub histogramStub = (ViewStub) mReviewsRow.findViewById(R.id.product_details_reviews_histogram_stub);
            mHistogram = (ReviewsHistogram) histogramStub.inflate();
        }

        // With no reviews info, the histogram is given all zero counts, so it does not keep bars
        // from an earlier product.
        if (reviewsInfo == null) {
            if (mReviewsInfoEmpty == null) {
                mReviewsInfoEmpty = new CustomerReviewsInfo();
            }
            mReviewsInfoEmpty.setOneStarCount(0);
            mReviewsInfoEmpty.setTwoStarCount(0);
            mReviewsInfoEmpty.setThreeStarCount(0);
            mReviewsInfoEmpty.setFourStarCount(0);
            mReviewsInfoEmpty.setFiveStarCount(0);
            mHistogram.update(mReviewsInfoEmpty);
        } else {
            mHistogram.update(reviewsInfo);
        }

    }

    private SnsAction getSnsAction() {
        if (mSnsAction == null) {
            // Created once and reused as the SNS price button's click listener.
            mSnsAction = new SnsAction(getContext(), mProductController);
        }
        return mSnsAction;
    }

    /**
     * Called only when the SNS config is on; shows the block and fills its price text when the
     * controller has an SNS block, and hides it otherwise.
     */
    private void updateSnsBlock() {
        LinearLayout snsBlock = (LinearLayout) findViewById(R.id.product_details_sns_block);
        if (mProductController.hasSnsBlock()) {
            snsBlock.setVisibility(View.VISIBLE);

            TextView snsPriceTextView = (TextView) snsBlock.findViewById(R.id.sns_price);
            TextView snsPriceLabelTextView = (TextView) snsBlock.findViewById(R.id.sns_price_label);

            // Look just like the standard Price label, but with no colon.
            String snsPriceLabel = getResources()
                            .getString(R.string.name_colon_value, getResources().getString(R.string.dp_price), "")
                            .trim();
            String snsPrice = mProductController.getExtraOfferListing().getSnsSignUpPrice();
            String snsDiscountPercent = getResources().getString(R.string.sns_dp_block_discount, mProductController.getExtraOfferListing().getSnsDiscountPercent());
            String snsSave = getResources().getString(R.string.sns_dp_block_save);
            String spannableString = getResources().getString(R.string.sns_dp_block_price, snsPrice, snsSave, snsDiscountPercent);

            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spannableString);
            // The whole string takes the price color, and the first snsPrice.length() characters
            // are set in bold.
            ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, snsPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String snsPricePerUnit = mProductController.getExtraOfferListing().getSnsDiscountedPricePerUnit();
            if (!Util.isEmpty(snsPricePerUnit)) {
                // The per-unit text is appended after the spans are set, so with
                // EXCLUSIVE_EXCLUSIVE spans it keeps the default style.
                ssBuilder.append(" " + getResources().getString(R.string.sns_dp_block_ppu, snsPricePerUnit));
            }
            snsPriceTextView.setText(ssBuilder);
            snsPriceLabelTextView.setText(snsPriceLabel);

            LinearLayout snsPriceLinkBtn = (LinearLayout) snsBlock
                            .findViewById(R.id.product_details_sns_price_linkbtn);
            snsPriceLinkBtn.setOnClickListener(getSnsAction());
        } else {
            snsBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes each section from the controller in turn; variation filters and the buy box come
     * last, and both get the loading flag.
     */
    private void updateDetails(boolean isLoading) {
        BasicProductInfo basicProduct = mProductController.getBasicProduct();

        updateLightningDealsStatus();
        updateTitleBlock();
        if (ConfigUtils.isEnabled(mAmazonActivity, R.string.config_hasSns)) {
            updateSnsBlock();
        }

        updatePriceNewAndUsedBlock();

        BadgeUtils.updateAddOnMessageBlocks(this, mProductController.getBasicOffer(), mAmazonActivity);

        // The reviews row is looked up and given its listener once.
        if (mReviewsRow == null) {
            mReviewsRow = (ViewGroup) findViewById(R.id.product_details_reviews_row);
            mReviewsRow.setOnClickListener(getReviewsListener());
        }

        // rating stays null when there is no basic product, and reviewsInfo is read only when a
        // rating exists.
        Integer rating = null;
        int customerReviewsCount = 0;
        CustomerReviewsInfo reviewsInfo = null;
        if (basicProduct != null) {
            rating = basicProduct.getAverageOverallRating();
            customerReviewsCount = basicProduct.getCustomerReviewsCount();

            if (rating != null) {
                ExtraProductInfo extraProduct = mProductController.getExtraProduct();
                if (extraProduct != null) {
                    reviewsInfo = extraProduct.getCustomerReviewsInfo();
                }
            }
        }
        if (rating != null) {
            if (mStars == null) {
                mStars = (Stars) mReviewsRow.findViewById(R.id.item_rating);
            }
            mStars.setRating(rating);
        } else {
            // Clears stars that an earlier product had set.
            if (mStars != null) {
                mStars.setRating(null);
            }
        }

        TextView reviewsCountLabel = (TextView) findViewById(R.id.product_details_reviews_count);
        // The count is formatted with the default locale's grouping, so 1234 becomes "1,234" in a
        // US locale.
        reviewsCountLabel.setText(getResources().getString(R.string.customer_reviews_count,
                NumberFormat.getInstance().format(customerReviewsCount)));
        //Only enable reviews once reviews count is greater than 0.
        if (customerReviewsCount > 0) {
            // The histogram is updated only when the count is above zero; otherwise the row is
            // disabled and its click listener does not fire.
            updateHistogram(reviewsInfo);
            mReviewsRow.setEnabled(true);
            mReviewsRow.setClickable(true);
            mReviewsRow.setFocusable(true);
        } else {
            mReviewsRow.setEnabled(false);
            mReviewsRow.setClickable(false);
            mReviewsRow.setFocusable(false);
        }

        // Looked up on every call, but the listener is shared through the lazy getter.
        mShareProductText = (TextView) findViewById(R.id.share_product_text);
        mShareProductText.setOnClickListener(getShareProductClickListener());

        if (!ConfigUtils.isEnabled(getContext(), R.string.config_hasSharingProduct)) {
            // Do not show this for customers who don't have this feature.
            mShareProductText.setVisibility(View.GONE);
        } else if (mProductController.getShareLinks() != null && mProductController.getShareLinks().size() > 0) {
            mShareProductText.setVisibility(View.VISIBLE);
        } else {
            mShareProductText.setVisibility(View.GONE);
        }

        if (mSimilarItemsTitle == null) {
            mSimilarItemsTitle = (TextView) findViewById(R.id.product_details_similar_items_title);
        }
        if (mSimilaritiesGallery == null) {
            mSimilaritiesGallery = (ViewGroup) findViewById(R.id.product_details_similarities_gallery);
        }

        // Warning rows are reused by position: only prominent warnings take a row, existing
        // children are refilled, missing ones are inflated, and leftovers are removed after the
        // loop.
        List<ProductWarning> warnings = mProductController.getProductWarnings(true);
        if (warnings != null) {
            if (mWarningBlock == null) {
                mWarningBlock = (ViewGroup) findViewById(R.id.product_details_warnings_container);
            }
            int warningBlockViewIndex = 0;
            for (final ProductWarning warning : warnings) {
                if (warning.getProminent()) {
                    ViewGroup warningGroup;
                    if (warningBlockViewIndex < mWarningBlock.getChildCount()) {
                        warningGroup = (ViewGroup) mWarningBlock.getChildAt(warningBlockViewIndex);
                    } else {
                        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                        warningGroup = (ViewGroup) layoutInflater.inflate(R.layout.product_warning, null);
                        mWarningBlock.addView(warningGroup);
                    }
                    warningBlockViewIndex++;

                    final ImageView warningImageView = (ImageView) warningGroup
                                    .findViewById(R.id.product_details_warning_icon);
                    final byte[] encodedImage = warning.getIcon();

                    // The icon is decoded inside the out-of-memory helper, and the result is
                    // posted to the image view to update it.
                    BitmapUtil.tryInCaseOfOutOfMemory(new Runnable() {

                        @Override
                        public void run() {
                            final Bitmap decodedBitmap;
                            // A null or empty icon hides the image instead of showing a blank one.
                            if (encodedImage != null && encodedImage.length > 0) {
                                decodedBitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
                            } else {
                                decodedBitmap = null;
                            }

                            final Bitmap bmp = decodedBitmap;
                            warningImageView.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (bmp != null) {
                                        warningImageView.setImageBitmap(bmp);
                                        warningImageView.setVisibility(View.VISIBLE);
                                    } else {
                                        warningImageView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });

                    String header = warning.getHeader();
                    TextView warningTitleTextView = (TextView) warningGroup
                                    .findViewById(R.id.product_details_warning_title);
                    warningTitleTextView.setText(header);
                    // Empty header or message fields are hidden so that a reused row does not keep
                    // an empty gap.
                    if (Util.isEmpty(header)) {
                        warningTitleTextView.setVisibility(View.GONE);
                    } else {
                        warningTitleTextView.setVisibility(View.VISIBLE);
                    }

                    String message = warning.getMessage();
                    TextView warningMessageTextView = (TextView) warningGroup
                                    .findViewById(R.id.product_details_warning_message);
                    warningMessageTextView.setText(message);
                    if (Util.isEmpty(message)) {
                        warningMessageTextView.setVisibility(View.GONE);
                    } else {
                        warningMessageTextView.setVisibility(View.VISIBLE);
                    }

                    View warningContent = warningGroup.findViewById(R.id.product_details_warning_content);
                    // A URL makes the row clickable with a selector background; without one, every
                    // property is reset, since the row may be reused from a warning that had a
                    // link.
                    if (warning.getUrl() != null) {
                        warningContent.setBackgroundResource(R.color.common_arrow_selector);
                        warningContent.setFocusable(true);
                        warningContent.setClickable(true);
                        warningContent.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity, warning.getUrl(),
                                                warning.getHeader()));
                            }
                        });
                    } else {
                        warningContent.setBackgroundResource(0);
                        warningContent.setFocusable(false);
                        warningContent.setClickable(false);
                        warningContent.setOnClickListener(null);
                    }
                }
            }
            // Example: 3 existing rows and 2 prominent warnings leave the index at 2, so
            // removeViews(2, 1) drops the last row.
            if (mWarningBlock.getChildCount() > warningBlockViewIndex) {
                mWarningBlock.removeViews(warningBlockViewIndex, mWarningBlock.getChildCount() - warningBlockViewIndex);
            }
            mWarningBlock.setVisibility(View.VISIBLE);
        } else {
            // A null warnings list hides the container only when it was looked up earlier.
            if (mWarningBlock != null) {
                mWarningBlock.setVisibility(View.GONE);
            }
        }

        if (mAvailBlock == null) {
            mAvailBlock = (ViewGroup) findViewById(R.id.product_details_availability_block);
        }

        if (mProductController.mustSelectVariationChild() &&
                        // Display the variation filter button and the partial 'Availability:' row though it is a product
                        // with variations.
                        !(mProductController.isProductWithVariations() && basicProduct != null && 3 == basicProduct
                                        .getAvailabilityCondition())) {
            // Hidden while a child must be chosen, except for variation products whose
            // availability condition is 3, which keep the partial row.
            mAvailBlock.setVisibility(View.GONE);
        } else {
            mAvailBlock.setVisibility(View.VISIBLE);

            TextView basicAvail = (TextView) mAvailBlock.findViewById(R.id.product_details_basic_availability);
            List<HyperText> basicAvailabilityHyperTexts = mProductController
                            .getAvailabilityMessagesFromBasicOfferListing();
            if (basicAvailabilityHyperTexts == null) {
                // No availability message to be shown.
                basicAvail.setVisibility(View.GONE);
            } else {
                // For buy-from-friend-app products, every non-empty hypertext that already has a
                // color is recolored green, changing the controller's objects in place.
                if (mProductController.shouldBuyFromFriendApp()) {
                    int greenColor = getContext().getResources().getColor(R.color.in_stock_green);
                    for (HyperText hyperText : basicAvailabilityHyperTexts) {
                        if (!Util.isEmpty(hyperText.getText()) && hyperText.getAttributes() != null
                                        && hyperText.getAttributes().getColor() != null) {
                            hyperText.getAttributes().setColor(greenColor);
                        }
                    }
                }
                UIUtils.setHyperTexts(basicAvail, mAmazonActivity, basicAvailabilityHyperTexts);
                basicAvail.setVisibility(View.VISIBLE);
            }

            basicAvail.setFocusable(false);
            // to make textView not clickable when parent layout is clickable

            TextView extraAvail = (TextView) mAvailBlock.findViewById(R.id.product_details_extra_availability);
            List<HyperText> extraAvailabilityHyperTexts = mProductController
                            .getAvailabilityMessagesFromExtraProductInfo();
            // Extra availability is shown only when the product is not bought through the friend
            // app and the list is non-null, after adjustExtraAvailabilityMessage may rewrite its
            // first entry.
            if (!mProductController.shouldBuyFromFriendApp() && extraAvailabilityHyperTexts != null) {
                adjustExtraAvailabilityMessage(extraAvailabilityHyperTexts);

                UIUtils.setHyperTexts(extraAvail, mAmazonActivity, extraAvailabilityHyperTexts);
                extraAvail.setVisibility(View.VISIBLE);

                // add ref marker for Kindle Info
                if (mProductController.isKindleBook()) {
                    // get the hyper text link
                    boolean hyperLinkMatch = false;
                    // If any hypertext carries a link URL, a listener that logs "dp_kindle" is
                    // attached to the whole text view.
                    for (HyperText tempText : extraAvailabilityHyperTexts) {
                        if (tempText.getAttributes().getLinkUrl() != null) {
                            hyperLinkMatch = true;
                            break;
                        }
                    }
                    // add a refmarker for kindle info
                    if (hyperLinkMatch) {
                        extraAvail.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RefMarkerObserver.logRefMarker("dp_kindle");
                            }
                        });
                    }
                }

            } else {
                extraAvail.setVisibility(View.GONE);
            }
            extraAvail.setFocusable(false);
            // to make textView not clickable when parent layout is clickable
        }

        TextView legalInfoLink = (TextView) findViewById(R.id.product_details_legal_information_link);
        CharSequence legalInfoText = legalInfoLink.getResources().getString(R.string.legal_info_text);
        SpannableString legalSpannableString = new SpannableString(legalInfoText);

        // One clickable span covers the whole legal text, and it opens the legal page in a branded
        // web view.
        legalSpannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String url = widget.getContext().getResources().getString(R.string.opl_review_order_legal_url_android);
                String title = widget.getContext().getResources().getString(R.string.opl_review_order_legal_title);
                mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity, url, title));
            }
        }, 0, legalInfoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        legalInfoLink.setText(legalSpannableString);
        // LinkMovementMethod is what lets a TextView send taps to its ClickableSpan.
        legalInfoLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Shown only when the config flag is on, no child selection is pending, basic info exists
        // and its availability condition is 0.
        if (ConfigUtils.isEnabled(mAmazonActivity, R.string.config_hasLegalInfoInProductDetailsPage)) {
            if (!mProductController.mustSelectVariationChild() && basicProduct != null
                            && basicProduct.getAvailabilityCondition() == 0) {
                legalInfoLink.setVisibility(View.VISIBLE);
                legalInfoLink.setFocusable(false);
            } else {
                legalInfoLink.setVisibility(View.GONE);
            }
        } else {
            legalInfoLink.setVisibility(View.GONE);
        }

        // Show the current product can only be purchased in Friend app info.
        setInfoForFriendApp();

        // Filters and buy box go last, after the friend-app block, and both receive the loading
        // flag.
        updateVariationFilters(isLoading, basicProduct);

        updateBuyBox(isLoading);
    }

    private void updateBuyBox(boolean isLoading) {

        // The buy box controller is chosen once, on first lookup: the SNS-aware subclass when the
        // SNS config is on, the base controller otherwise.
        if (mBuyBox == null) {
            mBuyBox = (BuyBoxView) findViewById(R.id.buy_box);
            if (ConfigUtils.isEnabled(mAmazonActivity, R.string.config_hasSns)) {
                mBuyBox.setBuyBoxController(new ProductDetailsBuyBoxController(mProductController));
            } else {
                mBuyBox.setBuyBoxController(new BuyBoxController(mProductController));
            }
        }

        mBuyBox.update(isLoading);
    }

    /**
     * Adds a SUBSCRIBER_AND_SAVE button after the base buttons when the product has an SNS block;
     * for example, 2 base buttons become an array of 3 with the new one at index 2. It is checked
     * on every getBuyButtons call, so it follows the current product.
     */
    private class ProductDetailsBuyBoxController extends BuyBoxController {

        public ProductDetailsBuyBoxController(ProductController productController) {
            super(productController);
        }

        @Override
        public BuyButtonController[] getBuyButtons() {

            BuyButtonController[] buttons = super.getBuyButtons();
            if (ProductDetailsView.this.mProductController.hasSnsBlock()) {
                BuyButtonController[] controllers = new BuyButtonController[buttons.length + 1];
                for (int i = 0; i < buttons.length; i++) {
                    controllers[i] = buttons[i];
                }
                controllers[buttons.length] = new BuyButtonController(BuyButtonType.SUBSCRIBER_AND_SAVE,
                        ProductDetailsView.this.mProductController);
                return controllers;
            }

            return buttons;
        }

    }

    /**
     * On API level 3 with the matching config enabled, a mobile-app or music product gets the
     * first extra availability entry replaced by the digital download message; in all other cases
     * the list is left unchanged.
     */
    private void adjustExtraAvailabilityMessage(List<HyperText> extraAvailabilityHyperTexts) {
        boolean isMobileAppOnCupcakeUS = mProductController.isMobileApp() && Integer.parseInt(Build.VERSION.SDK) == 3
                        && ConfigUtils.isEnabled(getContext(), R.string.config_hasAmazonAppstore);
        boolean isMusicOnCupcakeUS = mProductController.isMusic() && Integer.parseInt(Build.VERSION.SDK) == 3
                        && ConfigUtils.isEnabled(getContext(), R.string.config_hasAmazonMp3);
        if ((isMobileAppOnCupcakeUS || isMusicOnCupcakeUS) && extraAvailabilityHyperTexts != null
                        && extraAvailabilityHyperTexts.size() > 0) {
            extraAvailabilityHyperTexts.get(0).setText(
                            getResources().getString(R.string.digital_downlaod_extra_availability_message));
        }
    }

    /**
     * The learn-more link is rebuilt on each call. The info group shows only for
     * buy-from-friend-app products whose proxy exists but cannot start the friend app, and
     * learn-more is shown only for mobile apps.
     */
    private void setInfoForFriendApp() {
        TextView learnMore = (TextView) findViewById(R.id.friend_app_learn_more);
        CharSequence learnMoreText = getContext().getResources().getString(R.string.amazon_appstore_learn_more_text);
        SpannableString learnMoreSpannableString = new SpannableString(learnMoreText);
        learnMoreSpannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String url = widget.getContext().getResources().getString(R.string.amazon_appstore_learn_more_url);
                mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity, url, getResources().getString(
                                R.string.amazon_appstore_learn_more_text)));
            }
        }, 0, learnMoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        learnMore.setText(learnMoreSpannableString);
        learnMore.setMovementMethod(LinkMovementMethod.getInstance());

        FriendAppProxy proxy = FriendAppProxy.Factory.getProxy(mProductController);
        if (mProductController.shouldBuyFromFriendApp() && proxy != null
                        && !proxy.isAbleToStartFriendApp(getContext())) {
            findViewById(R.id.friend_app_info_group).setVisibility(View.VISIBLE);
            String text = proxy.getInfoText(getContext());
            TextView textView = (TextView) (TextView) findViewById(R.id.friend_app_text);
            textView.setText(text);
            if (mProductController.isMobileApp()) {
                learnMore.setVisibility(View.VISIBLE);
                learnMore.setFocusable(false);
            } else {
                learnMore.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.friend_app_info_group).setVisibility(View.GONE);
        }
    }

    /**
     * A failed gallery request cancels the whole page timing.
     */
    @Override
    public void onError(Exception e, ServiceCall sc) {
        if (!mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }
    }

    @Override
    public void onCompleted() {

        // Complete the similar items call and mark the end of similar items loading time.
        if (!mPageMetricsObserver.isFinished() && mSimilaritiesController.getItems().size() < MEASURED_SIMILAR_ITEMS_COUNT) {
            mPageMetricsObserver.completeForObject(mSimilaritiesController.getClass().getSimpleName());
        }
    }

    @Override
    public void onDatasetInfoReceived(KeyValuePair value) {
        // Looked up here too because dataset info can arrive before updateDetails has run.
        if (mSimilarItemsTitle == null) {
            mSimilarItemsTitle = (TextView) findViewById(R.id.product_details_similar_items_title);
        }

        mSimilarItemsTitle.setTextColor(this.getResources().getColor(R.color.gray_text));
        mSimilarItemsTitle.setText(value.getValue());
    }

    /**
     * Price choice: with no offer, the variation price range if any; with an offer whose
     * getPriceViolatesMap is false, the range is preferred over the offer price; when it is true,
     * no price is shown.
     */
    private View getSimilarItemView(final SearchResult item, final int index) {
        String title = null;
        String price = null;
        String imageUrl = null;

        BasicProductInfo basicProduct = item.getBasicProduct();
        BasicOfferListing basicOffer = item.getBasicOffer();
        if (basicProduct != null) {
            title = basicProduct.getTitle();
            imageUrl = basicProduct.getImageUrl();
        }
        if (basicOffer == null) {
            if (basicProduct != null && basicProduct.getVariationPriceRange() != null) {
                price = basicProduct.getVariationPriceRange();
            }
        } else if (!basicOffer.getPriceViolatesMap()) {
            if (basicProduct != null && basicProduct.getVariationPriceRange() != null) {
                price = basicProduct.getVariationPriceRange();
            } else if (basicOffer.getPrice() != null) {
                price = basicOffer.getPrice();
            }
        }


        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final SimilarItemView similarItemView = (SimilarItemView) layoutInflater.inflate(R.layout.similar_item_view,
                null);

        // Only the first three items, and only on a fresh render, pass the observer so that their
        // image loads count toward the page timing; the rest get null.
        similarItemView.update((index < MEASURED_SIMILAR_ITEMS_COUNT && !mRerenderFlag) ? mPageMetricsObserver : null, title, null, price, imageUrl);

        similarItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a new product page from the search result, reusing the already loaded
                // thumbnail and tagging it as a similar-items origin; index 4 logs "dp_sim_4".
                ProductController controller = new ProductController(item);
                controller.setThumbnail(similarItemView.getEncodedImage());
                controller.setClickStreamTag(ClickStreamTag.ORIGIN_SIMILAR_ITEMS);
                mAmazonActivity.forward(controller);
                RefMarkerObserver.logRefMarker(String.format("dp_sim_%1$d", index));
            }
        });

        return similarItemView;
    }

    private void updateLightningDealsStatus() {
        // Deal views are looked up once; in the ja_JP locale the terms and help links are also
        // wired once here.
        if (mLightningDealStatusBlock == null) {
            mLightningDealStatusBlock = (ViewGroup) findViewById(R.id.lighting_deal_info);
            mDealClaimed = (DealClaimed) findViewById(R.id.deal_claimed_bar);
            mStartOrEndAt = (TextView) findViewById(R.id.start_or_end_at);
            mTimerContainer = (DealCountDownTimer) findViewById(R.id.time_remaining);
            mDealLegalLinkGroup = (LinearLayout) findViewById(R.id.deal_legal_header);

            if ("ja_JP".equals(AppLocale.getInstance().getCurrentLocaleName())) {
                View termTextView = findViewById(R.id.term_and_use);
                View helpTextView = findViewById(R.id.help);
                termTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity, mAmazonActivity
                                        .getString(R.string.legal_deal_term_and_use), mAmazonActivity
                                        .getString(R.string.legal_deal_term_and_use_string)));
                    }
                });
                helpTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity, mAmazonActivity
                                        .getString(R.string.legal_deal_help), mAmazonActivity
                                        .getString(R.string.help_root_title)));
                    }
                });
            }
        }
        Deal deal = mProductController.getDeal();

        // The deal is shown only when its id matches the controller's deal id, its ASIN matches
        // the product's, and no child selection is pending.
        if (deal != null && deal.getDealId() != null && deal.getDealId().equals(mProductController.getDealId())
                        && deal.getAsin().equals(mProductController.getAsin())
                        && !mProductController.mustSelectVariationChild()) {
            mLightningDealStatusBlock.setVisibility(View.VISIBLE);
            int widthOfScreen = mAmazonActivity.getWindowManager().getDefaultDisplay().getWidth();
            int heightOfScreen = mAmazonActivity.getWindowManager().getDefaultDisplay().getHeight();
            // Half the shorter screen side minus two paddings; for a 480x800 screen with 10px
            // padding that is 240 - 20 = 220 pixels.
            int widthOfDealClaimed = Math.min(widthOfScreen, heightOfScreen) / 2
                            - getResources().getDimensionPixelSize(R.dimen.padding) * 2;
            mDealClaimed.update(deal.getPercentageSold(), widthOfDealClaimed);
            DealCountDownTimerStateUtil.setStartOrEndTimeForTextView(deal, getResources(), mStartOrEndAt);
            mTimerContainer.updateDeal(deal);
            mTimerContainer.setVisibility(View.VISIBLE);
            // The legal link group is visible only in the ja_JP locale.
            mDealLegalLinkGroup
                            .setVisibility(!"ja_JP".equals(AppLocale.getInstance().getCurrentLocaleName()) ? View.GONE
                                            : View.VISIBLE);
        } else {
            mTimerContainer.setVisibility(View.GONE);
            mLightningDealStatusBlock.setVisibility(View.GONE);
        }
    }

    private void updateTitleBlock() {

        if (mTitleBlock == null) {
            // Looked up once; tapping the title block opens the more-details list.
            mTitleBlock = (ViewGroup) findViewById(R.id.product_details_title_block);
            mTitleBlock.setOnClickListener(moreDetailsClickListener);
        }

        ItemViewUtils.updateTitleBlock(mTitleBlock, mProductController);
    }

    private void updatePriceNewAndUsedBlock() {
        if (mPriceNewAndUsedBlock == null) {
            // Looked up and wired to the marketplace action once; after each update its price
            // message is hidden again.
            mPriceNewAndUsedBlock = (PriceNewAndUsedBlock) findViewById(R.id.product_details_price_newandused_block);

            mPriceNewAndUsedBlock.setShowPriceButtonEnabled(true);
            mPriceNewAndUsedBlock.setOnClickListener(getMarketplaceListener());
        }

        mPriceNewAndUsedBlock.update(mProductController);
        mPriceNewAndUsedBlock.setPriceMessageVisible(false);
    }

    private void updateImage() {
        // First call only: shows the embedded image bytes if present, else the default drawable;
        // on OutOfMemoryError, half of the shared cache is freed and the default is used.
        if (mImageView == null) {
            mImageView = (ImageView) findViewById(R.id.product_details_image);

            byte[] encodedImage = mProductController.getImage();
            if (Util.isEmpty(encodedImage)) {
                mImageView.setImageDrawable(DrawableFactory.getInstance().getDefaultDrawable(getResources()));
            } else {
                try {
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
                    mImageView.setImageBitmap(decodedBitmap);
                } catch (OutOfMemoryError e) {
                    // free cache memory and fall back to the default image
                    LRUCache.reduceByPercent(50);
                    mImageView.setImageDrawable(DrawableFactory.getInstance().getDefaultDrawable(getResources()));
                }
            }

        }

        // A fetch starts only for a non-empty URL that differs from the last one; its timer key is
        // the URL, which the fetch subscriber completes with the same base URL.
        if (!Util.isEmpty(mProductController.getImageUrl())
                        && !mProductController.getImageUrl().equals(mCurrentImageUrl)) {
            mCurrentImageUrl = mProductController.getImageUrl();
            if (!mRerenderFlag){
                mPageMetricsObserver.startForObject(mProductController.getImageUrl());
            }
            fetchImageByUrl(mProductController.getImageUrl());
        }

        // activate multiple images only when the basic details image is ready
        if (mProductImageReceived && !Util.isEmpty(mProductController.getMultiImages())) {
            mImageView.setEnabled(true);
            setImageOnClickListener();
        } else {
            mImageView.setEnabled(false);
        }
    }

    private void setImageOnClickListener() {
        // Attached once. With no basic info or an image count of 0 it returns without a listener,
        // so a later updateImage can try again.
        if (mImageClickListener == null && mImageView != null) {
            BasicProductInfo basicProduct = mProductController.getBasicProduct();
            if (basicProduct == null || basicProduct.getImagesCount() <= 0) {
                return;
            }
            mImageClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    RefMarkerObserver.logRefMarker("dp_img");
                    // Each tap inflates a new images view bound to the same controller and pushes
                    // it.
                    ProductImagesView images = (ProductImagesView) mAmazonActivity.getLayoutInflater().inflate(
                                    R.layout.product_images, null);
                    images.setProductController(mProductController);
                    mAmazonActivity.pushView(images);
                }
            };

            mImageView.setOnClickListener(mImageClickListener);
        }
    }

    private void fetchImageByUrl(String url) {
        // A live fetch for the same URL is kept; one for a different URL is cancelled before the
        // new fetch starts.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            if (mBitmapFetcher.getParams().getBaseUrl().equals(url)) {
                return;// the bitmap fetcher with desired url was already created
            }
            cancelImageFetcher();
        }

        if (url != null) {
            // The fetch size comes from the controller's maximum image dimension; a null URL
            // leaves no fetch running.
            int dimension = mProductController.getMaxImageDimension();
            mBitmapFetcher = new BitmapFetcher(url, dimension, mBitmapFetcherSubscriber);
            mBitmapFetcher.fetch();
        }
    }

    private void cancelImageFetcher() {
        if (mBitmapFetcher != null) {
            mBitmapFetcher.cancel();
            mBitmapFetcher = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Yes restarts the black curtain request; any other button leaves the product by popping
        // the activity to its root.
        if (DialogInterface.BUTTON_POSITIVE == which) {

            mProductController.startBlackCurtainRequest(true, null);
            dialog.dismiss();

        } else {
            mAmazonActivity.popToRoot();
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Cancelling the age dialog leaves the product the same way the negative button does.
        mAmazonActivity.popToRoot();
    }

    @Override
    public void userCancelledSignIn() {
        mAmazonActivity.popToRoot();
    }

    @Override
    public void userSuccessfullySignedIn() {
        // After sign-in the product request is replayed, and its callbacks arrive through
        // mProductSubscriber.
        mProductController.replayProductRequest();
    }

    private void startSimilarItemsRequest(int count) {
        String asin = mProductController.getAsin();
        String datasetId = null;
        // The dataset key from an earlier response, if any, is sent back so the new request uses
        // the same dataset.
        if (mSimilaritiesController.getKeyValuePair() != null){
            datasetId = mSimilaritiesController.getKeyValuePair().getKey();
        }

        // Cancelling first keeps only one gallery request running.
        mSimilaritiesController.cancel();
        mSimilaritiesController.startSimilarItemsRequest(asin, datasetId, count, mProductController.getRequestId());
    }

    @Override
    public void onSimilarItemReceived(SearchResult searchResult, int index) {

        if (mSimilaritiesGallery == null) {
            mSimilaritiesGallery = (ViewGroup) findViewById(R.id.product_details_similarities_gallery);
        }

        // Clear the gallery when the first item arrives
        if (index == 0){
            // Index 0 clears the gallery, so a new request or a reconstruct replaces the old items
            // instead of adding to them.
            mSimilaritiesGallery.removeAllViews();
        }

        mSimilaritiesGallery.addView(getSimilarItemView(searchResult, index));

        // The third item, index 2, closes the gallery timer on a fresh render.
        if (!mRerenderFlag && !mPageMetricsObserver.isFinished() && index == (MEASURED_SIMILAR_ITEMS_COUNT - 1)) {
            mPageMetricsObserver.completeForObject(mSimilaritiesController.getClass().getSimpleName());
        }
    }

    @Override
    public void onSelectionIncomplete() {
        // An incomplete selection hides the buy buttons, turns the status off and shows the
        // disabled buttons.
        if (mBuyBox != null) {
            mBuyBox.setButtonsVisibility(View.GONE);
            mBuyBox.updateStatus(false);
            mBuyBox.showDisabledButtons();
        }
    }

    @Override
    public void onSelectionComplete() {
        // Logs "dp_var", then turns the buy box status back on.
        RefMarkerObserver.logRefMarker("dp_var");
        if (mBuyBox != null) {
            mBuyBox.updateStatus(true);
        }
    }

    /**
     * Bundles both controllers so they can be passed on; the four-argument constructor accepts the
     * same pair.
     */
    public ControllerHolder getControllerHolder() {
        ControllerHolder holder = new ControllerHolder();
        holder.setProductController(mProductController);
        holder.setSimilarityController(mSimilaritiesController);
        return holder;
    }

    public void onRelease() {
        // Unlike onDetachedFromWindow, only the subscription is dropped; requests and fetches are
        // not cancelled.
        mProductController.removeSubscriber(mProductSubscriber);
    }

    public void onReconstruct() {
        // With the rerender flag set by the constructor, this inflates and subscribes without
        // starting new requests, then replays the stored gallery items in order so that index 0
        // clears the gallery first.
        onPushViewCompleted();
        int countSimilarities = mSimilaritiesController.getItems().size();
        for (int i = 0; i < countSimilarities; i++) {
            onSimilarItemReceived(mSimilaritiesController.getItem(i), i);
        }

        // the dataset info may not have arrived yet
        if (mSimilaritiesController.getKeyValuePair() != null) {
            onDatasetInfoReceived(mSimilaritiesController.getKeyValuePair());
        }
    }
}
