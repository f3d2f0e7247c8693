/*
 * An activity whose whole content is a list of the ASINs from ViewHistory, each shown as plain
 * text in the platform's one-line list item. A tap builds a ProductController for that ASIN with
 * the default click stream origin and opens its details page.
 */
package com.amazon.mShop.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.ActivityUtils;

/**
 * The native recently viewed items screen: the items of {@link ViewHistory}, newest first; a tap opens
 * the item's details page.
 */
public class RecentlyViewedItemsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView items = new ListView(this);
        // The history is read only once, in onCreate, so items viewed while this screen is open
        // appear only after the activity is created again.
        items.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ViewHistory.getAsins(this)));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String asin = (String) parent.getItemAtPosition(position);
                ActivityUtils.launchDetailsPage(RecentlyViewedItemsActivity.this,
                        new ProductController(asin, ClickStreamTag.ORIGIN_DEFAULT));
            }
        });
        setContentView(items);
    }
}
