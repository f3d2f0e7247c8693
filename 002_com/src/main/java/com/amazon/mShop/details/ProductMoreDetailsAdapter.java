/*
 * Builds the list of extra product details shown under a title-and-price header, and opens a
 * full-screen view for whichever row is tapped. The static factory creates the adapter, the
 * adapter creates its own ProductListView, and callers only get that list view back. The rows live
 * in detailsList, which initDetailsList rebuilds from the controller's extra product info.
 * onPushViewCompleted fills the rows the first time, and the subscriber's onProductUpdated refills
 * them on each update. updateHeader needs titleBlock, which is assigned in onPushViewCompleted, so
 * that method must run before any header refresh.
 */
package com.amazon.mShop.details;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.control.item.ProductSubscriber;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.BasicOfferListing;
import com.amazon.rio.j2me.client.services.mShop.DiscListing;
import com.amazon.rio.j2me.client.services.mShop.ExtraProductInfo;
import com.amazon.rio.j2me.client.services.mShop.KeyValuePair;
import com.amazon.rio.j2me.client.services.mShop.ProductWarning;
import com.amazon.rio.j2me.client.services.mShop.SpecialOffer;
import com.amazon.rio.j2me.client.services.mShop.TrackListing;

import java.util.ArrayList;
import java.util.List;

/** Adapter for list of additional product details */
public class ProductMoreDetailsAdapter extends ProductSubscriberAdapter implements ProductListAdapter {
    /**
     * The list view built around this adapter and the only object callers receive. Its header
     * count is used to map click positions back to row indexes.
     */
    final ProductListView listView;
    private TitleBlockView titleBlock;
    /**
     * Rows in display order: track listing, warnings, descriptions, special offer, then combined
     * details. It stays null until the first initDetailsList, and getCount treats null as zero
     * rows.
     */
    private List<KeyValuePair> detailsList;
    private ProductSubscriber productSubscriber;
    /**
     * Guards onPushViewCompleted so the header is added and the rows are first filled only once
     * per adapter.
     */
    private boolean initialized = false;

    public static ProductListView getProductMoreDetailsListView (AmazonActivity activity, ProductController productController) {
        ProductMoreDetailsAdapter adapter = new ProductMoreDetailsAdapter(activity, productController);
        return adapter.listView;
    }

    // Private to enforce creation through getProductMoreDetailsListView
    private ProductMoreDetailsAdapter(AmazonActivity activity, ProductController productController) {
        super(activity, productController);
        this.listView = new ProductListView(this);
        // On every product update the rows are rebuilt before notifyDataSetChanged, so the list
        // reads the new data; the header is then refreshed from the same controller.
        productSubscriber = new ProductSubscriberBase(getContext()) {
            @Override
            public void onProductUpdated() {
                initDetailsList();
                notifyDataSetChanged();
                updateHeader();
            }
        };
    }

    /**
     * Called when activity is loaded into view.
     */
    public void onPushViewCompleted() {
        if (!initialized) {
            View header = View.inflate(getContext(), R.layout.product_more_details_header, null);

            titleBlock = (TitleBlockView)header.findViewById(R.id.product_details_title_price_block);
            updateHeader();

            listView.setDivider(null);
            /*
             * No divider is drawn after the header.
             */
            listView.setHeaderDividersEnabled(false);
            // The header is added as not selectable, yet it still occupies list positions, which
            // onItemClick subtracts.
            listView.addHeaderView(header, null, false);
            listView.setSelector(R.color.no_background_selector);

            // This is the first fill of the rows; later refreshes arrive through
            // productSubscriber.
            initDetailsList();
            notifyDataSetChanged();
            initialized = true;
        }
    }

    @Override
    public String getTitle() {
        Resources res = getContext().getResources();
        return res.getString(R.string.details_features_and_more);
    }

    private void updateHeader() {
        titleBlock.update(getProductController());
    }

    @Override
    public ProductSubscriber getProductSubscriber() {
        return productSubscriber;
    }

    /** @return count of details rows */
    public int getCount() {
        return detailsList == null ? 0 : detailsList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // When there are no rows yet, or the position is past the last row, the recycled view is
        // returned unchanged and may be null.
        if (detailsList == null ||
                position >= detailsList.size()) return convertView;

        DetailView detailView;
        // A recycled DetailView is reused when the list offers one; any other view type causes a
        // fresh row to be inflated.
        if (convertView instanceof DetailView) {
            detailView = (DetailView)convertView;
        } else {
            detailView = (DetailView)View.inflate(getContext(), R.layout.product_more_details, null);
        }
        detailView.update(detailsList.get(position));
        return detailView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // List positions include header views. With one header, position 1 maps to detailsList
        // index 0 and position 0 gives -1, which is rejected below.
        int index = position - (listView == null ? 0 : listView.getHeaderViewsCount());
        if (index < 0 || index >= detailsList.size()) {
            // clicked outside the details rows
            return;
        }
        final KeyValuePair details = detailsList.get(index);
        AmazonActivity activity =getAmazonActivity();
        // The track listing row is recognised by its private marker subclass and opens the
        // dedicated track listing view. Every other row opens a generic view titled with the row's
        // key.
        if (details instanceof TrackListingKeyValuePair)  {
            activity.pushView(new TrackListingsView(getContext(), getProductController()));
        } else {
            activity.pushView(new StandardView(activity, 0) {


                public void onPushViewCompleted() {
                    // The DetailView is inflated only once the pushed view has finished. It is
                    // filled with the captured row and this adapter's product controller.
                    DetailView detailView = (DetailView)View.inflate(getContext(), R.layout.detail_view, null);
                    setContentView(detailView);
                    detailView.update(details, ProductMoreDetailsAdapter.this.getProductController());
                }

                protected void onFinishInflate() {
                }

                public String getTitle() {
                    return details.getKey();
                }
            });
        }

    }

    /**
     * Rebuilds detailsList in place from the controller. Because an existing list is cleared
     * first, repeated updates do not duplicate rows. With no extra product info the list stays
     * empty, even if warnings or a special offer exist.
     */
    private void initDetailsList() {
        if (detailsList == null) {
            detailsList = new ArrayList<KeyValuePair>();
        } else {
            detailsList.clear();
        }

        ProductController productController = getProductController();
        ExtraProductInfo extraProduct = productController.getExtraProduct();
        if (extraProduct != null) {
            List<DiscListing> discListings = extraProduct.getTrackListings();
            // All discs together produce a single row: the tracks of every disc are joined into
            // one text value, one track per line.
            if (!Util.isEmpty(discListings)) {
                KeyValuePair kv =  new TrackListingKeyValuePair();
                kv.setKey(getContext().getResources().getString(R.string.dp_trackListHeader));
                StringBuffer trackListingTextValue = new StringBuffer(200);
                for (DiscListing discListing : discListings) {
                    List<TrackListing> tracks = discListing.getTracks();

                    for (TrackListing track : tracks) {
                        // A track with a number uses the key_dot_value format with its number and
                        // title; a track without one shows the title alone. Every line ends in a
                        // newline, so two tracks give two lines plus a trailing newline.
                        if (!Util.isEmpty(track.getTrackNumber())) {
                          trackListingTextValue.append(getContext().getResources().
                                          getString(R.string.key_dot_value,
                          track.getTrackNumber(), track.getTitle()));
                        } else {
                            trackListingTextValue.append(track.getTitle());
                        }
                        trackListingTextValue.append("\n");
                    }
                }
                kv.setValue(trackListingTextValue.toString());
                detailsList.add(kv);
            }
            // Each warning becomes its own row, with the header as key and the message as value.
            List<ProductWarning> warnings = productController.getProductWarnings(false);
            if (warnings != null) {
                for (ProductWarning warning : warnings) {
                    KeyValuePair kv = new KeyValuePair();
                    String header = warning.getHeader();
                    String message= warning.getMessage();
                    kv.setKey(header);
                    kv.setValue(message);
                    detailsList.add(kv);
                }
            }
            BasicOfferListing basicOffer = productController.getBasicOffer();
            List<KeyValuePair> descriptions = extraProduct.getDescs();
            // The special offer is read only when a basic offer exists; with no basic offer, no
            // offer row is added.
            SpecialOffer specialOffer = basicOffer != null ? basicOffer.getSpecialOffer() : null;
            List<KeyValuePair> details = extraProduct.getDetails();
            // Descriptions are appended as rows unchanged, each keeping its own key and value.
            if (descriptions != null) {
                detailsList.addAll(descriptions);
            }
            Resources res = getContext().getResources();

            if (specialOffer != null) {
                KeyValuePair offer = new KeyValuePair();
                offer.setKey(res.getString(R.string.dp_special_offer));
                offer.setValue(specialOffer.getOffer());
                detailsList.add(offer);
            }


            // All detail pairs are merged into one row under a single heading, as key-colon-value
            // lines with newlines only between entries. For pairs A=1 and B=2 the value is "A:
            // 1\nB: 2". An empty details list still adds the row, with an empty value.
            if (details != null) {
                StringBuilder detailsText = new StringBuilder(200);
                for (int d = 0; d < details.size(); d++) {
                    if (d != 0) detailsText.append('\n');
                    KeyValuePair detail = details.get(d);
                    detailsText.append(detail.getKey());
                    detailsText.append(": ");
                    detailsText.append(detail.getValue());
                }

                KeyValuePair detail  = new KeyValuePair();
                detail.setKey(res.getString(R.string.dp_details));
                detail.setValue(detailsText.toString());
                detailsList.add(detail);
            }
        }
    }

    /**
     * Holds no data of its own; it exists only so onItemClick can tell the track listing row apart
     * from the other rows.
     */
    private class TrackListingKeyValuePair extends KeyValuePair {
    }
}
