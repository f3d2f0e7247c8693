package com.amazon.mShop.menu.rdc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu page as the menu data gives it: its items in order, and the client-side weblabs that the
 * conditions of its items read.
 */
public class RawPage {

    private final List<RawItem> mRawItems;
    private List<String> mClientSideWeblabSnapshots = new ArrayList<>();

    public RawPage(final List<RawItem> rawItems) {
        mRawItems = rawItems;
    }

    public List<RawItem> getRawItems() {
        return mRawItems;
    }

    public List<String> getClientSideWeblabSnapshots() {
        return mClientSideWeblabSnapshots;
    }

    public void setClientSideWeblabSnapshots(final List<String> clientSideWeblabSnapshots) {
        mClientSideWeblabSnapshots = clientSideWeblabSnapshots;
    }
}
