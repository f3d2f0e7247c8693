/*
 * Holds the state of the action bar cart button (count text with its padding, size, font and
 * color, plus the icon image) and pushes each change to registered CartIconModelListener objects.
 * Counts come from a controller fetch started in updateResources, from the pantry cart and web
 * cart subscriptions made there, and through CartIconCountCallback. Each count goes into a static
 * field shared by all instances and then picks a digit bucket (0-9, 10-99, 100+) for padding, font
 * size and text. onDetachedFromWindow drops the subscriptions that updateResources adds. A click
 * either opens a widget URI in a webview or runs the default open-cart action.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.cart.CartResponse;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.cart.MShopCartSubscriber;
import com.amazon.mShop.cart.web.WebCartActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.pantry.PantryCartController;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * ChromeCartIconModel is a ViewActions to Behavior Converter based on ChromeWidgetModel.
 * It provides behaviors to action bar Cart button like cart count and icon image, etc.
 */
public class ChromeCartIconModel extends ChromeWidgetModel implements MShopCartSubscriber, MShopWebViewNotification.WebCartSubscriber {
    private static final String TAG = ChromeCartIconModel.class.getSimpleName();

    /**
     * Static, so every instance shares the last count received, and a count fetched by one
     * instance shapes what another shows on its next update. It starts at 0, so the empty-cart
     * branch applies until a count arrives.
     */
    private static int currentQuantity = 0;

    /**
     * Backed by a WeakHashMap, so this set does not keep a listener alive; a listener with no
     * other strong reference can be collected and silently drop out.
     */
    private Set<CartIconModelListener> cartIconModelListeners =
            Collections.newSetFromMap(new WeakHashMap<>());

    private AppBarService appBarService;

    private MShopCartController mShopCartController;

    private SkinConfigService skinConfigService;

    private SkinConfig skinConfig;

    /**
     * Holds the empty-cart image id last applied. updateCartImage compares against it to decide
     * when to switch back to the full-cart image.
     */
    private int cartIconImageViewTag;
    private int cartIconImageResourceId;

    /**
     * These fields keep the last value sent to cart listeners by the matching setter.
     */
    private int textViewVisibility;
    private CharSequence textViewText;
    private int textViewTextColor;
    private int textViewTextUnit;
    private float textViewTextSize;
    private int[] textViewPadding;
    private Typeface textViewTypeFace;

    public ChromeCartIconModel(AmazonActivity amazonActivity, ViewGroup view,
                               WidgetAttributes widgetAttrs) {
        super(amazonActivity, view, widgetAttrs);

        appBarService = ChromeShopkitModule.getSubcomponent().getAppBarService();

        mShopCartController = ChromeShopkitModule.getSubcomponent().getMShopCartController();

        skinConfigService = ChromeShopkitModule.getSubcomponent().getSkinConfigService();
        skinConfig = skinConfigService.getSkinConfig();

        // Runs after the drawer closes. When the cart subnav app bar is shown, it does nothing
        // inside WebCartActivity and elsewhere opens the cart, then pops the launching activity's
        // view. Only the other branch logs the nav_c_crt metric.
        this.defaultOnClickListener = v -> {
            amazonActivity.closeDrawerAndExecute(true, () -> {
                if (appBarService.isAppBarPresented(amazonActivity, "CartSubnavAppBarProvider")) {
                    if (!(amazonActivity instanceof WebCartActivity)) {
                        AmazonActivity previousActivity = amazonActivity;
                        ActivityUtils.startCartActivity(amazonActivity);
                        previousActivity.popView(true, false);
                    }
                } else {
                    ActivityUtils.startCartActivity(amazonActivity);
                    ActionBarUtils.logMetrics(amazonActivity, "nav_c_crt", "cart");
                }
            });
        };

        // Must come after defaultOnClickListener is assigned, because the no-URI branch copies
        // that field.
        updateOnClickListenerIfNeeded(amazonActivity, widgetAttrs);

        /* Cart images should only be set when there is no instance of WidgetAttributes
         * or WidgetAttributes does not have an ImageDrawable configured.
         */
        if (widgetAttrs != null && widgetAttrs.getImageDrawable() != null) {
            imageDrawable = widgetAttrs.getImageDrawable();
        }
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes widgetAttrs) {
        super.updateWithNewWidgetAttrs(widgetAttrs);

        /* Cart images should only be set when there is no instance of WidgetAttributes
         * or WidgetAttributes does not have an ImageDrawable configured. */
        if (widgetAttrs != null && widgetAttrs.getImageDrawable() != null) {
            imageDrawable = widgetAttrs.getImageDrawable();
        } else {
            // With no configured drawable, the empty or full skin image is chosen again from the
            // current shared count.
            updateCartImage();
        }

        updateOnClickListenerIfNeeded(amazonActivity, widgetAttrs);

        // Called last so cart listeners receive the drawable and click state settled above.
        updateListeners();
    }

    @Override
    protected void updateResources() {
        super.updateResources();

        // A zero color or image id from the skin counts as unset and leaves the current value
        // unchanged.
        if (skinConfig.getCartTextColor() != 0) {
            setTextViewTextColor(skinConfig.getCartTextColor());
        }

        if (skinConfig.getCartImageResId() != 0) {
            setCartIconImageResourceId(skinConfig.getCartImageResId());
        }

        // Subscribes and then asks for a fresh count at once. The result comes back through
        // CartIconCountCallback rather than as a return value.
        PantryCartController.getInstance().addCartSubscriber(this);
        MShopWebViewNotification.addWebCartSubscriber(this);
        mShopCartController.updateCartCount(new CartIconCountCallback(),
                amazonActivity.getApplicationContext());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Undoes the two subscriptions made in updateResources so detached widgets stop getting
        // cart notifications.
        PantryCartController.getInstance().removeCartSubscriber(this);
        MShopWebViewNotification.removeWebCartSubscriber(this);
    }

    @Override
    protected void updateOnClickListenerIfNeeded(AmazonActivity amazonActivity, WidgetAttributes widgetAttrs) {
        // A URI click does nothing when the current web activity already shows that exact URL. The
        // check is plain string equality, so a URL differing only by a trailing slash navigates
        // again.
        if (widgetAttrs != null && widgetAttrs.getUri() != null) {
            this.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amazonActivity instanceof MShopWebActivity) {
                        WebView webView = ((MShopWebActivity) amazonActivity).getWebView();
                        if (webView != null && widgetAttrs.getUri().equals(webView.getUrl())) {
                            return;
                        }
                    }

                    AppNavigator.navigate(amazonActivity, AppNavigator.Target.webview,
                            Maps.of("url", widgetAttrs.getUri()));
                }
            };
        } else {
            this.onClickListener = this.defaultOnClickListener;
        }
    }

    @Override
    protected void updateListeners() {
        super.updateListeners();

        // addListener keeps cart listeners in their own set, so they receive the shared
        // visibility, background and drawable here in addition to their cart-specific callbacks.
        for (Listener listener : cartIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }

    @Override
    public void addListener(ChromeWidgetModel.Listener listener) {
        // Cart listeners and plain listeners go to separate collections. A null listener fails
        // both checks and is ignored.
        if (listener instanceof CartIconModelListener) {
            cartIconModelListeners.add((CartIconModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ChromeWidgetModel.Listener listener) {
        if (listener instanceof CartIconModelListener) {
            cartIconModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Also forwards the new visibility to cart listeners, which sit outside the base listener
        // collection.
        super.setVisibility(visibility);

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
        }
    }

    /**
     * Like the other setters below, this stores the value and notifies every cart listener, even
     * when the value has not changed.
     */
    public void setCartIconImageViewTag(int cartIconImageViewTag) {
        this.cartIconImageViewTag = cartIconImageViewTag;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onImageTagUpdated(this.cartIconImageViewTag);
        }

    }

    public void setCartIconImageResourceId(int cartIconImageResourceId) {
        this.cartIconImageResourceId = cartIconImageResourceId;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onImageResourceIdUpdated(this.cartIconImageResourceId);
        }
    }

    public void setTextViewVisibility(int textViewVisibility) {
        this.textViewVisibility = textViewVisibility;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewVisibilityUpdated(textViewVisibility);
        }
    }

    public void setTextViewText(CharSequence textViewText) {
        this.textViewText = textViewText;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewTextUpdated(textViewText);
        }
    }

    public void setTextViewTextColor(int textViewTextColor) {
        this.textViewTextColor = textViewTextColor;
        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewTextColorUpdated(this.textViewTextColor);
        }
    }

    public void setTextViewTextSize(int unit, float size) {
        this.textViewTextUnit = unit;
        this.textViewTextSize = size;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewTextSizeUpdated(this.textViewTextUnit, this.textViewTextSize);
        }
    }

    public void setTextViewTypeFace(Typeface textViewTypeFace) {
        this.textViewTypeFace = textViewTypeFace;

        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewTypeFaceUpdated(this.textViewTypeFace);
        }
    }

    @Override
    public void onUpdateCartCount(int cartCount) {
        // Uses the count supplied by the notification directly. onCartCountChanged, by contrast,
        // ignores its argument and fetches the count again.
        updateActionBarCart(cartCount);
    }

    @Override
    public void onCartCountChanged(int cartCount) {
        mShopCartController.updateCartCount(new CartIconCountCallback(),
                amazonActivity.getApplicationContext());
    }

    private void updateActionBarCart(int quantity) {
        // Stored before the refresh because padding, font size, text and image choice all read
        // currentQuantity.
        currentQuantity = quantity;
        updateCartCount();
    }

    /**
     * Update cart count in the action bar
     */
    private void updateCartCount() {
        // Steps run in the order padding, size, text, font, image. For example, 7 uses the
        // one-digit padding and font, 42 the two-digit ones, and 150 the three-digit ones. A
        // negative count falls into the one-digit bucket.
        int[] cartPadding = getCartPadding();
        setTextViewPadding(cartPadding);

        setTextViewTextSize(TypedValue.COMPLEX_UNIT_PX, amazonActivity.getResources()
                .getDimension(getCartCountFontSize()));

        // Any count above 99 shows the marketplace max-quantity string instead of the number, so
        // 150 never appears as digits.
        String quantityString = currentQuantity > 99
                ? ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/max_cart_quantity")
                : String.valueOf(currentQuantity);
        setTextViewText(quantityString);

        Optional<Typeface> cartFont = skinConfig.getCartCountFont();

        // With no skin font, listeners keep whatever typeface they already had.
        if (cartFont.isPresent()) {
            setTextViewTypeFace(cartFont.get());
        }
        // The skin image logic runs only when no drawable came from widget attributes.
        if (imageDrawable == null) {
            updateCartImage();
        }
    }

    /**
     * Updates Cart button icon & quantity text visibility in the Action Bar
     */
    private void updateCartImage() {
        // Changes happen only when an empty-cart image id is present. At count 0 with a nonzero
        // id, that image is set, its id is stored as the tag, and the text is hidden. At a nonzero
        // count, the full-cart image returns only if the tag still equals the empty id. For
        // example, going 0 then 3 switches to the empty image and then back. The tag is not
        // cleared afterwards, so later nonzero counts keep reapplying the full image.
        Optional<Integer> resId = skinConfig.getEmptyCartImageResId();

        if (resId.isPresent()) {
            if (currentQuantity == 0) {
                if (resId.get() != 0) {
                    setCartIconImageViewTag(resId.get());
                    setCartIconImageResourceId(resId.get());
                    setTextViewVisibility(View.GONE);
                }
            } else if (resId.get().equals(this.cartIconImageViewTag)
                    && skinConfig.getCartImageResId() != 0) {
                setCartIconImageResourceId(skinConfig.getCartImageResId());
                setTextViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cart numbers display within a small circle. But the numbers has different spaces in between
     * depends on the quantity: number has 1 / 2 / 3 or more digits. So we want different left and
     * bottom padding of cart quantity in order to draw space well.
     *
     * @return The padding of cart quantity in an array: [ left, top, right, bottom ]
     */
    private int[] getCartPadding() {
        // The skin supplies dimension resource ids, not pixel values. The buckets match
        // getCartCountFontSize and the 99 cutoff for the text.
        int leftPaddingId, bottomPaddingId;

        if (currentQuantity <= 9) {
            leftPaddingId = skinConfig.getCartLeftPaddingOneDigit();
            bottomPaddingId = skinConfig.getCartBottomPaddingOneDigit();
        } else if (currentQuantity <= 99) {
            leftPaddingId = skinConfig.getCartLeftPaddingTwoDigits();
            bottomPaddingId = skinConfig.getCartBottomPaddingTwoDigits();
        } else {
            leftPaddingId = skinConfig.getCartLeftPaddingThreeDigits();
            bottomPaddingId = skinConfig.getCartBottomPaddingThreeDigits();
        }

        // Converts each resource to whole pixels. The returned top and right padding are always 0.
        int left = amazonActivity.getResources().getDimensionPixelSize(leftPaddingId);
        int bottom = amazonActivity.getResources().getDimensionPixelSize(bottomPaddingId);
        return new int[]{left, 0, 0, bottom};
    }

    /**
     * Cart numbers' text sizes change with the quantity: number has 1 / 2 / 3 or more digits
     *
     * @return Font size resource id of cart quantity
     */
    private int getCartCountFontSize() {
        int fontSize;
        // Keep these bucket bounds in step with getCartPadding and updateCartCount, or the size
        // will not match the padding or text chosen for the same count.
        if (currentQuantity <= 9) {
            fontSize = skinConfig.getCartCountFontSizeOneDigit();
        } else if (currentQuantity <= 99) {
            fontSize = skinConfig.getCartCountFontSizeTwoDigits();
        } else {
            fontSize = skinConfig.getCartCountFontSizeThreeDigits();
        }

        return fontSize;
    }

    private void setTextViewPadding(int[] textViewPadding) {
        // Stores and forwards the same array reference, so a listener that changes it also changes
        // this model's copy.
        this.textViewPadding = textViewPadding;
        for (CartIconModelListener listener : cartIconModelListeners) {
            listener.onTextViewPaddingUpdated(textViewPadding);
        }
    }

    /**
     * Cart-specific callbacks. Listeners of this type get them from the setters, and get the
     * shared visibility, background and drawable from updateListeners and setVisibility.
     */
    public interface CartIconModelListener extends ChromeWidgetModel.Listener {
        void onImageTagUpdated(int imageViewTag);

        void onImageResourceIdUpdated(int imageResourceId);

        void onTextViewVisibilityUpdated(int textViewVisibility);

        void onTextViewTextUpdated(CharSequence textViewText);

        void onTextViewTextColorUpdated(int textViewTextColor);

        void onTextViewTextSizeUpdated(int textViewTextUnit, float textViewTextSize);

        void onTextViewPaddingUpdated(int[] textViewPadding);

        void onTextViewTypeFaceUpdated(Typeface textViewTypeFace);
    }

    /**
     * A new callback is created for each count request. Success stores the count and refreshes the
     * display; failure only logs and leaves the last count on screen.
     */
    private class CartIconCountCallback implements MShopCartController.CartCallback {
        @Override
        public void onSuccess(CartResponse result) {
            updateActionBarCart(result.getCartCount());
        }

        @Override
        public void onFailure(CartResponse result) {
            // The API errors are appended only when the response and its error list are both
            // non-null, so a null response still produces the base message.
            String error = "Get cart count failed";
            if (result != null && result.getErrors() != null) {
                error += String.format(". Errors Returned from API: %s", result.getErrors());
            }

            Log.e(TAG, error);
        }
    }
}
