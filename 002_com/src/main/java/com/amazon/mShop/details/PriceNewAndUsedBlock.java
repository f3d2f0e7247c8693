/*
 * A LinearLayout holding the product price block and a new-and-used offers line, refreshed
 * whenever update is called with a ProductController. onFinishInflate binds the price block and
 * new-and-used views, so it has to run before update. update fills the price block through
 * ItemViewUtils.updatePriceBlock; when setShowPriceButtonEnabled(true) was called earlier and the
 * price is hidden, it also inflates a show-price button from a ViewStub. A click on that button
 * marks the latest controller with setShowPriceClicked. The new-and-used line and this view's
 * clickability depend on a config flag and on whether the controller has marketplace offers.
 */
package com.amazon.mShop.details;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.ui.BadgeView;
import com.amazon.mShop.ui.resources.BadgeType;
import com.amazon.mShop.util.BadgeUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.rio.j2me.client.services.mShop.BasicOfferListing;
import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;

public class PriceNewAndUsedBlock extends LinearLayout
{
   /**
    * Bound in onFinishInflate; update dereferences it, so update before inflation finishes would
    * fail.
    */
   private ViewGroup mPriceBlock;

   private TextView mNewAndUsedView;

   /**
    * Null until the show-price stub is inflated the first time; kept afterwards because an
    * inflated ViewStub leaves its parent and cannot be found or inflated again.
    */
   private ViewGroup mShowPriceBlock;
   private Button mShowPriceButton;

   /**
    * Looked up once inside the inflated show-price block and cached; the code allows it to stay
    * null if that block has no badge view.
    */
   private BadgeView mBadgeView;

   /**
    * The controller from the latest update call; the click listener reads it when clicked, so a
    * click always goes to the most recent controller.
    */
   private ProductController mProductController;

   /** True only if the show price button should be shown when the price is hidden. */
   private boolean mShowPriceButtonEnabledIfApplicable = false;

   private View.OnClickListener mShowPriceListener;

   /**
    * Two-argument constructor used when the view is inflated from XML.
    */
   public PriceNewAndUsedBlock(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();
      mPriceBlock = (ViewGroup)findViewById(R.id.product_details_price_block);
      mNewAndUsedView = (TextView)findViewById(R.id.item_used_and_new);
   }

   public void update(ProductController productController)
   {
      mProductController = productController;

      BasicProductInfo basicProduct = productController.getBasicProduct();
      BasicOfferListing basicOffer = productController.getBasicOffer();

      ItemViewUtils.updatePriceBlock(mPriceBlock, productController);

      // The show-price flag has to be set before update; changing it later only takes effect on
      // the next update.
      if (mShowPriceButtonEnabledIfApplicable)
      {
         if (productController.isPriceHidden())
         {
            if (mShowPriceBlock == null)
            {
               ViewStub showPriceStub = (ViewStub)mPriceBlock.findViewById(R.id.dp_show_price_stub);
               mShowPriceBlock = (ViewGroup)showPriceStub.inflate();
               mShowPriceButton = (Button)mShowPriceBlock.findViewById(R.id.dp_show_price_button);
            }

            mShowPriceBlock.setVisibility(View.VISIBLE);
            mShowPriceButton.setOnClickListener(getShowPriceListener());

            if (mBadgeView == null)
            {
               mBadgeView = (BadgeView)mShowPriceBlock.findViewById(R.id.item_badge);
            }

            // A badge is shown only when the offer contains one, and a Prime badge additionally
            // needs the offer to be eligible for Prime shipping.
            if (mBadgeView != null && BadgeUtils.isContainedBadge(basicOffer))
            {
               if (BadgeType.PRIME.name().equals(basicOffer.getBadgeInfo().getBadge().getType()))
               {
                  // Show Prime badge only if prime is eligible.
                  if (ProductController.isEligibleForPrimeShipping(basicOffer))
                  {
                     mBadgeView.update(basicOffer.getBadgeInfo().getBadge());
                  }
               }
               else
               {
                  mBadgeView.update(basicOffer.getBadgeInfo().getBadge());
               }
            }
         }
         else if (mShowPriceBlock != null)
         {
            mShowPriceBlock.setVisibility(View.GONE);
         }
      }

      if (ConfigUtils.isEnabled(getContext(), R.string.config_hasMarketplaceOffers))
      {
         mNewAndUsedView.setVisibility(VISIBLE);
         // Falls back to the generic dp_new_and_used text when no specific new-and-used string is
         // available.
         String newAndUsed = ItemViewUtils.getNewAndUsed(basicProduct, basicOffer, getContext());
         if (newAndUsed != null)
         {
            mNewAndUsedView.setText(newAndUsed);
         }
         else
         {
            mNewAndUsedView.setText(R.string.dp_new_and_used);
         }

         // The row is clickable only when the controller reports marketplace offers, even when the
         // config flag is on.
         enableView(productController.hasMarketPlaceOffers());
      }
      else
      {
         enableView(false);
         mNewAndUsedView.setVisibility(GONE);
      }

   }

   /**
    * Enabled, focusable and clickable always change together.
    */
   private void enableView(boolean isEnabled)
   {
      this.setEnabled(isEnabled);
      this.setFocusable(isEnabled);
      this.setClickable(isEnabled);
   }

   /**
    * Looks the tax message up by id under this view and does nothing if it is absent.
    */
   public void setPriceMessageVisible(boolean visible)
   {
      TextView priceMessageText = (TextView)findViewById(R.id.full_tax_include_message);
      if (priceMessageText != null)
      {
         priceMessageText.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
   }

   private View.OnClickListener getShowPriceListener()
   {
      // Created once and reused, so each update hands the same listener instance to the button.
      if (mShowPriceListener == null)
      {
         mShowPriceListener = new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               if (mProductController != null)
               {
                  mProductController.setShowPriceClicked(true);
               }
            }
         };
      }

      return mShowPriceListener;
   }

   /**
    * Sets whether the show price button is used; its ViewStub is inflated only when this is
    * enabled and the price is hidden.
    *
    * @param enabledIfApplicable true if the show price button should be shown when applicable.
    */
   public void setShowPriceButtonEnabled(boolean enabledIfApplicable)
   {
      // Only stored here; it is read at the next update.
      mShowPriceButtonEnabledIfApplicable = enabledIfApplicable;

   }

   //If we set an OnClickListener, we enable this view, but we still want the same style
   @Override
   public void setOnClickListener(OnClickListener l)
   {
      // update later calls enableView, so with no marketplace offers this view becomes unclickable
      // and unfocusable again while the background and padding set here remain.
      super.setOnClickListener(l);
      super.setClickable(true);
      super.setFocusable(true);
      setBackgroundResource(R.color.common_arrow_selector);
      final Resources res = getContext().getResources();
      // The right padding uses the icon selector dimension and the other three sides use the
      // regular padding.
      int regularPadding = res.getDimensionPixelSize(R.dimen.padding);
      int rightPadding = res.getDimensionPixelSize(R.dimen.padding_icon_selector_right);
      setPadding(regularPadding, regularPadding, rightPadding, regularPadding);
   }

}
