package com.amazon.mShop.opl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.ui.resources.AddressFormat;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the buyer's addresses for one address type. Section 0 holds addresses with no type.
 * Section 1 holds "store" addresses and exists only for shipping when the store layout is in use.
 */
public class AddressPickerView extends PickerView<Address> implements TitleProvider, OPLView {

    private static final String TAG = "AddressPickerView";

    private final PurchaseController.AddressType addressType;

    private Address newAddress;

    /**
     * Static factory function for creating AddressPickerView for Shipping or Billing
     *
     * @param purchaseActivity Current OPL Activity
     * @param adType           Address Type (Shipping or Billing)
     * @return                 AddressPickerView for selected Address Type
     */
    public static AddressPickerView createInstance(PurchaseActivity purchaseActivity,
            PurchaseController.AddressType adType) {
        Resources res = purchaseActivity.getResources();
        // The header and add-link arrays are parallel, one entry per section. A header id of 0 and
        // a null add link are the values used for sections with no header or no add link.
        if (PurchaseController.AddressType.BILLING == adType) {
            return new AddressPickerView(purchaseActivity, adType,
                    new int[] { 0 },
                    new String[] { res.getString(R.string.opl_address_picker_add_billing) }
            );
        } else {
            // With the cvsd config on, the store section is always set up, even when the user has
            // no store addresses yet.
            if (ConfigUtils.isEnabled(purchaseActivity, R.string.config_has_cvsd)) {
                // A new cvsd address can only be created if the device has the map lib
                String addCVSDAddressLinkString = null;
                // Without the map activity class, the store section is still shown but offers no
                // add link.
                if (isDeviceHasGoogleMapLib()) {
                    addCVSDAddressLinkString = res.getString(R.string.opl_address_picker_add_cvsd);
                }

                return new AddressPickerView(
                        purchaseActivity,
                        adType,
                        new int[] { 0, R.string.opl_address_picker_choose_cvsd_header },
                        new String[] {
                                res.getString(R.string.opl_address_picker_add_shipping),
                                addCVSDAddressLinkString
                        });

            } else {
                // With cvsd off, the store section appears only if store addresses already exist,
                // and it has no add link.
                if (containAddressType(purchaseActivity, "store")) {
                    return new AddressPickerView(
                            purchaseActivity,
                            adType,
                            new int[] { 0, R.string.opl_address_picker_choose_cvsd_header },
                            new String[] { res.getString(R.string.opl_address_picker_add_shipping), null }
                    );
                } else {
                    // With no cvsd address, go with regular address listing
                    return new AddressPickerView(
                                    purchaseActivity,
                                    adType,
                                    new int[] { 0 },
                                    new String[] { res.getString(R.string.opl_address_picker_add_shipping) }
                             );
                }
            }
        }
    }

    /**
     * Returns true only if the map activity class can be loaded by name. Class.forName also
     * initializes that class. Only ClassNotFoundException is caught.
     */
    private static boolean isDeviceHasGoogleMapLib() {
        Class clz = null;
        try {
            clz = Class.forName("com.amazon.mShop.cvsd.CVSDMapActivity");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
        return clz != null;
    }

    /**
     * A null key matches addresses whose type is null. A non-null key matches ignoring case. An
     * empty address list gives false.
     */
    protected static boolean containAddressType(PurchaseActivity purchaseActivity, String addressTypeKey) {
        boolean result = false;
        List<Address> addresses = purchaseActivity.getPurchaseController().getAddresses();
        if (!Util.isEmpty(addresses)) {
            for (Address address : addresses) {
                String type = address.getType();
                if ((type == null) && (addressTypeKey == null)) {
                    return true;
                } else if ((type != null) && (addressTypeKey != null)) {
                    if (type.equalsIgnoreCase(addressTypeKey)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Both the config flag and the presence of the map activity class are required.
     */
    public static boolean hasCVSD(Context context) {
        return ConfigUtils.isEnabled(context, R.string.config_has_cvsd) && isDeviceHasGoogleMapLib();
    }

    /**
     * Constructor. Initialize the view and build list of Addresses
     *
     * @param purchaseActivity Current OPL Activity
     * @param adType           Address Type (Shipping or Billing)
     * @param headerTextResIds Resource Id of Header Text
     * @param addLinkStrings   Array of Add Link Strings
     */
    public AddressPickerView(PurchaseActivity purchaseActivity, PurchaseController.AddressType adType,
            int[] headerTextResIds, String[] addLinkStrings) {
        super(purchaseActivity, headerTextResIds, addLinkStrings);

        // Must be set before updateAddresses, which reads addressType both to find the selected
        // address and to decide whether the store section is filled.
        this.addressType = adType;
        updateAddresses(getSelectedAddress(), null);
    }

    /**
     * Returns the Address Type (Shipping or Billing)
     *
     * @return Address Type (Shipping or Billing)
     */
    public PurchaseController.AddressType getAddressType() {
        return this.addressType;
    }

    /**
     * Returns list of Addresses
     *
     * @return  List of Addresses
     */
    private List<Address> getAddresses() {
        return purchaseActivity.getPurchaseController().getAddresses();
    }

    /**
     * Returns selected Addresses (Shipping or Billing)
     *
     * @return  Selected Addresses
     */
    private Address getSelectedAddress() {
        return purchaseActivity.getPurchaseController().getAddress(addressType);
    }

    /**
     * Return the list of addresses with the passed in address type
     *
     * @param addressType Address type
     * @return            List of addresses with the passed in address type
     */
    private List<Address> getAddressesByType(String addressType) {
        List<Address> addresses = getAddresses();
        List<Address> addressesByType = new ArrayList<Address>();

        for (Address address : addresses) {
            if (addressType == null) {
                if (address.getType() == null) {
                    addressesByType.add(address);
                }
            } else {
                if ((address.getType() != null) && address.getType().equals(addressType)) {
                    addressesByType.add(address);
                }
            }
        }
        return addressesByType;
    }

    /**
     * Returns a formatted string for the given item
     *
     * @param address   Address for which to get formatted string
     * @return          Formatted string for the given item
     */
    @Override
    protected CharSequence formatItem(Address address) {
        return AddressFormat.formatAddress(address, 2);
    }

    /**
     * Sets the selected item. Pops the view if the selected item had not changed, or if that is not the
     * case, sets the address for the given address type.
     *
     * @param address           Address that has been clicked
     * @param wasAlreadySelected Flag that indicates whether the selected item has changed
     */
    @Override
    protected void onItemClick(Address address, boolean wasAlreadySelected) {
        // Kept so that onPurchaseUpdateError can resend this address when the user retries.
        newAddress = address;

        // Clicks are ignored while a service call is running, so only one address change is in
        // flight at a time.
        if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
            if (wasAlreadySelected) {   // pop the view if the item hasn't changed
               purchaseActivity.popView();
            } else {                    // set the address if the item has changed
               purchaseActivity.getPurchaseController().setAddress(address, addressType, purchaseActivity);
            }
        }
    }

    @Override
    protected void onAddLinkClick(String addLinkString) {
        // The cvsd link is recognised by its label text, so it must equal the string passed to the
        // constructor in createInstance.
        if (addLinkString.equals(getResources().getString(R.string.opl_address_picker_add_cvsd))) {
            try {
                Intent intent = getCVSDMapActivityIntent(purchaseActivity);
                purchaseActivity.startActivityForResult(intent, 6);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, e.getMessage());
            }
        } else {
            String locale = getResources().getString(R.string.opl_new_address_default_country_code);
            // Only the CN and JP country codes, compared ignoring case, get the address source
            // chooser. Every other value gets the plain form.
            if (!Util.isEmpty(locale) && (locale.equalsIgnoreCase("CN") || locale.equalsIgnoreCase("JP"))) {
                pushView(new NewAddressSourceView(purchaseActivity, addressType));
            } else {
                pushView(new NewAddressView(purchaseActivity, addressType));
            }
        }
    }

    /**
     * The activity is loaded by name, so this file does not refer to the class directly. Callers
     * must handle ClassNotFoundException.
     */
    public static Intent getCVSDMapActivityIntent(Activity activity) throws ClassNotFoundException {
        Class clz = Class.forName("com.amazon.mShop.cvsd.CVSDMapActivity");
        Intent intent = new Intent(activity, clz);
        return intent;
    }

    protected void pushView(View view) {
        purchaseActivity.pushView(view);
    }

    /**
     * Returns the title
     *
     * @return Title
     */
    @Override
    public String getTitle() {
        return getContext().getString(
                PurchaseController.AddressType.BILLING == addressType ?
                    R.string.opl_address_picker_choose_billing_header :
                    R.string.opl_address_picker_choose_shipping_header
        );
    }

    /**
     * Updates the address
     *
     * @param isActiveScreen  Flag that indicates whether this is the active screen
     * @return                True if it is updated, false otherwise
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        boolean result = false;
        Address selectedAddress = getSelectedAddress();

        // Losing the selection while on screen means the server rejected the address. The list is
        // redrawn with the server message, or an empty string when it gave none, and false is
        // returned.
        if (isActiveScreen && selectedAddress == null) {
            String error = purchaseActivity.getPurchaseController().getErrorMessage();
            updateAddresses(selectedAddress,
                    getContext().getString(R.string.opl_please_select_different,
                            error != null ? error : ""));
        } else {
            updateAddresses(selectedAddress, null);
            result = true;
        }
        return result;
    }

    /**
     * Prompts an error dialog
     *
     * @param e        The thrown exception
     * @param sc       Service call in which the exception was thrown
     * @return          True if error was due to setting/selecting an address, false otherwise
     */
    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        boolean handled = false;

        // Only errors after a click in this view are handled. The set call must also match this
        // view's type, so a shipping picker ignores billing errors and vice versa.
        if (newAddress != null) {
            if (("set_purchase_billing_address_v28".equals(sc.getMethod())
                    && PurchaseController.AddressType.BILLING == addressType)
                    || ("set_purchase_shipping_address_v28".equals(sc.getMethod())
                            && PurchaseController.AddressType.SHIPPING == addressType)) {

                AmazonErrorBox.AmazonErrorBoxActionListener listener =
                        new AmazonErrorBox.AmazonErrorBoxActionListener() {
                    @Override
                    public void onActionButtonClick(int errorId) {
                        // Retry resends the last clicked address, unless another call is already
                        // running.
                        if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                            purchaseActivity.getPurchaseController().setAddress(newAddress, addressType, purchaseActivity);
                        }
                    }
                };

                AmazonErrorUtils.reportMShopServerError(purchaseActivity, listener, this, e);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Updates the addresses
     *
     * @param selectedAddress   The currently selected address
     * @param errorText         The error text
     */
    private void updateAddresses(Address selectedAddress, String errorText) {
        // update addresses without a type
        if (containAddressType(purchaseActivity, null)) {
            // Passing null clears section 0 when no untyped addresses remain.
            update(getAddressesByType(null), selectedAddress, errorText, 0);
        } else {
            update(null, selectedAddress, errorText, 0);
        }

        // update cvsd addresses
        if (containAddressType(purchaseActivity, "store")
                && (PurchaseController.AddressType.SHIPPING == addressType)) {
            // Error text appears only in section 0. The store section for billing is never filled.
            update(getAddressesByType("store"), selectedAddress, null, 1);
        }

        if (!Util.isEmpty(errorText)) {
            // Scrolls back to the top so the error in section 0 is visible.
            setSelection(0);
        }
    }
}
