/*
 * Holds one string resource reference, written as package:type/name text, for the department
 * search hint.
 */
package com.amazon.mShop.searchentry.impl;

public final class MarketplaceR {
    public static final class string {
        public static final String search_entry_department_hint_text =
        "com.amazon.mShop.searchentry.impl:string/search_entry_department_hint_text";
    }
}
