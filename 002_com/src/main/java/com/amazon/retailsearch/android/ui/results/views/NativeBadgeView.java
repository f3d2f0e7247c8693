/*
 * Renders a search result's native badge: optional badge text over a background shape chosen by
 * badge type, then an optional styled label, with the whole row opening a link when tapped.
 * buildView drives everything: it hides the row when there is no badge data, and it reuses the two
 * child TextViews found after inflation or creates them on first use. Backgrounds need measured
 * sizes, so they are drawn into bitmaps by a one-time pre-draw listener. Subclasses can change
 * label visibility, tweak the badge or rebuild the label through the protected hooks.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.RetailSearchResultStyles;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.searchapp.retailsearch.model.NativeBadge;
import com.amazon.searchapp.retailsearch.model.StyledText;

import java.util.List;

import javax.inject.Inject;

public class NativeBadgeView extends LinearLayout implements RetailSearchResultView<NativeBadgeModel>{

    @Inject
    UserInteractionListener userInteractionListener;
    /**
     * Taken from the inflated layout, or created in buildView when the layout does not supply
     * them.
     */
    protected TextView mBadgeView;
    protected TextView mLabelView;

    public NativeBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RetailSearchDaggerGraphController.inject(this);
    }

    public NativeBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RetailSearchDaggerGraphController.inject(this);
    }

    public NativeBadgeView(Context context) {
        super(context);
        RetailSearchDaggerGraphController.inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBadgeView = (TextView) findViewById(R.id.rs_native_badge_badge_view);
        mLabelView = (TextView) findViewById(R.id.rs_native_badge_label_view);
    }

    @Override
    public void buildView(final NativeBadgeModel badgeModel, ResultLayoutType resultLayoutType) {
        // A null model, or a model without data, hides the whole row and leaves the child views
        // untouched.
        if (badgeModel == null || badgeModel.getNativeBadgeData() == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // A style id of 0 means the builder never set one, so the default badge style is used. The
        // label falls back to that same style.
        final int badgeStyleId = (badgeModel.getBadgeStyleId() == 0) ? R.style.Results_NativeBadge : badgeModel.getBadgeStyleId();
        final int labelStyleId = (badgeModel.getLabelStyleId() == 0) ? R.style.Results_NativeBadge : badgeModel.getLabelStyleId();

        // badge
        if (mBadgeView == null) {
            // The new view is built with its style applied as the theme. The badge is added before
            // the label, so it sits first in this LinearLayout.
            mBadgeView = new TextView(new android.view.ContextThemeWrapper(getContext(), badgeStyleId));
            mBadgeView.setId(R.id.rs_native_badge_badge_view);
            addView(mBadgeView);
        }

        // label
        if (mLabelView == null) {
            mLabelView = new TextView(new android.view.ContextThemeWrapper(getContext(), labelStyleId));
            mLabelView.setId(R.id.rs_native_badge_label_view);
            addView(mLabelView);
        }

        final NativeBadge badgeData = badgeModel.getNativeBadgeData();
        // Only the first badgeText element is shown, and only when its text is non-empty;
        // otherwise the badge view is hidden.
        final StyledText badgeStyledText = getStyledTextArrayElement(badgeData.getBadgeText(), 0);
        if (badgeStyledText != null) {
            StyledSpannableString sss = new StyledSpannableString(resultLayoutType, getContext());
            sss.append(badgeStyledText, badgeStyleId);
            // convertToColor prepends '#', so textColor is read as bare hex digits. A value that
            // fails to parse falls back to the default badge text color, which is applied over the
            // whole text.
            if (!TextUtils.isEmpty(badgeData.getTextColor())) {
                sss.setSpan(new ForegroundColorSpan(
                    convertToColor(badgeData.getTextColor(), ContextCompat.getColor(getContext(), R.color.rs_native_badge_text_color))),
                    0, sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mBadgeView.setText(sss);

            // The background bitmaps are sized from the laid-out view, which measures 0 before
            // layout, so drawing waits until just before the next draw.
            final ViewTreeObserver.OnPreDrawListener backgroundRenderer =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        BitmapDrawable backgroundDrawable = getBadgeBackground(badgeModel.getNativeBadgeType(), badgeData);
                        // The listener removes itself, so the bitmap is built once per buildView
                        // call, not on every frame.
                        mBadgeView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // setBackground exists from API 16, and older releases use
                        // setBackgroundDrawable. A null drawable, as returned for content-driven
                        // badges or an unsized view, leaves no background.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mBadgeView.setBackground(null);
                            mBadgeView.setBackground(backgroundDrawable);
                        } else {
                            mBadgeView.setBackgroundDrawable(null);
                            mBadgeView.setBackgroundDrawable(backgroundDrawable);
                        }
                        return true;
                    }
                };
            mBadgeView.getViewTreeObserver().addOnPreDrawListener(backgroundRenderer);
            updateCustomBadgeView(badgeModel, resultLayoutType);
            mBadgeView.setVisibility(VISIBLE);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }

        // badge & label
        final boolean hasLabel = (getStyledTextArrayElement(badgeData.getLabel(), 0) != null);
        // The label needs a non-empty first element. For example, a label list whose first entry
        // has empty text hides the label even when later entries have text.
        if (hasLabel && showLabel(badgeModel, resultLayoutType)) {
            buildLabelView(badgeModel, resultLayoutType);
            mLabelView.setVisibility(VISIBLE);
        } else {
            mLabelView.setVisibility(View.GONE);
        }

        if (badgeData.getBadgeLink() != null && !TextUtils.isEmpty(badgeData.getBadgeLink().getUrl())) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    userInteractionListener.loadUrl(badgeData.getBadgeLink().getUrl());
                }
            });
        } else {
            // The listener is cleared and clickability reset separately, because setting a
            // listener earlier on this reused view made it clickable, and clearing the listener
            // alone does not undo that.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * Hook that lets subclasses hide the label for a given model or layout; this class always
     * shows it.
     */
    protected boolean showLabel(NativeBadgeModel badgeModel, ResultLayoutType resultLayoutType) {
        return true;
    }

    protected void updateCustomBadgeView(NativeBadgeModel badgeModel, ResultLayoutType resultLayoutType) { }

    /**
     * Uses every label element, not just the first, so a label can mix highlighted and plain
     * parts. Ids of 0 fall back to the default style.
     */
    protected void buildLabelView(final NativeBadgeModel badgeModel, ResultLayoutType resultLayoutType) {
        StyledSpannableString sss = new StyledSpannableString(resultLayoutType, getContext());
        NativeBadge nativeBadge = badgeModel.getNativeBadgeData();
        final int labelStyleId = (badgeModel.getLabelStyleId() == 0) ? R.style.Results_NativeBadge : badgeModel.getLabelStyleId();
        final int labelHighlightStyleId = (badgeModel.getLabelHighlightStyleId() == 0) ? R.style.Results_NativeBadge : badgeModel.getLabelHighlightStyleId();
        buildStyledTextListSSS(sss, nativeBadge.getLabel(), labelStyleId, labelHighlightStyleId);
        mLabelView.setText(sss);
    }

    /**
     * Returns null for a null list, for an index outside 0..size-1, or for an element with empty
     * text. With a two-item list, both index 2 and index -1 give null.
     */
    protected static StyledText getStyledTextArrayElement(List<StyledText> styledTextList, int index) {
        StyledText styledText = null;
        if (styledTextList != null && index >= 0 && index < styledTextList.size()) {
            styledText = styledTextList.get(index);
            if (TextUtils.isEmpty(styledText.getText())) {
                styledText = null;
            }
        }
        return styledText;
    }

    /**
     * Any parse failure returns the second argument, which callers pass as an already resolved
     * color value. A null string becomes "#null", fails to parse and also returns the fallback.
     */
    private int convertToColor(String colorHexRGB, int defaultColorId) {
        int color;

        try {
            color = Color.parseColor("#" + colorHexRGB);
        } catch (Exception e) {
            color = defaultColorId;
        }

        return color;
    }

    /**
     * Prime promotions use the first background color and the border color. Best sellers use a
     * fixed color resource. Content-driven badges fall to the default case and get null, meaning
     * no background.
     */
    private BitmapDrawable getBadgeBackground(NativeBadgeType nativeBadgeType, NativeBadge nativeBadgeData) {
        BitmapDrawable backgroundDrawable;
        switch (nativeBadgeType) {
            case PRIME_MEMBER_PROMOTION:
                String fillColor = (String) nativeBadgeData.getBackgroundColor().get(0);
                String primeBorderColor = nativeBadgeData.getBorderColor();
                backgroundDrawable = getPrimeMemberPromotionBadgeBackground(fillColor, primeBorderColor);
                break;
            case NATIVE_BEST_SELLER:
                backgroundDrawable = getBestSellerBadgeBackground();
                break;
            default:
                backgroundDrawable = null;
                break;
        }
        return backgroundDrawable;
    }

    /**
     * Appends non-empty elements in list order and skips empty ones. An element whose style equals
     * STYLE_HIGHLIGHT gets highlightStyleId, and every other element gets styleId.
     */
    protected static void buildStyledTextListSSS(StyledSpannableString sss, List<StyledText> styledTextList, int styleId, int highlightStyleId) {
        for (int i = 0; i < styledTextList.size(); ++i) {
            StyledText spanItem = getStyledTextArrayElement(styledTextList, i);
            if (spanItem != null) {
                if (RetailSearchResultStyles.STYLE_HIGHLIGHT.equals(spanItem.getStyle())) {
                    sss.append(spanItem.getText(), highlightStyleId);
                } else {
                    sss.append(spanItem.getText(), styleId);
                }
            }

        }
    }

    private BitmapDrawable getPrimeMemberPromotionBadgeBackground(
            String backgroundColor, String primeBorderColor) {
        // Here height holds the badge view's horizontal size and width its vertical size. The
        // bitmap below is created with the same pair, so it matches the view.
        int height = mBadgeView.getWidth();
        int width = mBadgeView.getHeight();

        // Change base point of triangle, width for triangle == rightSideWidth
        int rightSideWidth = (int) (height - (width / Math.sqrt(3.0)));

        BitmapDrawable backgroundDrawable = null;

        // Example: a 120 by 30 pixel badge gives rightSideWidth = (int)(120 - 30/1.732) = 102. The
        // right edge then runs from (120,0) to (102,30), sloping at 60 degrees. A badge that has
        // not been measured yet yields null.
        if (height > 0 && width > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // The border paint only strokes, while the fill paint fills the same outline. Each
            // color falls back to its color resource when its hex string fails to parse.
            paint.setColor(convertToColor(primeBorderColor, ContextCompat.getColor(getContext(), R.color.rs_native_badge_border_color)));

            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(convertToColor(backgroundColor, ContextCompat.getColor(getContext(), R.color.rs_native_badge_background_color)));

            Bitmap backgroundBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBitmap);


            //draw rectangle
            Path fillPath = new Path();
            fillPath.moveTo(height, 0);// move to right top corner
            fillPath.lineTo(0, 0); // draw top of rectangle
            fillPath.lineTo(0, width); // draw left side of rectangle
            fillPath.lineTo(rightSideWidth, width); // draw semi-diagonal line
            fillPath.close(); // draw remaining diagonal line
            canvas.drawPath(fillPath, fillPaint);

            // draw rectangle border
            Path strokePath = new Path();
            strokePath.moveTo(height, 0);// move to right top corner
            strokePath.lineTo(0, 0); // draw top of rectangle
            strokePath.lineTo(0, width); // draw left side of rectangle
            strokePath.lineTo(rightSideWidth, width); // draw semi-diagonal line
            // The border is stroked after the fill so it stays on top. The top, left and bottom
            // edges use the straight border width.
            paint.setStrokeWidth(getResources().getDimension(R.dimen.rs_native_badge_background_straight_border_width));
            canvas.drawPath(strokePath, paint);

            // draw semi-diagonal line of rectangle
            strokePath.moveTo(height, 0);// move to right top corner
            // The slanted edge is added to the same path and stroked with the slash border width.
            strokePath.lineTo(rightSideWidth, width); // draw semi-diagonal line
            paint.setStrokeWidth(getResources().getDimension(R.dimen.rs_native_badge_background_slash_border_width));
            canvas.drawPath(strokePath, paint);

            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            backgroundBitmap.setDensity(metrics.densityDpi);
            backgroundDrawable = new BitmapDrawable(backgroundBitmap);
        }

        return backgroundDrawable;
    }

    /**
     * Sized from the whole NativeBadgeView, not from the badge TextView. Example: a 200 by 40
     * pixel view with a 10 pixel corner base fills (200,0), (0,0), (0,40), (190,40), which cuts
     * the bottom-right corner on a slant. Returns null while either size is 0.
     */
    private BitmapDrawable getBestSellerBadgeBackground() {
        int width = this.getWidth();
        int height = this.getHeight();
        BitmapDrawable backgroundDrawable;

        if (width > 0 && height > 0) {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.rs_native_best_seller_background_color));
            // draw quadrilateral
            Path path = new Path();
            path.moveTo(width, 0); // 1. on width border
            path.lineTo(0, 0); // 2. top left corner
            path.lineTo(0, height); // 3. on height border
            int cornerBaseInPixel =  (int) (getResources().getDimension(R.dimen.rs_native_best_seller_badge_corner_base_length));
            path.lineTo(width - cornerBaseInPixel, height); // 4. point which cuts the corner.
            path.close(); // cuts a line from 4 to 1

            Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBitmap);
            canvas.drawPath(path, paint);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            backgroundBitmap.setDensity(metrics.densityDpi);
            backgroundDrawable = new BitmapDrawable(backgroundBitmap);
        } else {
            backgroundDrawable = null;
        }

        return backgroundDrawable;
    }
}
