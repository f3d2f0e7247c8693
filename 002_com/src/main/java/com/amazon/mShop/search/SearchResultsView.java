/*
 * Shows paged keyword-search or category-browse results in a ListView. The list has header rows
 * for a page title, a category search bar and a spelling correction, and a footer with a progress
 * spinner and status text; a bottom toolbar offers department, filter and sort choices. The view
 * either adopts a browser passed in, which may already hold prefetched results, or creates one and
 * requests the first page. Either way the browser reports back through a decorated secondary
 * subscriber, and onPageComplete then refreshes the correction header, title, toolbar and footer.
 * An inner adapter draws either one result per row or, on xhdpi screens in landscape, two results
 * side by side, with subheaders that split main results from corrected results.
 */
package com.amazon.mShop.search;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.ItemView;
import com.amazon.mShop.PagedItemAdapter;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategorySearchBar;
import com.amazon.mShop.control.ObjectSubscriber;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.feature.WeblabCsmMetricsImpl;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.LRUCache;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.BottomToolBar;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.ui.ObjectSubscriberDecorator;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ImageUtil;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Breadcrumb;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.RefinementBin;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;
import com.amazon.rio.j2me.client.services.mShop.SortOption;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * View for search results.
 */
public class SearchResultsView extends RelativeLayout implements
        ObjectSubscriber, TitleProvider, BottomToolBar.ToolBarParent,
        AmazonActivity.OnConfigurationChangedListener, DelayedInitView {

    /**
     * Results per page requested from the browser. onPageComplete also treats a received count at
     * or below this value as the arrival of the first page.
     */
    private static final int PAGE_SIZE = 8;

    public static final int PAGE_OOB_LATENCY_MEASUREMENT = 4;

    /**
     * Returns PAGE_SIZE; the constructor uses it when it builds its own browser.
     */
    public static int getAdvBrowserPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Trigger size used by the browser for the next page request.
     */
    private static final int TRIGGER_SIZE = 3;

    /**
     * Returns TRIGGER_SIZE; it is passed to the browser constructor together with the page size.
     */
    public static int getTriggerSize() {
        return TRIGGER_SIZE;
    }

    /**
     * Key under which the page metrics observer starts and completes timing. It is also handed to
     * the bitmap fetch handler, so image loads are timed under the same key.
     */
    private final static String SEARCH_CALL_OBJECT_ID = SearchResultsView.class.getSimpleName();

    /**
     * A null or empty query means category browsing rather than keyword search; the click ref
     * markers, the title and the footer text all branch on this.
     */
    private String mQuery;
    private ListView mListView;
    private final View mHeaderSearchBar;
    private final View mHeaderSearchCorrection;
    private final View mFooter;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    /**
     * Logged on detach as the marker sr_filter_N; nothing in this class changes it.
     */
    protected int mFilterCount = 0;
    private BottomToolBar mBottomToolBar;
    private AmazonActivity mAmazonActivity;
    private AdvSearchResultsBrowser mBrowser;
    private MshopSearchResultsPagedItemAdapter mAdapter;
    private PageMetricsObserver mPageMetricsObserver;
    /**
     * Used for the title, for bolding inside the title and for the category search bar. Click
     * handlers read SearchActivity.getCurrentDepartmentName() instead of this field.
     */
    private String mCurrentDepartmentName;

    /**
     * Number of result slots in a two-column row. The slots sit at container indexes 0 and 1, and
     * a divider is inserted between them after binding.
     */
    private static final int XHDPI_LANDSCAPE_COLUMN_COUNT = 2;

    /**
     * These flags keep sr_correct and sr_correct_click to at most one log each for the life of
     * this view.
     */
    private boolean mHasPostRefmarkerForSearchCorrection = false;
    private boolean mHasPostRefmarkerForSearchCorrectionClick = false;

    /**
     * Paged adapter over mBrowser. It picks one-result or two-result rows from the current
     * configuration, builds thumbnails from the LRU image cache, and owns a bitmap fetch handler
     * that is created on first use.
     */
    private class MshopSearchResultsPagedItemAdapter extends PagedItemAdapter<SearchResult> {

        private SearchBitmapFetchHandler mAdvSearchBitmapFetchHandler;

        public MshopSearchResultsPagedItemAdapter(AmazonActivity activity,
                int rowResId) {
            super(activity, rowResId);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // ListView positions count the header rows. With the three headers added in the
            // constructor, list position 3 becomes result index 0.
            int itemIndex = position - (parent == null ? 0 : ((ListView)parent).getHeaderViewsCount());
            // Browse mode: only the first refinement bin whose type is 1 is used, and the depth
            // passed to the ref marker is its ancestor count. The item number is 1-based.
            if (Util.isEmpty(mQuery)) {
                // Browsing custom
                List<RefinementBin> refinementBins = mBrowser.getRefinementBins();
                for (RefinementBin bin : refinementBins) {
                    if (bin.getBinType().intValue() == 1) {
                        if(null != bin.getAncestors()) {
                            // the position starting from 0 but refmarker from 1
                            RefMarkerObserver.logBrowseItemRefMarker(bin.getAncestors().size(), itemIndex+1); 
                        }
                        break;
                    }
                }
            } else {
                // Searching custom
                postRefmarkerForSearchCorrectionClick(itemIndex);
                // Departmental searches log one fixed marker instead of a per-position marker.
                if (!Util.isEmpty(SearchActivity.getCurrentDepartmentName())) {
                    // departmental search hits
                    RefMarkerObserver.logRefMarker("br_sr_hits");
                } else {
                    // search result hit
                    RefMarkerObserver.logSearchItemRefMarker(itemIndex+1, getResources().getConfiguration().orientation); //refMarkers starting from sr_hit_1 but itemIndex starting from 0;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Records the position being drawn in the browser before the row is built.
            browser.setCurrentIndex(position);
            // The layout is chosen on every bind, so after a rotation notifyDataSetChanged makes
            // existing positions redraw in the other layout.
            if (needItemViewWithTwoSearchResult()) {
                return getListItemViewWithTwoSearchResult(position, convertView, parent);
            } else {
                return getListItemViewWithOneSearchResult(position, convertView, parent);
            }
        }

        /**
         * Each list position still stands for one result. An even position draws a row holding
         * results position and position+1, and an odd position collapses to a GONE row. With
         * corrections and 5 main results, row 4 shows result 4 alone and row 5 shows results 5 and
         * 6 under the corrected title, so the corrected section always starts on a fresh row.
         */
        private LinearLayout getListItemViewWithTwoSearchResult(final int position,
                View convertView,  ViewGroup parent) {
            final SearchItemRowWithTwoResults linearLayout;
            if (convertView instanceof SearchItemRowWithTwoResults) {
                linearLayout = (SearchItemRowWithTwoResults) convertView;
            } else {
                linearLayout = (SearchItemRowWithTwoResults) layoutInflater
                        .inflate(R.layout.search_item_row_with_two_result, null);
            }

            LinearLayout searchResultsContainer = (LinearLayout) linearLayout
                    .findViewById(R.id.search_results_container);

            // The subheader is hidden on every bind because rows are recycled; it is shown again
            // only at the start of a section.
            TextView subHeader = (TextView)linearLayout.findViewById(R.id.search_results_header);
            subHeader.setVisibility(View.GONE);

            // Removes the divider left at index 1 by an earlier bind, so the two slots sit at
            // indexes 0 and 1 again before getChildAt reuses them.
            if (searchResultsContainer != null && searchResultsContainer.getChildCount() > 1) {
                searchResultsContainer.removeViewAt(1);
            }

            int mainTotalCount = mBrowser.getMainTotalCount();

            // Two sections exist: main results at indexes 0 to M-1, then corrected results from
            // index M on.
            if (mBrowser.hasCorrectedResults() && mBrowser.getMainTotalCount() > 0) {
                if (position < mainTotalCount) {
                    if (position == 0) {
                        showSearchCorrectionHeader(subHeader, mBrowser.getMainResultsTitle());
                    }
                    if (isListViewItemGone(position, linearLayout, searchResultsContainer)) {
                        return linearLayout;
                    }
                } else {
                    // In the corrected section, an odd main count shifts the parity by one, so a
                    // row starts at index M. With M=5, position 5 becomes startPoint 6 (a visible
                    // row), and position 6 becomes 7 (gone).
                    if (position == mainTotalCount) {
                        showSearchCorrectionHeader(subHeader, mBrowser.getCorrectedResultsTitle());
                    }
                    int startPoint = position;
                    if (mainTotalCount % 2 != 0) {
                        startPoint = position + 1;
                    }
                    if (isListViewItemGone(startPoint, linearLayout, searchResultsContainer)) {
                        return linearLayout;
                    }
                }

                for(int i = 0; i < XHDPI_LANDSCAPE_COLUMN_COUNT; i++) {
                    int objectId = position + i;
                    int visible;
                    // Hides the second slot when it would put the first corrected result beside
                    // the last main result. Also hides a slot when the browser has no object at
                    // that index, such as past the end of the list.
                    if ((i == 1 && position == mainTotalCount - 1 && mainTotalCount % 2 != 0)
                            || browser.getObjectAtIndex(objectId) == null) {
                        // The last main result is alone in its row; hide the slot next to it.
                        visible = View.INVISIBLE; 
                    } else {
                        visible = View.VISIBLE;
                    }
                    addViewToSearchResultsContainer(objectId, i, visible,
                            searchResultsContainer, parent);
                }
            } else {
                // Single section: the corrected-results title appears at the top when there are
                // corrections but no main results.
                if (mBrowser.hasCorrectedResults() && position == 0) {
                    showSearchCorrectionHeader(subHeader, mBrowser.getCorrectedResultsTitle());
                }
                if (isListViewItemGone(position, linearLayout, searchResultsContainer)) {
                    return linearLayout;
                }

                for(int i = 0; i < XHDPI_LANDSCAPE_COLUMN_COUNT; i++) {
                    int objectId = position + i;
                    int visible;
                    if (browser.getObjectAtIndex(objectId) == null) {
                        visible = View.INVISIBLE;
                    } else {
                        visible = View.VISIBLE;
                    }
                    addViewToSearchResultsContainer(objectId, i, visible,
                            searchResultsContainer, parent);
                }
            }

            // The divider is inserted only when the container holds both slots. It is removed
            // again at the start of the next bind of this row.
            if (searchResultsContainer != null && searchResultsContainer.getChildCount() > 1) {
                View divider = View.inflate(getContext(), R.layout.vertical_separator, null);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT);
                params.weight = 0;
                divider.setLayoutParams(params);
                final int padding = (int) getResources().getDimension(R.dimen.padding);
                divider.setPadding(padding,0,padding,0);
                // vertical divider needs to be placed onto LinearLayout in landscape mode
                searchResultsContainer.addView(divider, 1);
            }

            return linearLayout;
        }

        /**
         * Returns true and empties the row for odd positions, because the preceding even row
         * already shows that result. Clearing the container means a later reuse of this row
         * inflates fresh slot views.
         */
        private boolean isListViewItemGone(int position, LinearLayout linearLayout, LinearLayout searchResultsContainer) {
            boolean gone = false;
            if (position % 2 != 0) {
                searchResultsContainer.removeAllViews();
                linearLayout.setVisibility(View.GONE);
                gone = true;
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (linearLayout.getVisibility() == View.GONE) {
                gone = true;
            }
            return gone;
        }

        /**
         * Reuses the slot view at viewId when there is one, and otherwise inflates one and appends
         * it. Weight 1 on both slots splits the row width evenly.
         */
        private void addViewToSearchResultsContainer(int objectId, int viewId, int visible,
                LinearLayout searchResultsContainer,
                ViewGroup parent) {
            ItemView itemView = getItemViewForTwoColumns(
                    objectId, searchResultsContainer.getChildAt(viewId),
                    parent);
            //Used by landscape mode of two items inline
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            itemView.setLayoutParams(params);
            itemView.setVisibility(visible);
            if (searchResultsContainer.getChildAt(viewId) == null) {
                searchResultsContainer.addView(itemView);
            }
        }

        /**
         * In two-column mode the list-level item click listener is cleared, so each slot gets its
         * own click listener here. Its ref marker logic matches onItemClick but uses the browser
         * index directly, with no header offset.
         */
        private ItemView getItemViewForTwoColumns(final int position, View convertView,
                ViewGroup parent) {
            SearchItemViewForTwoResults itemView;
            if (convertView == null) {
                itemView = (SearchItemViewForTwoResults)layoutInflater
                        .inflate(R.layout.search_results_item_for_two_columns, null);
            } else {
                itemView = (SearchItemViewForTwoResults) convertView;
            }
            if (browser.getObjectAtIndex(position) != null) {
                updateItemView(itemView, position);
                OnClickListener forwardListener = new OnClickListener() {
                    public void onClick(View view) {
                        // Lets the base adapter forward to the result at this position before the
                        // ref markers are logged.
                        MshopSearchResultsPagedItemAdapter.this.forward(position);

                        if (Util.isEmpty(mQuery)) {
                            // Browsing custom
                            List<RefinementBin> refinementBins = mBrowser.getRefinementBins();
                            for (RefinementBin bin : refinementBins) {
                                if (bin.getBinType().intValue() == 1) {
                                    if(null != bin.getAncestors()) {
                                        // the position starting from 0 but refmarker from 1
                                        RefMarkerObserver.logBrowseItemRefMarker( bin.getAncestors().size(), position + 1);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Searching custom
                            postRefmarkerForSearchCorrectionClick(position);

                            if (!Util.isEmpty(SearchActivity.getCurrentDepartmentName())) {
                                // departmental search hits
                                RefMarkerObserver.logRefMarker("br_sr_hits");
                            } else {
                                // search result hit
                                RefMarkerObserver.logSearchItemRefMarker(position + 1, getResources().getConfiguration().orientation); //refMarkers starting from sr_hit_1 but itemIndex starting from 0;
                            }
                        }
                    }
                };
                itemView.setOnClickListener(forwardListener);
            }
            return itemView;
        }

        /**
         * One result per list position. Subheaders show the main title at 0 and the corrected
         * title at index M when both sections exist; when only corrected results exist, the
         * corrected title shows at 0.
         */
        public View getListItemViewWithOneSearchResult(int position, View convertView,
                ViewGroup parent) {
            SearchItemView itemView;
            if (convertView instanceof SearchItemView) {
                itemView = (SearchItemView) convertView;
            } else {
                itemView = (SearchItemView) layoutInflater.inflate(rowResId, null);
            }

            TextView subHeader = (TextView)itemView.findViewById(R.id.search_results_sub_header);
            subHeader.setVisibility(View.GONE);

            updateItemView(itemView, position);

            if (mBrowser.hasCorrectedResults() && mBrowser.getMainTotalCount() > 0) {
                if (position == 0) {
                    showSearchCorrectionHeader(subHeader, mBrowser.getMainResultsTitle());
                } else if (position == mBrowser.getMainTotalCount()) {
                    showSearchCorrectionHeader(subHeader, mBrowser.getCorrectedResultsTitle());
                }
            } else {
                if (mBrowser.hasCorrectedResults() && position == 0) {
                    showSearchCorrectionHeader(subHeader, mBrowser.getCorrectedResultsTitle());
                }
            }

            return itemView;

        }

        /**
         * Builds an image URL sized to item_row_height and looks it up in the LRU cache; a
         * drawable is created only on a cache hit. setIsGetImageFromURL is true when no fetcher is
         * registered for the product's raw image URL.
         */
        private void updateItemView(ItemView itemView, int position) {
            Object o = browser.getObjectAtIndex(position);
            SearchResult result = (SearchResult) o;
            Drawable drawable = null;
            String url = ImageUtil.getImageUrl(result.getBasicProduct().getImageUrl(),
                    getResources().getDimensionPixelSize(R.dimen.item_row_height));
            Bitmap bitmap = (Bitmap) LRUCache.getValue(url, Bitmap.class);
            itemView.setIsGetImageFromURL(!getBitmapFetchersMap().containsKey(result.getBasicProduct().getImageUrl()));
            // Rebases the position within its section before update. With 5 main results, result 6
            // is passed as position 1, while result 3 stays 3.
            position = position >= mBrowser.getMainTotalCount() ? position - mBrowser.getMainTotalCount() : position;
            if (bitmap != null) {
                BitmapFetcher.BitmapFetcherParams params = new BitmapFetcher.BitmapFetcherParams(url, null);
                drawable = DrawableFactory.getInstance().createDrawable(getResources(), bitmap,
                        params);
            }
            itemView.update(this, o, drawable, position);
        }

        @Override
        protected Object makeObjectForForward() {
            Object o = browser.getCurrentObject();
            ClickStreamTag tag = new ClickStreamTag(mAmazonActivity.getClickStreamOrigin());
            ProductController controller = new ProductController(o, tag);
            // load the image from the result as a thumb nail for the product view
            SearchResult result = (SearchResult) o;
            String url = ImageUtil.getImageUrl(result.getBasicProduct().getImageUrl(),
                    getResources().getDimensionPixelSize(R.dimen.item_row_height));
            Bitmap bitmap = (Bitmap) LRUCache.getValue(url, Bitmap.class);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean isSuccessful = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (isSuccessful) {
                controller.setThumbnail(baos.toByteArray());
            }
            return controller;
        }

        @Override
        public void onPageComplete() {
            // The getter creates the fetch handler if needed; page completion is then forwarded to
            // it.
            if (getAdvSearchBitMapFetchHandler() != null) {
                getAdvSearchBitMapFetchHandler().onPageComplete();
            }
        }

        /**
         * Created on first use and bound to the browser, this adapter, the page metrics observer
         * current at that moment, and SEARCH_CALL_OBJECT_ID.
         */
        public SearchBitmapFetchHandler getAdvSearchBitMapFetchHandler() {
            if (mAdvSearchBitmapFetchHandler == null) {
                mAdvSearchBitmapFetchHandler = new SearchBitmapFetchHandler(mBrowser, this, mPageMetricsObserver, SEARCH_CALL_OBJECT_ID);
            }
            return mAdvSearchBitmapFetchHandler;
        }

        /**
         * The constructor uses this to adopt the prefetch subscriber's handler. If that handler is
         * null, the getter creates one later.
         */
        public void setAdvSearchBitmapFetchHandler(SearchBitmapFetchHandler advSearchBitmapFetchHandler) {
            mAdvSearchBitmapFetchHandler = advSearchBitmapFetchHandler;
        }

        /**
         * Calling this creates the fetch handler if it does not exist yet.
         */
        private Map<String, BitmapFetcher> getBitmapFetchersMap() {
            return getAdvSearchBitMapFetchHandler().getBitmapFetchersMap();
        }

        /**
         * Clears only an existing handler, so detaching or refining does not create one just to
         * clear it.
         */
        private void clearBitmapFetchersMap() {
            if (mAdvSearchBitmapFetchHandler != null) {
                mAdvSearchBitmapFetchHandler.clearBitmapFetchersMap();
            }
        }
    }

    public void setCurrentDepartmentName(String currentDepartmentName) {
        mCurrentDepartmentName = currentDepartmentName;
    }

    @SuppressWarnings("deprecation")
    public SearchResultsView(AmazonActivity activity, String query, String filters,
            String currentDepartmentName) {
        this(activity, query, filters, currentDepartmentName, null);
    }

    /**
     * Timing starts before any request is made, so the first page is measured in full. Three
     * header rows are added in a fixed order (title, search bar, correction); the click handler
     * subtracts that count to get result indexes.
     */
    @SuppressWarnings("deprecation")
    public SearchResultsView(AmazonActivity activity, String query, String filters,
            String currentDepartmentName, AdvSearchResultsBrowser advBrowser) {
        super(activity);
        mQuery = query;
        mAmazonActivity = activity;
        mCurrentDepartmentName = currentDepartmentName;

        //create tracker to track entire page completion and
        //set it for the object of service call
        mPageMetricsObserver = new PageMetricsObserver ("Search");
        mPageMetricsObserver.startForObject(SEARCH_CALL_OBJECT_ID);

        inflate(mAmazonActivity, R.layout.list_results_view, this);
        mListView = (ListView)findViewById(R.id.items_list);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setSelector(R.color.no_background_selector);

        View pageTitleWrapper = inflate(activity, R.layout.search_results_title, null);
        mPageTitle = (TextView)pageTitleWrapper.findViewById(R.id.search_results_title);
        mHeaderSearchBar = inflate(activity, R.layout.search_results_search_bar_header, null);
        // When the new GNO flag is on, the local search bar header is hidden and updateTitle shows
        // the title in the list header instead.
        if (GNODebugSettingsActivity.useNewGNO()) {
            mHeaderSearchBar.findViewById(R.id.search_bar_header).setVisibility(View.GONE);
        }
        mHeaderSearchCorrection = inflate(activity, R.layout.search_results_header, null);
        // Headers and the footer are added as not selectable, so taps on them produce no item
        // clicks.
        mListView.addHeaderView(pageTitleWrapper, null, false);
        mListView.addHeaderView(mHeaderSearchBar, null, false);
        mListView.addHeaderView(mHeaderSearchCorrection, null, false);

        mFooter = inflate(activity, R.layout.search_results_footer, null);
        mProgress = (ProgressBar)mFooter.findViewById(R.id.search_results_progress);
        mStatus = (TextView)mFooter.findViewById(R.id.search_results_status);
        mListView.addFooterView(mFooter, null, false);
        mBottomToolBar = (BottomToolBar) findViewById(R.id.bottom_tool_bar);
        mBottomToolBar.setToolBarParent(this);

        String clickStreamOrigin;
        boolean prefetchCompleted = false;
        // Falls back to the search origin tag when the activity has no click stream origin.
        if (Util.isEmpty(mAmazonActivity.getClickStreamOrigin())) {
            clickStreamOrigin = ClickStreamTag.ORIGIN_SEARCH.getTag();
        } else {
            clickStreamOrigin = mAmazonActivity.getClickStreamOrigin();
        }
        if (null != advBrowser) {
            mBrowser = advBrowser;
            mBrowser.setClickStreamTag(new ClickStreamTag(clickStreamOrigin));
            mAdapter = new MshopSearchResultsPagedItemAdapter(activity, R.layout.search_results_item_row);
            mAdapter.setBrowser(mBrowser);
            // A prefetched browser is reused as it is only when its prefetch subscriber is a
            // SearchPrefetchSubscriber with no error. Its bitmap handler is then retargeted to
            // this adapter and observer. Otherwise the first page is requested again.
            ObjectSubscriber objSubscriber = mBrowser.getPretchSubscriber();
            if (objSubscriber instanceof SearchPrefetchSubscriber &&
                !((SearchPrefetchSubscriber)objSubscriber).isPrefetchError()) {
                SearchPrefetchSubscriber sPreSub = (SearchPrefetchSubscriber)objSubscriber;
                SearchBitmapFetchHandler advSearchBitMapFetchHandler = sPreSub.getAdvSearchBitmapFetchHandler();
                if (null != advSearchBitMapFetchHandler) {
                    advSearchBitMapFetchHandler.updateBitmapFetcherContext(mAdapter, mPageMetricsObserver, SEARCH_CALL_OBJECT_ID);
                }
                mAdapter.setAdvSearchBitmapFetchHandler(advSearchBitMapFetchHandler);
                prefetchCompleted = sPreSub.isPrefetchComplete();
            } else {
                // getTitle and initToolBar treat an available count of Integer.MAX_VALUE as
                // results still pending.
                mBrowser.startFirstPageRequest(Integer.MAX_VALUE, null);
            }
        } else {
            // Create a new browser for the query
            mBrowser = new AdvSearchResultsBrowser(getAdvBrowserPageSize(), getTriggerSize(),
                    query);
            mBrowser.setFilters(filters);
            mBrowser.setClickStreamTag(new ClickStreamTag(clickStreamOrigin));
            mAdapter = new MshopSearchResultsPagedItemAdapter(activity, R.layout.search_results_item_row);
            mAdapter.setBrowser(mBrowser);
            mBrowser.startFirstPageRequest(Integer.MAX_VALUE, null);
        }

        // Must come after mBrowser is set, because the listener is built with the browser's
        // request id.
        addWeblabCsmMetrics();
        // When the prefetch has already finished, timing is closed here and onPageComplete runs
        // directly, so the headers, title, toolbar and footer show the prefetched page.
        if (prefetchCompleted) {
            mPageMetricsObserver.completeForObject(SEARCH_CALL_OBJECT_ID);
            onPageComplete();
        }
        initToolBar();
        // From here the browser's page-complete and error callbacks reach this view through the
        // decorator.
        mBrowser.setSecondarySubscriber(new ObjectSubscriberDecorator(this));
        mListView.setItemsCanFocus(true);
        mAdapter.setListView(mListView);
        // Two-column rows handle clicks per slot, so the list-level item click listener is
        // cleared.
        if (needItemViewWithTwoSearchResult()) {
            mListView.setOnItemClickListener(null);
        }
    }

    /**
     * refMarker: sr_page_port_x or sr_page_land_x is logged on xhdpi devices,
     * depending on the orientation.
     *
     * refMarker: sr_count is logged once per page view.
     *
     */
    public void onPushViewCompleted() {
        if (UIUtils.isXhdpiDevice()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RefMarkerObserver.logRefMarker("sr_page_land_x");
            } else {
                RefMarkerObserver.logRefMarker("sr_page_port_x");
            }
        }

        RefMarkerObserver.logRefMarker("sr_count");
    }

    /**
     * True only in landscape on an xhdpi device. It is read from the live configuration on each
     * call.
     */
    private boolean needItemViewWithTwoSearchResult() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && UIUtils.isXhdpiDevice();
    }

    /**
     * Undoes the registration made in onAttachedToWindow and cancels timing that has not finished.
     * It stops browser and stub service calls and clears image fetchers. It then logs the filter
     * count, for example sr_filter_0 if mFilterCount was never changed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAmazonActivity.unregisterConfigChangedListener(this);
        if (!mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.INVISIBLE);
        }
        mBrowser.cancel();
        mBrowser.cancelServiceCallForStubs();
        mAdapter.clearBitmapFetchersMap();
        RefMarkerObserver.logRefMarker(String.format("sr_filter_%1$d", mFilterCount));
    }

    /**
     * While an error box shows, the generic title is used. For a keyword search the title reads
     * "searching for" until the available count is known and results have arrived, then becomes
     * the formatted count title. For a department browse it is the department name, later the
     * formatted title with that name in bold.
     */
    public CharSequence getTitle() {
        CharSequence result;
        if (mAmazonActivity.isErrorBoxShowing()) {
            result = getResources().getString(R.string.search_results_title);
        }
        else {
            Resources res = getResources();
            if (!Util.isEmpty(mQuery)) {
                int avail = mBrowser.getAvailableCount();
                if (Integer.MAX_VALUE == avail) {
                    result = res.getString(R.string.searching_for, mQuery);
                } else if (null != mBrowser.getAdvSearchResults()) {
                    String s = formatTitle();
                    result = s;
                    Log.d("Title", s);
                } else {
                    result = res.getString(R.string.searching_for, mQuery);
                }
            } else if (!Util.isEmpty(mCurrentDepartmentName)) {
                int avail = mBrowser.getAvailableCount();
                if (Integer.MAX_VALUE == avail) {
                    result = mCurrentDepartmentName;
                } else if (null != mBrowser.getAdvSearchResults()) {
                    String title = formatTitle();
                    Log.d("Title", title);
                    result = setBoldText(title, mCurrentDepartmentName);
                } else {
                    result = mCurrentDepartmentName;
                }
            } else {
                result = getResources().getString(R.string.search_results_title);
            }
        }
        return result;
    }

    /**
     * With corrections, only the main total is counted, so corrected results are left out. The
     * count uses the default locale's grouping, for example 12345 as "12,345" in a US locale. An
     * empty sort name is replaced by the relevance label, and the department phrase is empty when
     * no department is set.
     */
    private String formatTitle() {
        final Resources res = getResources();
        String totalCount = NumberFormat.getInstance().format(mBrowser.hasCorrectedResults()
                ? mBrowser.getMainTotalCount() : mBrowser.getTotalCount());
        String inDepartment = "";
        if (!Util.isEmpty(mCurrentDepartmentName)) {
            inDepartment = res.getString(R.string.search_results_in_department,
                    mCurrentDepartmentName);
        }
        String sorting = getSortOptionName();
        if (sorting.equals("")) {
            sorting = res.getString(R.string.search_sort_relevance);
        }
        return res.getString(R.string.search_results_for, totalCount, inDepartment, sorting);
    }

    /**
     * Bolds the first occurrence of targetText within fullText.
     */
    private CharSequence setBoldText(String fullText, String targetText) {
        SpannableString spannableTitle = new SpannableString(fullText);
        spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(targetText), fullText.indexOf(targetText) + targetText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableTitle;
    }

    /**
     * Joins breadcrumb names with ", ", for example Books and Fiction as "Books, Fiction". Returns
     * null when there are no breadcrumbs.
     */
    private String getBreadCrumbs(){
        String result = null;
        if (!Util.isEmpty(mBrowser.getBreadcrumbs())) {
            List<Breadcrumb> breadcrumbs = mBrowser.getBreadcrumbs();
            String[] array = new String[breadcrumbs.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = breadcrumbs.get(i).getName();
            }
            result = Util.join(array, ", ");
        }
        return result;
    }

    /**
     * Puts the sort name in front of the breadcrumbs, for example "Price, Books, Fiction". With no
     * breadcrumbs it returns just the sort name, and with no sort option it returns the
     * breadcrumbs unchanged.
     */
    private String getSortNameAndBreadCrumbs() {
        String breadCrumbs = getBreadCrumbs();
        if(null != mBrowser.getCurrentSortOption() && !Util.isEmpty(breadCrumbs)) {
            breadCrumbs = mBrowser.getCurrentSortOption().getName() + ", " + breadCrumbs;
        }
        else if(null != mBrowser.getCurrentSortOption()) {
            breadCrumbs = mBrowser.getCurrentSortOption().getName();
        }
        return breadCrumbs;
    }

    /**
     * Returns an empty string rather than null when there is no sort option or the option has no
     * name.
     */
    private String getSortOptionName() {
        SortOption sortOption = mBrowser.getCurrentSortOption();
        String sortOptionName;
        if (null == sortOption) {
            sortOptionName = "";
        } else {
            sortOptionName = sortOption.getName();
            if (null == sortOptionName) {
                sortOptionName = "";
            }
        }
        return sortOptionName;
    }

    /**
     * Restarts the search after a refinement. Corrections are turned off, the footer shows loading
     * and the toolbar is disabled until onPageComplete rebuilds it. A new observer is created
     * before addWeblabCsmMetrics, so the listener attaches to the new timing and not the old one.
     */
    public void refine() {

        mBrowser.setShouldReturnCorrection(false);

        // Clear the screen of the items
        mHeaderSearchBar.findViewById(R.id.search_bar_header).setVisibility(View.GONE);
        mProgress.setVisibility(VISIBLE);
        mStatus.setText(R.string.loading);
        mStatus.setVisibility(VISIBLE);
        mBottomToolBar.setToolBarEnabled(false);

        //Reset the measurement if load a new search from refinement
        mBrowser.cancelServiceCallForStubs();
        mAdapter.clearBitmapFetchersMap();
        mPageMetricsObserver = new PageMetricsObserver ("Search");
        mPageMetricsObserver.startForObject(SEARCH_CALL_OBJECT_ID);
        mBrowser.startFirstPageRequest(Integer.MAX_VALUE, null);
        // Add weblab CSM metrics.
        addWeblabCsmMetrics();

        // reset the adapter to display the refined request
        mAdapter.notifyDataSetChanged();

        //Update the action bar title
        updateTitle();
    }

    public AdvSearchResultsBrowser getBrowser() {
        return mBrowser;
    }

    /**
     * The per-object callbacks do nothing here; this view reacts only to page completion and
     * errors.
     */
    public void onAvailableCountReceived(int count) {
    }

    public void onObjectReceived(Object object, int index) {
    }

    public void onObjectsReceived() {
    }

    public void onCancelled() {
    }

    /**
     * Cancels unfinished timing, hides the footer and shows the server error. The retry action
     * runs later through the platform's invokeLater: it restores the footer, restarts timing on
     * the same observer and replays the failed page request.
     */
    public void onError(final Exception exception, ServiceCall serviceCall) {
        Log.e("AmazonActivity", exception.toString());
        if (!mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }
        mProgress.setVisibility(View.GONE);
        mStatus.setVisibility(View.GONE);
        AmazonErrorUtils.reportMShopServerError((AmazonActivity) getContext(),
                new AmazonErrorBox.AmazonErrorBoxActionListener() {

                    public void onActionButtonClick(int actionButtonCode) {
                        Platform.Factory.getInstance().invokeLater(new Runnable() {
                            public void run() {
                                mProgress.setVisibility(View.VISIBLE);
                                mStatus.setVisibility(View.VISIBLE);
                                mPageMetricsObserver.startForObject(SEARCH_CALL_OBJECT_ID);
                                mBrowser.replayPageRequest();
                                //Update the action bar title
                                updateTitle();
                            }
                        });
                    }

                }, mAmazonActivity.getCurrentView(), exception);
        //Update the action bar title
        updateTitle();
    }

    /**
     * Runs after each page. The correction header shows only when the browser returned a
     * correction string; the footer text then reflects how many results are available and
     * received.
     */
    public void onPageComplete() {
        if (!Util.isEmpty(mBrowser.getCorrection())) {
            mHeaderSearchCorrection.findViewById(R.id.search_results_correction).setVisibility(View.VISIBLE);
            ((TextView) mHeaderSearchCorrection.findViewById(R.id.search_results_didyoumean)).setText(mBrowser.getCorrection());
        } else {
            mHeaderSearchCorrection.findViewById(R.id.search_results_correction).setVisibility(View.GONE);
        }

        //Update the action bar title
        updateTitle();

        // The first page has come back, so we need to enable the toolbar based on the results returned in this page
        if (mBrowser.getReceivedCount() <= PAGE_SIZE) {
            initToolBar();
            // Browse mode with a department: the breadcrumb goes to the container's search bar
            // under the new GNO flag, and otherwise to the local category search bar.
            if (Util.isEmpty(mQuery) && !Util.isEmpty(mCurrentDepartmentName)) {
                //If the alpha release flag for the new GNO is enabled;
                //update the local search bar  with the breadcrumb
                if (GNODebugSettingsActivity.useNewGNO()) {
                    mHeaderSearchBar.findViewById(R.id.search_bar_header).setVisibility(View.GONE);
                    SearchResultsContainer container = ((SearchActivity)mAmazonActivity).getSearchResultsContainer();
                    if (null != container) {
                        container.updateSearchBar(mBrowser.getFilters(), mCurrentDepartmentName);
                    }
                } else {
                    mHeaderSearchBar.findViewById(R.id.search_bar_header).setVisibility(View.VISIBLE);
                    ((CategorySearchBar)mHeaderSearchBar.findViewById(R.id.search_bar)).updateCategorySearchBar(mBrowser.getFilters(),
                            mCurrentDepartmentName);
                }
            } else {
                mHeaderSearchBar.findViewById(R.id.search_bar_header).setVisibility(View.GONE);
            }
        }

        final Resources res = getResources();
        // The footer has three states: no results at all shows "did not match"; everything
        // received shows end-of-results text; otherwise the spinner and loading text stay.
        if (mBrowser.getAvailableCount() == 0 && mBrowser.getReceivedCount() == 0) {
            mProgress.setVisibility(View.GONE);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(res.getString(R.string.search_your_search_did_not_match, mQuery));
        } else if (mBrowser.getAvailableCount() <= mBrowser.getReceivedCount()) {
            mProgress.setVisibility(View.GONE);
            mStatus.setVisibility(View.VISIBLE);
            String statusText;
            if(!Util.isEmpty(mBrowser.getQuery())) {
                // Corrected results, or no sort name and no breadcrumbs, use the shorter
                // top-results wording.
                if (mBrowser.hasCorrectedResults() || Util.isEmpty(getSortNameAndBreadCrumbs())) {
                    statusText = res.getString(R.string.search_end_of_x_top_results_for_y,
                            mBrowser.getAvailableCount(), mBrowser.getQuery());
                } else {
                    statusText = res.getString(R.string.search_end_of_x_results_for_y_in_z,
                            mBrowser.getAvailableCount(), mBrowser.getQuery(),
                            getSortNameAndBreadCrumbs());
                }
            } else {
                // Browse mode has no browser query, so the text is built from the sort name and
                // breadcrumbs.
                statusText = 
                        res.getString(R.string.search_end_of_results_sort_by_x_in_y,
                                getSortOptionName(), getBreadCrumbs());
            }
            mStatus.setText(UIUtils.convertUnsupportedCharacter(getContext(),
                    statusText, UIUtils.CharacterColor.BLACK));
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.loading);
        }
        // Logs sr_correct once per view, after the first page that carries corrected results.
        if (mBrowser.hasCorrectedResults() && !mHasPostRefmarkerForSearchCorrection) {
            RefMarkerObserver.logRefMarker("sr_correct");
            mHasPostRefmarkerForSearchCorrection = true;
        }
    }

    /**
     * The toolbar is hidden when there are corrections. Items are enabled only once the available
     * count is known and non-zero. Without breadcrumbs, the toolbar is hidden if filters are set
     * or items would be disabled; otherwise it shows only the department item. With breadcrumbs,
     * it shows a sort item when there are more than one sort option, plus a filter item.
     */
    private void initToolBar() {
        boolean isEnable = false;
        List<BottomToolBar.ToolBarItem> toolBarItemsList = new ArrayList<BottomToolBar.ToolBarItem>();
        mBottomToolBar.removeAllViews();
        mBottomToolBar.setVisibility(View.VISIBLE);
        if (mBrowser.hasCorrectedResults()) { //If we got corrections, no bottom toolbar.
            mBottomToolBar.setVisibility(View.GONE);
        } else {
            if (!(mBrowser.getAvailableCount() == 0 || mBrowser.getAvailableCount() == Integer.MAX_VALUE)) {
                isEnable = true;
            }
            if (Util.isEmpty(mBrowser.getBreadcrumbs())) {
                if (!Util.isEmpty(mBrowser.getFilters())) {
                    mBottomToolBar.setVisibility(View.GONE);
                    // The early returns leave the toolbar emptied and hidden, without calling
                    // init.
                    return;
                }
                if (!isEnable) {
                    mBottomToolBar.setVisibility(View.GONE);
                    return;
                }
                BottomToolBar.ToolBarItem mChangeDepartment = new BottomToolBar.ToolBarItem(R.id.bottom_toolbar_search_choose_department, R.string.search_select_department, true);
                toolBarItemsList.add(mChangeDepartment);
            } else {
                if (mBrowser.getAdvSearchResults() != null
                        && !Util.isEmpty(mBrowser.getAdvSearchResults().getSortOptions())
                        && (mBrowser.getAdvSearchResults().getSortOptions().size() > 1)) {
                    BottomToolBar.ToolBarItem mSort = new BottomToolBar.ToolBarItem(R.id.bottom_toolbar_search_refine_sort, R.string.search_refine_sort, isEnable);
                    toolBarItemsList.add(mSort);
                }
                BottomToolBar.ToolBarItem mFilter = new BottomToolBar.ToolBarItem(R.id.bottom_toolbar_search_refine_filter, R.string.search_refine_filter, isEnable);
                toolBarItemsList.add(mFilter);
            }
            mBottomToolBar.init(toolBarItemsList);
        }
    }

    /**
     * Each toolbar item opens a dialog bound to mBrowser and this view, then logs its ref marker;
     * the filter item also logs a login marker for signed-in users.
     */
    public void onToolBarItemSelected(BottomToolBar.ToolBarItem toolBarItem) {
        if (toolBarItem.getItemId() == R.id.bottom_toolbar_search_choose_department) {
            final AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(mAmazonActivity);
            AmazonAlertDialog dialog  = builder.create();
            @SuppressWarnings("deprecation")
            SearchDepartmentAdapter departmentAdapter = new SearchDepartmentAdapter(mAmazonActivity, mBrowser, this, dialog);
            AmazonAlertDialog.customizeAlertDialog(mAmazonActivity, dialog, getResources().getString(R.string.search_refine_by_category), departmentAdapter, departmentAdapter, -1);
            dialog.show();
            // start pressing department
            RefMarkerObserver.logRefMarker("sr_dept");
        } else if (toolBarItem.getItemId() == R.id.bottom_toolbar_search_refine_filter) {
            final AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(getContext());
            final AmazonAlertDialog alert = builder.create();
            alert.setView(new SearchRefinementsView(mAmazonActivity, this, mBrowser, alert), 0, 0, 0, 0);
            alert.setCanceledOnTouchOutside(true); // Behave like the default alert dialog when touched outside
            alert.setTitle(R.string.search_refine_filter);
            alert.setIcon(0);
            alert.show();
            RefMarkerObserver.logRefMarker("sr_filter");
            if (User.isLoggedIn()) {
                RefMarkerObserver.logRefMarker("sr_filter_login");
            }
        } else if (toolBarItem.getItemId() == R.id.bottom_toolbar_search_refine_sort) {
            final AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(getContext());
            AmazonAlertDialog dialog  = builder.create();
            SearchSortAdapter sortAdapter = new SearchSortAdapter(mAmazonActivity, mBrowser, this, dialog);
            AmazonAlertDialog.customizeAlertDialog(mAmazonActivity, dialog, getResources().getString(R.string.search_refine_sort),  sortAdapter, sortAdapter, -1);        
            dialog.show();
            RefMarkerObserver.logRefMarker("sr_sort");
        }
    }

    /**
     * Paired with the unregister call in onDetachedFromWindow, so configuration changes reach this
     * view only while it is attached.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAmazonActivity.registerConfigChangedListener(this);
    }

    /**
     * Switches between per-slot click handling (two-column) and the adapter as list click listener
     * (one-column). notifyDataSetChanged redraws the rows in the new layout. The page ref marker
     * follows the new orientation, matching onPushViewCompleted.
     */
    public void handleConfigurationChanged(Configuration newConfig) {
        if (needItemViewWithTwoSearchResult()) {
            mListView.setItemsCanFocus(false);
            mListView.setOnItemClickListener(null);
        } else {
            mListView.setOnItemClickListener(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        if (UIUtils.isXhdpiDevice()) {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RefMarkerObserver.logRefMarker("sr_page_land_x");
            } else {
                RefMarkerObserver.logRefMarker("sr_page_port_x");
            }
        }
    }

    /**
     * Fills a section subheader from hypertext and shows it; row binding hides it again on
     * recycled rows.
     */
    private void showSearchCorrectionHeader(TextView subHeader,
            List<HyperText> hyperTextList) {
        UIUtils.setHyperTexts(subHeader, mAmazonActivity, hyperTextList);
        subHeader.setVisibility(View.VISIBLE);
    }

    /**
     * An index at or above the main total lies in the corrected section. For example, with 5 main
     * results, a click on index 5 logs sr_correct_click once and later clicks log nothing.
     */
    private void postRefmarkerForSearchCorrectionClick(int itemIndex) {
        if (mBrowser.hasCorrectedResults()
                && itemIndex >= mBrowser.getMainTotalCount()
                && !mHasPostRefmarkerForSearchCorrectionClick) {
            RefMarkerObserver.logRefMarker("sr_correct_click");
            mHasPostRefmarkerForSearchCorrectionClick = true;
        }
    }

    /**
     * Attaches a weblab listener to the current metrics observer, keyed by the browser's request
     * id, unless the switchSearchPage debug setting is enabled.
     */
    private void addWeblabCsmMetrics() {
        if (!ActivityUtils
                .isDebugSettingEnabled("switchSearchPage"))
        {
            mPageMetricsObserver.setEventListener(new WeblabCsmMetricsImpl(mBrowser.getRequestId(),
                    "SearchMShop", "pageComponent",
                    "Android_ShopAppHttpsWebSearch", "ld"));
        }
    }    


    /**
     * Title row at the top of the list, set in the constructor; it is visible only under the new
     * GNO flag and only when the title is non-empty.
     */
    private TextView mPageTitle;

    /**
     * Updates the activity title first, then mirrors getTitle into the list header when the new
     * GNO flag is on; otherwise the header is hidden.
     */
    private void updateTitle() {
        mAmazonActivity.updateTitle(this);

        //If the alpha release flag for the new GNO is enabled,
        //show the title in the list header
        CharSequence title = getTitle();
        if (!Util.isEmpty(title) && GNODebugSettingsActivity.useNewGNO()) {
            mPageTitle.setText(title);
            mPageTitle.setVisibility(View.VISIBLE);
        } else {
            mPageTitle.setVisibility(View.GONE);
        }
    }
}
