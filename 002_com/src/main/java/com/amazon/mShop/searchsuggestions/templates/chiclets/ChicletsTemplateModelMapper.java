/*
 * Converts a search-suggestion widget model into the chiclet selection model that the chiclet view
 * renders. The map method copies the widget id, turns the widget's string metadata into header,
 * sub-header, prefix and suffix fields, and maps each widget item in order. Each item becomes a
 * chiclet that keeps its id, takes its text from the item metadata, and gets a data map holding a
 * keyword and a url. Every mapper returns null when given null input, so a missing part yields a
 * null field instead of an exception. Keys absent from a metadata map come through as null values.
 */
package com.amazon.mShop.searchsuggestions.templates.chiclets;

import com.amazon.mShop.chicletselection.api.models.ChicletMetadata;
import com.amazon.mShop.chicletselection.api.models.ChicletModel;
import com.amazon.mShop.chicletselection.api.models.ChicletSelectionMetadata;
import com.amazon.mShop.chicletselection.api.models.ChicletSelectionModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper that maps the ISS Chiclets Template Model to a Chiclets Selection Model
 */
public class ChicletsTemplateModelMapper {
    /**
     * The chiclet list keeps the order of the widget items, and a null item is stored as a null
     * chiclet.
     */
    public static ChicletSelectionModel map(ISSWidgetModel issWidgetModel) {
        if (issWidgetModel == null) {
            return null;
        }

        ChicletSelectionModel chicletSelectionModel = new ChicletSelectionModel();
        chicletSelectionModel.setId(issWidgetModel.getId());

        ChicletSelectionMetadata chicletSelectionMetadata = mapWidgetMetadata(issWidgetModel.getMetadata());
        chicletSelectionModel.setMetadata(chicletSelectionMetadata);

        List<ISSWidgetItemModel> widgetItems = issWidgetModel.getWidgetItems();
        List<ChicletModel> chicletModels = new ArrayList<>();
        for (ISSWidgetItemModel widgetItem : widgetItems) {
            chicletModels.add(mapItem(widgetItem));
        }

        chicletSelectionModel.setChiclets(chicletModels);
        return chicletSelectionModel;
    }

    /**
     * Only four keys are read: header, subHeader, chicletPrefix and chicletSuffix; any other entry
     * in the map is ignored.
     */
    public static ChicletSelectionMetadata mapWidgetMetadata(Map<String, String> metadata) {
        if (metadata == null) {
            return null;
        }

        ChicletSelectionMetadata chicletSelectionMetadata = new ChicletSelectionMetadata();
        chicletSelectionMetadata.setHeader(metadata.get("header"));
        chicletSelectionMetadata.setSubHeader(metadata.get("subHeader"));
        chicletSelectionMetadata.setChicletPrefix(metadata.get("chicletPrefix"));
        chicletSelectionMetadata.setChicletSuffix(metadata.get("chicletSuffix"));

        return chicletSelectionMetadata;
    }

    public static ChicletModel mapItem(ISSWidgetItemModel issWidgetItemModel) {
        if (issWidgetItemModel == null) {
            return null;
        }

        ChicletModel chicletModel = new ChicletModel();
        chicletModel.setId(issWidgetItemModel.getId());
        ChicletMetadata chicletMetadata = mapItemMetadata(issWidgetItemModel.getMetadata());
        chicletModel.setMetadata(chicletMetadata);
        return chicletModel;
    }

    /**
     * The data map built here is what the selection handler later reads back through the "keyword"
     * and "url" keys.
     */
    public static ChicletMetadata mapItemMetadata(Map<String, String> metadata) {
        if (metadata == null) {
            return null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("keyword", metadata.get("keyword"));
        // The check tests for the key, not its value: {"link_url":"a","url":"b"} gives url "a",
        // {"url":"b"} gives "b", and a link_url present with a null value still wins and gives
        // null.
        if (metadata.containsKey("link_url")) {
            data.put("url", metadata.get("link_url"));
        }
        else {
            data.put("url", metadata.get("url"));
        }
        ChicletMetadata chicletItemMetadata = new ChicletMetadata();
        chicletItemMetadata.setText(metadata.get("text"));
        chicletItemMetadata.setData(data);
        return chicletItemMetadata;
    }
}
