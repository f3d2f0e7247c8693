package com.amazon.mShop.opl;

import android.util.Log;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.ProvinceCityDistrictSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.List;

/**
 * First step of the province, city and district chooser. It shows the cities of the already chosen
 * province and then moves on to the district picker.
 */
public class CityPickerView extends PickerView<String> implements TitleProvider, ProvinceCityDistrictSubscriber,
        OPLView {

    protected final IProvinceCityDistrictUpdateListener listener;

    protected final NewCNDomesticAddressView.SelectedProvinceCityDistrict selectedProvinceCityDistrict;

    protected final PurchaseActivity purchaseActivity;

    public CityPickerView(PurchaseActivity purchaseActivity,
                          IProvinceCityDistrictUpdateListener listener,
                          NewCNDomesticAddressView.SelectedProvinceCityDistrict selectedProvinceCityDistrict) {
        super
        (
            purchaseActivity,
            new int[]{ R.string.opl_new_address_cn_please_select_city },
            new String[]{ null }
        );

        this.purchaseActivity = purchaseActivity;
        this.listener = listener;
        this.selectedProvinceCityDistrict = selectedProvinceCityDistrict;
    }

    @Override
    protected void onAttachedToWindow() {
        // The list is requested on every attach, so returning to this view fetches the cities
        // again.
        super.onAttachedToWindow();

        requestForCity(selectedProvinceCityDistrict.province);
    }

    private void requestForCity(String selectedProvince) {
        purchaseActivity.getPurchaseController().getProvinceCityDistrictList
        (
            selectedProvince,
            null,
            this,
            purchaseActivity
        );
    }

    /**
     * Returns a formatted string for the given item
     *
     * @param item   Formatted String to show
     * @return       Formatted string
     */
    @Override
    protected CharSequence formatItem(String item) {
        return item;
    }

    /**
     * Sets the selected item. If the new city is different from the current one, set district name to null.
     * Notifies the listener of the province city district changes and pushes DistrictPickerView to OPL
     *
     * @param item              The chosen city
     * @param wasAlreadySelected Flag that indicates whether the selected item has changed
     */
    @Override
    protected void onItemClick(String item, boolean wasAlreadySelected) {
        // A different city, compared ignoring case, invalidates the chosen district. On the first
        // pick, when city is still null, the district is left as it is.
        if ((selectedProvinceCityDistrict.city != null) &&
                (!item.equalsIgnoreCase(selectedProvinceCityDistrict.city))) {
            selectedProvinceCityDistrict.district = null;
        }
        selectedProvinceCityDistrict.city = item;
        // The listener is told before the district picker opens, so the form shows the new city
        // even if the user backs out.
        listener.onProvinceCityDistrictUpdated();
        purchaseActivity.pushView(new DistrictPickerView(purchaseActivity, listener, selectedProvinceCityDistrict));
    }

    /**
     * Return the title
     *
     * @return title
     */
    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.opl_new_address_cn_city);
    }

    /**
     * Update the view when cities are received.
     *
     * @param value List of city names
     */
    @Override
    public void onProvinceCityDistrictReceived(List<String> value) {
        // The current city, if any, is preselected in the received list.
        update(value, selectedProvinceCityDistrict.city, null);
    }

    /**
     * If an error occurs and shows a dialog box, you can retry.
     *
     * @param e  Error
     * @param sc ServiceCall to retry, when the reloading button is clicked
     */
    @Override
    public void onError(Exception e, ServiceCall sc) {
        Log.e("Amazon.CityPickerView", e.toString());
        e.printStackTrace();
        // Errors during purchase confirmation go to the activity first. Otherwise only province
        // list errors get a retry dialog, and anything else is just logged.
        if (purchaseActivity.getPurchaseController().isPurchaseConfirmationServiceCall()) {
            purchaseActivity.handlePurchaseConfirmError(e, this);
        } else if ("get_province_city_district_list_v6".equals(sc.getMethod())) {

            // This local listener shadows the field of the same name. The retry only re-requests
            // cities for the current province.
            AmazonErrorBox.AmazonErrorBoxActionListener listener =
                    new AmazonErrorBox.AmazonErrorBoxActionListener() {
                        @Override
                        public void onActionButtonClick(int errorId) {
                            requestForCity(selectedProvinceCityDistrict.province);
                        }
                    };

            AmazonErrorUtils.reportMShopServerError(purchaseActivity, listener, this, e);
        }

    }

    /**
     * Return whether the purchase is updated
     *
     * @param isActiveScreen Flag that indicates whether this is the active screen
     *
     * @return               True
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        return true;
    }

    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        // Only the province list call is taken, and it is reported through onError.
        if ("get_province_city_district_list_v6".equals(sc.getMethod())) {
            onError(e, sc);
            return true;
        }
        return false;
    }
}
