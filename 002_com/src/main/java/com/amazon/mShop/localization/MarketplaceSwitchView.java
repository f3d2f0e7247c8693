package com.amazon.mShop.localization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.immutables.value.Value;

/**
 * A view to switch the marketplace
 *
 */
public class MarketplaceSwitchView extends ListView implements TitleProvider {

    /**
     * The mapping between marketplaceId and the marketplace's icon
     */
    private static final Map<String, Integer> MAP_OF_MARKETPLACE_ICONS = ImmutableMap.<String, Integer>builder()
            .put("A2EUQ1WTGCTBG2", R.drawable.icon_locale_ca)
            .put("AAHKV2X7AFYLW", R.drawable.icon_locale_zh)
            .put("A1VC38T7YXB528", R.drawable.icon_locale_ja)
            .put("A1F83G8C2ARO7P", R.drawable.icon_locale_en_gb)
            .put("ATVPDKIKX0DER", R.drawable.icon_locale_en_us)
            .put("A39IBJ37TRP1C6", R.drawable.icon_locale_en_au)
            .put("A2Q3Y263D00KWC", R.drawable.icon_locale_pt_br)
            .put("A1AM78C64UM0Y8", R.drawable.icon_locale_es_mx)
            .put("A1PA6795UKMFR9", R.drawable.icon_locale_de)
            .put("A1RKKUPIHCS9HS", R.drawable.icon_locale_es)
            .put("A13V1IB3VIYZZH", R.drawable.icon_locale_fr)
            .put("A21TJRUUN4KGV", R.drawable.icon_locale_in)
            .put("APJ6JRA9NG5V4", R.drawable.icon_locale_it).build();

    /**
     * The mapping between marketplace id and the country name
     */
    private static final Map<String, String> MAP_OF_COUNTRY_NAMES = ImmutableMap.<String, String>builder()
            .put("A2EUQ1WTGCTBG2", "com.amazon.mShop.android.lib:string/country_name_en_ca")
            .put("AAHKV2X7AFYLW", "com.amazon.mShop.android.lib:string/country_name_zh_cn")
            .put("A1VC38T7YXB528", "com.amazon.mShop.android.lib:string/country_name_ja_jp")
            .put("A1F83G8C2ARO7P", "com.amazon.mShop.android.lib:string/country_name_en_gb")
            .put("ATVPDKIKX0DER", "com.amazon.mShop.android.lib:string/country_name_en_us")
            .put("A39IBJ37TRP1C6", "com.amazon.mShop.android.lib:string/country_name_en_au")
            .put("A2Q3Y263D00KWC", "com.amazon.mShop.android.lib:string/country_name_pt_br")
            .put("A1AM78C64UM0Y8", "com.amazon.mShop.android.lib:string/country_name_es_mx")
            .put("A1PA6795UKMFR9", "com.amazon.mShop.android.lib:string/country_name_de_de")
            .put("A1RKKUPIHCS9HS", "com.amazon.mShop.android.lib:string/country_name_es_es")
            .put("A13V1IB3VIYZZH", "com.amazon.mShop.android.lib:string/country_name_fr_fr")
            .put("A21TJRUUN4KGV", "com.amazon.mShop.android.lib:string/country_name_en_in")
            .put("APJ6JRA9NG5V4", "com.amazon.mShop.android.lib:string/country_name_it_it").build();

    private final Context mContext;
    
    /** Adapter for marketplace. */
    private MarketplaceSelectionAdapter mMarketplaceSelectionAdapter;

    /** Useful utilities for Marketplace Switch */    
    @Inject
    MarketplaceSwitchUtil mMarketplaceSwitchUtil;

    /** Localization service */
    @Inject
    Localization mLocalization;

    /** Whether to show a check mark beside the marketplace that's currently active*/
    private final boolean mIsCheckMarkVisible;

    /**
     * Constructor
     * @param context parent 
     * @param showCheckMark whether the check mark is visible
     */
    public MarketplaceSwitchView(Activity context, boolean showCheckMark) {
        super(context);
        mContext = context;
        mIsCheckMarkVisible = showCheckMark;

        // Inject the object that is created from Shopkit module.
        PhoneLibShopKitModule.getComponent().inject(this);

        // add the Amazon text view at the head of the page
        final TextView text = new TextView(getContext());
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding);
        text.setPadding(padding, padding, padding, padding);
        text.setText(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/amazon_store_header"));

        // add the description
        TextView desc = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.picker_view_header, null);
        desc.setText(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/locale_switch_select_country_below"));
        
        // disable the header dividers and add the headers as non-selectable
        setHeaderDividersEnabled(false);
        // Headers go in before setAdapter, which older Android releases require. Passing false
        // makes them unselectable, but clicks on them still reach onItemClick with
        // header-inclusive positions.
        addHeaderView(text, null, false);
        addHeaderView(desc, null, false);
        
        // create and set the adapter for this view
        mMarketplaceSelectionAdapter = new MarketplaceSelectionAdapter();
        // The adapter reads the marketplace list once, in its constructor, so the rows stay fixed
        // for the life of this view.
        setAdapter(mMarketplaceSelectionAdapter);
        // The same adapter handles clicks, so row positions and click positions are resolved
        // against one list.
        setOnItemClickListener(mMarketplaceSelectionAdapter);
    }
    
    /**
     * An IndexOutOfBoundsException thrown while drawing children is logged and swallowed, so that
     * frame can draw incompletely instead of crashing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }
    
    /**
     * Returns a list of marketplace list items representing all sales domains and supported locales tuples that the current user can shop in.
     * @return List of marketplace list items that the user can shop in
     */
   private List<MarketplaceListItem> getMarketplaceListItems()
   {
    	 // prepare the marketplaceList and locale
        List<MarketplaceListItem> supportedMarketplacesAndLocales = new LinkedList<MarketplaceListItem>();
        // iterate through all marketplaces and add each supported locale to the list.
        for (Marketplace marketplace : LocaleUtils.getSupportedMarketplacesForCurrentUser()) {
            // Each marketplace gives one row per supported locale, in iteration order. A
            // marketplace with two locales gives two rows, and one with no locales gives none.
            for (Locale locale : marketplace.getSupportedLocales()) {
                MarketplaceListItem marketplaceListItem = ImmutableMarketplaceListItem.builder()
                        .marketplace(marketplace)
                        .locale(locale)
                        .build();
                supportedMarketplacesAndLocales.add(marketplaceListItem);
            }
        }
        return supportedMarketplacesAndLocales;
   }
    
    /**
     * Adapter positions 0..getCount()-1 index mMarketplaceListItems directly. ListView positions
     * are shifted by the header views added in the constructor.
     */
    private class MarketplaceSelectionAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener {

        /** Keeps track of which item is currently clicked on */
        private int mCurrentlySelectedPosition = -1;
        
        /** Loads up the country items from XML */
        private final LayoutInflater mLayoutInflater;

        private final List<MarketplaceListItem> mMarketplaceListItems;

        /**
         * Constructor
         */
        public MarketplaceSelectionAdapter() {
            super();
            mLayoutInflater = LayoutInflater.from(getContext());
            // The list is a snapshot; later changes to the user's supported marketplaces are not
            // reflected.
            mMarketplaceListItems = getMarketplaceListItems();
        }

        @Override
        public int getCount() {
            return mMarketplaceListItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the MarketplaceListItem; callers look items up by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            RelativeLayout item;
            
            // if we're creating a new view from scratch
            if (convertView == null) {
                // create it from XML
                item =  (RelativeLayout) mLayoutInflater.inflate(R.layout.country_item, null);
            } else {
                // A recycled row keeps the icon, text and check mark of its previous position, so
                // every field is set again below.
                item = (RelativeLayout) convertView;
            }
            
            Marketplace marketplace = mMarketplaceListItems.get(position).marketplace();
            Locale marketplaceItemLocale = mMarketplaceListItems.get(position).locale();
            // Every marketplace the user can see needs an entry in MAP_OF_MARKETPLACE_ICONS.
            // Unboxing a missing entry throws NullPointerException.
            int marketplaceIcon = MAP_OF_MARKETPLACE_ICONS.get(marketplace.getObfuscatedId());
            // The country is shown in the application locale and the language in the row's own
            // locale. For example, an en_CA primary locale with a fr_CA row under an English
            // application locale gives "Canada (français)".
            String countryName = getCountryName(marketplace) + " (" + marketplaceItemLocale.getDisplayLanguage(marketplaceItemLocale) + ")";
            String marketplaceName = " - " + marketplace.getMarketplaceName();
            
            ImageView localeIcon = (ImageView) item.findViewById(R.id.locale_icon);
            ImageView checkMark = (ImageView) item.findViewById(R.id.check_mark);
            TextView marketplaceNameView =  (TextView) item.findViewById(R.id.marketplace_name);
            TextView marketplaceCountry =  (TextView) item.findViewById(R.id.marketplace_country);

            // Set the drawable
            localeIcon.setImageResource(marketplaceIcon);
            checkMark.setImageResource(R.drawable.btn_check_buttonless_on);
            
            // set visibility
            int visibility = View.INVISIBLE;
            // we have 2 cases:
            // if mCurrentlySelectedPosition == -1, so they haven't selected anything
            if (mCurrentlySelectedPosition == -1 &&
                 // but the marketplace is the same as the current Marketplace
                 mLocalization.getCurrentMarketplace().equals(marketplace) &&
                 // and the locale is the same too.
                 mLocalization.getCurrentApplicationLocale().equals(marketplaceItemLocale)
                 // or this is the item the user selected
                 || position == mCurrentlySelectedPosition) {
                // only show it if the check mark is meant to be visible
                if (mIsCheckMarkVisible) {
                    // Reached either when nothing has been clicked yet and this row matches the
                    // current marketplace and application locale, or when this row is the clicked
                    // one. The && operators bind tighter than ||.
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.INVISIBLE;
                }
            }
            // Set on every call, because recycled views would otherwise keep a stale mark.
            checkMark.setVisibility(visibility);
            marketplaceCountry.setText(countryName);
            marketplaceNameView.setText(marketplaceName);
            
            return item;
        }

        /**
         * Returns the country of the marketplace's primary locale, displayed in the current application locale.
         */
        private String getCountryName(Marketplace marketplace){
            // Return the country name that corresponds to the primary locale.
            return marketplace.getPrimaryLocale().getDisplayCountry(mLocalization.getCurrentApplicationLocale());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View pressed, int position, long id)
        {
            // With the two headers, a tap on ListView position 2 becomes item 0.
            position -= getHeaderViewsCount();
            
            // Header taps come out negative here and are ignored.
            if (position < 0 || position >= getCount()) {
                // click on header or invalid position, ignore.
                return;
            }
            // we want to uncheck the previous check mark
            // so we walk the siblings
            int count = parent.getChildCount();
            // Only rows currently attached are updated here. Rows scrolled off screen pick up the
            // mark later from mCurrentlySelectedPosition in getView.
            for (int i = 0; i < count; ++i) {
                View sibling = parent.getChildAt(i);
                if (sibling instanceof RelativeLayout) {
                    View mark = sibling.findViewById(R.id.check_mark);
                    // show the mark only on the pressed item
                    mark.setVisibility(mIsCheckMarkVisible && sibling == pressed ? View.VISIBLE : View.INVISIBLE);
                }
            }
            
            // Once set, getView marks only this row and no longer marks the current marketplace.
            mCurrentlySelectedPosition = position;

            // store the currently selected options
            Marketplace marketplace = mMarketplaceListItems.get(position).marketplace();
            Locale marketplaceItemLocale = mMarketplaceListItems.get(position).locale();
            // Without the check mark, a tap acts at once, even on the already active marketplace
            // and locale.
            if (mIsCheckMarkVisible == false) {
                if (mMarketplaceSwitchUtil.useLiteCountrySwitcher(marketplace, getContext())) {
                    // open the selected marketplace in the browser
                    LocaleUtils.openMarketplaceInBrowser((Activity)getContext(), marketplace, marketplaceItemLocale);
                } else {
                    // Switch the marketplace directly
                    SwitchMarketplaceRequest switchMarketplaceRequest = new SwitchMarketplaceRequest.Builder().marketplace(marketplace).locale(marketplaceItemLocale).build();
                    mLocalization.switchMarketplace(switchMarketplaceRequest);
                    // The Activity finishes only if the current marketplace and locale already
                    // match the row when switchMarketplace returns. Otherwise it stays open.
                    if (mLocalization.getCurrentMarketplace().equals(marketplace) 
                            && mLocalization.getCurrentApplicationLocale().equals(marketplaceItemLocale)) {
                        // If the current locale and current marketplace equals the marketplaceItem locale and marketplaceItem's
                        // marketplace then finish the switch view.                      
                        ((Activity) mContext).finish();
                    }                   
                }
            } else {
                // if it is the same Marketplace
                if (mLocalization.getCurrentMarketplace().equals(marketplace)) {
                    // if it is the same locale within this Marketplace, just finish, otherwise switch the local
                    if (mLocalization.getCurrentApplicationLocale().equals(marketplaceItemLocale)) {
                        ((Activity) mContext).finish();
                    } else {
                        // Switching the locale in the same marketplace.					
                        mLocalization.switchLocale(marketplaceItemLocale);
                    }
				} else {
					// Switching to a different marketplace
					if (mMarketplaceSwitchUtil.useLiteCountrySwitcher(marketplace, getContext())) {
						// open the selected marketplace in the browser
						LocaleUtils.openMarketplaceInBrowser((Activity)getContext(), marketplace, marketplaceItemLocale);
					} else {
						// Unlike the branch without the check mark, the Activity is not finished
						// after this switch.
						SwitchMarketplaceRequest switchMarketplaceRequest = new SwitchMarketplaceRequest.Builder().marketplace(marketplace).locale(marketplaceItemLocale).build();
                        mLocalization.switchMarketplace(switchMarketplaceRequest);
					}
				}
            }
        }
    }
    
    @Override
    public String getTitle() {
    	return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/amazon_store");
    }

    /**
     * A POJO that has the combination of a market place and one of its locales. An instance of this tuple will be created
     * for every combination of a marketplace and a supported locale the customer can shop in.
     */
    @Value.Immutable
    interface MarketplaceListItem {
        /**
         * Both accessors are mandatory for the ImmutableMarketplaceListItem builder used in
         * getMarketplaceListItems; build() fails if either is unset.
         */
        Marketplace marketplace();
        Locale locale();
    }
}
