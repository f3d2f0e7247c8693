/*
 * Shows a product's customer reviews as a paged list below a header and above a loading footer.
 * The header holds the title block, average stars, review count and rating histogram. The static
 * factory creates the adapter and returns only its list view. Reviews come from a ReviewsBrowser
 * created in onPushViewCompleted and handed to setBrowser; getView and onItemClick both read that
 * browser, so the push must complete first. The paging callbacks redraw the list and keep the
 * footer visible only while fewer reviews are loaded than totalReviewsCount. Tapping a review logs
 * a position-based ref marker and pushes a full-screen view of that review.
 */
package com.amazon.mShop.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.PagedListingAdapter;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.Stars;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.control.item.ProductSubscriber;
import com.amazon.mShop.control.item.ReviewsBrowser;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;
import com.amazon.rio.j2me.client.services.mShop.CustomerReview;
import com.amazon.rio.j2me.client.services.mShop.CustomerReviewsInfo;
import com.amazon.rio.j2me.client.services.mShop.ExtraProductInfo;

/** Class that will act as the adapter to the List of "All Reviews" */
public class ReviewsAdapter extends PagedListingAdapter<CustomerReview> implements ProductListAdapter {
    /**
     * Both paging constants are passed unchanged to the ReviewsBrowser constructor, together with
     * the product's ASIN and request id.
     */
    private static final int TRIGGER_COUNT = 8;
    private static final int PAGE_SIZE = 10;

    private final ProductListView listView;

    private TitleBlockView titleBlock;
    private ViewGroup header;
    private final ProductController productController;
    private TextView countReviews;
    private ViewGroup footer;
    private ReviewsHistogram histogram;
    private Stars stars;
    /**
     * The number of reviews expected. It is first set from the product's review count in
     * updateHeader and later overwritten by the count the browser reports. Footer visibility
     * compares the loaded count against it.
     */
    private int totalReviewsCount;
    private boolean initialized = false;
    private final ProductSubscriber productSubscriber;

    public static ProductListView getReviewsListView(AmazonActivity activity, ProductController productController) {
        ReviewsAdapter adapter = new ReviewsAdapter(activity, productController);
        return adapter.listView;
    }

    // Private to enforce creation through getReviewsListView
    private ReviewsAdapter(AmazonActivity activity, ProductController productController) {
        super(activity);
        this.listView = new ProductListView(this);
        this.productController = productController;
        // A product update refreshes the header and redraws the list; the review rows themselves
        // are not requested again.
        this.productSubscriber = new ProductSubscriberBase(getContext()) {
            public void onProductUpdated() {
                updateHeader();
                notifyDataSetChanged();
            }
        };
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Records the last rendered row in the browser. onItemClick takes its ref marker from the
        // clicked index instead.
        browser.setCurrentIndex(position);
        final CustomerReview review = browser.getObjectAtIndex(position);

        ReviewView reviewView;

        if (convertView instanceof ReviewView) {
            reviewView = (ReviewView)convertView;
        } else {
            reviewView = (ReviewView)View.inflate(getContext(), R.layout.customer_review, null);
        }
        // List rows get a null controller; only the detail view opened on click receives the real
        // controller.
        reviewView.update(review, null);
        return reviewView;
    }

    /**
     * Get the product subscriber for this adapter
     * @return The productSubscriber
     */
    public ProductSubscriber getProductSubscriber() {
        return productSubscriber;
    }

    public ProductController getProductController() {
        return productController;
    }

    /**
     * @see "ProductListAdapter.onPushViewCompleted()"
     */
    public void onPushViewCompleted() {
        if (!initialized) {
            // The browser is created only on the first push, and the first page is requested
            // immediately, before the header and footer are attached.
            ReviewsBrowser reviewsBrowser =
                new ReviewsBrowser(PAGE_SIZE, TRIGGER_COUNT, productController.getAsin(), productController.getRequestId());
            setBrowser(reviewsBrowser);
            reviewsBrowser.startFirstPageRequest(Integer.MAX_VALUE, null);
            // The header must exist before updateHeader runs, because updateHeader looks up all
            // its child views inside it.
            header = (ViewGroup)View.inflate(getContext(), R.layout.customer_reviews_header, null);
            updateHeader();
            listView.addHeaderView(header, null, false);

            // The footer stays attached for the life of the list; updateFooter shows or hides its
            // children instead of removing it.
            footer = (ViewGroup)View.inflate(getContext(), R.layout.loading_progress_footer, null);
            listView.addFooterView(footer, null, false);
        }
        initialized = true;
    }

    private void updateHeader() {
        // Each child view is looked up once and cached in a field, so later updates reuse it.
        if (titleBlock == null) {
            titleBlock = (TitleBlockView)header.findViewById(R.id.product_details_title_price_block);
        }
        titleBlock.update(productController);
        BasicProductInfo basicProduct = productController.getBasicProduct();
        // Without basic product info, only the title block is refreshed; the stars, count text and
        // histogram keep their previous contents.
        if (basicProduct != null) {
            Integer averageRating = basicProduct.getAverageOverallRating();
            if (stars == null) {
                stars = (Stars)header.findViewById(R.id.customer_review_stars);
            }
            stars.setRating(averageRating);
            if (countReviews == null) {
                countReviews = (TextView)header.findViewById(R.id.customer_reviews_count_reviews);
            }
            // Seeds the total from the product, so the footer check has a value before the browser
            // reports its own count.
            totalReviewsCount = basicProduct.getCustomerReviewsCount();
            String text = getContext().getResources().
                getString(R.string.customer_reviews_count_reviews, totalReviewsCount);
            countReviews.setText(text);

            ExtraProductInfo extraProduct = productController.getExtraProduct();
            if (extraProduct != null) {
                CustomerReviewsInfo customerReviewsInfo = extraProduct.getCustomerReviewsInfo();
                if (customerReviewsInfo != null) {
                    if(histogram == null) {
                        histogram = (ReviewsHistogram)header.findViewById(R.id.customer_reviews_histogram);
                    }
                    histogram.update(customerReviewsInfo);
                }
            }
        }
    }

    /**
     * Changes every child of the footer rather than the footer itself: true makes them visible,
     * and false makes them gone so they take no space.
     */
    private void updateFooter(boolean mode) {
        int visibility;
        if (mode) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        for (int footerViewIndex=0; footerViewIndex < footer.getChildCount(); footerViewIndex++) {
            footer.getChildAt(footerViewIndex).setVisibility(visibility);
        }
    }

    /**
     * @return title for the push view
     */
    public String getTitle() {
        return getContext().getResources().getString(R.string.customer_reviews);
    }


    /**
     * @see "ProductListAdapter.onItemClick(...)"
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, position 1 is review index 0. Positions at or past the received count,
        // such as the footer row, are ignored.
        final int index = position - (listView == null ? 0 : listView.getHeaderViewsCount());
        if (index < 0 || index >= browser.getReceivedCount()) {
            // clicked outside the received reviews
            return;
        }
        int currentReview = index;
        String refMarker = null;
        // The ref marker is bucketed by index. Index 4 gives dp_cr_5; index 37 gives 37-7=30, so
        // dp_cr_gt30; index 250 gives 250-50=200, so dp_cr_gt200; any index from 500 up gives
        // dp_cr_gt500.
        if (currentReview <= 9) {
            refMarker = String.format("dp_cr_%1d", currentReview + 1);
        } else if (currentReview <= 99) {
            refMarker = String.format("dp_cr_gt%1d", currentReview - currentReview % 10);
        } else if (currentReview <= 499) {
            refMarker = String.format("dp_cr_gt%1d", currentReview - currentReview % 100);
        } else {
            refMarker = String.format("dp_cr_gt%1d", 500);
        }
        if (!Util.isEmpty(refMarker)) {
            RefMarkerObserver.logRefMarker(refMarker);
        }
        final CustomerReview review = browser.getObjectAtIndex(index);
        AmazonActivity activity = getAmazonActivity();
        // The review is captured as final so the pushed view can still show it, and use its title,
        // after this method returns.
        activity.pushView(new StandardView(activity, 0) {
            public void onPushViewCompleted() {
                ReviewView reviewView =
                    (ReviewView)View.inflate(getContext(), R.layout.customer_review_details, null);
                reviewView.update(review, ReviewsAdapter.this.productController);
                super.setContentView(reviewView);
                // Records the opened review as the browser's current index once its detail view is
                // shown.
                ReviewsAdapter.this.browser.setCurrentIndex(index);
            }

            protected void onFinishInflate() {
            }

            public String getTitle() {
                return review.getTitle();
            }
        });
    }

    @Override
    public void onAvailableCountReceived(int availableCount) {
        // Base handling runs first. The footer stays visible only while fewer reviews are loaded
        // than are available: 10 loaded of 25 shows it, and 25 of 25 hides it.
        super.onAvailableCountReceived(availableCount);
        totalReviewsCount = availableCount;
        updateFooter(super.getCount() < totalReviewsCount);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A cancelled request hides the loading footer.
        updateFooter(false);
    }

    public void onError(Exception e, ServiceCall serviceCall) {
        super.onError(e, serviceCall);
        // Hides the footer, then reports the error with a retry action. On retry, the footer is
        // shown again and the failed page request is replayed, both posted through the platform's
        // invokeLater.
        updateFooter(false);
        AmazonErrorBox.AmazonErrorBoxActionListener errorHandler = new AmazonErrorBox.AmazonErrorBoxActionListener () {
                public void onActionButtonClick(int errorCode) {
                    Platform.Factory.getInstance().invokeLater(new Runnable() {
                        public void run() {
                            updateFooter(true);
                            browser.replayPageRequest();
                        }
                    });
                }
            };
        // The context is cast to AmazonActivity, so this adapter expects to run inside one.
        AmazonErrorUtils.reportMShopServerError((AmazonActivity)getContext(), errorHandler, listView, e);
    }

    public void onPageComplete() {
        super.onPageComplete();
        /** Refresh the list with the newly received reviews */
        notifyDataSetChanged();
        // After the new reviews are drawn, the footer shows again only if more reviews remain to
        // be loaded.
        updateFooter(super.getCount() < totalReviewsCount);
    }
}
