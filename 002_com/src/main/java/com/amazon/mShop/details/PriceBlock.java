/*
 * Fills the rows of a product price block from the data a ProductController holds: pre-promotion
 * price, list price, actual price label, discount, tax note and points. Each static helper looks
 * up its own views by id under the given root and keeps no state, so they can be called in any
 * order and repeatedly on the same root. Most of them show a row only when its data is present and
 * set it to GONE otherwise, so a reused view does not keep a stale row. Labels are built from the
 * name_colon_value resource with an empty value and then trimmed.
 */
package com.amazon.mShop.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.BasicOfferListing;
import com.amazon.rio.j2me.client.services.mShop.ExtraOfferListing;
import com.amazon.rio.j2me.client.services.mShop.Savings;

public class PriceBlock
{
   /**
    * Shows the pre-promotion row only when savings exist and both the pre-promo label and price
    * are non-null; a missing label or a missing price alone hides the whole row.
    */
   protected static void updatePrePromoPriceRow(
         final ViewGroup root,
         final ProductController productController)
   {
      LinearLayout savingRow =
         (LinearLayout)root.findViewById(R.id.product_details_price_block_prepromo_price_row);
      TextView prePromoPriceLabel = (TextView)root.findViewById(R.id.item_prepromo_price_price_title);
      TextView prePromoPrice = (TextView)root.findViewById(R.id.item_prepromo_price_price);

      Savings savings = productController.getProductSavings();
      if (savings != null && savings.getPrePromoPriceLabel() != null && savings.getPrePromoPrice() != null)
      {
         savingRow.setVisibility(View.VISIBLE);

         // The value slot is filled with an empty string and the result trimmed, so only the
         // formatted label is left without surrounding whitespace.
         String prepromoPriceLabelWithColon =
            root.getContext().getResources().getString(R.string.name_colon_value,
                                                       savings.getPrePromoPriceLabel(),
                                                       "").trim();
         prePromoPriceLabel.setText(prepromoPriceLabelWithColon);

         // The strike style is applied to the view itself, so it stays in place when setText
         // replaces the text.
         ItemViewUtils.strike(prePromoPrice);
         prePromoPrice.setText(savings.getPrePromoPrice());
      }
      else
      {
         savingRow.setVisibility(View.GONE);
      }
   }

   /**
    * Only sets the title text; whether the list price row is shown is decided separately in
    * updateListPrice. The default dp_list_price label is kept when there are no savings or their
    * list price label is null or empty.
    */
   protected static void updateListPriceLabel(
         final ViewGroup root,
         final ProductController productController)
   {
      TextView listPriceTitle = (TextView)root.findViewById(R.id.item_list_price_title);

      String listPriceLabelString =
         root.getContext().getResources().getString(R.string.dp_list_price);
      Savings productSavings = productController.getProductSavings();
      if (productSavings != null && !Util.isEmpty(productSavings.getListPriceLabel()))
      {
         listPriceLabelString = productSavings.getListPriceLabel();
      }
      String listPriceLabelWithColon =
         root.getContext().getResources().getString(R.string.name_colon_value,
                                                    listPriceLabelString,
                                                    "").trim();

      listPriceTitle.setText(listPriceLabelWithColon);
   }

   /**
    * When the price is hidden or the display price is null, nothing is written, so the title keeps
    * whatever text and color it had before.
    */
   public static void updateActualPriceLabel(
         final ViewGroup root,
         final ProductController productController)
   {
      TextView priceTitle = (TextView)root.findViewById(R.id.item_price_title);

      if (!productController.isPriceHidden())
      {
         final String displayPrice = productController.getDisplayPrice();
         if (displayPrice != null)
         {
            String priceLabelString = root.getContext().getResources().getString(R.string.dp_price);
            // A promo label switches both the text and the color: promo label in the price color,
            // otherwise the default dp_price label in gray.
            if (productController.getProductSavings() != null
                  && productController.getProductSavings().getPromoPriceLabel() != null)
            {
               priceLabelString = productController.getProductSavings().getPromoPriceLabel();
               priceTitle.setTextColor(root.getContext().getResources().getColor(R.color.price));
            }
            else
            {
               priceTitle.setTextColor(root.getContext().getResources().getColor(R.color.gray_text));
            }

            String priceLabelStringWithColon =
               root.getContext().getResources().getString(R.string.name_colon_value,
                                                          priceLabelString,
                                                          "").trim();
            priceTitle.setText(priceLabelStringWithColon);
         }
      }
   }

   /**
    * The text is set before the null check, so a null list price also clears the old text; strike
    * and visibility apply only to a non-null price.
    */
   protected static void updateListPrice(final ViewGroup root, final String listPrice)
   {
      LinearLayout listPriceRow =
         (LinearLayout)root.findViewById(R.id.product_details_price_block_list_price_row);
      TextView list = (TextView)root.findViewById(R.id.item_list_price);

      list.setText(listPrice);

      if (listPrice != null)
      {
         ItemViewUtils.strike(list);
         listPriceRow.setVisibility(View.VISIBLE);
      }
      else
      {
         listPriceRow.setVisibility(View.GONE);
      }
   }

   /**
    * Returns null when root is null without asking the controller; a null or empty shipping
    * message is returned unchanged instead of being wrapped in dp_plus_shipping.
    */
   protected static String getShippingPrice(
         final ViewGroup root,
         final BasicOfferListing basicOffer,
         final ExtraOfferListing extraOffer)
   {
      String shippingMessage = null;

      if (root != null)
      {
         shippingMessage = ProductController.getOfferShippingPrice(basicOffer, extraOffer);
         if (!Util.isEmpty(shippingMessage))
         {
            shippingMessage = root.getResources().getString(R.string.dp_plus_shipping, shippingMessage);
         }
      }

      return shippingMessage;
   }

   /**
    * The row needs three things: savings, a non-empty promo discount and a non-null percent off.
    * For example savings with promo discount "$5" and percent off null leave the row hidden.
    */
   protected static void updateDiscount(final ViewGroup root, final ProductController productController)
   {
      LinearLayout savingRow =
         (LinearLayout)root.findViewById(R.id.product_details_price_block_save_price_row);
      TextView savingTitle = (TextView)root.findViewById(R.id.item_save_price_title);
      TextView saving = (TextView)root.findViewById(R.id.item_save_price);

      Savings productSavings = productController.getProductSavings();
      if (productSavings != null)
      {
         // set up title
         String savingsTitleText =
            root.getContext().getResources().getString(R.string.name_colon_value,
                                                       productSavings.getDiscountLabel(),
                                                       "").trim();
         // set up price
         String savingsText = productSavings.getPromoDiscount();
         Integer percentOff = productSavings.getPercentOff();

         // The title is written before the check, so it changes even when the row then ends up
         // hidden.
         savingTitle.setText(savingsTitleText);

         // Only set the promo discount if it's not empty and has a percent off
         if (!Util.isEmpty(savingsText) && percentOff != null)
         {
            // Both the discount text and the percent off are passed to goldbox_price_percent_off,
            // so the shown text follows that resource's format.
            saving.setText(root.getContext().getString(R.string.goldbox_price_percent_off, savingsText,
                                                       percentOff));
            savingRow.setVisibility(View.VISIBLE);
         }
         else
         {
            savingRow.setVisibility(View.GONE);
         }
      }
      else
      {
         savingRow.setVisibility(View.GONE);
      }
   }

   /**
    * Shows the dp_all_prices_include_tax text when the resource is non-empty; an empty resource
    * hides the message view.
    */
   protected static void updateVAT(final ViewGroup root)
   {
      TextView priceMessage = (TextView)root.findViewById(R.id.full_tax_include_message);

      String fullTaxIncludeMessage = root.getResources().getString(R.string.dp_all_prices_include_tax);
      if (!Util.isEmpty(fullTaxIncludeMessage))
      {
         priceMessage.setText(fullTaxIncludeMessage);
         priceMessage.setVisibility(View.VISIBLE);
      }
      else
      {
         // must set visibility to gone to erase previously visible message value
         priceMessage.setVisibility(View.GONE);
      }
   }

   /**
    * Points come from the basic offer through ProductController.getAmazonPoints; a null or empty
    * result hides the whole points row.
    */
   protected static void setPoints(final ViewGroup root, final ProductController productController)
   {
      LinearLayout amazonPointsRow =
         (LinearLayout)root.findViewById(R.id.product_details_price_block_amazonpoints_row);
      TextView amazonPointsTitle =
         (TextView)root.findViewById(R.id.product_details_price_block_amazonpoints_title);
      TextView amazonPoints = (TextView)root.findViewById(R.id.product_details_price_block_amazonpoints);

      BasicOfferListing offer = productController.getBasicOffer();
      String points = ProductController.getAmazonPoints(offer);

      if (!Util.isEmpty(points))
      {
         amazonPointsRow.setVisibility(View.VISIBLE);
         String pointsTitle = root.getContext().getResources().getString(R.string.dp_points);
         String title =
            root.getContext().getResources().getString(R.string.name_colon_value, pointsTitle, "")
                  .trim();
         // A leading space is added to the points text before it is shown next to the title.
         points = " " + points;

         amazonPointsTitle.setText(title);
         amazonPoints.setText(points);
      }
      else
      {
         amazonPointsRow.setVisibility(View.GONE);
      }
   }
}
