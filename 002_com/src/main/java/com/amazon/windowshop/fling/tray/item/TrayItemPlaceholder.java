package com.amazon.windowshop.fling.tray.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.amazon.windowshop.R;

/**
 * Creates tray item placeholder images. The image is cropped to fill a rounded rectangle.
 */
public class TrayItemPlaceholder {

    /** The shadow model to apply to the placeholder. */
    public enum Shadow {
        /** Indicates no shadow. */
        NONE,
        /** Indicates a shadow inside the placeholder bounds. */
        INSIDE,
        /** Indicates a shadow outside the placeholder bounds. */
        OUTSIDE,
    }

    /**
     * These ratios are fractions of the bitmap height that set where drawn text starts.
     */
    private float mMultiLineStartRatio;
    private float mSingleLineStartRatio;
    private int mCornerRadius;
    private int mWidth;
    private int mHeight;
    private int mMaxWidth;
    private int mShadowPadding;
    private int mShadowRadius;
    private Resources mResources;
    private float mPlaceholderStartRatio;

    /**
     * Constructs a tray item placeholder instance.
     * @param context the context.
     */
    public TrayItemPlaceholder(final Context context) {
        mResources = context.getResources();
        mWidth = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_width);
        mHeight = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_height);
        mMaxWidth = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_max_width);
        mCornerRadius = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_corner_radius);
        mShadowRadius = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_shadow_radius);
        mShadowPadding = mResources.getDimensionPixelSize(R.dimen.fling_biscuit_shadow_padding);

        // A single TypedValue is reused. Each getFloat() must run before the next getValue()
        // overwrites it.
        final TypedValue outValue = new TypedValue();
        context.getResources().getValue(R.dimen.fling_target_single_line_start_ratio, outValue, true);
        mSingleLineStartRatio = outValue.getFloat();
        context.getResources().getValue(R.dimen.fling_target_multi_line_start_ratio, outValue, true);
        mMultiLineStartRatio = outValue.getFloat();

        context.getResources().getValue(R.dimen.fling_target_placeholder_start_ratio, outValue, true);
        mPlaceholderStartRatio = outValue.getFloat();
    }

    /**
     * Informs this object that it is no longer needed, and any interally held state may be discarded.
     */
    public void destroy() {
        // drawShadow() reads mResources, so convert() with INSIDE or OUTSIDE throws a
        // NullPointerException after this.
        mResources = null;
    }

    /**
     * Gets the standard (unpadded) width of a placeholder.
     * @return the width of a placeholder.
     */
    public int getStandardWidth() {
        return mWidth;
    }

    /**
     * Gets the standard (unpadded) height of a placeholder.
     * @return the height of a placeholder.
     */
    public int getStandardHeight() {
        return mHeight;
    }

    /**
     * Gets the padded width of a placeholder.
     * @param shadow whether or not a shadow is present.
     * @return the placeholder width.
     */
    public int getPaddedWidth(final Shadow shadow) {
        // Only OUTSIDE adds padding; INSIDE and NONE return the standard size. For example, width
        // 100 with shadow padding 4 gives 108.
        final int padding = 2 * mShadowPadding;
        return (shadow == Shadow.OUTSIDE) ? getStandardWidth() + padding : getStandardWidth();
    }

    /**
     * Gets the padded height of a placeholder.
     * @param shadow whether or not a shadow is present.
     * @return the placeholder height.
     */
    public int getPaddedHeight(final Shadow shadow) {
        final int padding = 2 * mShadowPadding;
        return (shadow == Shadow.OUTSIDE) ? getStandardHeight() + padding : getStandardHeight();
    }

    /**
     * Gets the number of pixels of padding included in the height beyond the natural drawing area.
     * This provides a shadow effect.
     * @return the padding.
     */
    public int getShadowPadding() {
        return mShadowPadding;
    }

    /**
     * Converts a product image into a fling target.
     * @param image the image to draw into the placeholder.
     * @param shadow the shadow model to apply to the placeholder.
     * @return the resultant fling target.
     */
    public Bitmap convert(final Bitmap image, final Shadow shadow) {
        // Any shadow adds a shadowRadius margin on each side so the blur fits. For example,
        // OUTSIDE with width 100, padding 4 and radius 6 gives a bitmap 120 wide.
        final int padding = (shadow == Shadow.NONE) ? 0 : 2 * mShadowRadius;
        final Bitmap fillerImage = Bitmap.createBitmap(padding + getPaddedWidth(shadow), padding + getPaddedHeight(shadow), Bitmap.Config.ARGB_8888);

        final RectF pillLikeBound = new RectF();
        final Canvas fillerCanvas = new Canvas();
        fillerCanvas.setBitmap(fillerImage);

        if (shadow == Shadow.NONE) {
            // The rect is as wide as the bitmap but shadowPadding shorter, so the bottom strip
            // stays transparent.
            pillLikeBound.set(0, 0, getStandardWidth(), getStandardHeight() - mShadowPadding);
        } else {
            // Offsetting by shadowRadius leaves room for the blur on every side. With the numbers
            // above the rect spans 6..114.
            pillLikeBound.set(mShadowRadius, mShadowRadius, getPaddedWidth(shadow) + mShadowRadius, getPaddedHeight(shadow) + mShadowRadius);
            // The shadow is drawn before the image, so the image covers the shadow's white fill.
            drawShadow(fillerCanvas, pillLikeBound);
        }

        drawProductImage(fillerCanvas, image, pillLikeBound);

        return fillerImage;
    }

    /**
     * No shadow here, and the rounded rect fills the whole bitmap.
     */
    private Bitmap convertToWfaBitmap(final Bitmap image, final int width, final int height) {
        final Bitmap fillerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final RectF pillLikeBound = new RectF(0, 0, width, height);
        final Canvas fillerCanvas = new Canvas();
        fillerCanvas.setBitmap(fillerImage);

        drawProductImage(fillerCanvas, image, pillLikeBound);

        return fillerImage;
    }

    /**
     * Scales a bitmap.
     * @param drawable the bitmap to scale.
     * @param width the width of the scaled bitmap.
     * @param height the height of the scaled bitmap.
     * @param padding the padding of the scaled bitmap.
     * @return the scaled bitmap.
     */
    private Bitmap scale(final Bitmap drawable, final int width, final int height, final int padding) {
        int scaleWidth;
        int scaleHeight;

        // The longer side is fitted to the box. When the other side comes out larger than the box,
        // the padding below goes negative and pad() crops evenly.
        if (drawable.getWidth() < drawable.getHeight()) {
            final float ratio = (float) drawable.getWidth() / drawable.getHeight();
            scaleHeight = height;
            scaleWidth = Math.round(scaleHeight * ratio);
        } else {
            final float ratio = (float) drawable.getHeight() / drawable.getWidth();
            scaleWidth = width;
            scaleHeight = Math.round(scaleWidth * ratio);
        }

        final Bitmap newmap = Bitmap.createScaledBitmap(drawable, scaleWidth, scaleHeight, true);

        // This is integer division, so Math.round has no effect and an odd gap puts the extra
        // pixel on the right or bottom. For example, a gap of 25 gives left 12 and right 13, and a
        // gap of -25 gives -12 and -13.
        final int leftPadding = Math.round((width - scaleWidth) / 2);
        final int topPadding = Math.round((height - scaleHeight) / 2);
        final int rightPadding = Math.round(width - scaleWidth - leftPadding);
        final int bottomPadding = Math.round(height - scaleHeight - topPadding);
        return pad(newmap, leftPadding + padding, topPadding + padding, rightPadding + padding, bottomPadding + padding);
    }

    private Bitmap pad(final Bitmap bitmap, final int left, final int top, final int right, final int bottom) {
        // Clamped to at least 1, because createBitmap rejects a zero or negative size.
        final int width = Math.max(bitmap.getWidth() + left + right, 1);
        final int height = Math.max(bitmap.getHeight() + top + bottom, 1);
        final Bitmap paddedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(paddedBitmap);
        // The white fill makes uncovered areas white, and the CLAMP shader extends these white
        // edges.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, left, top, null);
        return paddedBitmap;
    }

    /**
     * Draws a shadow for the placeholder.
     * @param placeholderCanvas the canvas to hold the image and shadow.
     * @param pillLikeBound the bounds of the shadow to draw.
     */
    private void drawShadow(final Canvas placeholderCanvas, final RectF pillLikeBound) {

        /* Inset the bounds by one point while drawing the shadow, then restore them. */
        pillLikeBound.left += 1;
        pillLikeBound.top += 1;
        pillLikeBound.right -= 1;
        pillLikeBound.bottom -= 1;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(mShadowRadius, 0, 0, mResources.getColor(R.color.fling_biscuit_shadow_color));
        placeholderCanvas.drawRoundRect(pillLikeBound, mCornerRadius, mCornerRadius, paint);

        // The caller passes this same RectF to drawProductImage(). Without restoring it, the image
        // rect would shrink by 1 pixel on each side.
        pillLikeBound.left -= 1;
        pillLikeBound.top -= 1;
        pillLikeBound.right += 1;
        pillLikeBound.bottom += 1;
    }

    /**
     * Draws a product image into a  placeholder canvas.
     * @param placeholderCanvas the placeholder to host the image.
     * @param image the image to place into the placeholder.
     * @param rect the bounds to draw the image into.
     */
    private void drawProductImage(final Canvas placeholderCanvas, final Bitmap image, final RectF rect) {
        final int width = placeholderCanvas.getWidth();

        // The shader samples from the canvas origin, so the padding must equal the rect's left and
        // top offset. For example, canvas 120 and rect 108 give padding 6, which is shadowRadius.
        // With no shadow the padding is 0. The same value is used vertically, which matches
        // because the rect's top offset equals its left.
        final int padding = Math.round((width - (rect.right - rect.left)) / 2);
        final Bitmap scaledImage = scale(image, Math.round(rect.right - rect.left), Math.round(rect.bottom - rect.top), padding);

        // CLAMP repeats the edge pixels anywhere the rect extends past the scaled bitmap.
        final BitmapShader shader = new BitmapShader(scaledImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        placeholderCanvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);
    }

    /*
     * Returns a text paint to use for fling placeholder.
     */
    private TextPaint getTextPaint(Context context) {
        TextPaint textPaint = new TextPaint();
        float textSize = context.getResources().getDimension(R.dimen.fling_scratchpad_placeholder_font_size);
        int flingTextColor = context.getResources().getColor(R.color.fling_product_place_holder_text_color);
        Typeface typeface = Typeface.create("Roboto", Typeface.BOLD);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(flingTextColor);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return textPaint;
    }

    public Drawable getBiscuitizedFlingTarget(Context context) {
        // The resource is decoded again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fling_product_placeholder);
        return getFlingTargetDrawable(context, bitmap);
    }

    /**
     * Generates a placeholder drawable to represent a tray item.
     * @param context the context.
     * @param placeholderBase the base image.
     * @return the placeholder drawable.
     */
    public Drawable getFlingTargetDrawable(Context context, final Bitmap placeholderBase) {
        final TextPaint textPaint = getTextPaint(context);

        final String pickupHereString = context.getString(R.string.fling_tray_product_place_holder);
        int textPaintWidth = (int) textPaint.measureText(pickupHereString);
        // The bitmap is exactly as wide as this value. For example, text measuring 80 with a max
        // of 120 gives an 80-wide bitmap.
        int availableTextWidth = Math.min(textPaintWidth, mMaxWidth);
        // We are assuming here that the fling_here text will always be small enough to fit into a single line for the given devices
        final StaticLayout  textLayout = createStaticLayoutForText(pickupHereString, textPaint, availableTextWidth, Layout.Alignment.ALIGN_CENTER);
        // Text starts at mPlaceholderStartRatio times the standard height.
        final Bitmap wishListImage = createWfaBitcuit(placeholderBase, availableTextWidth, getStandardHeight(), textLayout, mPlaceholderStartRatio);
        return new BitmapDrawable(context.getResources(), wishListImage);
    }

    /**
     * Generates a placeholder drawable to represent a WFA item. The returned drawable has limit the amount
     * of text to up to 2 lines. The text will be truncated with "..." in the middle if it does not fit in 2 lines.
     * @param context the context.
     * @param text The text that user entered in WFA
     * @param placeholderBase the base image.
     * @return the placeholder drawable.
     */
    public Drawable getWfaDrawable(Context context, final String text, final Bitmap placeholderBase) {
        final TextPaint textPaint = getTextPaint(context);

        final String wfaItemDescription = context.getResources().getString(R.string.fling_tray_item_idea_text, text);
        final int textPaintWidth = (int) textPaint.measureText(wfaItemDescription);
        // The width is measured on the formatted description and capped at mMaxWidth. The line
        // count check uses the raw text laid out at that width.
        final int availableTextWidth = Math.min(textPaintWidth, mMaxWidth);
        final StaticLayout  textLayout = createStaticLayoutForText(text, textPaint, availableTextWidth, Layout.Alignment.ALIGN_NORMAL);
        String processedText = text;
        // Truncate the text when it takes more than 2 lines.
        if (textLayout.getLineCount() > 2) {
            processedText = truncateText(processedText, textLayout, textPaint, availableTextWidth);
        }
        // Formatting is applied after truncation, so the template's own words are never
        // ellipsized.
        processedText = context.getResources().getString(R.string.fling_tray_item_idea_text, processedText);
        final StaticLayout textLayoutNew = createStaticLayoutForText(processedText, textPaint, availableTextWidth,
                Layout.Alignment.ALIGN_NORMAL);
        float start;
        // The start ratio depends on the line count of the final formatted text.
        if (textLayoutNew.getLineCount() == 1) {
            start = mSingleLineStartRatio;
        } else {
            start = mMultiLineStartRatio;
        }
        final Bitmap wishListImage = createWfaBitcuit(placeholderBase, availableTextWidth, getStandardHeight(), textLayoutNew, start);
        return new BitmapDrawable(context.getResources(), wishListImage);
    }

    private Bitmap createWfaBitcuit(Bitmap placeholderBase, int availableTextWidth, int standardHeight,
            StaticLayout textLayoutNew, float start) {
        final Bitmap wishListImage = convertToWfaBitmap(placeholderBase, availableTextWidth, standardHeight);
        final Canvas canvas = new Canvas(wishListImage);
        // For example, height 200 with ratio 0.6 gives startY 120.
        final int startY = Math.round(wishListImage.getHeight() * start);

        // StaticLayout draws at the canvas origin, so the translate positions it, and restore
        // undoes the translate.
        canvas.save();
        canvas.translate(0, startY);
        textLayoutNew.draw(canvas);
        canvas.restore();
        return wishListImage;
    }

    /*
     * Truncates the text with "...". Only the text after the first line is truncated. The first line of the text is always present.
     */
    private String truncateText(String processedText, StaticLayout textLayout, TextPaint textPaint,
            int availableTextWidth) {
        final int truncationStartingLine = 1;
        final int truncationBegin = textLayout.getLineStart(truncationStartingLine);
        final int truncationEnd = processedText.length();
        String lastLine = processedText.substring(truncationBegin, truncationEnd);
        // TruncateAt.MIDDLE adds the ellipsis("...") in the middle of the remaining text.
        lastLine = TextUtils.ellipsize(lastLine, textPaint, availableTextWidth/2, TextUtils.TruncateAt.MIDDLE).toString();
        final String preTruncation = processedText.substring(0, truncationBegin);
        return preTruncation + lastLine;
    }

    private StaticLayout createStaticLayoutForText(final String text, final TextPaint textPaint, final int width,
            Layout.Alignment alignment) {
        // Spacing multiplier 1.0 with no extra spacing; includePad false leaves out the font's
        // extra top and bottom padding.
        return new StaticLayout(text, textPaint, width, alignment, 1.0f, 0.0f, false);
    }

}
