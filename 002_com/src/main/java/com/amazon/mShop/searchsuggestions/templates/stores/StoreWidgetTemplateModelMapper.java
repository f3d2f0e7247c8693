/*
 * Converts an ISS widget model into the store widget library's model. The id is copied, and the
 * widget metadata becomes a header span built from prefix, header and suffix. Each item becomes a
 * card with text, an optional image, a link and an empty data map. All methods are static, and the
 * only state is one shared StyleSpan. The input is expected to have passed the stores service data
 * check, since items and item metadata are dereferenced without null checks.
 */
package com.amazon.mShop.searchsuggestions.templates.stores;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.storewidget.api.models.ImageModel;
import com.amazon.mShop.storewidget.api.models.StoreCardMetadata;
import com.amazon.mShop.storewidget.api.models.StoreCardModel;
import com.amazon.mShop.storewidget.api.models.StoreWidgetMetadata;
import com.amazon.mShop.storewidget.api.models.StoreWidgetModel;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class StoreWidgetTemplateModelMapper {
    /**
     * This one span instance is attached to every header this class builds.
     */
    private static final StyleSpan normalStyleSpan = new StyleSpan(Typeface.NORMAL);

    public static StoreWidgetModel mapToStoreWidgetModel(ISSWidgetModel ISSWidgetModel) {
        StoreWidgetModel storeWidgetModel = new StoreWidgetModel();
        storeWidgetModel.setId(ISSWidgetModel.getId());
        storeWidgetModel.setMetadata(mapWidgetMetadata(ISSWidgetModel.getMetadata()));
        // Card order follows item order; a null item maps to a null card.
        storeWidgetModel.setCards(ISSWidgetModel.getWidgetItems().stream().map(StoreWidgetTemplateModelMapper::mapItem).collect(Collectors.toList()));
        return storeWidgetModel;
    }

    private static StoreWidgetMetadata mapWidgetMetadata(Map<String, String> ISSWidgetMetadata) {
        // An empty map yields no metadata at all, so the widget gets no header.
        if (ISSWidgetMetadata.isEmpty()) {
            return null;
        }
        StoreWidgetMetadata storeWidgetMetadata = new StoreWidgetMetadata();
        String header = ISSWidgetMetadata.containsKey("header") ? ISSWidgetMetadata.get("header") : "";
        // Missing keys count as empty strings. Example: headerPrefix "Shop ", header "Brands" and
        // no suffix give "Shop Brands"; with none of the three keys the title is empty and the
        // span is null.
        String fullTitle = String.format("%s%s%s",
                ISSWidgetMetadata.containsKey("headerPrefix") ? ISSWidgetMetadata.get("headerPrefix") : "",
                header,
                ISSWidgetMetadata.containsKey("headerSuffix") ? ISSWidgetMetadata.get("headerSuffix") : "");
        storeWidgetMetadata.setHeaderSpan(getNormalSpan(fullTitle));
        return storeWidgetMetadata;
    }

    private static SpannableString getNormalSpan(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, and SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the
        // end take the normal style as well.
        spannableString.setSpan(normalStyleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private static StoreCardModel mapItem(ISSWidgetItemModel ISSWidgetItemModel) {
        if (ISSWidgetItemModel == null) {
            return null;
        }
        StoreCardModel storeCardModel = new StoreCardModel();
        storeCardModel.setId(ISSWidgetItemModel.getId());
        storeCardModel.setMetadata(mapItemMetadata(ISSWidgetItemModel.getMetadata()));
        return storeCardModel;
    }

    private static StoreCardMetadata mapItemMetadata(Map<String, String> ISSWidgetItemMetadata) {
        if (ISSWidgetItemMetadata.isEmpty()) {
            return null;
        }
        StoreCardMetadata storeCardMetadata = new StoreCardMetadata();
        storeCardMetadata.setText(ISSWidgetItemMetadata.get("text"));
        // StringUtils.isEmpty treats null and empty alike, so a missing image_url leaves the card
        // without an image.
        if (StringUtils.isEmpty(ISSWidgetItemMetadata.get("image_url"))) {
            storeCardMetadata.setImage(null);
        } else {
            ImageModel imageModel = new ImageModel(null, ISSWidgetItemMetadata.get("image_url"));
            storeCardMetadata.setImage(imageModel);

        }
        // link_url must be non-null here. The replace turns escaped "&amp;" back into "&" so the
        // query parameters stay separate.
        storeCardMetadata.setLinkUrl(ISSWidgetItemMetadata.get("link_url").replace("&amp;", "&"));
        storeCardMetadata.setData(new HashMap<>());
        return storeCardMetadata;
    }
}
