/*
 * Scrolling view that lists deal slots fetched by a DealsSlotController, with optional top and
 * bottom banner ads around the list. The constructor inflates the layout and starts the ads when
 * they are enabled. Slots are requested each time the view is attached, and each received slot
 * that holds a deal becomes an appended row. Three loading flags are written by the ad listeners
 * and by onDealSlotCompleted, and setAdsVisibility reads them to show or hide the banners,
 * including on orientation changes. An error cancels the request and shows an error box whose
 * action reloads the deals and the bottom ad.
 */
package com.amazon.mShop.goldbox;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AmazonOOAdListener;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.goldbox.DealsSlotController;
import com.amazon.mShop.control.goldbox.DealsSlotSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.mobileads.AdsHelper;
import com.amazon.mShop.mobileads.MobileAdsLayout;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.SelectableLayout;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.MenuUtil;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.DealSlot;

/**
 * The Deals, or Gold Box, landing view.
 */
public class DealsLandingView extends ScrollView implements DealsSlotSubscriber, TitleProvider, AmazonActivity.OnConfigurationChangedListener
{
	final DealsSlotController mDealsSlotController;
	final ViewGroup mDealsList;
	final ViewGroup mLoadingIndicator;
    /**
     * Assigned only in initAd, so it stays null when ads are disabled; isTopBackupAdVisible checks
     * for that.
     */
    private ImageView mTopBackupAd;

	final LayoutInflater mLayoutInflater;
	private AmazonActivity mActivity;

    private MobileAdsLayout mTopAd;

    /**
     * On failure the top-ad flag is left unchanged and the backup image is shown instead, so the
     * top layout stays visible through the backup-image check in setAdsVisibility.
     */
    private final AmazonOOAdListener mTopAdListener = new MobileAdsLayout.MobileAdsDefaultListener() {

        @Override
        public void onAdFailedToLoad(AdLayout adLayout, AdError err) {

            mTopBackupAd.setVisibility(View.VISIBLE);
            // Tapping the backup image opens the email gift card page through
            // mTopBackupAdOnClickListener.
            mTopBackupAd.setOnClickListener(mTopBackupAdOnClickListener);
            setAdsVisibility(adLayout.getResources().getConfiguration());
        }

        public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {

            super.onAdLoaded(adLayout, adProperties);
            setTopAdCompleteLoading(true);
            setAdsVisibility(adLayout.getResources().getConfiguration());
        }
    };

    private MobileAdsLayout mBottomAd;

    /**
     * All three flags start false, so each banner stays hidden until its content has arrived.
     */
    private boolean mBottomAdCompleteLoading = false;
    private boolean mDealsCompleteLoading = false;
    private boolean mTopAdCompleteLoading = false;

    private final AmazonOOAdListener mBottomAdListener = new MobileAdsLayout.MobileAdsDefaultListener() {
        @Override
        public void onAdFailedToLoad(AdLayout adLayout, AdError err) {

            // The flag is reset to false on failure, so a bottom ad shown earlier is hidden again
            // if a later reload, such as one from refresh, fails.
            setBottomAdCompleteLoading(false);
            setAdsVisibility(adLayout.getResources().getConfiguration());
        }

        @Override
        public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {

            setBottomAdCompleteLoading(true);
            setAdsVisibility(adLayout.getResources().getConfiguration());
        }
    };

    private final View.OnClickListener mTopBackupAdOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MenuUtil.gotoEmailGiftCardPage(mActivity);
        }
    };
    private SelectableLayout mTopAdLayout;

	public DealsLandingView(AmazonActivity activity)
	{
		super(activity);
		mActivity = activity;

		final Resources resources = getResources();
		// Maximum deal image size in pixels, which is the row height less the padding; for
		// example, an 80px row and 8px padding give 72px.
		final int imageMaxDimension =
			resources.getDimensionPixelSize(R.dimen.item_row_height) -
			resources.getDimensionPixelSize(R.dimen.padding);

		mDealsSlotController = new DealsSlotController(this, imageMaxDimension, 0);
		mLayoutInflater = LayoutInflater.from(getContext());

        // Inflated without a parent and then added as the ScrollView's only child, since a
        // ScrollView holds a single direct child.
        View dealsLandingView = mLayoutInflater.inflate(R.layout.deals_landing_view, null);

        // Both ad containers are looked up whether or not ads are enabled, because
        // setAdsVisibility hides them on every configuration change.
        mTopAdLayout = (SelectableLayout) dealsLandingView.findViewById(R.id.deals_mobileads_banner_top);
        mBottomAd = (MobileAdsLayout) dealsLandingView.findViewById(R.id.deals_mobileads_banner_bottom);

        // When ads are disabled, initAd is skipped and mTopAd and mTopBackupAd remain null.
        if(AdsHelper.isAdsEnabled()) {

            initAd(activity, dealsLandingView);
        }

		mLoadingIndicator = (ViewGroup) dealsLandingView.findViewById(R.id.loading_progress_footer);
		mDealsList = (ViewGroup)dealsLandingView.findViewById(R.id.deal_slots);

        addView(dealsLandingView);
		
        TextView tv = (TextView)dealsLandingView.findViewById(R.id.title);
        // The title text is shown only for the new GNO layout; getTitle returns null in that same
        // case.
        if(!GNODebugSettingsActivity.useNewGNO()) {
		    tv.setVisibility(View.GONE);
        }
	}

    private void initAd(AmazonActivity activity, View dealsLandingView) {

        // Runs before mTopBackupAd is assigned and before any ad has loaded, so in portrait the
        // top layout starts GONE and so does the bottom banner.
        setAdsVisibility(getResources().getConfiguration());
        mTopBackupAd = (ImageView) dealsLandingView.findViewById(R.id.ad_top_backup_image);

        // initialize ads
        mTopAd = new MobileAdsLayout(activity, AdSize.SIZE_320x50);
        mTopAdLayout.addView(mTopAd);
        mTopAd.loadForOrientation(mTopAdListener, "DEALS_TOP", Configuration.ORIENTATION_PORTRAIT);

        // The bottom ad is loaded only when the app config enables it; refresh and
        // setAdsVisibility apply the same check.
        if (ConfigUtils.isEnabledForApp(mActivity, R.bool.config_hasBottomAdForDealsLandingView)) {
            mBottomAd.loadForOrientation(mBottomAdListener, "DEALS_BOTTOM", Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Retry path from the error box. It reloads the bottom ad but not the top one, shows the
     * loading footer again and requests the deal slots again.
     */
    private void refresh() {
        if (ConfigUtils.isEnabledForApp(mActivity, R.bool.config_hasBottomAdForDealsLandingView)) {
            mBottomAd.loadForOrientation(mBottomAdListener, "DEALS_BOTTOM", Configuration.ORIENTATION_PORTRAIT);
        }
        mLoadingIndicator.setVisibility(VISIBLE);
        mDealsSlotController.requestDealSlots();
    }

    private boolean isTopAdCompleteLoading() {
        return mTopAdCompleteLoading;
    }

    private void setTopAdCompleteLoading(boolean topAdCompleteLoading) {
        this.mTopAdCompleteLoading = topAdCompleteLoading;
    }

    private boolean isBottomAdCompleteLoading() {
        return mBottomAdCompleteLoading;
    }

    private void setBottomAdCompleteLoading(boolean bottomAdCompleteLoading) {
        this.mBottomAdCompleteLoading = bottomAdCompleteLoading;
    }

    private boolean isDealsCompleteLoading() {
        return mDealsCompleteLoading;
    }

    private void setDealsCompleteLoading(boolean mDealsCompleteLoading) {
        this.mDealsCompleteLoading = mDealsCompleteLoading;
    }

    private boolean isTopBackupAdVisible() {
        return mTopBackupAd != null && mTopBackupAd.getVisibility() == VISIBLE;
    }

    /**
     * In landscape, or with ads disabled, both banners are hidden. In portrait, the top layout
     * shows if its ad loaded or the backup image is visible. The bottom banner shows only when its
     * ad loaded, all deals have arrived and the config enables it. For example, a bottom ad that
     * loads while slots are still arriving stays GONE until onDealSlotCompleted runs.
     */
    private void setAdsVisibility(Configuration configuration) {

        boolean isPortraitOrientation = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (AdsHelper.isAdsEnabled() && isPortraitOrientation) {
            if (!isTopAdCompleteLoading() && !isTopBackupAdVisible()) {
                mTopAdLayout.setVisibility(GONE);
            } else {
                mTopAdLayout.setVisibility(VISIBLE);
            }

            if (isBottomAdCompleteLoading() && isDealsCompleteLoading() && ConfigUtils.isEnabledForApp(mActivity, R.bool.config_hasBottomAdForDealsLandingView)) {
                mBottomAd.setVisibility(VISIBLE);
            } else {
                mBottomAd.setVisibility(GONE);
            }
        } else {
            mTopAdLayout.setVisibility(GONE);
            mBottomAd.setVisibility(GONE);
        }
    }

    @Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A new request is made on every attach and is cancelled in onDetachedFromWindow. The
		// configuration listener is also paired between attach and detach.
		mDealsSlotController.requestDealSlots();
        ((AmazonActivity) getContext()).registerConfigChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
        // Hides each child of the loading footer, not the footer itself.
        final int loadingIndicatorChildCount = mLoadingIndicator.getChildCount();
        for (int footerViewIndex = 0; footerViewIndex < loadingIndicatorChildCount; footerViewIndex++) {
            mLoadingIndicator.getChildAt(footerViewIndex).setVisibility(GONE);
        }
		mDealsSlotController.cancel();
        ((AmazonActivity) getContext()).unregisterConfigChangedListener(this);
    }

    @Override
    public void handleConfigurationChanged(Configuration newConfiguration) {
        setAdsVisibility(newConfiguration);
    }

    // DealsSlotSubscriber implementation
	@Override
	public void onDealSlotReceived(final int index)
	{
		// The first slot received hides the loading footer. A row is inflated for every slot, but
		// it is added only when the slot at that index carries a deal.
		if(mDealsSlotController.getDealsSlots().size() > 0)
		{
			mLoadingIndicator.setVisibility(GONE);
			final DealSlotView dealView = (DealSlotView)mLayoutInflater.inflate(R.layout.deal_slot, null);

			final DealSlot slot = (DealSlot) mDealsSlotController.getDealsSlots().get(index);
			if( slot.getDeal() != null )
			{	
				dealView.updateSlotContent(slot);
				mDealsList.addView(dealView);
			}
		}
	}

	@Override
	public void onDealSlotCompleted()
	{
		// Marks the deals as done and reapplies visibility, so a bottom ad that has already loaded
		// can now appear.
		setDealsCompleteLoading(true);
        setAdsVisibility(getResources().getConfiguration());
	}

	@Override
	public void onError(Exception exception, ServiceCall serviceCall)
	{
		// Cancel the request for deal slots
		mDealsSlotController.cancel();
		mLoadingIndicator.setVisibility(GONE);
		AmazonErrorBox.AmazonErrorBoxActionListener r=  new AmazonErrorBox.AmazonErrorBoxActionListener() {
			public void onActionButtonClick(int action) {
				// The action button posts refresh through the platform's invokeLater rather than
				// calling it directly inside the click.
				Platform.Factory.getInstance().invokeLater(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		};
		AmazonErrorUtils.reportMShopServerError(mActivity, r, this, exception);
	}
	
	@Override
	public String getTitle() {
	    // Title is hidden for the new layout
	    return GNODebugSettingsActivity.useNewGNO() ? null : getResources().getString(R.string.goldbox);
	}
}
