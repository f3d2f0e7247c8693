/*
 * A product cell for the search-results grid. init inflates one of four layouts, picked by
 * LayoutController checks and by the state of the swipeable-alternate-images experiment, then
 * looks up the child views that layout holds. buildView binds the current product: it sets up
 * title, brand, byline, age range and the swipeable image, calls the superclass buildView, and
 * then fills the brand-aware title, the byline and the availability, shipping and newer-version
 * messages. init must run before buildView, because buildView reads the fields that init looks up.
 * A single static LayoutController is shared by every instance.
 */
package com.amazon.retailsearch.android.ui.results;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.results.layout.LayoutController;
import com.amazon.retailsearch.android.ui.results.views.StyledTextView;
import com.amazon.retailsearch.android.ui.results.views.image.ImageWrapper;
import com.amazon.retailsearch.android.ui.results.views.image.SwipeableImageListener;
import com.amazon.retailsearch.android.ui.results.views.image.SwipeableImageWrapper;
import com.amazon.retailsearch.android.ui.results.views.image.SwipeableImageWrapperModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.Availability;
import com.amazon.retailsearch.android.ui.results.views.messaging.AvailabilityModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.FastTrack;
import com.amazon.retailsearch.android.ui.results.views.messaging.FastTrackModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.NewerEditionAvailable;
import com.amazon.retailsearch.android.ui.results.views.messaging.NewerEditionAvailableModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.NewerVersionAvailable;
import com.amazon.retailsearch.android.ui.results.views.messaging.OfferMinimumOrderQuantity;
import com.amazon.retailsearch.android.ui.results.views.messaging.OfferMinimumOrderQuantityModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.Shippability;
import com.amazon.retailsearch.android.ui.results.views.messaging.ShippabilityModel;
import com.amazon.retailsearch.android.ui.results.views.messaging.ShippingLine;
import com.amazon.retailsearch.android.ui.results.views.messaging.ShippingLineModel;
import com.amazon.retailsearch.experiment.SearchFeature;

public class GridProduct extends ProductView implements SwipeableImageListener {

    /**
     * Separator placed between the brand name and the brand-deduplicated title in the inline-title
     * layout.
     */
    private static final String SPACE = " ";
    /**
     * Title line limit used when the brand sits on its own line above the title.
     */
    private static final int MAX_TITLE_LINES_ELEVATED_GRID_V2_BRAND_ABOVE = 1;

    /**
     * Grid column of this cell; it is only stored and returned here.
     */
    private int column;

    /**
     * Null when the inflated layout has no swipeable image, which includes the default layout.
     * Every use checks for null first.
     */
    protected SwipeableImageWrapper swipeableImageWrapper;

    private TextView byLine;
    /**
     * When the layout provides this view, it takes precedence over the plain byLine, which
     * buildView then always hides.
     */
    private StyledTextView styledByLine;
    private TextView brand;
    private TextView ageRange;

    private OfferMinimumOrderQuantity offerMinimumOrderQuantity;

    private FastTrack fastTrack;
    private Availability availability;
    private ShippingLine shippingMessage;
    private Shippability shippability;
    private NewerEditionAvailable newerEditionAvailable;
    private NewerVersionAvailable newerVersionAvailable;
    private StyledTextView supplementaryText;

    /**
     * Static, so every GridProduct shares it. Each init reassigns it from
     * LayoutController.getInstance().
     */
    private static LayoutController layoutController;

    /**
     * Reused on every bind; buildView clears it first so the previous product's text does not
     * carry over.
     */
    private StyledSpannableString styledSpannableString;

    public GridProduct(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // buildView reads this field for its layout checks, while init passes GridView explicitly.
        this.resultLayoutType = ResultLayoutType.GridView;
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        this.styledSpannableString = new StyledSpannableString(ResultLayoutType.GridView, context);
        // Has to be assigned before the layout checks below, which call it.
        layoutController = LayoutController.getInstance();
        ViewStub imageStub;
        // The checks run in order and the first match wins. Elevated V2 is tested before
        // redesigned, and redesigned before plain elevated.
        if (layoutController.isElevatedGridV2LayoutRequired(ResultLayoutType.GridView)) {
            inflate(context, R.layout.grid_product_items_elevated_v2, this);
            // The swipeable image stub is chosen unless the experiment's treatment string equals
            // the name of LockedState.C. In that case a static image stub is used instead.
            if (!SearchFeature.LockedState.C.name().equals(SearchFeature.SX_SWIPEABLE_ALTERNATE_IMAGES.getTreatmentAndTrigger())) {
                if (layoutController.isElevatedGridBigImageLayoutRequired(ResultLayoutType.GridView)) {
                    imageStub = (ViewStub) findViewById(R.id.stub_big_swipeable_image);
                } else {
                    imageStub = (ViewStub) findViewById(R.id.stub_elevated_grid_swipeable_image_v2);
                }
            } else {
                if (layoutController.isElevatedGridBigImageLayoutRequired(ResultLayoutType.GridView)) {
                    imageStub = (ViewStub) findViewById(R.id.stub_big_image);
                } else {
                    imageStub = (ViewStub) findViewById(R.id.stub_elevated_grid_image_v2);
                }
            }
            // Header stub depends on whether the brand is shown inside the title or on a line
            // above it.
            final ViewStub headerStub = (ViewStub) findViewById(layoutController.isBrandInlineTitle(ResultLayoutType.GridView)
                    ? R.id.stub_header_grid_elevated_brand_inline_title
                    : R.id.stub_header_grid_elevated_brand_above_title);
            // Both stubs are inflated only after both have been chosen. Their content then becomes
            // part of this view, so initProductElements can find it.
            imageStub.inflate();
            headerStub.inflate();
        } else if (layoutController.isRedesignedGridLayoutRequired(ResultLayoutType.GridView)) {
            inflate(context, R.layout.grid_product_items_redesigned, this);
            if (!SearchFeature.LockedState.C.name().equals(SearchFeature.SX_SWIPEABLE_ALTERNATE_IMAGES.getTreatmentAndTrigger())) {
                imageStub = (ViewStub) findViewById(R.id.stub_normal_swipeable_image);
            } else {
                imageStub = (ViewStub) findViewById(R.id.stub_normal_image);
            }
            imageStub.inflate();
        } else if (layoutController.isElevatedGridLayoutRequired(ResultLayoutType.GridView)) {
            // Plain elevated reuses the redesigned layout, but with the big image stubs.
            inflate(context, R.layout.grid_product_items_redesigned, this);
            if (!SearchFeature.LockedState.C.name().equals(SearchFeature.SX_SWIPEABLE_ALTERNATE_IMAGES.getTreatmentAndTrigger())) {
                imageStub = (ViewStub) findViewById(R.id.stub_big_swipeable_image);
            } else {
                imageStub = (ViewStub) findViewById(R.id.stub_big_image);
            }
            imageStub.inflate();
        } else {
            // The default layout inflates no image stub.
            inflate(context, R.layout.grid_product_items, this);
        }
        // Has to follow inflation so that findViewById can see the views brought in by the stubs.
        initProductElements();
    }

    @Override
    protected void initProductElements() {
        super.initProductElements();

        // findViewById returns null for ids that the chosen layout lacks. buildView null-checks
        // several of these views but uses availability, shippability and both newer-version views
        // directly, so every layout has to contain those.
        swipeableImageWrapper = (SwipeableImageWrapper) findViewById(R.id.rs_results_swipeable_image_wrapper);
        byLine = (TextView) findViewById(R.id.rs_item_byline);
        styledByLine = (StyledTextView) findViewById(R.id.rs_item_styled_byline);
        brand = (TextView) findViewById(R.id.item_brand);
        ageRange = (TextView) findViewById(R.id.rs_item_age_range);
        offerMinimumOrderQuantity = (OfferMinimumOrderQuantity) findViewById(R.id.rs_results_offer_minimum_order_quantity);
        fastTrack = (FastTrack) findViewById(R.id.rs_results_fast_track);
        availability = (Availability) findViewById(R.id.rs_results_availability);
        shippingMessage = (ShippingLine) findViewById(R.id.rs_results_super_saver_shipping);
        shippability = (Shippability) findViewById(R.id.rs_results_shippability);
        newerEditionAvailable = (NewerEditionAvailable) findViewById(R.id.rs_results_newer_edition_available);
        newerVersionAvailable = (NewerVersionAvailable)
                findViewById(R.id.rs_results_newer_version_available_block);
        // Handed to the superclass gestureListener through addTapTarget; twister is a superclass
        // field.
        gestureListener.addTapTarget(newerEditionAvailable);
        gestureListener.addTapTarget(newerVersionAvailable);
        gestureListener.addTapTarget(twister);
        supplementaryText = (StyledTextView) findViewById(R.id.rs_results_supplementary_text);
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(final int column) {
        this.column = column;
    }

    @Override
    protected void buildView() {
        styledSpannableString.clear();
        String byLineText = product.getByLine();
        String brandNameText = null;
        // A hidden title also suppresses the styled byline further down.
        boolean hideTitle = false;

        // Redesigned grid: list price shown, up to 3 title lines, byline dropped when optional,
        // and age range shown only when non-empty.
        if (layoutController.isRedesignedGridLayoutRequired(resultLayoutType)) {
            showListPrice = true;
            if (title != null) {
                title.setMaxLines(3);
            }
            if (layoutController.isByLineOptional(resultLayoutType)) {
                byLineText = null;
            }
            if (TextUtils.isEmpty(product.getAgeRange())) {
                ageRange.setVisibility(View.GONE);
            } else {
                ageRange.setText(product.getAgeRange());
                ageRange.setVisibility(View.VISIBLE);
            }
        }

        // Checked independently of the redesigned branch. If both apply, this branch runs second
        // and wins: title capped at 2 lines, age range hidden.
        if (layoutController.isElevatedGridLayoutRequired(resultLayoutType)) {
            final boolean hideReviews = layoutController.isRatingsOptional(resultLayoutType);
            hideTitle = layoutController.isTitleOptional(resultLayoutType);
            showListPrice = true;
            ageRange.setVisibility(View.GONE);
            if (title != null) {
                title.setMaxLines(2);
            }
            if (hideReviews && ratingsLine != null) {
                // Hidden, and the reference dropped, before super.buildView runs.
                ratingsLine.setVisibility(View.GONE);
                ratingsLine = null;
            }
            if (hideTitle) {
                if (title != null) {
                    title.setVisibility(View.GONE);
                    title = null;
                }
                // With the title hidden, the brand name goes to the separate brand view rather
                // than the byline.
                brandNameText = product.getBrandName();
                byLineText = null;
            }
        }

        // The image model is bound before super.buildView; this view is passed in as the
        // SwipeableImageListener.
        if (swipeableImageWrapper != null) {
            final SwipeableImageWrapperModel swipeableImageWrapperModel = new SwipeableImageWrapperModel(
                    this,
                    product.getAsin(),
                    product.getTitle(),
                    product.getImage(),
                    product.getAltImages(),
                    productImageFactory,
                    resourceProvider);
            swipeableImageWrapper.buildView(swipeableImageWrapperModel, resultLayoutType);
        }

        // The V2 title text below is set after this call, so it replaces any title set earlier in
        // the bind.
        super.buildView();

        // Inline case: the title becomes the brand in byline style, a space, then the deduplicated
        // title. For example, brand "Acme" and deduped "Blue Mug" give "Acme Blue Mug". This
        // applies only when the deduplicated title is non-empty and differs from the full title,
        // and the byline is cleared either way.
        if (layoutController.isElevatedGridV2LayoutRequired(resultLayoutType)) {
            if (layoutController.isBrandInlineTitle(resultLayoutType)) {
                if (product.getBrandDeduppedTitle() != null && !TextUtils.isEmpty(product.getBrandDeduppedTitle()) && !product.getBrandDeduppedTitle().equals(product.getTitle())) {
                    styledSpannableString.append(product.getBrandName(), Integer.valueOf(R.style.Results_ByLine_Grid_Elevated));
                    styledSpannableString.append(SPACE);
                    styledSpannableString.append(product.getBrandDeduppedTitle());
                    title.setText(styledSpannableString);
                }
                byLineText = null;
            } else {
                //brand in a line above title
                title.setMaxLines(MAX_TITLE_LINES_ELEVATED_GRID_V2_BRAND_ABOVE);
                // Brand-above case: the brand name is shown through the byline instead.
                byLineText = product.getBrandName();
                if (product.getBrandDeduppedTitle() != null && !TextUtils.isEmpty(product.getBrandDeduppedTitle()) && !product.getBrandDeduppedTitle().equals(product.getTitle())) {
                    title.setText(product.getBrandDeduppedTitle());
                }
            }
        }
        // brandNameText is set only where the elevated layout hides the title. In every other case
        // the brand view is hidden.
        if (brand != null && TextUtils.isEmpty(brandNameText)) {
            brand.setVisibility(View.GONE);
        } else if (brand != null) {
            brand.setText(brandNameText);
            brand.setVisibility(View.VISIBLE);
        }

        // If a styled byline view exists, byLineText is ignored. The styled view shows only when
        // the title is visible and the product has styled byline data.
        if (styledByLine != null) {
            byLine.setVisibility(View.GONE);
            if (!hideTitle && product.getStyledByLine() != null) {
                styledByLine.buildViewAndSetVisibility(product.getStyledByLine());
            } else {
                styledByLine.setVisibility(View.GONE);
            }
        } else if (TextUtils.isEmpty(byLineText)) {
            byLine.setVisibility(View.GONE);
        } else {
            byLine.setText(byLineText);
            byLine.setVisibility(View.VISIBLE);
        }

        // Optional message views are built only when the layout contains them.
        if (offerMinimumOrderQuantity != null) {
            OfferMinimumOrderQuantityModel offerMinimumOrderQuantityModel =
                    new OfferMinimumOrderQuantityModel.Builder().build(availabilityInfo);
            offerMinimumOrderQuantity.buildView(offerMinimumOrderQuantityModel, resultLayoutType);
        }

        if (fastTrack != null) {
            final FastTrackModel fastTrackModel =
                    new FastTrackModel.Builder().build(availabilityInfo);

            fastTrack.buildView(fastTrackModel, resultLayoutType);
        }

        if (shippingMessage != null) {
            final ShippingLineModel shippingModel = new ShippingLineModel.Builder()
                    .setShippingMessageType(ShippingLineModel.Builder.ShippingMessageType.SUPER_SAVER_SHIPPING)
                    .build(shippingInfo);
            shippingMessage.buildView(shippingModel, resultLayoutType);
        }

        // Availability and shippability are built from the same availabilityInfo; shippability
        // also receives the filter request listener.
        final AvailabilityModel availabilityModel = new AvailabilityModel.Builder().build(availabilityInfo);
        availability.buildView(availabilityModel, resultLayoutType);

        final ShippabilityModel shippabilityModel = new ShippabilityModel.Builder().build(
                availabilityInfo, this.getFilterRequestListener());
        shippability.buildView(shippabilityModel, resultLayoutType);

        // One model feeds both the newer-version and the newer-edition views.
        final NewerEditionAvailableModel newerEditionAvailableModel = new NewerEditionAvailableModel.Builder()
                .build(product.getNewerVersion(), product.getGroup());
        newerVersionAvailable.buildView(newerEditionAvailableModel, resultLayoutType);
        newerEditionAvailable.buildView(newerEditionAvailableModel, resultLayoutType);

        // Hidden when the product has no supplementary text, so a recycled cell shows nothing
        // stale.
        if (supplementaryText != null && product.getSupplementaryText() != null) {
            supplementaryText.buildViewAndSetVisibility(product.getSupplementaryText());
        } else if (supplementaryText != null) {
            supplementaryText.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean shouldInterceptTouchEvent(final MotionEvent event) {
        // The cell intercepts only touches that land on the swipeable image, and only when
        // canInterceptTouchEvent also allows it.
        return isEventOnSwipeableImageWrapper(event) && canInterceptTouchEvent();
    }

    private boolean isEventOnSwipeableImageWrapper(final MotionEvent event) {
        // With no swipeable image in the layout, this always returns false and nothing is
        // intercepted.
        if (swipeableImageWrapper == null || event == null) {
            return false;
        }

        // Screen positions are turned into offsets inside this cell, since the event's getX/getY
        // are cell-relative. For example, with the cell at (100,400) and the image at (110,420),
        // the offset is (10,20); a touch at (50,60) is inside when the image is at least 40 wide
        // and 40 high. Both edges count as inside.
        final int[] cellLocation = new int[2];
        getLocationOnScreen(cellLocation);

        final int[] imageLocation = new int[2];
        swipeableImageWrapper.getLocationOnScreen(imageLocation);

        final int imgX = imageLocation[0] - cellLocation[0];
        final int imgY = imageLocation[1] - cellLocation[1];

        return event.getX() >= imgX && event.getX() <= imgX + swipeableImageWrapper.getWidth()
                && event.getY() >= imgY && event.getY() <= imgY + swipeableImageWrapper.getHeight();
    }

    @Override
    public void onImageWrapperBuilt(final ImageWrapper imgWrapper) {
        // Forwards the built image wrapper to the superclass handling.
        imageWrapperBuilt(imgWrapper);
    }

    /**
     * The swipeable image's click and long-press callbacks do nothing in this view.
     */
    @Override
    public void onClick() {

    }

    @Override
    public void onLongPress() {

    }
}
