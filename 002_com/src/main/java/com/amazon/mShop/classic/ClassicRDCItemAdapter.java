package com.amazon.mShop.classic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.amazon.mShop.menu.ui.BiDiMenuItemViewProvider;
import com.amazon.mShop.menu.ui.PromoItemViewProvider;
import com.amazon.mShop.menu.ui.SectionItemViewProvider;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that will adapt the data set for the RDC
 * into a list view. The class will parse through the
 * sections and items for the page and create the messy list
 * view.
 */
public class ClassicRDCItemAdapter extends BaseAdapter {

    /**
     * The current page that we are adapting.
     */
    private Page mPage;

    /**
     * List of items in the adapter this includes
     * both the Sections and the Items.
     */
    private List<Object> mItems = new ArrayList<>();

    /**
     * The prefetch service is used only when rendering promo rows.
     */
    ClassicRDCItemAdapter(ImagePrefetcherService imagePrefetchService) {
        mImagePrefetchService = imagePrefetchService;
    }

    /**
     * Service passed to the promo item views for image prefetching.
     */
    private ImagePrefetcherService mImagePrefetchService;

    /**
     * Set the items rendered in the list view.
     * Update the messy list view items based off the
     * page model. The page should describe on the multi level
     * list items will be rendered.
     *
     * @param page Page model for the items.
     */
    public void setItems(final Page page) {
        // Pages are compared by identity. Passing the same Page object again does nothing, even if
        // its contents changed. A null page fails at getSections().
        if (mPage != page) {
            mPage = page;
            mItems.clear();

            //iterate through and create the items
            // to be displayed, this is a 1 level flat data structure
            boolean isFirstSection = true;

            // Only the first section is skipped when its text is empty. Later sections are always
            // added, even without text.
            for (final Section section : page.getSections()) {
                // do not add empty sections, especially the top one
                if (!isFirstSection || !Strings.isNullOrEmpty(section.getText())) {
                    mItems.add(section);
                }

                if (isFirstSection) {
                    isFirstSection = false;
                }

                //adding P13nMenu items
                if (!Strings.isNullOrEmpty(section.getItemId()) && section.getItemId().equals("pg_fe")) {
                    // The "pg_fe" section is trimmed by addP13nItems instead of adding all its
                    // items.
                    addP13nItems(section);
                } else {
                    mItems.addAll(section.getItems());
                }
            }
            // Runs after every section is added, because it compares neighbours across section
            // boundaries.
            mergeSeparators();
            notifyDataSetChanged();
        }
    }

    /**
     * Populates the P13n items of a section: at most 4 items before the spotlight item,
     * then the spotlight item and everything after it.
     * @param section
     */
    void addP13nItems(final Section section) {
        // Before the "sp" item, at most 4 items are kept; from "sp" on, everything is kept. Items
        // a,b,c,d,e,sp,f give a,b,c,d,sp,f. Without "sp", only the first 4 remain.
        int numP13nItemsAdded = 0;
        boolean foundSpotlight = false;
        for (final Item item : section.getItems()) {
            if (!Strings.isNullOrEmpty(item.getItemId()) && item.getItemId().equals("sp")) {
                foundSpotlight = true;
            }
            if (foundSpotlight) {
                //always add the spotlight item
                mItems.add(item);
            } else if (numP13nItemsAdded < 4) {
                //add first P13n item limiting to remaining 4
                mItems.add(item);
                numP13nItemsAdded++;
            }
        }
    }

    /**
     * Iterates over the items list and removes the double separators
     * from the UI
     */
    void mergeSeparators() {
        // A Section row is removed when the item before it is a promo with a lower border, or the
        // item after it is a promo with an upper border. That border already separates the rows.
        Object previousObject = null;
        for (int i = 0; i < mItems.size(); i++) {
            final Object currentObject = getItem(i);
            if (currentObject instanceof Section) {
                boolean removed = false;
                if (previousObject instanceof Item) {
                    final Item previousMenuItem = (Item) previousObject;
                    // View type 1 means a "promo" or "csPromo" item.
                    if (getItemViewType(i - 1) == 1
                            && previousMenuItem.getShowLowerBorder()) {
                        //the previous object has a lower border
                        mItems.remove(i);
                        // Steps back so the loop visits the element that shifted into slot i.
                        i--;
                        removed = true;
                    }
                }
                // The next-item check is skipped once this section has been removed.
                if (!removed && i + 1 < mItems.size()) {
                    final Object nextObject = getItem(i + 1);
                    if (nextObject instanceof Item) {
                        final Item nextMenuItem = (Item) nextObject;
                        if (getItemViewType(i + 1) == 1
                                && nextMenuItem.getShowUpperBorder()) {
                            //the next object has an upper border
                            mItems.remove(i);
                            // Same step back as above after removing the section.
                            i--;
                        }
                    }
                }
            }
            previousObject = currentObject;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // 0 is a section, 1 is a promo or csPromo item, and 2 is any other item. Values must stay
        // below getViewTypeCount() for view recycling.
        final Object item = getItem(position);
        int viewType;
        if (item instanceof Section) {
            viewType = 0;
        } else {
            final Item menuItem = (Item) item;
            if (menuItem.getItemType().equals("promo") ||
                    menuItem.getItemType().equals("csPromo")) {
                viewType = 1;
            } else {
                viewType = 2;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values returned by getItemViewType.
        return 3;
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, so they are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Object item = getItem(position);
        final int type = getItemViewType(position);
        final View result;

        switch (type) {
            case 0:
                // The section provider is told whether this is the top row.
                result = SectionItemViewProvider.getView(convertView, parent, item, position == 0);
                break;
            case 1:
                result = PromoItemViewProvider.getView(convertView, parent, item, mImagePrefetchService);
                break;
            default:
                result = BiDiMenuItemViewProvider.getView(convertView, parent, item);
        }
        return result;
    }

    /**
     * Return the visible menu items in the list views.
     *
     * @return the list of menu items accessible first level.
     */
    List<Item> getVisibleItemList() {
        // Section rows are left out, so only menu items are returned.
        final List<Item> menuItems = new ArrayList<>();
        for (final Object item : mItems) {
            if (item instanceof Item) {
                menuItems.add((Item) item);
            }
        }
        return menuItems;
    }

    /**
     * Notify that the page displayed.
     */
    void notifyPageDisplayed() {
        if (mPage != null) {
            mPage.notifyPageDisplayed();
        }
    }

}
