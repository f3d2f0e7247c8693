/*
 * Holds a navigation links widget's content as plain mutable fields with no checks: each field
 * stays null until its setter runs, and each getter returns exactly what was last set.
 */
package com.amazon.mShop.navigationlinks.api.models;

import android.text.SpannableString;

import java.util.List;

/**
 * The content of a navigation links widget: its id, header and links.
 */
public class NavigationLinksModel {

    private String mId;
    private String mHeader;
    private SpannableString mHeaderSpan;
    private List<LinkModel> mLinks;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        mId = id;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(final String header) {
        mHeader = header;
    }

    public SpannableString getHeaderSpan() {
        return mHeaderSpan;
    }

    public void setHeaderSpan(final SpannableString headerSpan) {
        mHeaderSpan = headerSpan;
    }

    public List<LinkModel> getLinks() {
        return mLinks;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getLinks.
     */
    public void setLinks(final List<LinkModel> links) {
        mLinks = links;
    }
}
