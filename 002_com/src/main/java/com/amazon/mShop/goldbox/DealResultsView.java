/*
 * Shows a paged list of deals for one deal slot, with a loading footer, optional headers and a
 * bottom toolbar holding refresh and change-department items. The constructor builds the list,
 * gives the adapter a DealResultsBrowser, starts the first page request, registers this view as
 * the browser's subscriber and starts page metrics. The browser's callbacks drive the screen:
 * onDealsRequestBegin disables refresh, and onPageComplete re-enables it, completes the metrics
 * and either keeps the spinner, hides it or swaps in an empty-state layout. onError cancels the
 * call and offers a retry that replays the page request. refine and refresh point the browser at a
 * category, then redraw the list and the title.
 */
package com.amazon.mShop.goldbox;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.goldbox.DealRefinmentsSubscriber;
import com.amazon.mShop.control.goldbox.DealResultsBrowser;
import com.amazon.mShop.control.goldbox.DealsSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.pushnotification.NotificationSettingActivity;
import com.amazon.mShop.ui.BottomToolBar;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.MShopPushNotificationUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CategoryResult;
import com.amazon.rio.j2me.client.services.mShop.DealSlot;

import java.util.ArrayList;
import java.util.List;

public class DealResultsView extends RelativeLayout implements DealsSubscriber, TitleProvider,
        DealRefinmentsSubscriber, BottomToolBar.ToolBarParent {

    /**
     * Page size and trigger size are passed as the first two arguments of the DealResultsBrowser
     * constructor; what they control is decided inside the browser.
     */
    private static final int PAGE_SIZE = 8;
    private static final int TRIGGER_SIZE = 3;
    private final AmazonActivity mAmazonActivity;

    private ListView mListView;
    private final View mFooter;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    private final DealResultsPagedItemAdapter mAdapter;
    private final DealResultsBrowser mBrowser;
    private final DealSlot mDealSlot;
    private final DealResultsRefinementsAdapter mRefineAdapter;
    /**
     * Null unless a refinement was given to the constructor or refine has been called; refresh
     * re-applies whatever is stored here, null included.
     */
    private CategoryResult mCurrentCategory;
    private PageMetricsObserver mPageMetricsObserver;

    /**
     * The key under which page metrics are started, completed and restarted, so every metrics call
     * in this view refers to the same object.
     */
    private static final String DEAL_OBJECT_ID = DealResultsView.class.getSimpleName();

    /**
     * Both items are created in initToolBar; refresh is toggled off while a request runs, and
     * change department is toggled by whether the browser has refinements.
     */
    private BottomToolBar.ToolBarItem mRefresh;
    private BottomToolBar.ToolBarItem mChangeDepartment;
    private BottomToolBar mBottomToolBar;

    public DealResultsView(AmazonActivity amazonActivity, DealSlot dealSlot,
            CategoryResult refinement) {
        super(amazonActivity);

        mAmazonActivity = amazonActivity;
        mDealSlot = dealSlot;

        // The layout is inflated into this view, so the following lookups on this find the list
        // and the bottom toolbar inside it.
        inflate(mAmazonActivity, R.layout.list_results_view, this);

        mListView = (ListView) findViewById(R.id.items_list);

        // Disable the footer and header dividers.
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        // Construct the footer view
        mFooter = inflate(amazonActivity, R.layout.search_results_footer, null);
        mProgress = (ProgressBar) mFooter.findViewById(R.id.search_results_progress);
        mStatus = (TextView) mFooter.findViewById(R.id.search_results_status);
        // The footer is added as a non-selectable item; its spinner and status text serve as the
        // loading indicator that refine, onPageComplete and onError show and hide.
        mListView.addFooterView(mFooter, null, false);

        // create the deal pageMetricsObserver
        this.mPageMetricsObserver = new PageMetricsObserver("Deals");

        // add the notification setting block at the header for lightning deals
        if (MShopPushNotificationUtils.isPushNotificationAvailable()
                && MShopPushNotificationUtils.isMarketplaceSupportsNotification()
                && mDealSlot.getSlotInfo().getCategory().equals("LD")
                && ConfigUtils.isEnabled(R.string.config_hasNotificationForDeals)) {
            final View headerView = View.inflate(mAmazonActivity, R.layout.notifications_setting_block, null);
            TextView title = (TextView) headerView.findViewById(R.id.notifications_setting_title);
            TextView explanation = (TextView) headerView.findViewById(R.id.notifications_setting_explanation);
            // The stored flag defaults to true, so the turn-on texts appear until something else
            // sets the flag to false; this view only reads it.
            boolean isOriginalEntry = Platform.Factory.getInstance().getDataStore().getBoolean("showTurnOnNotificationsAtDealresultsPage", true);
            if (isOriginalEntry) {
                title.setText(R.string.notification_turn_on_deal_notifications);
                explanation.setText(R.string.notification_deal_notifications_explanation);
            } else {
                title.setText(R.string.notification_manage_deal_notifications);
                explanation.setText(R.string.notification_manage_deal_notifications_explanation);
            }

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNotificationSetting();
                }
            });

            // Returning true on ACTION_UP consumes the touch before the view's own handling, so a
            // tap opens the settings through this listener; the click listener above still covers
            // activation that does not come from touch.
            headerView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        goToNotificationSetting();
                        result = true;
                    }
                    return result;
                }
            });
            // Header dividers were turned off above and are turned back on only when a header is
            // actually added.
            mListView.setHeaderDividersEnabled(true);
            mListView.addHeaderView(headerView);
        }

        // add JP legal header for lightning deals
        if ("ja_JP".equals(AppLocale.getInstance().getCurrentLocaleName())
                && mDealSlot.getSlotInfo().getCategory().equals("LD")) {
            final View headerView = View.inflate(mAmazonActivity, R.layout.deal_legal_header, null);
            TextView termAndUse = (TextView) headerView.findViewById(R.id.term_and_use);
            termAndUse.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity,
                            mAmazonActivity.getString(R.string.legal_deal_term_and_use),
                            mAmazonActivity.getString(R.string.legal_deal_term_and_use_string)));

                }
            });

            TextView help = (TextView) headerView.findViewById(R.id.help);
            help.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mAmazonActivity.pushView(new AmazonBrandedWebView(mAmazonActivity,
                            mAmazonActivity.getString(R.string.legal_deal_help),
                            mAmazonActivity.getString(R.string.help_root_title)));
                }
            });

            mListView.setHeaderDividersEnabled(true);
            mListView.addHeaderView(headerView);
        }

        mAdapter = new DealResultsPagedItemAdapter(mAmazonActivity, R.layout.deal_item_row, dealSlot);
        mAdapter.setPageMetricsObserver(mPageMetricsObserver);
        mBrowser = new DealResultsBrowser(PAGE_SIZE, TRIGGER_SIZE, mDealSlot, 0, 0, this);
        // The refinement is applied before the first request, so the first page is fetched already
        // filtered, and mCurrentCategory matches it for refresh and the title.
        if (refinement != null) {
            mBrowser.setRefinement(refinement);
            mCurrentCategory = refinement;
        }
        mAdapter.setBrowser(mBrowser);
        // The first page is requested with the slot's result count; the subscribers are registered
        // right after this call.
        mBrowser.startFirstPageRequest(mDealSlot.getSlotInfo().getResultCount(), null);
        mBrowser.setSecondarySubscriber(this);
        mBrowser.setDealsSubscriber(this);
        mListView.setItemsCanFocus(true);

        mRefineAdapter = new DealResultsRefinementsAdapter(this, mAmazonActivity);

        mAdapter.setListView(mListView);

        mBottomToolBar = (BottomToolBar) findViewById(R.id.bottom_tool_bar);
        mBottomToolBar.setToolBarParent(this);
        initToolBar();

        // Start the page metrics for this view.
        this.mPageMetricsObserver.startForObject(DEAL_OBJECT_ID);

    }

    /**
     * mCurrentCategory starts as the constructor's refinement and is updated by refine, so this
     * re-fetches with the current refinement.
     */
    public void refresh() {
        refine(mCurrentCategory);
    }

    /**
     * Hides the footer spinner when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public DealResultsBrowser getBrowser() {
        return mBrowser;
    }

    /**
     * Stores the category for later refreshes and shows the loading footer. It then lets the
     * browser reset and fetch again, notifies the adapter so the list redraws against the reset
     * browser, and has the activity re-read getTitle, which reads the browser's new refinement.
     */
    public void refine(CategoryResult categoryResult) {
        mCurrentCategory = categoryResult;

        // Show spinner and start downloading.
        mProgress.setVisibility(View.VISIBLE);
        mStatus.setText(R.string.loading);
        mStatus.setVisibility(View.VISIBLE);

        // Reset browser, re-fetch first page, and update title bar.
        mBrowser.refine(categoryResult);
        mAdapter.notifyDataSetChanged();
        mAmazonActivity.updateTitle(this);
    }

    /**
     * The item-level callbacks are left empty; this view reacts only to request begin, page
     * complete, error and refinement updates.
     */
    public void onAvailableCountReceived(int availableCount) {
    }

    public void onCancelled() {
    }

    public void onObjectReceived(Object object, int index) {
    }

    public void onObjectsReceived() {
    }

    /**
     * Refresh is disabled while a request runs and is enabled again in onPageComplete or onError.
     */
    public void onDealsRequestBegin() {
        mBottomToolBar.setToolBarItemEnabled(mRefresh, false);
    }

    public void onPageComplete() {
        mBottomToolBar.setToolBarItemEnabled(mRefresh, true);

        // Metrics are completed only while unfinished, so only the first page to complete closes
        // them; later pages skip this step.
        if ((mPageMetricsObserver != null) && !mPageMetricsObserver.isFinished()) {
            //Core related work is done, stop metrics
            mPageMetricsObserver.completeForObject(DEAL_OBJECT_ID);
        }

        // Loading is done when received reaches available. For example, 16 of 20 keeps the spinner
        // visible, 20 of 20 hides it, and 0 of 0 also shows the empty layout.
        if (mBrowser.getAvailableCount() <= mBrowser.getReceivedCount()) {

            mProgress.setVisibility(View.GONE);
            mStatus.setVisibility(View.GONE);
            if (mBrowser.getReceivedCount() == 0) {
                // Removing all children drops the list and the bottom toolbar from this view, so
                // it shows only the no-deals layout afterwards.
                this.removeAllViews();
                // Show the layout for no lightning deals.
                View ldEmptyView = inflate(mAmazonActivity, R.layout.deal_no_lighting_deal, null);
                Button continueShoppingBtn = (Button) ldEmptyView.findViewById(R.id.ld_continue_shopping_button);
                continueShoppingBtn.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        ActivityUtils.startHomeActivity(mAmazonActivity);

                    }
                });
                this.addView(ldEmptyView);

            }

        } else {
            mProgress.setVisibility(View.VISIBLE);
            mStatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Logs under the AmazonActivity tag and cancels unfinished metrics. It re-enables refresh,
     * hides the footer and tells the browser the failed call was cancelled, then reports the error
     * with a handler whose action button retries.
     */
    public void onError(final Exception ex, ServiceCall call) {
        Log.e(AmazonActivity.class.getSimpleName(), ex.toString());

        if ((mPageMetricsObserver != null) && !mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }

        mBottomToolBar.setToolBarItemEnabled(mRefresh, true);

        mProgress.setVisibility(View.GONE);
        mStatus.setVisibility(View.GONE);
        mBrowser.cancelled(call);
        AmazonErrorBox.AmazonErrorBoxActionListener errorHandler = new AmazonErrorBox.AmazonErrorBoxActionListener() {

            public void onActionButtonClick(int id) {
                // The retry is posted through the platform's invokeLater instead of running inside
                // the button callback. It resets and restarts metrics so the next onPageComplete
                // can complete them, then shows the loading footer and replays the page request.
                Platform.Factory.getInstance().invokeLater(new Runnable() {

                    public void run() {
                        if (mPageMetricsObserver != null) {
                            mPageMetricsObserver.resetStatus();
                            mPageMetricsObserver.startForObject(DEAL_OBJECT_ID);
                        }
                        mProgress.setVisibility(View.VISIBLE);
                        mStatus.setText(R.string.loading);
                        mStatus.setVisibility(View.VISIBLE);
                        mBrowser.replayPageRequest();
                    }
                });
            }
        };

        AmazonErrorUtils.reportMShopServerError(mAmazonActivity, errorHandler, this, ex);

    }

    /**
     * With a refinement whose display name is non-empty, the title is the slot name, " - " and the
     * refinement name, such as "Lightning Deals - Books"; otherwise it is the slot name alone.
     */
    public String getTitle() {
        return mBrowser.getRefinement() != null && !Util.isEmpty(mBrowser.getRefinement().getDisplayName()) 
            ? mDealSlot.getSlotInfo().getDisplayName() + " - " + mBrowser.getRefinement().getDisplayName() 
            : mDealSlot.getSlotInfo().getDisplayName();
    }

    public void onUpdateRefinements() {
        mRefineAdapter.updateRefinements();
        // Change department is enabled only when the browser reports a non-empty refinement list.
        mBottomToolBar.setToolBarItemEnabled(mChangeDepartment, !Util.isEmpty(mBrowser.getRefinements()));
    }

    public void onToolBarItemSelected(BottomToolBar.ToolBarItem toolBarItem) {
        if (toolBarItem.getItemId() == R.id.deal_choose_department) {
            // Show change department alert.
            final AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(getContext());

            final AmazonAlertDialog dialog = builder.create();
            // The dialog is bound to the refinements adapter, which is also passed below in two
            // argument positions of customizeAlertDialog.
            mRefineAdapter.bindAmazonAlertDialog(dialog);

            AmazonAlertDialog.customizeAlertDialog(mAmazonActivity, dialog,
                    getResources().getString(R.string.search_refine_by_category), mRefineAdapter,
                    mRefineAdapter, -1);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            String refMarker = null;
            // Only BD and LD slots have a department ref marker; any other category logs nothing.
            if ("BD".equals(mDealSlot.getSlotInfo().getCategory())) {
                refMarker = "bd_dept";
            } else if ("LD".equals(mDealSlot.getSlotInfo().getCategory())) {
                refMarker = "ld_dept";
            }

            if (!Util.isEmpty(refMarker)) {
                RefMarkerObserver.logRefMarker(refMarker);
            }
        } else if (toolBarItem.getItemId() == R.id.refresh) {
            // The refresh ref marker is logged before the re-fetch starts.
            RefMarkerObserver.logRefMarker("deal_refresh");
            refresh();
        }
    }

    /**
     * Init the BottomToolbar
     */
    private void initToolBar() {
        // Refresh is added first and change department second, which is the order passed to the
        // toolbar.
        List<BottomToolBar.ToolBarItem> toolBarItemsList = new ArrayList<BottomToolBar.ToolBarItem>();
        mRefresh = new BottomToolBar.ToolBarItem(R.id.refresh, R.string.refresh, false);

        mChangeDepartment = new BottomToolBar.ToolBarItem(R.id.deal_choose_department,
                R.string.search_refine_by_category, false);

        toolBarItemsList.add(mRefresh);
        toolBarItemsList.add(mChangeDepartment);

        mBottomToolBar.init(toolBarItemsList);
    }

    /**
     * Opens the notification settings activity with the default expanded group extra set to "TD"
     * and logs the lightning-deal settings ref marker.
     */
    private void goToNotificationSetting() {
        Intent noficationSettingIntent = new Intent(mAmazonActivity, NotificationSettingActivity.class);
        noficationSettingIntent.putExtra("DefaultExpandedGroupId", "TD");
        mAmazonActivity.startActivity(noficationSettingIntent);
        RefMarkerObserver.logRefMarker("pn_setting_ld");
    }

}
