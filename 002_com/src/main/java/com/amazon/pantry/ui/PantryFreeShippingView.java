/*
 * Inflates a text layout into this view and fills it with a free-shipping message built from the
 * pantry box counts in the shared PantryBoxInfoModel. init registers the view as a model callback,
 * inflates the layout, and then either starts a box info request or uses counts already in the
 * model. onSuccess later rebuilds the message from the model. While items are still needed, the
 * message contains a coloured, clickable item word that opens a promotion page in a web view.
 */
package com.amazon.pantry.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.pantry.HttpRequestCallback;
import com.amazon.pantry.R;
import com.amazon.pantry.boxinfo.PantryBoxInfoModel;
import com.amazon.pantry.boxinfo.PantryBoxInfoRequest;
import com.amazon.pantry.config.RequestConfigTask;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import org.json.JSONObject;

/**
 * Displays free shipping message based on the threshold quantity.
 *
 */
public class PantryFreeShippingView extends RelativeLayout implements HttpRequestCallback {
    private static final String TAG = "PantryFreeShippingView";
    /**
     * This is set only when a layout inflater is available, and updateFreeShippingMessage writes
     * into it.
     */
    private TextView mFreeShippingDynamicMessage;
    private RelativeLayout widget;

    public PantryFreeShippingView(final Context context) {
        super(context);
        init();
    }
    public PantryFreeShippingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public PantryFreeShippingView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        new RequestConfigTask().run();
        PantryBoxInfoModel.getInstance().addCallback(this);
        // If the inflater is null, nothing is inflated and no request is started, although the
        // callback is already registered.
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null) {
            // Inflating with this view as root attaches the contents to it, and the returned view
            // is this layout itself.
            widget = (RelativeLayout) layoutInflater.inflate(R.layout.pantry_freeshipping_bar_contents, this);
            mFreeShippingDynamicMessage = (TextView) widget.findViewById(R.id.freeshipping_dynamic_message);
            if (!PantryBoxInfoModel.getInstance().isInitialized()) {
                PantryBoxInfoRequest freeShippingRequest = new PantryBoxInfoRequest(this.getContext());
                freeShippingRequest.startRequest();
            } else {
                updateFreeShippingMessage(PantryBoxInfoModel.getInstance().getFreeShippingThresholdQuantity(), PantryBoxInfoModel.getInstance().getFreeShippingCurrentQuantity());
            }
        }
    }

    protected void updateFreeShippingMessage(int freeShippingThresholdQuantity, int freeShippingCurrentQuantity){
        final MarketplaceResources marketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        // Nothing changes unless both counts are positive, so a zero current count or a zero
        // threshold keeps the previous text.
        if ( freeShippingCurrentQuantity > 0 && freeShippingThresholdQuantity > 0 ) {
            // This holds the number of items still needed; for example, threshold 6 and current 4
            // give 2. Zero or less means the threshold is met.
            int currentQuantity = freeShippingThresholdQuantity - freeShippingCurrentQuantity;
            if ( currentQuantity <= 0 ) {
                // Without the marketplace resources service, no text is set.
                if(marketplaceResources == null){
                    return;
                }
                try{
                    String freeShippingText = marketplaceResources.getString("com.amazon.pantry:string/pantry_free_shipping_get_free_shipping_message");
                    mFreeShippingDynamicMessage.setText(freeShippingText);
                }catch(Exception e){
                    // Resource lookup errors are only logged at debug level, and the old text
                    // stays.
                    Log.d(TAG,e.getMessage());
                }
            } else {
                try{
                    if(marketplaceResources != null){
                        // Exactly one remaining item selects the singular item string, and any
                        // other count selects the plural one.
                        String itemString = marketplaceResources.getString(currentQuantity == 1 ? "com.amazon.pantry:string/pantry_free_shipping_qualifying_item_singular_message" : "com.amazon.pantry:string/pantry_free_shipping_qualifying_item_plural_message");
                        String txtShipping = marketplaceResources.getString("com.amazon.pantry:string/pantry_free_shipping_add_more_message");
                        // The first two format arguments of the add-more template receive the
                        // remaining count and the item string, in that order.
                        String freeShippingMsg = String.format(txtShipping, currentQuantity, itemString);

                        SpannableString freeShippingSpanableStr = new SpannableString(freeShippingMsg);
                        ClickableSpan freeShippingClickLink = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The link opens the current marketplace URL plus a fixed
                                // promotion path, passing pt_ap_fs_bar_clk as the third argument.
                                WebUtils.openWebview(getContext(),LocaleUtils.getCurrentMarketplaceUrl() + "/gp/pantry/info/pantrypromotion","pt_ap_fs_bar_clk");
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The underline is removed, and the link colour comes from the
                                // separate ForegroundColorSpan.
                                ds.setUnderlineText(false);
                            }
                        };

                        // Both spans cover the first occurrence of the item string in the
                        // formatted message. For example, a word of length 5 starting at index 9
                        // gives a span from 9 to 14.
                        int startIndex = freeShippingMsg.indexOf(itemString);
                        int endIndex = startIndex + itemString.length();
                        freeShippingSpanableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.free_shipping_progress_bar_promo_page_link_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        freeShippingSpanableStr.setSpan(freeShippingClickLink, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mFreeShippingDynamicMessage.setText(freeShippingSpanableStr, TextView.BufferType.SPANNABLE);
                        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
                        mFreeShippingDynamicMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }catch(Exception e){
                    Log.d(TAG,e.getMessage());
                }
            }
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // As with init, the counts are read from the model rather than from the response body.
        updateFreeShippingMessage(PantryBoxInfoModel.getInstance().getFreeShippingThresholdQuantity(),PantryBoxInfoModel.getInstance().getFreeShippingCurrentQuantity());
    }
    @Override
    public void onFailure(JSONObject response) {}
}
