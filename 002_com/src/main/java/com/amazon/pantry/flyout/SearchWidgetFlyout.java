/*
 * Builds a popup menu from a JSON array of menu entries and lays them out as one flat vertical
 * list of text rows. The rows sit in a scroll view on a half-transparent full-window backdrop. The
 * constructor builds the whole view tree once. It calls addRows, which recurses depth-first so
 * each entry's children sit directly below it, indented one step per level. show then places the
 * popup over the activity's window.
 */
package com.amazon.pantry.flyout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.pantry.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pantry widget's flyout menu: one row per entry of the menu JSON ("name", "link" and nested
 * "children", shown indented). A row with a link opens it in a web view; a tap outside the menu
 * closes it.
 */
public class SearchWidgetFlyout extends PopupWindow {

    private static final int ROW_PADDING = 24;

    private final Activity mActivity;

    public SearchWidgetFlyout(Activity activity, JSONArray menu) {
        super(activity);
        mActivity = activity;
        FrameLayout scrim = new FrameLayout(activity);
        // ARGB color: alpha 0x80 over black, a half-transparent dark backdrop.
        scrim.setBackgroundColor(0x80000000);
        scrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        addRows(rows, menu, 0);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        scrim.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrim);
        // A transparent window background, so only the backdrop color shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key events such as back.
        setFocusable(true);
    }

    private void addRows(LinearLayout rows, JSONArray entries, int depth) {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Items of the array that are not JSON objects are skipped without a row.
            if (entry == null) {
                continue;
            }
            TextView row = new TextView(mActivity);
            row.setText(entry.optString(Constants.KEY_NAME));
            row.setTextColor(Color.BLACK);
            // Indent grows with depth: the left padding is 24 at depth 0, 48 at depth 1 and 72 at
            // depth 2.
            row.setPadding(ROW_PADDING * (depth + 1), ROW_PADDING, ROW_PADDING, ROW_PADDING);
            // A missing key or a JSON null both give null here, so a null link never becomes the
            // text "null" that optString would return.
            final String link = entry.isNull(Constants.KEY_LINK) ? null : entry.optString(Constants.KEY_LINK);
            // Rows without a usable link get no listener and do nothing when tapped.
            if (!TextUtils.isEmpty(link)) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        // Links starting with "http" are used as they are; others are joined to
                        // the marketplace URL, with a slash added when missing, so "gp/cart" and
                        // "/gp/cart" both give the marketplace URL plus "/gp/cart".
                        WebUtils.openWebview(mActivity, link.startsWith("http") ? link
                                : LocaleUtils.getCurrentMarketplaceUrl() + (link.startsWith("/") ? "" : "/") + link);
                    }
                });
            }
            rows.addView(row);
            // Recurses after adding the row, so children follow their parent; a missing children
            // array ends the inner loop at once.
            addRows(rows, entry.optJSONArray(Constants.KEY_CHILDREN), depth + 1);
        }
    }

    /**
     * Shows the menu over the whole window of the activity.
     */
    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
    }
}
