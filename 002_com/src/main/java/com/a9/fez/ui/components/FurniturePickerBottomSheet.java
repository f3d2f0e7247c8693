/*
 * Hosts a product card, a list of variant dimension rows and a horizontal carousel of equivalent
 * products inside a draggable drawer, and sizes that drawer from the measured heights of whichever
 * sections are visible. Most show, hide and update calls go through
 * registerLayoutListenerToUpdateInitialMargins, which computes the expanded height, semi-expanded
 * ratio and top snap offset right away and again on each global layout until the measurements come
 * out positive. Drawer slides, state changes and scrolls report the drawer position to the
 * FurniturePickerListener and check whether the equivalents view and each variant row are fully on
 * screen, so they can be reported as shown. Variant taps go from the dimension adapter to the
 * VariantViewController, whose changes come back through the VariantChangeListener methods.
 */
package com.a9.fez.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.furniture.FurnitureContract;
import com.a9.fez.furniture.adapter.EquivalentsAdapter;
import com.a9.fez.furniture.adapter.FurnitureVariantDimensionsAdapter;
import com.a9.fez.ui.variants.DimensionRowAdapter;
import com.a9.fez.ui.variants.DimensionRowEventListener;
import com.a9.fez.ui.variants.DimensionUIItem;
import com.a9.fez.ui.variants.DimensionUIModel;
import com.a9.fez.ui.variants.ProductMetadata;
import com.a9.fez.ui.variants.VariantChangeListener;
import com.a9.fez.ui.variants.VariantViewController;

import java.util.List;

/**
 * Serves as its own drawer callback, layout listener, dimension row listener and variant change
 * listener. bindVariantsView, bindEquivalentsView and setFurniturePickerListener are expected to
 * run before the drawer scrolls or lays out, because the visibility checks use those fields
 * directly.
 */
public class FurniturePickerBottomSheet extends DrawerComponentV2 implements ViewTreeObserver.OnGlobalLayoutListener, DrawerComponentV2.DrawerComponentCallback, DimensionRowEventListener, VariantChangeListener {

    private static final String TAG = FurniturePickerBottomSheet.class.getSimpleName();
    /**
     * Caps the expanded height in portrait, so a 2000 px tall screen allows at most 1500 px.
     */
    private static final float VARIANT_LIST_EXPANSION_MAXIMUM_RATIO = 0.75f;
    /**
     * Last settled state seen by onStateChanged. getCurrentState returns it while the drawer
     * reports state 1 or 2.
     */
    private int currentDrawerState = 6;
    /**
     * Next-page bookkeeping for the equivalents carousel. reset() sets it back to 0.
     */
    private int currentPage;
    private RecyclerView equivalentProductsRecyclerView;
    private View equivalentProductsView;
    private EquivalentsAdapter equivalentsAdapter;
    private View equivalentsLoadingSpinner;
    /**
     * Used as this view's layout height and the drawer's max height. It stays 0 until the sections
     * are measured, and while it is 0 onGlobalLayout keeps listening.
     */
    private int expandedStateHeight;
    private View furniturePickerLayout;
    /**
     * Keeps logEquivalentShownMetric to a single call until resetEquivalentShownMetricLogged
     * clears the flag.
     */
    private boolean isEquivalentShownMetricLogged;
    /**
     * Set when this view forwards a variant change to the listener. The next updateVariants then
     * skips rebuilding the adapter and clears the flag.
     */
    private boolean isVariantTapped = false;
    private FurniturePickerListener listener;
    private ProductCardView productCardView;
    private Resources resources;
    private int screenHeightPixels;
    /**
     * Distance handed to the drawer as a ratio of expandedStateHeight. It also acts as a
     * "measured" check in onGlobalLayout.
     */
    private int semiExpandedOffset;
    /**
     * State that show() restores after setHidden. It is only assigned 6 or a settled state other
     * than 4, so restoring it always leaves the view visible.
     */
    private int stateToResume = 6;
    /**
     * When exactly one dimension row exists, the expanded height stacks the variants and
     * equivalents heights instead of taking the taller of the two.
     */
    private int variantDimensionCount;
    private DimensionRowAdapter variantDimensionsAdapter;
    /**
     * Scroll position applied when the drawer reaches state 3 with its content at the top. It is
     * the sum of the image top margin, the dismiss bar height and the snap offset dimension.
     */
    private int drawerTopSnapOffset = 0;
    private VariantViewController variantViewController;
    private RecyclerView variantsView;

    public interface FurniturePickerListener {
        void logEquivalentShownMetric();

        void onEquivalentsScrolled(@NonNull RecyclerView recyclerView, int i);

        /**
         * Receives the pivotY computed in updateViewsForBottomSheetPosition, in pixels.
         */
        void onFurniturePickerBottomSheetPositionChanged(float f);

        /**
         * Receives the asin of the first equivalent and the page number computed in the carousel
         * scroll listener.
         */
        void onLoadNextPage(String str, int i);

        void onProductDetailChanged(@NonNull ProductMetadata productMetadata);

        void onProductDetailsButtonClicked();
    }

    public FurniturePickerBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Only the XML constructor applies the DrawerComponent styled attributes. The programmatic
        // constructor skips this step.
        this.bottomDrawer.setXmlParams(context.obtainStyledAttributes(attrs, R.styleable.DrawerComponent));
    }

    public FurniturePickerBottomSheet(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.resources = context.getResources();
        // Inflation has to come first, because the lookups below find views from this layout.
        // setCallback(this) routes onStateChanged and onSlide here.
        inflateIntoDrawer(context, R.layout.furniture_picker_bottom_sheet);
        this.productCardView = (ProductCardView) findViewById(R.id.product_card_view);
        this.equivalentProductsView = findViewById(R.id.equivalents_view);
        this.furniturePickerLayout = findViewById(R.id.furniture_picker_layout);
        setCallback(this);
    }

    public void bindDrawerScrollView() {
        // Each scroll of the drawer content re-checks both shown metrics. The variants check reads
        // variantsView, so bindVariantsView must have run before any scroll.
        this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            verifyEquivalentsVisibilityAndLogShownMetric();
            verifyVariantsVisibilityAndLogShownMetric();
        });
    }

    /**
     * getLocalVisibleRect gives top 0 and bottom equal to the height only when the view is
     * unclipped. For example, a 300 px view with visible rect 0..300 logs the metric, while 0..180
     * does not. The height > 0 check skips views that have not been measured yet.
     */
    public void verifyEquivalentsVisibilityAndLogShownMetric() {
        if (isEquivalentsViewVisible() && !this.isEquivalentShownMetricLogged) {
            Rect visibleBounds = new Rect();
            this.equivalentProductsView.getLocalVisibleRect(visibleBounds);
            if (this.equivalentProductsView.getHeight() > 0 && this.equivalentProductsView.getHeight() == visibleBounds.bottom && visibleBounds.top == 0) {
                this.listener.logEquivalentShownMetric();
                this.isEquivalentShownMetricLogged = true;
            }
        }
    }

    /**
     * Maps child i of the RecyclerView to the i-th dimension row's key. No flag is kept here, so
     * each call notifies every fully visible row again.
     */
    public void verifyVariantsVisibilityAndLogShownMetric() {
        for (int index = 0; index < this.variantsView.getChildCount(); index++) {
            Rect visibleBounds = new Rect();
            View dimensionRow = this.variantsView.getChildAt(index);
            dimensionRow.getLocalVisibleRect(visibleBounds);
            if (dimensionRow.getHeight() == visibleBounds.bottom && visibleBounds.top == 0) {
                VariantViewController controller = this.variantViewController;
                controller.notifyDimensionRowShown(controller.getDimensionRows().get(index).getKey());
            }
        }
    }

    public void bindVariantsView() {
        this.variantsView = (RecyclerView) findViewById(R.id.variants_recycler_view);
    }

    /**
     * Builds a horizontal layout manager (orientation 0) and starts the section as GONE. It only
     * becomes visible through showEquivalents.
     */
    public void bindEquivalentsView(EquivalentsAdapter.EquivalentsInteractor clickListener) {
        View equivalentsView = findViewById(R.id.equivalents_view);
        this.equivalentProductsRecyclerView = (RecyclerView) equivalentsView.findViewById(R.id.equivalent_products_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.equivalentProductsRecyclerView.setLayoutManager(linearLayoutManager);
        this.equivalentsLoadingSpinner = findViewById(R.id.equivalents_loading_spinner);
        this.equivalentsAdapter = new EquivalentsAdapter(clickListener);
        this.equivalentProductsRecyclerView.setAdapter(this.equivalentsAdapter);
        equivalentsView.setVisibility(8);
        this.equivalentProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalEquivalentItems = linearLayoutManager.getItemCount();
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                // Only rightward or zero-dx scrolls can request another page.
                if (dx >= 0) {
                    int visibleThreshold = lastItem + 2;
                    // Pages hold 24 items; request the next page when nearing the end of a full page
                    if (visibleThreshold >= totalEquivalentItems && (totalEquivalentItems - 1) % 24 == 0) {
                        // Worked case: with 25 items and last visible item 24, the threshold is
                        // 26. 26 >= 25, and 24 % 24 == 0, so currentPage becomes 1. The next check
                        // then raises it to 2 and requests page 2. An empty list never gets here,
                        // because -1 % 24 is -1 in Java, so item 0 below always exists.
                        FurniturePickerBottomSheet.this.currentPage = totalEquivalentItems / 24;
                        // A visible spinner means a request is pending, which blocks duplicate
                        // requests until hideEquivalentsLoadingSpinner runs. The strict > also
                        // requires the threshold to pass the item count.
                        if (FurniturePickerBottomSheet.this.equivalentsLoadingSpinner.getVisibility() != 0 && visibleThreshold > totalEquivalentItems) {
                            FurniturePickerBottomSheet.this.currentPage = FurniturePickerBottomSheet.this.currentPage + 1;
                            String productAsin = FurniturePickerBottomSheet.this.equivalentsAdapter.getItem(0).asin;
                            FurniturePickerBottomSheet.this.listener.onLoadNextPage(productAsin, FurniturePickerBottomSheet.this.currentPage);
                            // Over-scroll mode 2 disables the over-scroll effect while the page
                            // loads. The spinner is shown last, and it gates the next request.
                            FurniturePickerBottomSheet.this.equivalentProductsRecyclerView.setOverScrollMode(2);
                            FurniturePickerBottomSheet.this.equivalentsLoadingSpinner.setVisibility(0);
                        }
                    }
                }
            }

            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (FurniturePickerBottomSheet.this.listener != null) {
                    FurniturePickerBottomSheet.this.listener.onEquivalentsScrolled(recyclerView, newState);
                }
            }
        });
    }

    /**
     * Hides the spinner so further pages can be requested, and restores over-scroll mode 1.
     * Without this call, paging stays blocked after the first request.
     */
    public void hideEquivalentsLoadingSpinner() {
        this.equivalentsLoadingSpinner.setVisibility(8);
        this.equivalentProductsRecyclerView.setOverScrollMode(1);
    }

    public void setFurniturePickerListener(@NonNull FurniturePickerListener listener) {
        this.listener = listener;
    }

    public void showEquivalents() {
        View view = this.equivalentProductsView;
        if (view != null) {
            view.setVisibility(0);
        }
        setupDismissBar(true);
        this.furniturePickerLayout.setVisibility(0);
    }

    /**
     * Replaces the carousel contents and re-measures, since the section's height feeds
     * expandedStateHeight.
     */
    public void updateEquivalents(List<ARProduct> products, int totalCount) {
        this.equivalentsAdapter.setEquivalentProducts(products, totalCount);
        registerLayoutListenerToUpdateInitialMargins();
    }

    public void updateMoreEquivalents(List<ARProduct> moreProducts) {
        this.equivalentsAdapter.setMoreEquivalentProducts(moreProducts);
    }

    /**
     * Measuring is registered before the view goes GONE, and the layout listener then recomputes
     * after the change lays out. The picker layout and dismiss bar are hidden only if the variants
     * view was bound and is not visible.
     */
    public void hideEquivalents() {
        registerLayoutListenerToUpdateInitialMargins();
        View view = this.equivalentProductsView;
        if (view != null) {
            view.setVisibility(8);
        }
        if (this.variantsView != null && !isVariantsViewVisible()) {
            setupDismissBar(false);
            this.furniturePickerLayout.setVisibility(8);
        }
    }

    public void showVariants() {
        RecyclerView recyclerView = this.variantsView;
        if (recyclerView != null) {
            recyclerView.setVisibility(0);
        }
    }

    /**
     * Rebuilds the adapter only when the update did not come from this view's own tap. The flag is
     * cleared on every call, so only the one update after a tap is skipped.
     */
    public void updateVariants(@NonNull VariantViewController viewController) {
        if (!this.isVariantTapped) {
            this.variantDimensionsAdapter = new DimensionRowAdapter(new FurnitureVariantDimensionsAdapter.Factory(), this);
            this.variantsView.setAdapter(this.variantDimensionsAdapter);
            this.variantViewController = viewController;
            viewController.setVariantChangeListener(this);
            List<DimensionUIModel> dimensionRows = viewController.getDimensionRows();
            this.variantDimensionCount = dimensionRows.size();
            this.variantDimensionsAdapter.updateDimensionRows(dimensionRows);
            this.variantsView.setHasFixedSize(true);
            setupDismissBar(true);
            this.furniturePickerLayout.setVisibility(0);
            registerLayoutListenerToUpdateInitialMargins();
        }
        this.isVariantTapped = false;
    }

    public void hideVariants() {
        registerLayoutListenerToUpdateInitialMargins();
        RecyclerView recyclerView = this.variantsView;
        if (recyclerView != null) {
            recyclerView.setVisibility(8);
        }
        // Mirrors hideEquivalents: the whole picker layout hides only when the equivalents view
        // exists and is not visible.
        if (this.equivalentProductsView != null && !isEquivalentsViewVisible()) {
            setupDismissBar(false);
            this.furniturePickerLayout.setVisibility(8);
        }
    }

    public void hideDismissBar() {
        setupDismissBar(false);
    }

    public boolean isEquivalentsViewVisible() {
        View view = this.equivalentProductsView;
        return view != null && view.getVisibility() == 0;
    }

    public boolean isVariantsViewVisible() {
        RecyclerView recyclerView = this.variantsView;
        return recyclerView != null && recyclerView.getVisibility() == 0;
    }

    public int getEquivalentsScrollPosition() {
        // The cast relies on the LinearLayoutManager installed in bindEquivalentsView.
        return ((LinearLayoutManager) this.equivalentProductsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public void setEquivalentsScrollPosition(int position) {
        this.equivalentProductsRecyclerView.getLayoutManager().scrollToPosition(position);
    }

    /**
     * Saves the current state for show() unless it is 4 or transitional. For example, hiding from
     * state 3 makes show() return to 3, while hiding during state 2 keeps the earlier saved value.
     */
    public void setHidden() {
        int currentState = getCurrentState();
        if (!(currentState == 4 || isIntermediateState(currentState))) {
            this.stateToResume = currentState;
        }
        registerLayoutListenerToUpdateInitialMargins();
        this.bottomDrawer.setState(4);
        setVisibility(8);
    }

    /**
     * While the drawer reports 1 or 2, returns the last settled state so callers never see a
     * transitional value.
     */
    @SuppressLint({"WrongConstant"})
    public int getCurrentState() {
        if (!isIntermediateState(this.bottomDrawer.getState())) {
            return this.bottomDrawer.getState();
        }
        return this.currentDrawerState;
    }

    /**
     * State 4 means hidden here: the drawer goes to 4 and the view becomes GONE. Any other state
     * makes the view visible.
     */
    @SuppressLint({"WrongConstant"})
    public void show(int state) {
        if (state != 4) {
            this.bottomDrawer.setState(state);
            setVisibility(0);
            return;
        }
        this.bottomDrawer.setState(4);
        setVisibility(8);
    }

    /**
     * From state 4 the view returns to the saved state. Otherwise it goes to 6, the same value the
     * state fields start with.
     */
    public void show() {
        registerLayoutListenerToUpdateInitialMargins();
        if (getCurrentState() == 4) {
            show(this.stateToResume);
        } else {
            show(6);
        }
    }

    /**
     * Measures once with the current sizes, then again on each global layout until onGlobalLayout
     * removes this listener.
     */
    private void registerLayoutListenerToUpdateInitialMargins() {
        setInitialMargins();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Stops listening only when the semi-expanded offset, the expanded height and the drawer
     * height are all positive. If any stays at zero or below, recalculation repeats on every
     * layout pass.
     */
    public void onGlobalLayout() {
        updateViewsForBottomSheetPosition();
        if (this.semiExpandedOffset > 0 && this.expandedStateHeight > 0 && this.drawerComponent.getHeight() > 0) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        setInitialMargins();
    }

    /**
     * Order matters: drawerTopSnapOffset is subtracted inside setExpandedAndCollapsedHeights, and
     * the semi-expanded step divides by the expandedStateHeight computed just before it.
     */
    private void setInitialMargins() {
        this.screenHeightPixels = this.resources.getDisplayMetrics().heightPixels;
        View dismissBar = findViewById(R.id.dismiss_bar);
        int productCardInitialHeight = this.productCardView.getMeasuredHeight();
        int dismissBarHeight = dismissBar.getMeasuredHeight();
        this.drawerTopSnapOffset = this.resources.getDimensionPixelSize(R.dimen.product_card_image_margin_top) + dismissBarHeight + this.resources.getDimensionPixelSize(R.dimen.fp_bottom_sheet_snap_offset);
        setExpandedAndCollapsedHeights(productCardInitialHeight, dismissBarHeight);
        setSemiExpandedStateHeight(productCardInitialHeight, dismissBarHeight);
    }

    /**
     * With no section visible, the offset is the card height and the ratio is 0. Otherwise the
     * offset is the expanded height minus the content kept on screen, clamped to a ratio between 0
     * and 1. For example, 1500 px expanded and 600 px content give offset 900 and ratio 0.6.
     */
    private void setSemiExpandedStateHeight(int productCardInitialHeight, int dismissBarHeight) {
        this.semiExpandedOffset = productCardInitialHeight;
        float expandedOffsetRatio = 0.0f;
        if (isEquivalentsViewVisible() || isVariantsViewVisible()) {
            int semiExpandedContentHeight = this.resources.getDimensionPixelSize(R.dimen.swap_similar_products_text_size) + productCardInitialHeight + dismissBarHeight + this.resources.getDimensionPixelSize(R.dimen.equivalent_product_item_margin_top) + this.resources.getDimensionPixelSize(R.dimen.fp_down_state_offset);
            this.semiExpandedOffset = this.expandedStateHeight - semiExpandedContentHeight;
            float semiExpandedRatio = Math.max(0.0f, ((float) this.semiExpandedOffset) / ((float) this.expandedStateHeight));
            expandedOffsetRatio = Math.min(1.0f, semiExpandedRatio);
        }
        this.bottomDrawer.setSemiExpandedRatio(expandedOffsetRatio);
    }

    /**
     * With no section visible, the height is just the product card. Otherwise it adds the dismiss
     * bar minus the snap offset, then the sections. For example, with a 400 px card, 40 px bar,
     * 100 px snap offset, two rows, 50 px bottom offset, 500 px variants and 300 px equivalents,
     * the total is 400 + 40 − 100 + 50 + 500 = 890.
     */
    private void setExpandedAndCollapsedHeights(int productCardInitialHeight, int dismissBarHeight) {
        this.expandedStateHeight = productCardInitialHeight;
        if (isEquivalentsViewVisible() || isVariantsViewVisible()) {
            this.expandedStateHeight += dismissBarHeight - this.drawerTopSnapOffset;
            // Looks up the views by id, so this works even before bindVariantsView or
            // bindEquivalentsView has run.
            int variantsHeight = findViewById(R.id.variants_recycler_view).getMeasuredHeight();
            int equivalentsHeight = findViewById(R.id.equivalents_view).getMeasuredHeight();
            if (this.variantDimensionCount == 1) {
                this.expandedStateHeight += variantsHeight + equivalentsHeight;
            } else {
                this.expandedStateHeight += this.resources.getDimensionPixelSize(R.dimen.fp_bottom_sheet_bottom_offset) + Math.max(variantsHeight, equivalentsHeight);
            }
            // Orientation 1 is portrait, capped at 75% of screen height. Other orientations are
            // capped at screen height minus the landscape padding.
            if (this.resources.getConfiguration().orientation == 1) {
                this.expandedStateHeight = (int) Math.min((float) this.expandedStateHeight, ((float) this.screenHeightPixels) * VARIANT_LIST_EXPANSION_MAXIMUM_RATIO);
            } else {
                this.expandedStateHeight = Math.min(this.expandedStateHeight, this.screenHeightPixels - this.resources.getDimensionPixelSize(R.dimen.fp_landscape_expanded_state_padding));
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.height = this.expandedStateHeight;
        setLayoutParams(layoutParams);
        this.drawerComponent.setMaxHeight(this.expandedStateHeight);
        this.bottomDrawer.collapsedOffset = this.expandedStateHeight * -1;
    }

    /**
     * Repeats of the same state are ignored. Reaching state 3 with the content unscrolled jumps to
     * the snap offset. Only settled states are recorded and trigger re-measuring. The position is
     * reported again 500 ms later, on top of the per-slide updates.
     */
    public void onStateChanged(View bottomSheet, int drawerState) {
        if (this.currentDrawerState != drawerState) {
            if (drawerState == 3 && this.scrollView.getScrollY() == 0) {
                scrollDrawerToTopSnapOffset();
            }
            if (!isIntermediateState(this.bottomDrawer.getState())) {
                registerLayoutListenerToUpdateInitialMargins();
                this.currentDrawerState = drawerState;
            }
            postDelayed(() -> updateViewsForBottomSheetPosition(), 500);
        }
    }

    private void scrollDrawerToTopSnapOffset() {
        this.scrollView.scrollTo(0, this.drawerTopSnapOffset);
    }

    public void onSlide(View bottomSheet, float slideOffset) {
        updateViewsForBottomSheetPosition();
    }

    /**
     * The position report is posted so drawerComponent's top is read after the current layout
     * pass. pivotY is the max height minus the top, or 0 when the top is negative; for example,
     * 1500 − 900 gives 600. The visibility checks below run immediately, not in the posted
     * runnable.
     */
    public void updateViewsForBottomSheetPosition() {
        post(new Runnable() {
            public void run() {
                if (FurniturePickerBottomSheet.this.listener != null && FurniturePickerBottomSheet.this.drawerComponent != null) {
                    int pivotY = FurniturePickerBottomSheet.this.drawerComponent.getTop() < 0 ? 0 : FurniturePickerBottomSheet.this.drawerComponent.getMaxHeight() - FurniturePickerBottomSheet.this.drawerComponent.getTop();
                    FurniturePickerBottomSheet.this.listener.onFurniturePickerBottomSheetPositionChanged((float) pivotY);
                }
            }
        });
        verifyVariantsVisibilityAndLogShownMetric();
        verifyEquivalentsVisibilityAndLogShownMetric();
    }

    /**
     * Taps are ignored until updateVariants has supplied a controller.
     */
    public void onDimensionItemClicked(@NonNull DimensionUIItem item, @NonNull String id, int itemIndex) {
        VariantViewController controller = this.variantViewController;
        if (controller != null) {
            controller.selectNewDimension(id, itemIndex);
        }
    }

    public void onDimensionChangeComplete(@NonNull List<String> newSelectedDimensions) {
    }

    public void onDimensionRowRendered(@NonNull String key) {
        ARLog.d(TAG, "onDimensionRowRendered: " + key);
    }

    public void onDimensionRowScrolled(@NonNull String key) {
        ARLog.d(TAG, "onDimensionRowScrolled: " + key);
        // Unlike the other row callbacks, this uses the controller without a null check, so it
        // relies on updateVariants having run.
        this.variantViewController.notifyDimensionRowScrolled(key);
    }

    /**
     * Row updates and scroll requests are dropped until updateVariants has created the adapter.
     */
    public void onDimensionRowUpdated(int dimensionRowIndex, @NonNull String key, @NonNull DimensionUIModel model) {
        DimensionRowAdapter dimensionRowAdapter = this.variantDimensionsAdapter;
        if (dimensionRowAdapter != null) {
            dimensionRowAdapter.updateDimensionRow(dimensionRowIndex, model);
        }
    }

    public void onDimensionRowSelectedIndexChanged(int dimensionRowIndex, int selectedIndex) {
        DimensionRowAdapter dimensionRowAdapter = this.variantDimensionsAdapter;
        if (dimensionRowAdapter != null) {
            dimensionRowAdapter.scrollDimensionRowToSelectedIndex(dimensionRowIndex, selectedIndex);
        }
    }

    /**
     * The tap flag is set only when a listener exists. Without a listener, the next updateVariants
     * rebuilds normally.
     */
    public void onProductDetailChanged(@NonNull ProductMetadata productMetadata) {
        if (this.listener != null) {
            this.isVariantTapped = true;
            this.listener.onProductDetailChanged(productMetadata);
        }
    }

    public void scrollEquivalentsCarouselToView(int index) {
        this.equivalentProductsRecyclerView.scrollToPosition(index);
    }

    public void resetEquivalentShownMetricLogged() {
        this.isEquivalentShownMetricLogged = false;
    }

    /**
     * A one-shot layout listener re-measures once the card has laid out with the new product, then
     * removes itself. The add-to-cart handler captures productAsin, so each call binds the cart
     * button to the latest asin.
     */
    public void updateProductInfoCardDetails(@NonNull final FurnitureContract.Presenter presenter, @NonNull ARProduct product, @NonNull final String productAsin) {
        ProductCardView cardView = this.productCardView;
        if (cardView != null) {
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    FurniturePickerBottomSheet.this.setInitialMargins();
                    FurniturePickerBottomSheet.this.productCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            this.productCardView.setProduct(product);
            this.productCardView.setOnAddToCartClickListener(view -> presenter.addToCart(productAsin));
            this.productCardView.setOnDetailButtonClickListener(view -> {
                if (this.listener != null) {
                    this.listener.onProductDetailsButtonClicked();
                }
            });
            registerLayoutListenerToUpdateInitialMargins();
        }
    }

    /**
     * A tap on the visible bar toggles the drawer: from state 3 it moves to 6, and from any other
     * state it moves to 3.
     */
    @Override
    protected void setupDismissBar(boolean visible) {
        if (visible) {
            this.dismissBar.setVisibility(0);
            this.dismissBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (FurniturePickerBottomSheet.this.getCurrentDrawerComponentState() == 3) {
                        FurniturePickerBottomSheet.this.bottomDrawer.setState(6);
                    } else {
                        FurniturePickerBottomSheet.this.bottomDrawer.setState(3);
                    }
                }
            });
            return;
        }
        this.dismissBar.setVisibility(8);
    }

    public void onAddToCartComplete() {
        this.productCardView.onAddToCartComplete();
    }

    public void onAddToCartClicked() {
        this.productCardView.onAddToCartClicked();
    }

    private void resetScrollPosition() {
        if (this.scrollView != null) {
            this.scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Zeroing the measured heights keeps onGlobalLayout listening after the hide calls re-register
     * it. stateToResume is reset only for a new session. Variants are hidden first, so
     * hideEquivalents sees both sections hidden and can hide the whole picker layout.
     */
    public void reset(boolean isInitSession) {
        this.semiExpandedOffset = 0;
        this.expandedStateHeight = 0;
        this.currentPage = 0;
        if (isInitSession) {
            this.stateToResume = 6;
        }
        resetScrollPosition();
        hideVariants();
        hideEquivalents();
    }

    /**
     * States 1 and 2 are treated as transitional: they are never stored as the current or resume
     * state.
     */
    private boolean isIntermediateState(int state) {
        return state == 2 || state == 1;
    }
}
