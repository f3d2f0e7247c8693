/*
 * Hosts a bottom-sheet panel with a horizontal strip of categories above a horizontal product
 * grid, and resizes both as the sheet slides. setProductSelectionListener must be called first: it
 * inflates the layout, creates the PISA request objects around one shared UI listener, and
 * requests the category config. The config response fills mCategoriesToShow and
 * mCategoriesAllPisa, strips the specialty categories and installs CategoryAdapter. Selecting a
 * category swaps the product adapter and pages in more products as the grid nears its end.
 * Similar-item responses can reinsert the RELATED_ITEMS category, while setupCollapsibleView
 * supplies the sizes that onHeightUpdate and the category holders interpolate between.
 */
package com.a9.fez.productselection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARViewStateManager;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARCategoryContent;
import com.a9.fez.datamodels.ARProductsContent;
import com.a9.fez.helpers.config.ARViewConfigProvider;
import com.a9.fez.pisa.ARPISACategory;
import com.a9.fez.pisa.ARPISACategoryProductPage;
import com.a9.fez.pisa.ARPISAProductDetails;
import com.a9.fez.pisa.ARPISASimilarItems;
import com.a9.fez.pisa.ARProductSelectionUIListener;
import com.amazon.ansel.fetch.log.AppLog;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to encapsulate product selection view which includes category line items and product and product information carousel
 */
public class ProductSelectionView extends RelativeLayout implements View.OnLayoutChangeListener {

    /**
     * Request objects built in initPISA, each bound to mARProductSelectionUIListener, which routes
     * every response and failure back into this view; cleanUpMemory destroys all four.
     */
    private ARPISACategory mARPISACategory;
    private ARPISACategoryProductPage mARPISACategoryProductPage;
    private ARPISASimilarItems mARPISASimilarItems;
    private ARPISAProductDetails mARPISAProductDetails;
    private ARProductSelectionUIListener mARProductSelectionUIListener;
    /**
     * Built in each constructor and attached to the product grid in setupView; it starts loading
     * the next product page when the user scrolls near the end of the selected category.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Views and adapters found or created after inflation; cleanUpMemory sets them to null, and
     * several resize methods check for null so they do nothing afterwards.
     */
    private RecyclerView mCategoryRecyclerView;
    private RecyclerView mProductRecyclerView;
    private ProductInformationView mProductInformationView;
    private ProductContentAdapter mProductContentAdapter;
    private ImageView mRelatedItemProductImage;

    /**
     * Expanded-state sizes in pixels, filled by setupCollapsibleView; they stay 0 until then, and
     * onLayoutChange and ViewHolder.onHeightUpdate skip work while the relevant value is 0.
     */
    private float mExpandedHeight = 0;
    private float mExpandedProductViewHeight = 0;
    private float mExpandedCategoryViewHeight = 0;
    private float mExpandedCategoryTextSize = 0;
    private float mExpandedCategoryMargin = 0;

    /**
     * Minimized-state sizes, also filled by setupCollapsibleView and read by onHeightUpdate and
     * the category holders.
     */
    private float mMinimizedHeight = 0;
    private float mMinimizedCategoryViewHeight = 0;
    private float mMinimizedCategoryTextSize = 0;
    private float mMinimizedProductViewHeight = 0;
    private float mMinimizedCategoryMargin = 0;
    private float mMinimizedProductViewTopMargin = 0;
    private float mMinimizedStartHeight = 0; //ProductView Height expanded + categoryHeight
    /**
     * Sheet height at which onHeightUpdate's progress is 0; below it the product grid starts
     * shrinking and moving.
     */
    private float mMinimizedStartHeightWithTop = 0;

    private final int mExpandedNumProductPerRow = 3;
    /**
     * Threshold for resultMetadata.availableCount in hasEnoughSimilarItems; with fewer items the
     * related-items category is removed.
     */
    private final int mMinimumNumberOfSimilarItems = 5;
    /**
     * Cap and counter for category-config retries in getCategoryMetaDataFailureListener.
     */
    private final int mMaximumCategoryRequestRetries = 3;
    private int mCategoryRequestRetries = 0;

    /**
     * Index into mCategoriesToShow of the selected category; shifted by removeSpecialtyCategory
     * and addRelatedItemsCategory so it keeps pointing at the same category.
     */
    private int mSelectedAdapterPosition = 0;
    /**
     * Span count for the product grid, so the horizontal grid shows a single row.
     */
    private final int mNumProductPerRow = 1;
    /**
     * Indexes of the RELATED_ITEMS and PRODUCT_INFO categories; -1 means absent. After the config
     * is processed, PRODUCT_INFO is -1 and SIMILAR_ITEMS is 0 when the feature is on, otherwise
     * -1.
     */
    private int SIMILAR_ITEMS_CATEGORY_POSITION = 0;
    private int PRODUCT_INFO_CATEGORY_POSITION = 0;

    /**
     * Product whose similar items are requested and whose position
     * updateProductSelectionViewPosition scrolls to.
     */
    public String mSelectedASIN;
    private ARProductsContent mProductDetails;
    /**
     * First entry of the last similar-items response; its image is shown in
     * mRelatedItemProductImage instead of being listed.
     */
    private ARProductsContent mRelatedItemProduct;

    /**
     * Category and page of the most recent product-page request; the success callback applies a
     * response only when mPageNumber is one past mCategoryContent.mCurrentPage.
     */
    private ARCategoryContent mCategoryContent;
    /**
     * Category whose products the grid currently shows, set by setCategorySelected.
     */
    private ARCategoryContent mCategorySelected;
    /**
     * Specialty categories found by setSpecialtyCategoryPositions; mSimilarItemsCategory is the
     * object later reinserted and refilled with similar items.
     */
    private ARCategoryContent mSimilarItemsCategory;
    private ARCategoryContent mProductDetailsCategory;
    /**
     * Created in loadCategoryConfig and reused to parse every response array.
     */
    private Gson mGson;
    private int mPageNumber;
    /**
     * Stops the scroll listener from issuing overlapping page requests; it is set before a
     * scroll-triggered request and cleared by the page success and failure callbacks.
     */
    private boolean mIsLoading;
    /**
     * Set false in setupView; populateSimilarItems shows the sheet and scrolls the strip only
     * while it is false.
     */
    private boolean mProductDetailsAdded;
    /**
     * mCategoriesToShow backs CategoryAdapter and has both specialty categories removed at first;
     * mCategoriesAllPisa keeps the full response minus PRODUCT_INFO, and minus RELATED_ITEMS when
     * the feature is off.
     */
    private ArrayList<ARCategoryContent> mCategoriesToShow;
    private ArrayList<ARCategoryContent> mCategoriesAllPisa;

    /**
     * Host callbacks; set through setProductSelectionListener before any request, because the
     * response handlers call it.
     */
    private ProductSelectionListener mListener;

    private ProductSelectionGridLayoutManager mGridLayout;
    /**
     * Locale feature flag for related items, read in setupView before the category request is
     * sent.
     */
    private boolean mIsRelatedItems;

    /**
     * Each constructor only builds the paging scroll listener; the layout and requests wait for
     * setProductSelectionListener.
     */
    public ProductSelectionView(Context context) {
        super(context);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Clamps the selection when categories were removed, so the get below stays in
                // range as long as the list is not empty.
                if (mSelectedAdapterPosition >= mCategoriesToShow.size()) {
                    mSelectedAdapterPosition = mCategoriesToShow.size() - 1;
                }

                ARCategoryContent productsList = mCategoriesToShow.get(mSelectedAdapterPosition);
                if (!mIsLoading && productsList != null) {
                    // Pages only while fewer products are loaded than maxDisplayCount allows.
                    if (productsList.properties.maxDisplayCount > productsList.mProducts.size()) {
                        // Only categories with a browseNode or a specialtyId can be paged,
                        // matching the two request forms in loadCategoryProductPage.
                        if (productsList.properties.browseNode != null && !productsList.properties.browseNode.isEmpty() || productsList.properties.specialtyId != null && !productsList.properties.specialtyId.isEmpty()) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            // Index just past the last visible item. For example, with first
                            // visible 12 and 3 children this is 15, and with 20 products loaded 15
                            // >= 14, so the next page is requested.
                            int visibleItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                            if (visibleItemCount >= productsList.mProducts.size() - 6) {
                                mIsLoading = true;
                                // The flag set above is cleared only when the success or failure
                                // callback runs.
                                loadCategoryProductPage(productsList, productsList.mCurrentPage + 1);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the same paging scroll listener as the one-argument constructor.
     */
    public ProductSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mSelectedAdapterPosition >= mCategoriesToShow.size()) {
                    mSelectedAdapterPosition = mCategoriesToShow.size() - 1;
                }

                ARCategoryContent productsList = mCategoriesToShow.get(mSelectedAdapterPosition);
                if (!mIsLoading && productsList != null) {
                    if (productsList.properties.maxDisplayCount > productsList.mProducts.size()) {
                        if (productsList.properties.browseNode != null && !productsList.properties.browseNode.isEmpty() || productsList.properties.specialtyId != null && !productsList.properties.specialtyId.isEmpty()) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int visibleItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                            if (visibleItemCount >= productsList.mProducts.size() - 6) {
                                mIsLoading = true;
                                loadCategoryProductPage(productsList, productsList.mCurrentPage + 1);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the same paging scroll listener as the one-argument constructor.
     */
    public ProductSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mSelectedAdapterPosition >= mCategoriesToShow.size()) {
                    mSelectedAdapterPosition = mCategoriesToShow.size() - 1;
                }

                ARCategoryContent productsList = mCategoriesToShow.get(mSelectedAdapterPosition);
                if (!mIsLoading && productsList != null) {
                    if (productsList.properties.maxDisplayCount > productsList.mProducts.size()) {
                        if (productsList.properties.browseNode != null && !productsList.properties.browseNode.isEmpty() || productsList.properties.specialtyId != null && !productsList.properties.specialtyId.isEmpty()) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int visibleItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                            if (visibleItemCount >= productsList.mProducts.size() - 6) {
                                mIsLoading = true;
                                loadCategoryProductPage(productsList, productsList.mCurrentPage + 1);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the same paging scroll listener as the one-argument constructor.
     */
    public ProductSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mSelectedAdapterPosition >= mCategoriesToShow.size()) {
                    mSelectedAdapterPosition = mCategoriesToShow.size() - 1;
                }

                ARCategoryContent productsList = mCategoriesToShow.get(mSelectedAdapterPosition);
                if (!mIsLoading && productsList != null) {
                    if (productsList.properties.maxDisplayCount > productsList.mProducts.size()) {
                        if (productsList.properties.browseNode != null && !productsList.properties.browseNode.isEmpty() || productsList.properties.specialtyId != null && !productsList.properties.specialtyId.isEmpty()) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int visibleItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                            if (visibleItemCount >= productsList.mProducts.size() - 6) {
                                mIsLoading = true;
                                loadCategoryProductPage(productsList, productsList.mCurrentPage + 1);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Inflates the layout, wires both recycler views, reads the feature flag and sends the
     * category request; called only from setProductSelectionListener.
     */
    private void setupView() {
        inflate(getContext(), R.layout.view_product_selection, this);
        mCategoryRecyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getContext());
        linearLayoutManagerWrapper.setOrientation(RecyclerView.HORIZONTAL);
        mCategoryRecyclerView.setLayoutManager(linearLayoutManagerWrapper);
        // Lets onLayoutChange rescale the category holders whenever setCategoryViewHeight changes
        // the strip's bounds.
        mCategoryRecyclerView.addOnLayoutChangeListener(this);

        mRelatedItemProductImage = (ImageView) findViewById(R.id.related_item_ar_product_item);

        mProductRecyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        // A grid with one span and horizontal orientation scrolls as a single row of products.
        mGridLayout = new ProductSelectionGridLayoutManager(getContext(), mNumProductPerRow);
        mGridLayout.setOrientation(RecyclerView.HORIZONTAL);
        mProductRecyclerView.setLayoutManager(mGridLayout);
        mProductRecyclerView.addOnScrollListener(mScrollListener);
        mProductDetailsAdded = false;

        // Must be read before loadCategoryConfig, which passes the flag to the category request,
        // and before the config response is handled.
        mIsRelatedItems = ARViewConfigProvider.getARLocaleFeaturesConfig().isFeatureSupportedInLocale("ARVIEW_ASINSIMS");
        initPISA();
        loadCategoryConfig();
    }

    /**
     * check for NAN
     * @param value float
     * @return boolean
     */
    private boolean isNan(float value) {
        // Guards the size ratios in this class, which become NaN on 0/0, for example when a range
        // of sizes collapses to zero before setupCollapsibleView runs.
        return Float.isNaN(new Float(value));
    }

    /**
     * Init PISA callbacks and objects
     */
    private void initPISA() {
        // One listener receives every PISA result; the category and product-page handlers below
        // mutate this view's lists and adapters directly.
        mARProductSelectionUIListener = new ARProductSelectionUIListener() {
            @Override
            public void onSuccessfulPISACategories(JsonObject jsonObject) {

                // The response's "searchResult" array is parsed as the full list of categories.
                String jsonOutput = jsonObject.getAsJsonArray("searchResult").toString();
                ARCategoryContent[] fullCategoryContents = mGson.fromJson(jsonOutput, ARCategoryContent[].class);

                // Two separate lists that share the same category objects, so removing from one
                // does not affect the other, but clearing a category's products affects both.
                mCategoriesToShow = new ArrayList<ARCategoryContent>(Arrays.asList(fullCategoryContents));
                mCategoriesAllPisa = new ArrayList<ARCategoryContent>(Arrays.asList(fullCategoryContents));

                setSpecialtyCategoryPositions();
                // Removes the higher index first so the lower index still points at the right
                // element; for example, with similar items at 0 and product info at 4, index 4 is
                // removed, then 0. A -1 position is skipped by removeSpecialtyCategory.
                removeSpecialtyCategory(mCategoriesToShow, Math.max(SIMILAR_ITEMS_CATEGORY_POSITION, PRODUCT_INFO_CATEGORY_POSITION));
                removeSpecialtyCategory(mCategoriesToShow, Math.min(SIMILAR_ITEMS_CATEGORY_POSITION, PRODUCT_INFO_CATEGORY_POSITION));
                // The complete list keeps RELATED_ITEMS but drops PRODUCT_INFO.
                removeSpecialtyCategory(mCategoriesAllPisa, PRODUCT_INFO_CATEGORY_POSITION);
                // Product info is never shown as a category after this point.
                PRODUCT_INFO_CATEGORY_POSITION = -1;

                //Add similar items as first category if supported, otherwise remove from config
                if (!mIsRelatedItems) {
                    removeSpecialtyCategory(mCategoriesAllPisa, SIMILAR_ITEMS_CATEGORY_POSITION);
                    SIMILAR_ITEMS_CATEGORY_POSITION = -1;
                } else {
                    // Slot where addRelatedItemsCategory will insert the category once enough
                    // similar items arrive.
                    SIMILAR_ITEMS_CATEGORY_POSITION = 0;
                }

                // The adapter is installed only after the list is final, so on the first response
                // the removals above do not move the selection or notify an adapter.
                CategoryAdapter adapter = new CategoryAdapter();
                mCategoryRecyclerView.setAdapter(adapter);
                // Passes the related-items category found in the config, which is null when the
                // config has none.
                mListener.setRelatedItemsCategory(mSimilarItemsCategory);

                // pre-selected category
                updatePreselectedCategoryPosition();
            }

            @Override
            public void onSuccesfulPISACategoryProductPage(JsonObject jsonObject) {

                // Drops a response that is not for the next page of the category last requested;
                // for example, with mCurrentPage 2 only a response recorded for page 3 is applied.
                if (mPageNumber == mCategoryContent.mCurrentPage + 1) {
                    String jsonOutputProduct = jsonObject.getAsJsonArray("searchResult").toString();
                    ARProductsContent[] fullProducts = mGson.fromJson(jsonOutputProduct, ARProductsContent[].class);

                    mCategoryContent.mCurrentPage = mPageNumber;
                    int count = 0;
                    for (ARProductsContent item : Arrays.asList(fullProducts)) {
                        // The result of add on mUniqueAsins decides whether the item is new, so
                        // products repeated across pages are appended only once.
                        if (mCategoryContent.mUniqueAsins.add(item.content)) {
                            count++;
                            mCategoryContent.mProducts.add(item);
                        }
                    }

                    // Notifies only when this category is on screen; with 24 products after adding
                    // 4 new ones, the inserted range is 20 to 23.
                    if (mCategoriesToShow.get(mSelectedAdapterPosition) == mCategoryContent) {
                        mProductRecyclerView.getAdapter().notifyItemRangeInserted(mCategoryContent.mProducts.size() - count, count);
                    }
                }
                // Cleared even for a dropped response, so the next scroll can request again.
                mIsLoading = false;
            }

            @Override
            public void onSuccesfulPISASimilarItems(JsonObject jsonObject) {
                parseSimilarItems(jsonObject);
            }

            @Override
            public Response.ErrorListener onFailedPISACategoryResponse() {
                // A fresh failure listener is returned for each request; it retries or reports a
                // network error.
                return getCategoryMetaDataFailureListener();
            }

            @Override
            public Response.ErrorListener onFailedPISACategoryProductPageResponse() {
                // A fresh failure listener is returned for each request; it clears the loading
                // flag and may report a network error.
                return getCategoryProductPageMetaDataFailureListener();
            }
        };

        // All four request objects share the listener above, so each result path ends in this
        // view.
        mARPISACategory = new ARPISACategory(getContext(), mARProductSelectionUIListener);
        mARPISACategoryProductPage = new ARPISACategoryProductPage(getContext(), mARProductSelectionUIListener);
        mARPISASimilarItems = new ARPISASimilarItems(getContext(), mARProductSelectionUIListener);
        mARPISAProductDetails = new ARPISAProductDetails(getContext(), mARProductSelectionUIListener);
    }

    /**
     * The listener must be stored before setupView, because the config response calls
     * mListener.setRelatedItemsCategory and getPreselectedCategory.
     */
    public void setProductSelectionListener(ProductSelectionListener listener) {
        mListener = listener;
        setupView();
    }

    /**
     * Setup height for Category and Product views, called after BottomSheet is created so we have the expanded height to setup
     * @param peekHeight
     */
    public void setupCollapsibleView(int peekHeight) {
        //Expanded View
        mExpandedHeight = peekHeight;
        // The expanded category strip has a fixed height and the product grid takes the rest of
        // the peek height; for example, peek 900 and strip 120 leave 780 for products.
        mExpandedCategoryViewHeight = getResources().getDimension(R.dimen.browse_sheet_category_height);
        mExpandedProductViewHeight = mExpandedHeight - mExpandedCategoryViewHeight;
        mExpandedCategoryTextSize = getResources().getDimension(R.dimen.browse_sheet_category_item_text_size);
        mExpandedCategoryMargin = getResources().getDimension(R.dimen.browse_sheet_category_item_bottom_margin);

        //MinimizedView
        mMinimizedProductViewHeight = getResources().getDimension(R.dimen.browse_sheet_product_minimized_size);
        mMinimizedCategoryTextSize = getResources().getDimension(R.dimen.browse_sheet_category_item_text_size_minimized);
        mMinimizedCategoryMargin = getResources().getDimension(R.dimen.browse_sheet_category_item_bottom_margin_minimized);

        // The minimized strip height is the height of one line of text at the expanded size,
        // scaled by the text-size ratio, plus a margin above and below; for example, 40 x 12/16 +
        // 2 x 4 = 38.
        float dUniqueSize = getCategoryTextHeight("D");
        mMinimizedCategoryViewHeight = ((mMinimizedCategoryTextSize * dUniqueSize) / mExpandedCategoryTextSize) + (mMinimizedCategoryMargin * 2);
        // Space above the minimized product row, made of the item margin plus the product padding.
        mMinimizedProductViewTopMargin = getResources().getDimension(R.dimen.browse_sheet_product_item_margin) + getResources().getDimension(R.dimen.browse_sheet_product_padding);
        // Total height of the sheet content when fully minimized: the minimized strip plus one
        // minimized product row.
        mMinimizedHeight = mMinimizedCategoryViewHeight + mMinimizedProductViewHeight;
        // One expanded product cell, which is as tall as it is wide, plus the minimized strip.
        mMinimizedStartHeight = getExpandedProductSize()+mMinimizedCategoryViewHeight;
        mMinimizedStartHeightWithTop = mMinimizedStartHeight + mMinimizedProductViewTopMargin;
    }

    /**
     * Image view that shows the anchor product of the similar-items category.
     */
    public ImageView getSelectedProductImage() {
        return mRelatedItemProductImage;
    }

    /**
     * Width of one product cell when three fit across the screen with a margin on each side of
     * each; for example, (1080 - 6 x 10) / 3 = 340 pixels.
     */
    public float getExpandedProductSize() {
        float itemWidth = (Resources.getSystem().getDisplayMetrics().widthPixels-(getResources().getDimension(R.dimen.browse_sheet_product_item_margin) * 6))/3;
        return itemWidth;
    }

    /**
     * Get the height of the text
     * @param categoryText
     * @return
     */
    private float getCategoryTextHeight(String categoryText) {
        // Lays out the text at the expanded category size across the full display width, so short
        // text takes one line, and returns that layout's height including font padding.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        float textSize = getResources().getDimension(R.dimen.browse_sheet_category_item_text_size);
        paint.setTextSize(textSize);
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        StaticLayout staticLayout = new StaticLayout(categoryText, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        return staticLayout.getHeight();
    }

    /**
     * Returns 0 until setupCollapsibleView has run.
     */
    public float getMinimizedHeight() {
        return mMinimizedHeight;
    }

    /**
     * Update the height of category and product, uses actual height of bottom sheet, when height updates, resize category and move product views
     * @param height
     * @return
     */
    public float onHeightUpdate(float height) {
        // Maps the sheet height to 0 at mMinimizedStartHeightWithTop and 1 at mExpandedHeight; for
        // example, start 400 and expanded 900 give 0.7 at height 750. categoryProgress rescales
        // the last 30%, so 750 gives 0, 825 gives 0.5 and 900 gives 1.
        float progress = (height - mMinimizedStartHeightWithTop) / (mExpandedHeight - mMinimizedStartHeightWithTop); //Bottom Sheet sliding position progress
        float categoryProgress = (progress - 0.7f) / 0.3f; //Last 30% of sliding window, where progress is used for category updates
        // Returns 0 without resizing when either ratio is NaN, such as when both heights are still
        // 0.
        if(isNan(progress) || isNan(categoryProgress)) {
            return 0;
        }
        float productTopMargin = 0f; //Progress returned while the sheet slides below the minimized start height

        // Only an exact 1.0 snaps both views to their expanded sizes.
        if (progress == 1.0f) { //Bottom Sheet is fully expanded
            setCategoryViewExpanded();
            setProductViewExpanded();
        } else if (progress >= 0.7f) { //Last 30% of sliding window, only resize category views
            //Last 30%, Category expanding
            float categoryViewHeightRatio = mMinimizedCategoryViewHeight + ((mExpandedCategoryViewHeight - mMinimizedCategoryViewHeight) * categoryProgress);
            // The strip height moves linearly between its minimized and expanded heights; at
            // categoryProgress 0.5 it is halfway.
            setCategoryViewHeight(categoryViewHeightRatio);
            setProductViewExpanded();
        } else if(progress < 0.7f && progress >= 0.0f) { //Position is smaller than 30%, set all views to minimized size, but only Product Views that move
            // Between the start height and 70% of the range only the product grid is at full size;
            // the strip stays minimized.
            setProductViewExpanded();
            setCategoryViewMinimized();
        } else { //This case is for anything lower than 0, pin category view at the bottom, move product views according to the progress
            // Below the start height the strip stays minimized at the bottom and the product grid
            // gets the remaining height.
            float productViewHeightRatio = height - mMinimizedCategoryViewHeight;
            if (!isNan(productViewHeightRatio)) {
                // With d = start height with top - minimized strip - minimized product, this is
                // -(p - minimized product) / d - 1, so it is -2 at the start height and -1 when
                // the grid reaches its minimized height; for example, halfway gives -1.5.
                productTopMargin = -(productViewHeightRatio - mMinimizedProductViewHeight) / (mMinimizedStartHeightWithTop-mMinimizedCategoryViewHeight-mMinimizedProductViewHeight ) - 1; //Going out to slide panel, progress will be less than 0
                // Adds one item margin before the grid resizes itself.
                setProductViewHeight(productViewHeightRatio + getResources().getDimension(R.dimen.browse_sheet_product_item_margin));
            }
            setCategoryViewMinimized();
        }
        // Callers get categoryProgress in the top 30% of the range, 0 between the start height and
        // that band, and the negative product value below the start height.
        return categoryProgress > 0 ? categoryProgress : productTopMargin; //Return productTopMargin for rotate if categoryProgress is not greater than 0
    }

    /**
     * Set size for ProductRecyclerView between expanded category size and minimized category size and translationY to move it down
     * @param height Actual Height of bottom sheet minus category current height
     */
    private void setProductViewHeight(float height) {
        // Same ratio as in onHeightUpdate: 0 at the minimized product height and 1 at the start
        // height. The top margin moves from 0 at ratio 1 to -mMinimizedProductViewTopMargin at
        // ratio 0; for example, a 24-pixel margin at ratio 0.5 gives -12.
        float productViewHeightRatio = (height - mMinimizedProductViewHeight) / (mMinimizedStartHeightWithTop-mMinimizedCategoryViewHeight-mMinimizedProductViewHeight);
        float productViewTranslationRatio = -mMinimizedProductViewTopMargin * (1 - productViewHeightRatio);
        if(isNan(productViewHeightRatio) || isNan(productViewTranslationRatio)) {
            return;
        }

        if(mProductRecyclerView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProductRecyclerView.getLayoutParams();
            // The grid grows by exactly the amount its top margin moves up, so its bottom edge
            // stays where it was.
            params.height = Math.round(height - productViewTranslationRatio);
            params.topMargin = Math.round(productViewTranslationRatio);
            mProductRecyclerView.setLayoutParams(params);
            mProductRecyclerView.requestLayout();
        }
    }

    /**
     * Set size for CategoryRecyclerView between expanded category size and minimized category size
     * @param height
     */
    private void setCategoryViewHeight(float height) {
        if(isNan(height)) {
            return;
        }
        // Skips the layout pass when the rounded height already matches; otherwise the new bounds
        // reach onLayoutChange, which rescales the category holders.
        if (Math.round(height) != mCategoryRecyclerView.getHeight()) {
            ViewGroup.LayoutParams params = mCategoryRecyclerView.getLayoutParams();
            params.height = Math.round(height);
            mCategoryRecyclerView.setLayoutParams(params);
            mCategoryRecyclerView.requestLayout();
        }
    }

    /**
     * Set size of category views and their contents to minimized size
     */
    private void setCategoryViewMinimized() {
        // Return early if needed
        if(mCategoryRecyclerView == null || mCategoryRecyclerView.getHeight() == Math.round(mMinimizedCategoryViewHeight)) {
            return;
        }

        setCategoryViewHeight(mMinimizedCategoryViewHeight);
    }

    /**
     * Set size of Product Views to fully expanded size
     */
    private void setProductViewExpanded() {
        // Return early if needed.
        if(mProductRecyclerView == null || mProductRecyclerView.getHeight() == Math.round(mExpandedProductViewHeight)) {
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProductRecyclerView.getLayoutParams();
        params.height = Math.round(mExpandedProductViewHeight);
        params.topMargin = 0;
        mProductRecyclerView.setLayoutParams(params);
        mProductRecyclerView.requestLayout();
    }

    /**
     * Set size of Category views to fully expanded size
     */
    private void setCategoryViewExpanded() {
        // Skips the resize when the strip is already at its expanded height.
        if(mCategoryRecyclerView.getHeight() == Math.round(mExpandedCategoryViewHeight)) {
            return;
        }

        setCategoryViewHeight(mExpandedCategoryViewHeight);
    }

    /**
     * Set the holder UI for which category is selected, underline holder and change text color
     * @param selectedAdapterPosition
     */
    private void setCategorySelectedUI(int selectedAdapterPosition) {
        // Holders that are not currently bound return null and are skipped; onBindViewHolder and
        // onViewAttachedToWindow set their bars when they appear.
        for (int i = 0; i < mCategoryRecyclerView.getAdapter().getItemCount(); i++) {
            CategoryAdapter.ViewHolder currentHolder = (CategoryAdapter.ViewHolder) mCategoryRecyclerView.findViewHolderForAdapterPosition(i);
            if (currentHolder != null) {
                if (selectedAdapterPosition == i) {
                    if (currentHolder.mMiniSelecterBar != null) {
                        currentHolder.mMiniSelecterBar.setVisibility(VISIBLE);
                    }

                    if (currentHolder.mSelecterBar != null) {
                        currentHolder.mSelecterBar.setVisibility(VISIBLE);
                    }

                    // The selected title uses "#F5F5F5" only while its mini bar is fully opaque,
                    // which happens at the minimized height; otherwise it uses "#9B9B9B". Colors
                    // are compared first so an unchanged color is not set again.
                    if (currentHolder.mMiniSelecterBar!=null && currentHolder.mMiniSelecterBar.getAlpha()==1){
                        if (currentHolder.mTextView.getCurrentTextColor()!=Color.parseColor("#F5F5F5")){
                            currentHolder.mTextView.setTextColor(Color.parseColor("#F5F5F5"));
                        }

                    }else{
                        if (currentHolder.mTextView.getCurrentTextColor()!=Color.parseColor("#9B9B9B")){
                            currentHolder.mTextView.setTextColor(Color.parseColor("#9B9B9B"));
                        }
                    }
                } else {
                    if (currentHolder.mMiniSelecterBar != null) {
                        currentHolder.mMiniSelecterBar.setVisibility(INVISIBLE);
                    }

                    if (currentHolder.mSelecterBar != null) {
                        currentHolder.mSelecterBar.setVisibility(INVISIBLE);
                    }

                    // Unselected titles always use "#9B9B9B".
                    if (currentHolder.mTextView.getCurrentTextColor()!=Color.parseColor("#9B9B9B")){
                        currentHolder.mTextView.setTextColor(Color.parseColor("#9B9B9B"));
                    }
                }
            }

        }
        
    }


    /**
     * Set the new category that is selected
     * call this function from both category adapter and other logic to trigger events if it is changed
     * @param selectedPosition
     */
    private void setCategorySelected(int selectedPosition) {
        // Throws if selectedPosition is outside mCategoriesToShow; callers pass indexes already
        // clamped or found in the list.
        ARCategoryContent productsList = mCategoriesToShow.get(selectedPosition);
        mCategorySelected = productsList;

        boolean isShowSimilarItems = false;
        // The anchor image is shown only for the RELATED_ITEMS category, and only when the locale
        // flag is on.
        if (!Strings.isNullOrEmpty(mCategorySelected.properties.specialtyId) && mCategorySelected.properties.specialtyId.equals("RELATED_ITEMS") && mIsRelatedItems) {
            isShowSimilarItems = true;
        }

        if (isShowSimilarItems) {
            mRelatedItemProductImage.setVisibility(VISIBLE);
            // Loads the image of the anchor product stored by populateSimilarItems.
            Picasso.with(mRelatedItemProductImage.getContext())
                    .load(mRelatedItemProduct.properties.imageUrl)
                    .into(mRelatedItemProductImage);
        } else {
            mRelatedItemProductImage.setVisibility(GONE);
        }

        // A PRODUCT_INFO category shows mProductInformationView as the grid's adapter, but only
        // when that view is set.
        if (!Strings.isNullOrEmpty(mCategorySelected.properties.specialtyId) && mCategorySelected.properties.specialtyId.equals("PRODUCT_INFO")) {
            if (mProductInformationView != null) {
                mProductRecyclerView.setAdapter(mProductInformationView);
                mProductInformationView.notifyDataSetChanged();
            }
        } else {
            // Requests page 1 only for a pageable category that has no products yet and allows at
            // least one; the scroll listener loads later pages.
            boolean loadProductPage = (productsList.properties.browseNode!=null && !productsList.properties.browseNode.isEmpty() || productsList.properties.specialtyId!=null && !productsList.properties.specialtyId.isEmpty());
            if(loadProductPage) {
                if (productsList.mProducts.size() == 0 && productsList.properties.maxDisplayCount > 0) {
                    loadCategoryProductPage(productsList, 1);
                }
            }
            // A new adapter is built for the chosen category each time, so page inserts notified
            // on the grid's adapter reach the list now on screen.
            mProductContentAdapter = new ProductContentAdapter(this, getContext(), productsList, mListener);
            mProductRecyclerView.setAdapter(mProductContentAdapter);
        }

        // The index is stored after the adapter swap and then drives the underline and text
        // colors.
        mSelectedAdapterPosition = selectedPosition;
        setCategorySelectedUI(mSelectedAdapterPosition);
    }

    public ARCategoryContent getCategorySelected() {
        return mCategorySelected;
    }

    public RecyclerView getProductRecyclerView() {
        return mProductRecyclerView;
    }

    /**
     * Destroys the requests, cancels any pending image load and releases views and adapters;
     * afterwards the methods that check for null views skip their work.
     */
    public void cleanUpMemory() {
        mARPISACategory.destroyPISAObject();
        mARPISACategoryProductPage.destroyPISAObject();
        mARPISASimilarItems.destroyPISAObject();
        mARPISAProductDetails.destroyPISAObject();

        if (mRelatedItemProductImage != null) {
            Picasso.with(mRelatedItemProductImage.getContext()).cancelRequest(mRelatedItemProductImage);
        }

        mProductInformationView = null;
        mProductContentAdapter = null;
        mCategoryRecyclerView = null;
        mProductRecyclerView = null;
    }

    /**
     * Trigger PISA call through ARPISACategory object to load category config file
     */
    private void loadCategoryConfig() {
        // Creates the parser before the request so the response handler can use it; each retry
        // from the failure listener comes back here.
        GsonBuilder builder = new GsonBuilder();
        mGson = builder.create();

        // The flag tells the category request whether related items are supported.
        mARPISACategory.loadPISACategory(mIsRelatedItems);
    }

    /**
     * Find positions of similar items and product info categories
     */
    private void setSpecialtyCategoryPositions() {
        // Both positions are reset to -1 so a category missing from the response reads as absent;
        // if a specialtyId occurs twice, the later index wins.
        SIMILAR_ITEMS_CATEGORY_POSITION = -1;
        PRODUCT_INFO_CATEGORY_POSITION = -1;
        for (int i = 0; i<mCategoriesAllPisa.size(); i++) {
            if (!Strings.isNullOrEmpty(mCategoriesAllPisa.get(i).properties.specialtyId)) {
                if (mCategoriesAllPisa.get(i).properties.specialtyId.equals("RELATED_ITEMS")) {
                    SIMILAR_ITEMS_CATEGORY_POSITION = i;
                    mSimilarItemsCategory = mCategoriesAllPisa.get(i);
                } else if (mCategoriesAllPisa.get(i).properties.specialtyId.equals("PRODUCT_INFO")) {
                    PRODUCT_INFO_CATEGORY_POSITION = i;
                    mProductDetailsCategory = mCategoriesAllPisa.get(i);
                }
            }
        }
    }

    /**
     * Remove specialty cateogry
     * @param arrayList category list
     * @param position position to be remove
     */
    private void removeSpecialtyCategory(ArrayList<ARCategoryContent> arrayList, int position) {
        // A position of -1 means the category is absent, and nothing is removed.
        if (position != -1) {
            arrayList.remove(position);

            // Once the adapter exists, removing at or before the selection moves it back one, but
            // not below 0, and reselects it; for example, with 3 selected, removing 0 selects 2.
            if (mCategoryRecyclerView.getAdapter() != null && mSelectedAdapterPosition >= position) {
                if (mSelectedAdapterPosition>0) {
                    mSelectedAdapterPosition--;
                }
                setCategorySelected(mSelectedAdapterPosition);
            }

            if (mCategoryRecyclerView.getAdapter()!=null) {
                // Both notifications go to the category strip so it redraws with the shorter list.
                mCategoryRecyclerView.getAdapter().notifyItemRemoved(position);
                mCategoryRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * When you select a product the first time in AR and we find matching products add it back into the category list
     */
    private void addRelatedItemsCategory() {
        // Does nothing when related items are off.
        if (SIMILAR_ITEMS_CATEGORY_POSITION == -1) {
            return;
        }

        boolean mSimilarCategoryExists = false;
        // Checks whether the slot already holds RELATED_ITEMS, so repeated similar-item responses
        // do not insert the category twice.
        if (mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId != null && mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId.equals("RELATED_ITEMS")) {
            mSimilarCategoryExists = true;
        }

        if (!mSimilarCategoryExists) {
            // Inserting before the selection shifts it forward so the same category stays
            // selected; for example, 2 becomes 3 and is reselected so the grid follows.
            mCategoriesToShow.add(SIMILAR_ITEMS_CATEGORY_POSITION, mSimilarItemsCategory);
            mCategoryRecyclerView.getAdapter().notifyItemInserted(SIMILAR_ITEMS_CATEGORY_POSITION);
            if (mSelectedAdapterPosition >= SIMILAR_ITEMS_CATEGORY_POSITION) {
                mSelectedAdapterPosition++;
                setCategorySelected(mSelectedAdapterPosition);
            }
        }
    }

    /**
     * Find the the position for the preselected category
     */
    private void updatePreselectedCategoryPosition() {
        // Host-supplied category name; an empty value means nothing is preselected.
        String preselectedCategory = mListener.getPreselectedCategory();
        if (TextUtils.isEmpty(preselectedCategory)) {
            return;
        }

        // Underscores are turned into spaces before a case-insensitive match against each
        // category's content or browseNode. The preselection is reset before the loop, so it is
        // used once even when nothing matches.
        String preselectedCategoryWithSpace = preselectedCategory.replace("_", " ");
        mListener.resetPreselectedCategory();
        for (int i = 0; i < mCategoriesToShow.size(); i++) {
            boolean preselectedCategoryFound = preselectedCategoryWithSpace.equalsIgnoreCase(mCategoriesToShow.get(i).content) || preselectedCategoryWithSpace.equalsIgnoreCase(mCategoriesToShow.get(i).properties.browseNode);
            if (preselectedCategoryFound) {
                // Half the view width is used as the scroll offset, so the matched item starts at
                // the middle of the strip; only the first match is selected.
                int width = getWidth();
                int adapterPosition = i;
                ((LinearLayoutManager) mCategoryRecyclerView.getLayoutManager()).scrollToPositionWithOffset(adapterPosition, width/2);
                setCategorySelected(i);
                break;
            }
        }
    }

    /**
     * What hapens if there is a fault loading the category https response
     * @return
     */
    private Response.ErrorListener getCategoryMetaDataFailureListener() {
        // Post-increment with a cap of 3 lets the counts 0, 1 and 2 pass, so at most three retries
        // run; the next failure that qualifies calls onNetworkError.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.e("TAG", error.toString());
                // While connected and not timed out, the category request is reissued up to
                // mMaximumCategoryRequestRetries times. Otherwise the listener is told about the
                // network error.
                if (NetworkUtil.isConnected(getContext()) && !(error instanceof TimeoutError)
                        && mCategoryRequestRetries++ < mMaximumCategoryRequestRetries) {
                    // Rebuilds the parser and sends the category request again through the same
                    // path as the first load.
                    loadCategoryConfig();
                } else {
                    mListener.onNetworkError();
                }
            }
        };
    }

    /**
     * Trigger the loading of a category's product page
     * @param productsListContent
     * @param pageNumber
     */
    private void loadCategoryProductPage(ARCategoryContent productsListContent, int pageNumber) {
        // Records the category and page so onSuccesfulPISACategoryProductPage can tell whether a
        // response matches this request.
        mCategoryContent = productsListContent;
        mPageNumber = pageNumber;
        if (productsListContent.properties.browseNode != null && !productsListContent.properties.browseNode.isEmpty()) {
            // A browseNode is requested with both flags false; otherwise the specialtyId is sent
            // with the third flag true, and the fourth flag is true only when categoryTag equals
            // "campaign".
            mARPISACategoryProductPage.loadPISACategoryProductPage(productsListContent.properties.browseNode, pageNumber, false, false);
        } else {
            boolean isCampaign = !TextUtils.isEmpty(productsListContent.properties.categoryTag) && productsListContent.properties.categoryTag.equals("campaign");
            mARPISACategoryProductPage.loadPISACategoryProductPage(productsListContent.properties.specialtyId, pageNumber, true, isCampaign);
        }
    }

    /**
     * Value of the locale flag read in setupView.
     */
    public boolean getIsRelatedItemsSupported() {
        return mIsRelatedItems;
    }

    /**
     * Fill category contents, notify category, and show if there are items
     * @param productsContentArray
     */
    private void populateSimilarItems(ARProductsContent[] productsContentArray) {
        // Empties the category's products and seen-IDs before refilling, so a new response
        // replaces the old one.
        resetSimilarItemsCategory();

        // Element 0 becomes the anchor product shown as an image, and listing starts at element 1;
        // the array must therefore hold at least one entry.
        mRelatedItemProduct = productsContentArray[0];
        int count = 0;
        for (int i = 1; i<productsContentArray.length; i++) {
            // The slot holds mSimilarItemsCategory here, because addRelatedItemsCategory runs just
            // before this; repeated content values are skipped.
            if (mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).mUniqueAsins.add(productsContentArray[i].content)) {
                count++;
                mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).mProducts.add(productsContentArray[i]);
            }
        }

        // Notifies from index 0 only when similar items are the category on screen.
        if (mCategoriesToShow.get(mSelectedAdapterPosition) == mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION)) {
            mProductRecyclerView.getAdapter().notifyItemRangeInserted(0, count);
        }

        //Show sheet and select Similar Items by default,
        // don't show sheet when AR view is not visible.
        if(!mProductDetailsAdded) {
            // Shows the sheet and scrolls to similar items only while the AR view is not frozen;
            // the jump with a 20-pixel offset below happens in both cases.
            if(!ARViewStateManager.isFrozen()) {
                mListener.showBrowseSheet();
                mCategoryRecyclerView.smoothScrollToPosition(SIMILAR_ITEMS_CATEGORY_POSITION);
            }
            ((LinearLayoutManager) mCategoryRecyclerView.getLayoutManager()).scrollToPositionWithOffset(SIMILAR_ITEMS_CATEGORY_POSITION, 20);
        }
        // Selecting the category builds a new product adapter and shows the anchor image.
        setCategorySelected(SIMILAR_ITEMS_CATEGORY_POSITION);
    }

    /**
     * Handle failure loading category product page
     * @return ErrorListener
     */
    private Response.ErrorListener getCategoryProductPageMetaDataFailureListener() {
        // Clears mIsLoading so scrolling can request the page again; the host is told only when
        // the device is offline or the request timed out, and other errors are just logged.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.e("TAG", error.toString());
                mIsLoading = false;
                if (!NetworkUtil.isConnected(getContext()) || error instanceof TimeoutError) {
                    mListener.onNetworkError();
                }
            }
        };
    }

    /**
     * Get new similar items category product list
     */
    public void getSimilarItemsCategory() {
        // Sends a request for mSelectedASIN only when a category is selected and it is not
        // RELATED_ITEMS, so the list on screen is not replaced while the user is viewing it.
        if(mCategorySelected != null &&
                mCategorySelected.properties != null &&
                (Strings.isNullOrEmpty(mCategorySelected.properties.specialtyId) || !mCategorySelected.properties.specialtyId.equals("RELATED_ITEMS"))) {
            mARPISASimilarItems.getSimilarItemsCategory(mSelectedASIN);
        }
    }

    /**
     * PISA response for loading similar items
     * @param jsonObject
     */
    private void parseSimilarItems(JsonObject jsonObject) {
        // The response's resultMetadata.hasMatch decides whether the category is kept or cleared.
        JsonObject resultMetadata = (JsonObject) jsonObject.get("resultMetadata");
        boolean hasMatch = resultMetadata.get("hasMatch").getAsBoolean();
        if (hasMatch) {
            // At least mMinimumNumberOfSimilarItems available results are required; fewer remove
            // the category.
            boolean hasEnoughItems = hasEnoughSimilarItems(jsonObject);
            if (hasEnoughItems) {
                // Requires a RELATED_ITEMS category from the config, which
                // setSpecialtyCategoryPositions stored.
                if (mSimilarItemsCategory != null) {
                    addRelatedItemsCategory();
                    // Parsing and filling errors are printed and swallowed, so both lists are
                    // still refreshed below.
                    try {
                        String jsonOutput = jsonObject.getAsJsonArray("searchResult").toString();
                        ARProductsContent[] productsContentArray = mGson.fromJson(jsonOutput, ARProductsContent[].class);
                        populateSimilarItems(productsContentArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                clearSimilarItemsCategory();
            }
        } else {
            clearSimilarItemsCategory();
        }

        // Both adapters refresh in every case so the grid and strip match the updated lists.
        mProductRecyclerView.getAdapter().notifyDataSetChanged();
        mCategoryRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void clearSimilarItemsCategory() {
        // Removes only when the similar-items slot actually holds RELATED_ITEMS, so a shown
        // category that is not similar items stays in place.
        if (Strings.isNullOrEmpty(mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId)
                || !mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId.equals("RELATED_ITEMS")) {
            return;
        }
        removeSpecialtyCategory(mCategoriesToShow, SIMILAR_ITEMS_CATEGORY_POSITION);
        resetSimilarItemsCategory();
    }

    private void resetSimilarItemsCategory() {
        // Clears the shared category object, so every list holding it sees it emptied.
        mSimilarItemsCategory.mUniqueAsins.clear();
        mSimilarItemsCategory.mProducts.clear();
    }

    private boolean hasEnoughSimilarItems(JsonObject jsonObject) {
        // Reads resultMetadata.availableCount from the same response passed to parseSimilarItems.
        JsonObject resultMetadata = (JsonObject) jsonObject.get("resultMetadata");
        int availableCount = resultMetadata.get("availableCount").getAsInt();
        return availableCount >= mMinimumNumberOfSimilarItems;
    }

    public void setProductDetails(ARProductsContent productDetails) {
        this.mProductDetails = productDetails;
    }

    public void updateProductSelectionViewPosition() {
        // Acts only after a product adapter exists; it scrolls to the first product whose content
        // equals mSelectedASIN, and TextUtils.equals treats two nulls as equal.
        if (mProductContentAdapter != null) {
            // scroll to the corresponding position of item selected in product selection view
            for (int i = 0; i < mCategorySelected.mProducts.size(); i++) {
                if (TextUtils.equals(mCategorySelected.mProducts.get(i).content, mSelectedASIN)) {
                    getProductRecyclerView().smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Requests similar items and refreshes whatever adapter the grid currently shows.
     */
    public void initRelatedItems() {
        getSimilarItemsCategory();
        if (getProductRecyclerView() != null && getProductRecyclerView().getAdapter() != null) {
            getProductRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    public void setSelectedASIN(String selectedASIN) {
        mSelectedASIN = selectedASIN;
    }

    public void hideRelatedItemProduct() {
        // Removes the first listed product from the RELATED_ITEMS category, but only when the list
        // exists, the slot holds that category and it has products.
        if (mCategoriesToShow != null) {
            if (SIMILAR_ITEMS_CATEGORY_POSITION < mCategoriesToShow.size() && mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId != null && mCategoriesToShow.size() > 0) {
                if (mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).properties.specialtyId.equals("RELATED_ITEMS") && !mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).mProducts.isEmpty()) {
                    mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).mProducts.remove(0);
                    // When that category is on screen, the grid is told about the removal at 0 and
                    // the shift of the rest before the full refresh.
                    if (mCategoriesToShow.get(mSelectedAdapterPosition) == mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION)) {
                        mProductRecyclerView.getAdapter().notifyItemRemoved(0);
                        mProductRecyclerView.getAdapter().notifyItemRangeChanged(0, mCategoriesToShow.get(SIMILAR_ITEMS_CATEGORY_POSITION).mProducts.size());
                    }

                    mProductRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * LayoutChange listener that updates the category holders when the category view bounds change
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param oldLeft
     * @param oldTop
     * @param oldRight
     * @param oldBottom
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs only after setupCollapsibleView and the config response, and only when the strip's
        // bounds changed; each bound holder then rescales to the strip's new height.
        if (mExpandedHeight != 0 && mCategoriesToShow != null && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
            for (int i = 0; i < mCategoriesToShow.size(); i++) {
                CategoryAdapter.ViewHolder holder = (CategoryAdapter.ViewHolder) mCategoryRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.onHeightUpdate();
                }
            }
        }
    }

    /**
     * Remove the layout change listener when detached from the window
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the strip unless cleanUpMemory already released it.
        super.onDetachedFromWindow();
        if(mCategoryRecyclerView != null) {
            mCategoryRecyclerView.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * View adapter for category views
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        /**
         * The ViewHolder for the container that holds text for each category
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Views from the category item layout; either bar may be missing, so the code checks
             * each before use.
             */
            public TextView mTextView;
            public View mSelecterBar; // Bar that shows underneath selected category
            public View mMiniSelecterBar; // Bar that shows in minimized view mode
            public View mTitleContainer; // Title container

            /**
             * Stays 0 until onBindViewHolder measures the item; onHeightUpdate does nothing while
             * it is 0.
             */
            private float mExpandedWidth; // Width of the holder when bottom sheet is expanded



            /**
             * Setup the view and associated listeners
             * @param relative
             */
            public ViewHolder(RelativeLayout relative) {
                // The whole item is clickable, and the click selects its category.
                super(relative);
                mTextView = (TextView) relative.findViewById(R.id.category_title);
                mSelecterBar = relative.findViewById(R.id.category_selector_bar);
                mMiniSelecterBar = relative.findViewById(R.id.mini_category_selector_bar);
                mTitleContainer = relative.findViewById(R.id.title_layout);
                itemView.setOnClickListener(this);
            }

            /**
             * Update the view size, location and UI as scroll position changes
             */
            public void onHeightUpdate() {
                // Return early if needed
                if(mExpandedCategoryViewHeight==0 || mExpandedWidth==0 || mMiniSelecterBar == null
                        || mTextView == null || mTitleContainer == null) {
                    return;
                }

                // Uses the strip's current height: 0 at the minimized height and 1 at the expanded
                // height, with both ends rounded. For example, heights of 38 and 120 with the
                // strip at 79 give 41/82 = 0.5.
                float progress = (float)(mCategoryRecyclerView.getHeight() - Math.round(mMinimizedCategoryViewHeight)) / (Math.round(mExpandedCategoryViewHeight) - Math.round(mMinimizedCategoryViewHeight));
                // Text-size ratio minus one, negative when the minimized text is smaller; for
                // example, 12/16 - 1 = -0.25.
                float textSizeProgress = (mMinimizedCategoryTextSize/mExpandedCategoryTextSize)-1;


                if(isNan(progress) || isNan(textSizeProgress)) {
                    return;
                }

                //Calculate Text Scaling Size
                if(mTextView.getMeasuredWidth()==0) {
                    mTextView.measure(0, 0);
                }
                // Title width scaled by the minimized/expanded text ratio plus a text margin on
                // each side.
                float expandedContentWidth = Math.round(mTextView.getMeasuredWidth() * (textSizeProgress + 1)+(2* getResources().getDimension(R.dimen.browse_sheet_category_item_text_margin)));
                float width = mExpandedWidth;
                // If that width exceeds the expanded width, the item widens toward it as progress
                // falls; for example, 100 expanded, 130 content and progress 0.5 give 115.
                if (expandedContentWidth>mExpandedWidth){
                    width = mExpandedWidth + ((expandedContentWidth-mExpandedWidth) * (1 - progress));
                    width = Math.round(width);
                }else{
                    width = Math.round(width);
                }

                if(mSelecterBar != null) {
                    // The full-size underline fades in as the strip expands.
                    mSelecterBar.setAlpha(progress);
                }

                //Calculate Title Container Bottom Margin
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleContainer.getLayoutParams();
                // The bottom margin is the expanded margin at progress 1 and, at 0, the minimized
                // margin plus half the title height times the negative size ratio, which offsets
                // the shrink from scaling.
                float marginFactor = (mMinimizedCategoryMargin - mExpandedCategoryMargin) + (mTextView.getMeasuredHeight() * textSizeProgress/2);
                params.bottomMargin = Math.round(mExpandedCategoryMargin + marginFactor * (1 - progress));

                //Calculat Title Container Scale Factor
                float scaleFactor = 1f + (textSizeProgress * (1 - progress));
                if (!isNan(scaleFactor)) {
                    mTitleContainer.setScaleY(scaleFactor);
                    mTitleContainer.setScaleX(scaleFactor);
                }

                //Update Alpha for Mini Select Bar
                float miniSelecterAlpha = (1 - progress);
                if(!isNan(miniSelecterAlpha)) {
                    mMiniSelecterBar.setAlpha(miniSelecterAlpha);
                }

                // Sizes the mini bar once if it has not been measured.
                if (mMiniSelecterBar.getMeasuredHeight()==0){
                    setMiniSelecterBarSize();
                }

                //Update TextView Color According to Position

                if(progress==0 && mMiniSelecterBar.getVisibility()==VISIBLE) {
                    if (mTextView.getCurrentTextColor()!=Color.parseColor("#F5F5F5")){
                        mTextView.setTextColor(Color.parseColor("#F5F5F5"));
                    }
                }else{
                    if (mTextView.getCurrentTextColor()!=Color.parseColor("#9B9B9B")){
                        mTextView.setTextColor(Color.parseColor("#9B9B9B"));
                    }
                }

                ViewGroup.LayoutParams itemViewLayoutParams = itemView.getLayoutParams();
                itemViewLayoutParams.width = (int)width;

                if(progress==0 || progress==1f) { //Only calls setLayout at two position 0f (Fully Minimized) and 1f (Fully Expanded) to avoid triggering drawing & measure over and over again
                    itemView.setLayoutParams(itemViewLayoutParams);
                    mTitleContainer.setLayoutParams(params);
                    itemView.requestLayout();
                }
            }

            /**
             * Calculate the size of the text filling the view progressively to the expanded state
             */
            private void setMiniSelecterBarSize() {
                // Ratio of minimized to expanded text size; the mini bar is the scaled title size
                // plus the text margin on each side for width and the mini selector margin on each
                // side for height.
                float textSizeProgress = mMinimizedCategoryTextSize / mExpandedCategoryTextSize;

                if(mTextView.getMeasuredWidth() == 0) {
                    mTextView.measure(0,0);
                }
                ViewGroup.LayoutParams miniSelecterBarParams = mMiniSelecterBar.getLayoutParams();
                if(!isNan(textSizeProgress)) {
                    miniSelecterBarParams.width = Math.round(mTextView.getMeasuredWidth() * textSizeProgress + (2* getResources().getDimension(R.dimen.browse_sheet_category_item_text_margin)));
                    miniSelecterBarParams.height = Math.round(mTextView.getMeasuredHeight() * textSizeProgress + (2* getResources().getDimension(R.dimen.browse_sheet_category_item_text_mini_selector_margin)));
                }
                mMiniSelecterBar.setLayoutParams(miniSelecterBarParams);
            }

            /**
             * Set the length of the view when expanded
             * @param width
             */
            public void setExpandedWidth(float width) {
                // Stores the measured width, then sizes the mini bar and rescales to the strip's
                // current height.
                mExpandedWidth = width;

                setMiniSelecterBarSize();
                onHeightUpdate();
            }

            /**
             * Listen for clicks and scroll them to visibility and display contents when necessary
             * @param v
             */
            @Override
            public void onClick(View v) {
                // Selects the clicked category, which swaps the grid's adapter.
                mSelectedAdapterPosition = getAdapterPosition();
                setCategorySelected(getAdapterPosition());

                // A visible item is centered by scrolling by its x minus half the leftover width;
                // for example, strip 1000, item 200 and x 700 scroll by 300.
                int width = mCategoryRecyclerView.getWidth();
                if(!itemView.isShown()) {
                    // An item that is not shown is centered by scrollToItemNotShown, which
                    // estimates its position.
                    scrollToItemNotShown(itemView, width);
                } else {
                    int paddingLeft = (width - itemView.getWidth()) / 2;
                    mCategoryRecyclerView.smoothScrollBy((int)itemView.getX() - paddingLeft, 0);
                }

                //Show the related item product image only for the similar items category
                if (!Strings.isNullOrEmpty(mCategoriesToShow.get(getAdapterPosition()).properties.specialtyId) && !Strings.isNullOrEmpty(mCategoriesToShow.get(getAdapterPosition()).properties.specialtyId) && mCategoriesToShow.get(getAdapterPosition()).properties.specialtyId.equals("RELATED_ITEMS") && mIsRelatedItems) {
                    mRelatedItemProductImage.setVisibility(VISIBLE);
                } else {
                    mRelatedItemProductImage.setVisibility(GONE);
                }
            }
        }

        /**
         * Scroll positions not visible to the center of view
         * @param view
         * @param width
         */
        private void scrollToItemNotShown(View view, int width) {
            // Adds the widths of the bound items before the selection; unbound ones count as 0, so
            // the scroll is an estimate.
            int paddingLeft = (width - view.getMeasuredWidth()) / 2;
            int offset = 0;
            for (int i = 0; i < mSelectedAdapterPosition; i++) {
                RecyclerView.ViewHolder viewHolder = mCategoryRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    offset += viewHolder.itemView.getMeasuredWidth();
                }
            }
            mCategoryRecyclerView.smoothScrollBy(offset - paddingLeft, 0);
        }

        /**
         * Create the holder for the adapter when necessary i.e. when list scrolls up/down
         * @param parent
         * @param viewType
         * @return
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item root must be a RelativeLayout, because ViewHolder takes one.
            RelativeLayout relative = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.ar_category_item, parent, false);
            return new ViewHolder(relative);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Resets bar visibility when a holder attaches, since the selection may have changed
            // while it was off screen.
            if (holder.getAdapterPosition() == mSelectedAdapterPosition) {
                if (holder.mSelecterBar != null) {
                    holder.mSelecterBar.setVisibility(VISIBLE);
                }

                if (holder.mMiniSelecterBar != null) {
                    holder.mMiniSelecterBar.setVisibility(VISIBLE);
                }

            } else {
                if (holder.mSelecterBar != null) {
                    holder.mSelecterBar.setVisibility(INVISIBLE);
                }

                if (holder.mMiniSelecterBar != null) {
                    holder.mMiniSelecterBar.setVisibility(INVISIBLE);
                }
            }
            holder.onHeightUpdate(); //Whenever recyclerView bounds the holder, the position is always catched up with actual height
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * Bind the category data and UI to the view on it's creation
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null category leaves the holder unbound.
            if(mCategoriesToShow.get(position) == null){
                return;
            }
            // Holders are not recycled, so the measured width and scale state stay tied to their
            // own category.
            holder.setIsRecyclable(false);
            holder.mTextView.setText(mCategoriesToShow.get(position).content);
            // measure expanded width for minimized width calculations
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(Math.round(mExpandedCategoryViewHeight), View.MeasureSpec.EXACTLY));
            // Uses the width measured with no width limit and the exact expanded strip height,
            // then rescales to the current height.
            holder.setExpandedWidth(holder.itemView.getMeasuredWidth());

            // Marks the selected item only while this view is visible.
            if (getVisibility() == VISIBLE && position == mSelectedAdapterPosition) {
                if (holder.mMiniSelecterBar != null) {
                    holder.mMiniSelecterBar.setVisibility(VISIBLE);
                }

                if (holder.mSelecterBar != null) {
                    holder.mSelecterBar.setVisibility(VISIBLE);
                }
                // When no product adapter is set yet, the click selects the category and fills the
                // grid for the first time.
                if (mProductRecyclerView.getAdapter() == null) {
                    holder.itemView.performClick();
                }
            } else {
                if (holder.mMiniSelecterBar != null) {
                    holder.mMiniSelecterBar.setVisibility(INVISIBLE);
                }

                if (holder.mSelecterBar != null) {
                    holder.mSelecterBar.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 until the category config has been parsed.
            return mCategoriesToShow != null ? mCategoriesToShow.size() : 0;
        }
    }
}
