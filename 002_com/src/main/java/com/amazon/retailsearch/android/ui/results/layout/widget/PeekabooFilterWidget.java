/*
 * Renders a bordered filter card with an optional image, a styled header and description, and a
 * checkbox that submits the filter URL as a new query after a short delay. build hides the widget,
 * re-inflates the children when the orientation differs from the last build, and passes the filter
 * to buildChildViews. For animated filters, a pre-draw listener records the natural height and
 * collapses the widget to the border size. A scroll listener then expands it back to that height
 * once its top reaches the upper half of its parent. The fields isPeekabooVisible, isFixedHeight,
 * peekabooFinalHeight and oldOrientation coordinate these steps.
 */
package com.amazon.retailsearch.android.ui.results.layout.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.GeneralSearchImageLoader;
import com.amazon.retailsearch.android.ui.SearchImageLoader;
import com.amazon.retailsearch.android.ui.SearchImageLoaderListener;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.android.ui.results.RetailSearchResultStyles;
import com.amazon.retailsearch.android.ui.results.layout.model.PeekabooFilterModel;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.retailsearch.util.Utils;
import com.amazon.searchapp.retailsearch.model.Image;
import com.amazon.searchapp.retailsearch.model.PeekabooFilter;
import com.amazon.searchapp.retailsearch.model.StyledText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class PeekabooFilterWidget extends LinearLayout implements ModelView<PeekabooFilterModel> {

    /**
     * Pause between drawing the filled checkbox and submitting the query, so the check can be seen
     * first.
     */
    private static final int CHECKBOX_DELAY_MS = 300;
    /**
     * Single-list (V1) text is split only when it has at least this many entries: indices 0, 1 and
     * 2 become title, separator and subtitle, index 3 is skipped, and index 4 onward becomes the
     * description.
     */
    private static final int V1_DATA_MINIMUM_TEXT_COUNT = 5;
    /**
     * Assigned directly to layout params, so these edge lengths are raw pixels, not dp.
     */
    private static final int MAX_IMAGE_EDGE_LENGTH_LANDSCAPE = 88;
    private static final int MAX_IMAGE_EDGE_LENGTH_PORTRAIT = 76;
    /**
     * Length of the height expansion animation, in milliseconds.
     */
    private static final int DURATION = 500;
    @Inject
    UserInteractionListener userInteractionListener;
    private LinearLayout background;
    private LinearLayout contentWrapper;
    private LinearLayout imageBlock;
    private ImageView imageView;
    private TextView header;
    private TextView description;
    private View divider;
    private CheckBox checkbox;

    private ResourceProvider resourceProvider;
    private SearchImageLoader searchImageLoader;

    /**
     * Used both as the wrapper's top and bottom margin and as the collapsed height.
     */
    private int borderSize;
    /**
     * Read once in the constructor, then restored when an image is shown and set to zero when none
     * is.
     */
    private int imageOriginalRightMargin;

    /**
     * Set when the widget has expanded or the filter is not animated; after that, nothing
     * collapses the widget and the scroll check does nothing.
     */
    private boolean isPeekabooVisible = false;
    /**
     * Natural height measured just before collapsing; the animation grows the widget back to it.
     */
    private int peekabooFinalHeight;
    /**
     * True while the height is a fixed pixel value rather than WRAP_CONTENT; it stays true after
     * the animation ends.
     */
    private boolean isFixedHeight = false;
    /**
     * -1 matches no orientation value, so the first build counts as an orientation change: it
     * re-inflates the children and arms the collapse.
     */
    private int oldOrientation = -1;

    public PeekabooFilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must finish before the checkbox handler can run, because that handler uses
        // userInteractionListener.
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectPeekabooFilterWidget(this);
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Once expanded, the listener removes itself; the call below then returns early
                // because isPeekabooVisible is true.
                if (isPeekabooVisible) {
                    getViewTreeObserver().removeOnScrollChangedListener(this);
                }
                checkAnimationStarted();
            }
        });
        // init must run before imageView's layout params are read on the next line.
        init();
        imageOriginalRightMargin = ((LayoutParams) imageView.getLayoutParams()).rightMargin;
    }

    private void init() {
        // Inflates into this view, so calling it again after removeAllViews creates fresh children
        // and rebinds every field to them.
        inflate(getContext(), R.layout.rs_widget_peekaboo_filter, this);

        background = (LinearLayout) findViewById(R.id.rs_widget_peekaboo_filter);
        contentWrapper = (LinearLayout) findViewById(R.id.rs_widget_peekaboo_wrapper);
        imageBlock = (LinearLayout) findViewById(R.id.rs_widget_peekaboo_imageBlock);
        imageView = (ImageView) findViewById(R.id.rs_widget_peekaboo_filter_image);
        header = (TextView) findViewById(R.id.rs_widget_peekaboo_filter_header);
        description = (TextView) findViewById(R.id.rs_widget_peekaboo_filter_description);
        divider = findViewById(R.id.rs_widget_peekaboo_filter_divider);
        checkbox = (CheckBox) findViewById(R.id.rs_widget_peekaboo_filter_checkbox);
    }

    /**
     * Created lazily with the system screen width, so build must set resourceProvider first; later
     * builds keep the first loader.
     */
    private SearchImageLoader getSearchImageLoader() {
        if (searchImageLoader == null) {
            searchImageLoader = (new GeneralSearchImageLoader.Builder(resourceProvider, Resources.getSystem().getDisplayMetrics().widthPixels).build());
        }
        return searchImageLoader;
    }

    @Override
    public void build(final PeekabooFilterModel model) {
        // Hidden while rebuilding, and left GONE when the model is null.
        setVisibility(GONE);
        if (model != null) {
            resourceProvider = model.getResourceProvider();
            final int newOrientation = getResources().getConfiguration().orientation;

            /**
             * Re-init the views when the orientation changes.
             */
            if (oldOrientation != newOrientation) {
                removeAllViews();
                init();
            }

            PeekabooFilter peekabooFilter = model.getPeekabooFilter();
            buildChildViews(peekabooFilter, newOrientation);

            // Updated only after buildChildViews, because that method compares against the
            // previous orientation.
            oldOrientation = newOrientation;
            setVisibility(VISIBLE);
        }
    }

    private void buildChildViews(final PeekabooFilter peekabooFilter, final int newOrientation) { //NOSONAR
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(peekabooFilter.getBorderColor());
        background.setBackgroundColor(color); // Set border color:
        borderSize = peekabooFilter.getBorderSize();
        contentWrapper.setBackgroundColor(color);
        ((LayoutParams) contentWrapper.getLayoutParams()).setMargins(0, borderSize, 0, borderSize);
        contentWrapper.requestLayout();

        imageBlock.setBackgroundColor(color);

        // Marking a non-animated filter as visible stops configurePreDrawListener from collapsing
        // it and stops the scroll check from animating it.
        if (!peekabooFilter.getAnimated()) {
            isPeekabooVisible = true;
        }
        final boolean isOrientationChange = oldOrientation != newOrientation;
        // After a rotation, a height fixed by an earlier collapse or animation goes back to
        // WRAP_CONTENT, so the next pre-draw measures the natural height in the new orientation.
        if (isOrientationChange && isFixedHeight) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            isFixedHeight = false;
        }

        Image image = peekabooFilter.getImage();
        boolean shouldLoadImage = image != null && getSearchImageLoader() != null;
        setImageMargin(shouldLoadImage);
        if (shouldLoadImage) {
            final boolean orientationChanged = isOrientationChange;
            SearchImageLoaderListener imageLoaderListener = new SearchImageLoaderListener() {
                @Override
                public void onLoad(Bitmap bitmap) {                    // Set the image:
                    imageView.setImageBitmap(bitmap);
                    int length;
                    if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        length = MAX_IMAGE_EDGE_LENGTH_PORTRAIT;
                    } else {
                        length = MAX_IMAGE_EDGE_LENGTH_LANDSCAPE;
                    }

                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = length;
                    layoutParams.width = length;
                    requestLayout();
                    configurePreDrawListener(orientationChanged);
                }
            };
            getSearchImageLoader().load(image.getUrl(), imageLoaderListener);
        } else {
            // With no image, collapse is armed at once.
            configurePreDrawListener(isOrientationChange);
        }

        // Set header:
        List<StyledText> headerText = new ArrayList();
        List<StyledText> descriptionText = new ArrayList();
        formHeaderAndDescriptionText(peekabooFilter, newOrientation, headerText, descriptionText);
        setText(header, headerText);

        // Set description:
        setText(description, descriptionText);

        // Set divider:
        divider.setBackgroundColor(Color.parseColor(peekabooFilter.getDividerColor()));

        // Set checkbox:
        setText(checkbox, peekabooFilter.getFilterText());
        // A null or empty URL hides the checkbox, and no listener is attached.
        final String url = peekabooFilter.getFilterUrl();
        if (TextUtils.isEmpty(url)) {
            checkbox.setVisibility(GONE);
        } else {
            checkbox.setVisibility(VISIBLE);
            // Handle clicks on the checkbox.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking the box acts; unchecking does nothing, and the filled drawable
                    // stays.
                    if (isChecked) {
                        // Update UI to show the filled box:
                        checkbox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.rs_checkbox_filled), null, null, null);

                        // After 300 ms, move onto the search:
                        // (to help user see that his check was received).
                        Handler handler = new Handler();
                        // Handler binds to the calling thread's looper, so the query is submitted
                        // on that thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                userInteractionListener.submitGeneralQuery(url);
                            }
                        }, CHECKBOX_DELAY_MS);
                    }
                }
            });
        }
    }

    /**
     * Example: V1 entries [A,B,C,D,E,F] give portrait header "A, newline, C", landscape header "A
     * B C", and description "E F". With fewer than five entries, the description is empty and the
     * portrait header is only a newline.
     */
    private void formHeaderAndDescriptionText(PeekabooFilter peekabooFilter, int newOrientation, List<StyledText> headerText, List<StyledText> descriptionText) {
        final List<StyledText> titleText;
        final List<StyledText> separatorText;
        final List<StyledText> subtitleText;
        // V2 data supplies separate title, separator and subtitle lists, which are used as given.
        if (isDataV1Format(peekabooFilter)) {
            List<StyledText> aggregatedDescriptionText = peekabooFilter.getDescriptionText();
            if (aggregatedDescriptionText.size() < V1_DATA_MINIMUM_TEXT_COUNT) {
                titleText = Collections.emptyList();
                separatorText = Collections.emptyList();
                subtitleText = Collections.emptyList();
            } else {
                titleText = Collections.singletonList(aggregatedDescriptionText.get(0));
                separatorText = Collections.singletonList(aggregatedDescriptionText.get(1));
                subtitleText = Collections.singletonList(aggregatedDescriptionText.get(2));
                descriptionText.addAll(aggregatedDescriptionText.subList(4, aggregatedDescriptionText.size()));
            }
        } else {
            titleText = peekabooFilter.getTitleText();
            separatorText = peekabooFilter.getSeparatorText();
            subtitleText = peekabooFilter.getSubtitleText();
            descriptionText.addAll(peekabooFilter.getDescriptionText());
        }
        headerText.addAll(titleText);
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) { //NOSONAR
            RetailSearchResultStyles.appendNewLine(headerText);
        } else {
            headerText.addAll(separatorText);
        }
        headerText.addAll(subtitleText);
    }

    private boolean isDataV1Format(PeekabooFilter peekabooFilter) {
        // The data is V1 when title, separator and subtitle are all empty, meaning all the text
        // sits in the description list.
        return Utils.isEmpty(peekabooFilter.getTitleText()) && Utils.isEmpty(peekabooFilter.getSeparatorText()) && Utils.isEmpty(peekabooFilter.getSubtitleText());
    }

    private void configurePreDrawListener(final boolean isOrientationChange) {
        // Armed only on an orientation change, including the first build, and only while the
        // widget has not expanded; the listener removes itself after one pre-draw.
        if (isOrientationChange && !isPeekabooVisible) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // getHeight is the laid-out natural height at this point; returning true lets
                    // this frame draw.
                    peekabooFinalHeight = getHeight();
                    getLayoutParams().height = borderSize;
                    // call requestLayout() once the layout params have been set.
                    requestLayout();
                    isFixedHeight = true;

                    return true;
                }
            });
        }
    }

    private void setImageMargin(boolean isImageShown) {
        ((LayoutParams) imageView.getLayoutParams()).rightMargin = isImageShown ? imageOriginalRightMargin : 0;
    }

    /**
     * Builds one styled span from every run in the list; an empty list leaves the view with empty
     * text.
     */
    private void setText(TextView textView, List<StyledText> textList) {
        StyledSpannableString sb = new StyledSpannableString(getContext());
        sb.append(textList, null);
        textView.setText(sb);
    }

    private void checkAnimationStarted() {
        // The orientation check stops a scroll between a rotation and the next build from
        // expanding the widget to a height measured in the old orientation.
        if (!isPeekabooVisible && isFixedHeight && oldOrientation == getResources().getConfiguration().orientation) {
            if (getParent() != null) {
                // Example: in a parent 1000 px tall, a top of 500 starts the animation and a top
                // of 501 keeps waiting.
                if (getTop() <= ((ViewGroup) getParent()).getHeight() / 2) {
                    isPeekabooVisible = true;
                    startAnimation();
                }
            }
        }
    }

    private void startAnimation() {
        // Each frame writes the animated value into the layout height and requests a layout,
        // growing the widget from the collapsed border size to the measured height.
        ValueAnimator animator = ValueAnimator.ofInt(borderSize, peekabooFinalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                requestLayout();
            }
        });
        animator.setDuration(DURATION);
        animator.start();
    }
}
