/*
 * Shows a one-section picker of province names loaded from the purchase controller. Picking a
 * province stores it in the shared selection object, notifies the listener and pushes a city
 * picker. The list is requested each time the view is attached to the window, and the results
 * arrive through onProvinceCityDistrictReceived. If the province list call fails, the error is
 * reported with a retry that requests the list again.
 */
package com.amazon.mShop.opl;

import android.util.Log;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.ProvinceCityDistrictSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.List;

public class ProvincePickerView extends PickerView<String> implements TitleProvider,
        ProvinceCityDistrictSubscriber, OPLView {

    protected final PurchaseActivity purchaseActivity;
    protected final IProvinceCityDistrictUpdateListener listener;
    protected final NewCNDomesticAddressView.SelectedProvinceCityDistrict selectedProvinceCityDistrict;

    public ProvincePickerView(PurchaseActivity context, IProvinceCityDistrictUpdateListener listener, NewCNDomesticAddressView.SelectedProvinceCityDistrict selectedProvinceCityDistrict) {
        // One header resource and one null add link string give PickerView exactly one section,
        // with a header and no add-link row.
        super(context,
                new int[]{R.string.opl_new_address_cn_please_select_province},
                new String[]{null});

        this.purchaseActivity = context;
        this.listener = listener;
        this.selectedProvinceCityDistrict = selectedProvinceCityDistrict;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requesting here rather than in the constructor means every attach fetches the list
        // again.
        requestForProvince();
    }

    private void requestForProvince() {
        // This view is passed as subscriber, so the list arrives in
        // onProvinceCityDistrictReceived.
        purchaseActivity.getPurchaseController().getProvinceCityDistrictList(null, null, this, purchaseActivity);
    }

    // Implementing PickerView<String> abstract methods
    @Override
    protected CharSequence formatItem(String item) {
        return item;
    }

    @Override
    protected void onItemClick(String item, boolean wasAlreadySelected) {
        // Clear city and district when the province changes
        if (this.selectedProvinceCityDistrict.province != null && item.equalsIgnoreCase(this.selectedProvinceCityDistrict.province) == false) {
            // The comparison ignores case, so the same name in other case keeps city and district;
            // with no previous province nothing is cleared.
            this.selectedProvinceCityDistrict.city = null;
            this.selectedProvinceCityDistrict.district = null;
        }
        //  Store the selection and notify the listener
        this.selectedProvinceCityDistrict.province = item;
        this.listener.onProvinceCityDistrictUpdated();
        //  Continue with the city picker
        this.purchaseActivity.pushView(new CityPickerView(purchaseActivity, this.listener, this.selectedProvinceCityDistrict));
    }

    // TitleProvider implementation
    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.opl_new_address_cn_province);
    }

    //  Implementing ProvinceCityDistrictSubscriber
    @Override
    public void onProvinceCityDistrictReceived(List<String> value) {
        // A null error means no error row; the stored province is passed as the selected item, so
        // its row is checked when it equals a list entry.
        this.update(value, this.selectedProvinceCityDistrict.province, null);
    }

    //  Implementing OPLView
    @Override
    public void onError(Exception e, ServiceCall sc) {
        Log.e("Amazon.ProvincePickerView", e.toString());
        e.printStackTrace();
        // Errors during a purchase confirmation go to the activity's confirmation handler;
        // otherwise only province list failures are reported, and other calls are only logged.
        if (this.purchaseActivity.getPurchaseController().isPurchaseConfirmationServiceCall()) {
            this.purchaseActivity.handlePurchaseConfirmError(e, this);
        } else if ("get_province_city_district_list_v6".equals(sc.getMethod())) {
            AmazonErrorBox.AmazonErrorBoxActionListener listener = new AmazonErrorBox.AmazonErrorBoxActionListener(){
                @Override
                public void onActionButtonClick(int errorId) {
                    // The retry button reissues the same province list request.
                    requestForProvince();
                }
            };
            AmazonErrorUtils.reportMShopServerError(
                    this.purchaseActivity,
                    listener,
                    this,
                    e);
        }
    }

    @Override
    public boolean onPurchaseUpdated(boolean fromOnCreate) {
        // Don't need to handle this
        return true;
    }

    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        // Returns true only for the province list call, after routing it through onError; other
        // calls return false.
        if ("get_province_city_district_list_v6".equals(sc.getMethod())) {
            this.onError(e, sc);
            return true;
        }
        return false;
    }
}
