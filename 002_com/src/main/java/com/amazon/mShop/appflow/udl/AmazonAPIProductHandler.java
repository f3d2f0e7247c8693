/*
 * Turns a product/v2 JSON response into a ProductV2 by walking the keys of its entity: asin is
 * copied, each buyingOptions entry goes through parseBuyingOptions, and every other key is treated
 * as a {type, entity} object handled by parseNonBuyingOptions. Both helpers switch on that inner
 * type string, fill a builder and skip types they do not list. Image, video-quality and
 * slate-image data share getImageResource to become Media values. A JSON, enum or currency error
 * stops the walk, but whatever was set before it is still built and stored in product, which the
 * caller reads through getProduct after execute.
 */
package com.amazon.mShop.appflow.udl;

import aapi.client.mobile.AmazonAPIRequest;
import aapi.client.mobile.AmazonAPIResponseHandler;

import android.util.Log;

import com.amazon.api.client.framework.types.Media;
import com.amazon.api.client.framework.types.Money;
import com.amazon.api.client.marketplace.product.entity.ComparableAsins;
import com.amazon.api.client.marketplace.product.entity.CustomerReviewsSummary;
import com.amazon.api.client.marketplace.product.entity.CustomerReviewsSummary.Count;
import com.amazon.api.client.marketplace.product.entity.CustomerReviewsSummary.Rating;
import com.amazon.api.client.marketplace.product.entity.DeliveryV2;
import com.amazon.api.client.marketplace.product.entity.DeliveryV2.MessageInstruction;
import com.amazon.api.client.marketplace.product.entity.DeliveryV2.MessageInstruction.MessageData;
import com.amazon.api.client.marketplace.product.entity.DeliveryV2.MessageInstruction.MessageData.MessageDataKey;
import com.amazon.api.client.marketplace.product.entity.DeliveryV2.MessageInstruction.MessageInstructionType;
import com.amazon.api.client.marketplace.product.entity.Merchant;
import com.amazon.api.client.marketplace.product.entity.Price;
import com.amazon.api.client.marketplace.product.entity.ProductImagesV2;
import com.amazon.api.client.marketplace.product.entity.ProductImagesV2.Image;
import com.amazon.api.client.marketplace.product.entity.ProductV2;
import com.amazon.api.client.marketplace.product.entity.ProductV2.BuyingOption;
import com.amazon.api.client.marketplace.product.entity.ProductVideos;
import com.amazon.api.client.marketplace.product.entity.ProductVideos.Video;
import com.amazon.api.client.marketplace.product.entity.ProductVideos.Video.SlateImage;
import com.amazon.api.client.marketplace.product.entity.ProductVideos.Video.VideoByQuality;
import com.amazon.api.client.marketplace.product.entity.Title;
import com.amazon.api.client.marketplace.product.type.BuyingOptionType;
import com.amazon.api.client.marketplace.product.type.PriceElement;
import com.amazon.api.client.marketplace.product.type.PriceElement.MoneyValueOrRange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** AmazonAPIResponseHandler that enables parsing JSON response into POJO ProductV2 object. */
public class AmazonAPIProductHandler implements AmazonAPIResponseHandler {
    private static final String TAG = AmazonAPIProductHandler.class.getSimpleName();

    /**
     * Null until success runs; failure leaves it untouched, so callers see null after a failed
     * request.
     */
    private ProductV2 product;

    /**
     * AAPIClientHelper makes a new handler for each request and reads this once after execute
     * returns.
     */
    public ProductV2 getProduct() {
        return this.product;
    }

    @Override
    public void success(AmazonAPIRequest amazonAPIRequest, JSONObject json) {
        // Parsing errors do not reach the caller here; parseProductResponse catches them and still
        // returns a product, possibly with only some fields set.
        this.product = parseProductResponse(json);
    }

    @Override
    public void failure(AmazonAPIRequest amazonAPIRequest, Exception e) {
        Log.e(TAG, "Failed to complete product request ", e);
    }

    /**
     * Enable parsing of one entry of the aapi response's buyingOptions array: its type plus the
     * linked entities {merchant - Contains the merchant details of an offer
     *
     * <p>delivery - A container to group the message instructions that are included in the
     * response.
     *
     * <p>price - Container to hold the details of an item's price.}
     */
    private void parseBuyingOptions(
            JSONObject entityJSON, ProductV2.BuyingOption.Builder buyingOptionBuilder)
            throws JSONException {
        // Every key other than "type" must hold a linked object with its own "type" and "entity";
        // a non-object value throws JSONException, which ends parsing of this option and of all
        // later product fields.
        Iterator linkedEntityIterator = entityJSON.keys();
        while (linkedEntityIterator.hasNext()) {
            String key = (String) linkedEntityIterator.next();
            if ("type".equals(key)) {
                // The string must match a BuyingOptionType constant name exactly. Otherwise
                // valueOf throws IllegalArgumentException, which ends parsing of the whole
                // product.
                buyingOptionBuilder.type(BuyingOptionType.valueOf(entityJSON.getString("type")));
            } else {
                // The entity holds the fields parsed below, and it is required even for linked
                // types the switch then ignores.
                JSONObject linkedEntityJSON = entityJSON.getJSONObject(key);
                JSONObject buyingOptionEntityJSON = linkedEntityJSON.getJSONObject("entity");
                // This inner type string, not the key name, decides how the entity is parsed.
                String buyingOptionType = linkedEntityJSON.getString("type");

                // Linked types not listed below are skipped without error, leaving that part of
                // the buying option unset.
                switch (buyingOptionType) {
                    case "product.price/v1":
                        Price.Builder priceBuilder = Price.builder();
                        // Parse price field; only a single value is handled, not a range
                        JSONObject priceJSON = buyingOptionEntityJSON.getJSONObject("priceToPay");
                        JSONObject priceValue =
                                priceJSON
                                        .getJSONObject("moneyValueOrRange")
                                        .optJSONObject("value");
                        if (priceValue != null) {
                            // Going through BigDecimal.valueOf keeps the double's shortest decimal
                            // form, so 19.99 becomes 19.99 rather than its long binary expansion.
                            double amount = priceValue.getDouble("amount");
                            // Currency.getInstance throws IllegalArgumentException for a code that
                            // is not a known ISO 4217 currency; parseProductResponse catches it
                            // along with JSON errors.
                            Currency currency =
                                    Currency.getInstance(priceValue.getString("currencyCode"));
                            Money money =
                                    Money.builder()
                                            .amount(BigDecimal.valueOf(amount))
                                            .currency(currency)
                                            .build();
                            MoneyValueOrRange moneyValueOrRange =
                                    MoneyValueOrRange.newValue(money);
                            PriceElement priceElement =
                                    PriceElement.builder()
                                            .moneyValueOrRange(moneyValueOrRange)
                                            .build();
                            priceBuilder.priceToPay(priceElement);
                        }
                        // Set even when priceToPay was skipped, so a buying option with a price
                        // link carries a Price object either way.
                        buyingOptionBuilder.price(priceBuilder.build());
                        break;
                    case "product.delivery/v1":
                        // Parse Delivery field
                        // Shipping message from message instructions
                        DeliveryV2.Builder deliveryBuilder = DeliveryV2.builder();
                        // messageInstructions is required; a delivery entity without it throws and
                        // stops product parsing.
                        JSONArray messageInstructions =
                                buyingOptionEntityJSON.getJSONArray("messageInstructions");
                        List<MessageInstruction> messageInstructionList = new ArrayList<>();
                        for (int messageInstructionIndex = 0;
                                messageInstructionIndex < messageInstructions.length();
                                messageInstructionIndex++) {
                            JSONObject messageInstruction =
                                    messageInstructions.getJSONObject(messageInstructionIndex);
                            // Parsing - type, subtype, variant, messageData
                            String messageInstructionType = messageInstruction.getString("type");
                            // subType and variant are optional; org.json's optString returns an
                            // empty string when they are missing.
                            String messageInstructionSubtype =
                                    messageInstruction.optString("subType");
                            String messageInstructionVariant =
                                    messageInstruction.optString("variant");
                            // messageData is required for every instruction, though an empty array
                            // is accepted.
                            JSONArray messageDataJSON =
                                    messageInstruction.getJSONArray("messageData");
                            List<MessageData> messageDataList = new ArrayList<>();
                            for (int messageDataIndex = 0;
                                    messageDataIndex < messageDataJSON.length();
                                    messageDataIndex++) {
                                // Only each entry's key is kept; any other fields of a messageData
                                // entry are not copied.
                                String messageDataKey =
                                        messageDataJSON
                                                .getJSONObject(messageDataIndex)
                                                .getString("key");
                                // MessageDataKey.valueOf needs the exact constant name; an unknown
                                // key throws IllegalArgumentException, as does an unknown
                                // instruction type below.
                                messageDataList.add(
                                        MessageData.builder()
                                                .key(MessageDataKey.valueOf(messageDataKey))
                                                .build());
                            }
                            messageInstructionList.add(
                                    MessageInstruction.builder()
                                            .type(MessageInstructionType.valueOf(
                                                    messageInstructionType))
                                            .subType(messageInstructionSubtype)
                                            .variant(messageInstructionVariant)
                                            .messageData(messageDataList)
                                            .build());
                        }
                        // Built after the loop, so an empty messageInstructions array yields a
                        // delivery with an empty list.
                        buyingOptionBuilder.delivery(
                                deliveryBuilder
                                        .messageInstructions(messageInstructionList)
                                        .build());
                        break;
                    case "product.offer.merchant/v1":
                        Merchant.Builder merchantBuilder = Merchant.builder();
                        // Both merchant fields are required; either one missing throws
                        // JSONException.
                        String merchantName = buyingOptionEntityJSON.getString("merchantName");
                        String encryptedMerchantId =
                                buyingOptionEntityJSON.getString("encryptedMerchantId");
                        buyingOptionBuilder.merchant(
                                merchantBuilder
                                        .merchantName(merchantName)
                                        .encryptedMerchantId(encryptedMerchantId)
                                        .build());
                        break;
                }
            }
        }
    }

    /**
     * Enable parsing of aapi response fields: note all linked fields follow the same pattern,
     * {type, entity} title - The product's display strings
     *
     * <p>productImages - Container to hold the product images.
     *
     * <p>customerReviewsSummary - Review count and rating of the product.
     *
     * <p>comparableAsins - Related items to a root item that duplicates the content of their PDP
     * onto the root items PDP
     *
     * <p>productVideos - The product's videos.
     */
    private void parseNonBuyingOptions(JSONObject entityJSON, ProductV2.Builder builder)
            throws JSONException {

        // type and entity are read before the switch, so even a field of an unhandled type throws
        // if entity is missing or not an object.
        String fieldType = entityJSON.getString("type");
        JSONObject fieldEntityJSON = entityJSON.getJSONObject("entity");
        // Unknown field types fall through without setting anything on the builder.
        switch (fieldType) {
            case "product.offer.title/v1":
                // displayString is required while shortDisplayString defaults to an empty string.
                builder.title(
                        Title.builder()
                                .displayString(fieldEntityJSON.getString("displayString"))
                                .shortDisplayString(
                                        fieldEntityJSON.optString("shortDisplayString", ""))
                                .build());
                break;
            case "product.product-images/v2":
                // Parse image object
                ProductImagesV2.Builder productImagesBuilder = ProductImagesV2.builder();
                // Images keep array order; each needs lowRes and variant, while a missing hiRes
                // becomes a null Media.
                JSONArray imagesJSON = fieldEntityJSON.getJSONArray("images");
                List<Image> imageList = new ArrayList<>();
                for (int imageIndex = 0; imageIndex < imagesJSON.length(); imageIndex++) {
                    JSONObject imageJSON = imagesJSON.getJSONObject(imageIndex);
                    Image.Builder imageElementBuilder = Image.builder();
                    Image imageElement =
                            imageElementBuilder
                                    .hiRes(getImageResource(
                                            imageJSON.optJSONObject("hiRes"))) // Optional
                                    .lowRes(getImageResource(imageJSON.getJSONObject("lowRes")))
                                    .variant(imageJSON.getString("variant"))
                                    .build();
                    imageList.add(imageElement);
                }
                // altText is required even when the images array is empty.
                String altText = fieldEntityJSON.getString("altText");
                builder.productImages(
                        productImagesBuilder.images(imageList).altText(altText).build());
                break;
            case "product.customer-reviews-summary/v1":
                CustomerReviewsSummary.Builder customerSummaryBuilder =
                        CustomerReviewsSummary.builder();
                // The count and rating objects and every field read from them are required; if one
                // is missing the throw happens before customerReviewsSummary is set, so no summary
                // is stored.
                JSONObject countJSON = fieldEntityJSON.getJSONObject("count");
                int countValue = countJSON.getInt("value");
                String countDisplayValue = countJSON.getString("displayString");
                customerSummaryBuilder.count(Count.builder()
                        .value(countValue)
                        .displayString(countDisplayValue)
                        .build());
                JSONObject ratingJSON = fieldEntityJSON.getJSONObject("rating");
                String displayString = ratingJSON.getString("displayString");
                int fullStarCount = ratingJSON.getInt("fullStarCount");
                boolean hasHalfStar = ratingJSON.getBoolean("hasHalfStar");
                String shortDisplayString = ratingJSON.getString("shortDisplayString");
                // The numeric rating is read as given, and fullStarCount and hasHalfStar come from
                // their own fields rather than being derived from it.
                double value = ratingJSON.getDouble("value");
                Rating customerSummaryRating = Rating.builder()
                        .displayString(displayString)
                        .fullStarCount(fullStarCount)
                        .hasHalfStar(hasHalfStar)
                        .shortDisplayString(shortDisplayString)
                        .value(value)
                        .build();
                customerSummaryBuilder.rating(customerSummaryRating);
                builder.customerReviewsSummary(customerSummaryBuilder.build());
                break;
            case "product.comparable-asins/v1":
                ComparableAsins.Builder comparableAsinsBuilder = ComparableAsins.builder();
                // Each element is read with getString, so the list keeps the response's order and
                // any duplicates.
                JSONArray asins = fieldEntityJSON.getJSONArray("asins");
                List<String> asinList = new ArrayList<>();
                for (int asinIndex = 0; asinIndex < asins.length(); asinIndex++) {
                    asinList.add(asins.getString(asinIndex));
                }
                comparableAsinsBuilder.asins(asinList);
                builder.comparableAsins(comparableAsinsBuilder.build());
                break;
            case "product.offer.product-videos/v1":
                ProductVideos.Builder productVideosBuilder = ProductVideos.builder();
                // videos must exist even when empty, and the experimentalVideos array must exist
                // too whenever the fallback is taken.
                JSONArray videosJSON = fieldEntityJSON.getJSONArray("videos");
                if (videosJSON.length() == 0) {
                    // Fall back to the experimental videos when there are no regular ones
                    videosJSON = fieldEntityJSON.getJSONArray("experimentalVideos");
                }
                List<Video> videoList = new ArrayList<>();
                for (int videoIndex = 0; videoIndex < videosJSON.length(); videoIndex++) {
                    Video.Builder videoElementBuilder = Video.builder();
                    JSONObject videoJSON = videosJSON.getJSONObject(videoIndex);
                    // Each video needs byQualities, a slateImage with properties,
                    // durationInSeconds and variant; title, minimumAge and the slate offset are
                    // optional.
                    JSONArray videoByQualitiesJSON = videoJSON.getJSONArray("byQualities");
                    List<VideoByQuality> videoByQualityList = new ArrayList<>();
                    for (int videoByQualityIndex = 0;
                            videoByQualityIndex < videoByQualitiesJSON.length();
                            videoByQualityIndex++) {
                        JSONObject videoByQualityJSON =
                                videoByQualitiesJSON.getJSONObject(videoByQualityIndex);
                        // bitrateInKbps, height, width, playbackUrl and resourceId are required
                        // for each quality, while extension falls back to an empty string.
                        Integer bitrateInKbps = videoByQualityJSON.getInt("bitrateInKbps");
                        String videoByQualityExtension = videoByQualityJSON.optString("extension");
                        Integer videoByQualityHeight = videoByQualityJSON.getInt("height");
                        String playbackUrl = videoByQualityJSON.getString("playbackUrl");
                        // properties is optional here and becomes a null Media when absent, unlike
                        // the slate image's properties, which are required.
                        Media mediaProperty =
                                getImageResource(videoByQualityJSON.optJSONObject("properties"));
                        String resourceId = videoByQualityJSON.getString("resourceId");
                        Integer videoByQualityWidth = videoByQualityJSON.getInt("width");
                        VideoByQuality.Builder videoByQualityBuilder = VideoByQuality.builder();

                        videoByQualityList.add(videoByQualityBuilder
                                .bitrateInKbps(bitrateInKbps)
                                .extension(videoByQualityExtension)
                                .height(videoByQualityHeight)
                                .playbackUrl(playbackUrl)
                                .properties(mediaProperty)
                                .resourceId(resourceId)
                                .width(videoByQualityWidth)
                                .build());
                    }
                    JSONObject slateImageJSON = videoJSON.getJSONObject("slateImage");
                    // optInt gives 0 when the offset is missing, so a missing offset reads as 0
                    // milliseconds.
                    Integer slateOffset = slateImageJSON.optInt("offsetInMilliseconds");
                    Media slateProperty =
                            getImageResource(slateImageJSON.getJSONObject("properties"));
                    // Read as a double and boxed to Double for the builder; a missing value
                    // throws.
                    Double durationInSec = videoJSON.getDouble("durationInSeconds");
                    SlateImage slateImageElement = SlateImage.builder()
                            .offsetInMilliseconds(slateOffset)
                            .properties(slateProperty)
                            .build();
                    // minimumAge defaults to 0 and title to an empty string when absent.
                    videoList.add(videoElementBuilder
                            .byQualities(videoByQualityList)
                            .durationInSeconds(durationInSec)
                            .minimumAge(videoJSON.optInt("minimumAge"))
                            .slateImage(slateImageElement)
                            .title(videoJSON.optString("title"))
                            .variant(videoJSON.getString("variant"))
                            .build());
                }
                // An empty array, including an empty fallback, yields ProductVideos with an empty
                // list.
                builder.productVideos(productVideosBuilder.videos(videoList).build());
                break;
        }
    }

    /**
     * Builds Media for images, video qualities and slate images; a null input gives null,
     * otherwise physicalId, extension, height and width are all required.
     */
    private Media getImageResource(JSONObject imageJSON) throws JSONException {
        if (imageJSON == null) {
            return null;
        }

        String physicalId = imageJSON.getString("physicalId");
        String extension = imageJSON.getString("extension");
        String url =
                "https://m.media-amazon.com/images/I/";
        // For physicalId "abc" and extension "jpg" the part appended to the image base URL is
        // abc.jpg.
        url += physicalId + "." + extension;
        return Media.builder()
                .withExtension(extension)
                .withHeight(imageJSON.getInt("height"))
                .withWidth(imageJSON.getInt("width"))
                .withUrl(url)
                .build();
    }

    /** Transforms AAPI's response data into a ProductV2.java object. */
    private ProductV2 parseProductResponse(final JSONObject responseObject) {
        // The builder is created outside the try so fields set before a parse error are kept and
        // still built.
        ProductV2.Builder builder = ProductV2.builder();
        try {
            final String productType = responseObject.getString("type");
            // Any other top-level type yields a product built with no fields set.
            if ("product/v2".equals(productType)) {
                final JSONObject entityJSON = responseObject.getJSONObject("entity");
                Iterator iterator = entityJSON.keys();
                // Keys are handled one at a time, so the first failing key stops every key not yet
                // visited.
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();

                    switch (key) {
                        case "asin":
                            final String asin = entityJSON.getString(key);
                            // The asin comes from the response, not from the requested ASIN.
                            builder.asin(asin);
                            break;
                        case "buyingOptions":
                            final JSONArray optionsJSONArray = entityJSON.getJSONArray(key);
                            List<BuyingOption> buyingOptionList = new ArrayList<>();
                            for (int optionsIndex = 0;
                                    optionsIndex < optionsJSONArray.length();
                                    optionsIndex++) {
                                final JSONObject buyingOptionJSON =
                                        optionsJSONArray.getJSONObject(optionsIndex);
                                final BuyingOption.Builder buyingBuilder =
                                        BuyingOption.builder();
                                // Each option gets its own builder; a throw inside also drops the
                                // options already parsed, because buyingOptions is set only after
                                // the loop.
                                parseBuyingOptions(buyingOptionJSON, buyingBuilder);
                                BuyingOption buyingOption = buyingBuilder.build();
                                buyingOptionList.add(buyingOption);
                            }
                            // Set once after all entries parse; an empty array gives an empty
                            // option list.
                            builder.buyingOptions(buyingOptionList);
                            break;
                        default:
                            // Every key other than asin and buyingOptions must be a JSON object; a
                            // plain value here throws and ends the walk.
                            final JSONObject optionField = entityJSON.getJSONObject(key);
                            parseNonBuyingOptions(optionField, builder);
                            break;
                    }
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "Failed to parse response to Product entity", e);
        }
        // Reached both after a full parse and after a caught error, so success stores the
        // builder's result in either case.
        return builder.build();
    }
}
