/*
 * Connects a cart-icon view to a model the presenter builds for it, and applies the model's image,
 * visibility, background and cart-count text changes to the view. The constructor links the view
 * back to this presenter and installs the model's click listener. onAttachedToWindow registers the
 * presenter, caches the image and count child views, and then lets the model attach;
 * onDetachedFromWindow detaches the model before unregistering. The text and image callbacks act
 * on the cached child views, so they rely on onAttachedToWindow having run.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeCartIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeCartIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.util.BitmapUtil;

/**
 * The presenter for cart icon widget. This method registers on model change event and updates the view accordingly.
 */
public class ChromeCartIconPresenter implements ChromeCartIconModel.CartIconModelListener, ChromeWidgetPresenter {

    private ChromeCartIconView cartIconView;

    private ChromeCartIconModel cartIconModel;

    /**
     * Null until onAttachedToWindow caches it; the same holds for cartIconTextView.
     */
    private ImageView cartIconImageView;

    private TextView cartIconTextView;

    ChromeCartIconPresenter(final AmazonActivity amazonActivity, final ChromeCartIconView cartIconView, final WidgetAttributes attrs) {
        this.cartIconView = cartIconView;
        this.cartIconModel = new ChromeCartIconModel(amazonActivity, this.cartIconView, attrs);
        this.cartIconView.setPresenter(this);
        this.cartIconView.setOnClickListener(this.cartIconModel.getOnClickListener());

    }

    @Override
    public ChromeWidgetModel getModel() {
        return cartIconModel;
    }

    public void updateWithNewAttrs(final WidgetAttributes attrs) {
        cartIconModel.updateWithNewWidgetAttrs(attrs);
        // The model's click listener is read again and installed, so the view uses whatever
        // listener the model returns after the attribute update.
        cartIconView.setOnClickListener(this.cartIconModel.getOnClickListener());
    }

    public void onAttachedToWindow() {
        this.cartIconModel.addListener(this);
        cartIconTextView = (TextView) cartIconView.findViewById(R.id.chrome_action_bar_cart_count);
        //We use this constant to ensure the text is displayed in Left to Right direction,
        // this is necessary to sure the cart count is always well formed.
        cartIconTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
        cartIconImageView = (ImageView) cartIconView.findViewById(R.id.chrome_action_bar_cart_image);
        // The model attaches last, after both child views are cached, so callbacks it raises can
        // reach them.
        cartIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        // The model detaches while this presenter is still registered, and the listener is removed
        // afterwards.
        this.cartIconModel.onDetachedFromWindow();
        this.cartIconModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber chromeVersion) {
        // do nothing
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        // The check skips the update when it arrives before onAttachedToWindow has cached the
        // image view.
        if (cartIconImageView != null) {
            BitmapUtil.setImageDrawable(cartIconImageView, drawable);
        }
    }

    @Override
    public void onVisibilityUpdated(int visible) {
        cartIconView.setVisibility(visible);
    }

    @Override
    public void onBackgroundUpdated(Drawable drawable) {
        cartIconView.setBackground(drawable);
    }

    @Override
    public void onImageResourceIdUpdated(final int resourceId) {
        cartIconImageView.setImageResource(resourceId);
    }

    @Override
    public void onImageTagUpdated(final int tagId) {
        // The tag holds the integer id, boxed to an Integer by setTag.
        cartIconImageView.setTag(tagId);
    }

    @Override
    public void onTextViewTextUpdated(final CharSequence charSequence) {
        cartIconTextView.setText(charSequence);
    }

    @Override
    public void onTextViewVisibilityUpdated(final int visible) {
        cartIconTextView.setVisibility(visible);
    }

    @Override
    public void onTextViewPaddingUpdated(final int[] padding) {
        // Entries are used in TextView order (left, top, right, bottom), so the array needs at
        // least four values; for example, {0, 2, 0, 0} adds two pixels above the count.
        cartIconTextView.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    @Override
    public void onTextViewTextSizeUpdated(final int id, final float textSize) {
        // The first argument goes to TextView.setTextSize as the unit, such as
        // TypedValue.COMPLEX_UNIT_SP, and textSize is measured in that unit.
        cartIconTextView.setTextSize(id, textSize);
    }

    @Override
    public void onTextViewTypeFaceUpdated(final Typeface typeface) {
        cartIconTextView.setTypeface(typeface);
    }

    @Override
    public void onTextViewTextColorUpdated(final int color) {
        cartIconTextView.setTextColor(color);
    }
}
