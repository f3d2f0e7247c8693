package com.amazon.windowshop.fling.wishlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.mShop.fling.FlingShopKitModule;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.windowshop.R;

import java.util.List;

import javax.inject.Inject;

/**
 * The rows of the list selector: one a list (its title, and whether it is the default, private or public),
 * then a last row that creates a new list.
 */
public class WishListSelectorAdapter extends ArrayAdapter<ListList> {

    @Inject
    public MarketplaceResources mMarketplaceResources;

    private final LayoutInflater mInflater;

    /** The resource ids are unused: each row is the menu's two-line row. */
    public WishListSelectorAdapter(final Context context, final int resource, final int textViewResourceId,
            final List<ListList> wishLists) {
        super(context, resource, textViewResourceId, wishLists);
        mInflater = LayoutInflater.from(context);
        FlingShopKitModule.getSubcomponent().inject(this);
    }

    /** One row more than the lists: the row that creates a new list. */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    /** @return the list of the row, or null for the last row */
    @Override
    public ListList getItem(final int position) {
        return position < super.getCount() ? super.getItem(position) : null;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.fling_menu_first_level_item, parent, false);
        final TextView title = (TextView) row.findViewById(R.id.fling_menu_first_level_item_text);
        final TextView subtitle = (TextView) row.findViewById(R.id.fling_menu_first_level_item_subtext);
        final ListList wishList = getItem(position);
        if (wishList == null) {
            title.setText(mMarketplaceResources.getString("com.amazon.mShop:string/wp_cell_create_wishlist"));
            subtitle.setVisibility(View.GONE);
            return row;
        }
        title.setText(wishList.getListTitle());
        final int subtitleId;
        if (Boolean.TRUE.equals(wishList.getIsDefault())) {
            subtitleId = R.string.wp_cell_subtitle_default_wishlist;
        } else if (Boolean.TRUE.equals(wishList.getIsPrivate())) {
            subtitleId = R.string.wp_cell_subtitle_private_wishlist;
        } else {
            subtitleId = R.string.wp_cell_subtitle_public_wishlist;
        }
        subtitle.setText(subtitleId);
        subtitle.setVisibility(View.VISIBLE);
        return row;
    }
}
