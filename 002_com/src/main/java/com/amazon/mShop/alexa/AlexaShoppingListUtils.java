package com.amazon.mShop.alexa;

import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.android.lib.R;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The entry points of the voice assistant's shopping list.
 */
public final class AlexaShoppingListUtils {

    private static final AlexaShoppingListUtils INSTANCE = new AlexaShoppingListUtils();

    private final EntryPoint mGlobalNav = new EntryPoint(R.string.alexa_shopping_list_menu_item, "nav_m_alexa_sl");

    private AlexaShoppingListUtils() {
    }

    public static AlexaShoppingListUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the entry point in the navigation menu
     */
    public EntryPoint getGlobalNav() {
        return mGlobalNav;
    }

    /**
     * One place that opens the shopping list: its text and ref marker, shown while the voice
     * assistant is available.
     */
    public static final class EntryPoint {

        private final int mTextResourceId;
        private final String mRefMarker;

        EntryPoint(final int textResourceId, final String refMarker) {
            mTextResourceId = textResourceId;
            mRefMarker = refMarker;
        }

        public int getTextResourceId() {
            return mTextResourceId;
        }

        public String getRefMarker() {
            return mRefMarker;
        }

        public boolean showInGNO() {
            final AlexaService alexaService = ShopKitProvider.getServiceOrNull(AlexaService.class);
            return alexaService != null && alexaService.isAvailable();
        }
    }
}
