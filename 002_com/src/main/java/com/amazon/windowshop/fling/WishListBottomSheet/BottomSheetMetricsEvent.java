/*
 * Names the bottom sheet events that are counted as metrics; each constant stores a suffix, and
 * getEventName adds a fixed prefix, so WLBS_TRIGGERED yields "wlbs_ap_shown".
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

public enum BottomSheetMetricsEvent {
    WLBS_TRIGGERED("shown"),
    WLBS_DISMISSED("canceled"),
    WLBS_VIRTUAL_SHOPPING_LIST_SELECTED("selected_virtual_shopping_list"),
    WLBS_VIRTUAL_WISH_LIST_SELECTED("selected_virtual_wish_list"),
    WLBS_GIFT_LIST_SELECTED("selected_gift_list"),
    WLBS_OTHER_LIST_SELECTED("selected_other_list"),
    WLBS_CREATE_A_LIST_SELECTED("selected_create_list");

    private String mEventName;

    private BottomSheetMetricsEvent(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return "wlbs_ap_" + mEventName;
    }
}
