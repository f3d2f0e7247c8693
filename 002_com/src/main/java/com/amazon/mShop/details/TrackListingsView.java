/*
 * Lists the track listings of a music product as one scrolling list. The constructor flattens the
 * controller's discs into `listItems`: a header row for each disc followed by that disc's track
 * rows. The adapter puts a title block row in front of these, so adapter position p maps to
 * `listItems` index p-1. The list is built only once, and the adapter ignores data set observers,
 * so `listItems` must not change after `setAdapter`. `getTitle` passes on the product's title.
 */
package com.amazon.mShop.details;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.DiscListing;
import com.amazon.rio.j2me.client.services.mShop.ExtraProductInfo;
import com.amazon.rio.j2me.client.services.mShop.TrackListing;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that displays all tracklists for a music product
 *
 */
public class TrackListingsView extends ListView implements TitleProvider {
    
    /**
     * One flattened row: `key` picks the row kind, and `value` must match it, or the casts in
     * `getView` fail.
     */
    class TypeValuePair {
        int key;  //either TYPE_DISC_TITLE or TYPE_TRACK_ITEM
        Object value; //Depending on the key, the value is either the name of the disc (String) 
                      //  or it is a track (TrackListing object)
    }

    private final ProductController productController;
    
    
    private final static int TYPE_DISC_TITLE = 0;
    private final static int TYPE_TRACK_ITEM = 1;
    
    /**
     * Filled only in the constructor. Entry i is shown at adapter position i+1.
     */
    private final List<TypeValuePair> listItems = new ArrayList<TypeValuePair>();
    
    
    class TrackListingsAdapter implements ListAdapter {

        /**
         * These view type ids are separate from the TYPE_ row keys. Reporting three types means
         * ListView hands back a recycled `convertView` only for the same type, which keeps the
         * casts in `getView` valid.
         */
        private final int ITEM_VIEW_TYPE_TITLE_BLOCK = 0;
        private final int ITEM_VIEW_TYPE_DISC_TITLE  = 1;
        private final int ITEM_VIEW_TYPE_TRACK_ITEM  = 2;
        private final int ITEM_VIEW_TYPE_COUNT       = 3;
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Position 0, the title block, and all disc header rows are disabled, so only track
            // rows can be selected.
            if (position == 0) {
                return false;
            } else {
                return listItems.get(position - 1).key != TYPE_DISC_TITLE;
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getCount() {
            // The +1 is for the title block row. The count is therefore never below 1, and
            // `isEmpty` is always false.
            return listItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == 0) {
                //first element is product info
                View productDetails = convertView; 
                if (productDetails == null) {
                	//Reusing product_more_details_header, since it contains a same title block view.
                    productDetails = View.inflate(getContext(), R.layout.product_more_details_header, null);
                }
                // The title block is refreshed every time the row is bound, so a recycled header
                // view shows the current controller's data.
                TitleBlockView view = ((TitleBlockView) productDetails.findViewById(R.id.product_details_title_price_block));
                view.update(productController);
                return productDetails;
            }
            //track listings
            TypeValuePair tvp = listItems.get(position - 1);
            if (tvp.key == TYPE_DISC_TITLE) {
                LinearLayout discTitle = (LinearLayout) convertView;
                if (discTitle == null) {
                    discTitle = (LinearLayout) View.inflate(getContext(), R.layout.dp_track_listing_disc_title, null);
                }
                TextView text = (TextView) discTitle.findViewById(R.id.dp_track_listing_title_text);
                // Header values are already formatted strings, built in the constructor.
                text.setText(listItems.get(position - 1).value.toString());
                return discTitle;
            } else {
                LinearLayout trackItem = (LinearLayout) convertView;
                if (trackItem == null) {
                    trackItem = (LinearLayout) View.inflate(getContext(), R.layout.dp_track_listing_item, null);
                }
                updateTrackItemView(trackItem, (TrackListing) listItems.get(position - 1).value);
                return trackItem;
            }
        }

        /**
         * Number and duration are hidden when empty and made visible again otherwise, because a
         * recycled view may have been hidden by an earlier track.
         */
        private void updateTrackItemView(LinearLayout trackItem, TrackListing track) {
            TextView trackNumber = (TextView) trackItem.findViewById(R.id.dp_track_listing_item_track_number);
            String trackNumberValue = track.getTrackNumber();
            if (Util.isEmpty(trackNumberValue)) {
                trackNumber.setVisibility(View.GONE);
            } else {
                trackNumber.setVisibility(View.VISIBLE);
                trackNumber.setText(trackNumberValue);
            }
            
            TextView duration = (TextView) trackItem.findViewById(R.id.dp_track_listing_item_duration);
            String trackDurationValue = track.getDuration();
            if (Util.isEmpty(trackDurationValue)) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(trackDurationValue);
            }

            TextView trackTitle = (TextView) trackItem.findViewById(R.id.dp_track_listing_item_track_title);
            trackTitle.setText(track.getTitle());
        }

        /**
         * For one disc with two tracks, `listItems` is [header, t1, t2]. Position 0 gives the
         * title block type, 1 gives the disc title type, and 2 and 3 give the track item type.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_VIEW_TYPE_TITLE_BLOCK; 
            } else if (listItems.get(position-1).key == TYPE_DISC_TITLE ) { 
                return ITEM_VIEW_TYPE_DISC_TITLE; 
            } else { 
                return ITEM_VIEW_TYPE_TRACK_ITEM;
            }
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_VIEW_TYPE_COUNT;
        }

        @Override
        public boolean isEmpty() {
            return (getCount() == 0);
        }
    }

    
    /**
     * @param context
     */
    public TrackListingsView(Context context, ProductController pc) {
        super(context);
        productController = pc;
        
        // The extra product info and its track listings are used without null checks, so the
        // controller must already hold them.
        ExtraProductInfo extraProductInfo = productController.getExtraProduct();
        
        List<DiscListing> discs = extraProductInfo.getTrackListings();
        
        for (DiscListing disc : discs) {
            // With several discs, each header is labelled with its own disc title. With exactly
            // one disc, a generic track list header is used instead. Inside the loop the size is
            // at least 1, so every disc gets a header row.
            if (discs.size() > 1) {
                TypeValuePair tvp = new TypeValuePair();
                tvp.key = TYPE_DISC_TITLE;
                tvp.value = getContext().getResources().getString(R.string.dp_discLabel, disc.getTitle());
                listItems.add(tvp);
            } else if (discs.size() == 1){
                TypeValuePair tvp = new TypeValuePair();
                tvp.key = TYPE_DISC_TITLE;
                tvp.value = getContext().getResources().getString(R.string.dp_trackListHeader);
                listItems.add(tvp);
            }
            
            List<TrackListing> tracks = disc.getTracks();
            for (TrackListing track : tracks) {
                TypeValuePair tvp = new TypeValuePair();
                tvp.key = TYPE_TRACK_ITEM;
                tvp.value = track;
                listItems.add(tvp);
            }
        }
        // The adapter is attached only after `listItems` is complete, since it never reports
        // changes to the list.
        setAdapter(new TrackListingsAdapter());
    }

    @Override
    public String getTitle() {
        return productController.getTitle();
    }

}
