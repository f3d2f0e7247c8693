/*
 * Presents an already-built sub-navigation view as an app bar pinned to the top of the screen. The
 * view, its height and the auto-hide flag are fixed at construction, and the getters only report
 * them back.
 */
package com.amazon.mShop.chrome.subnav;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.SubnavAppBar;

import javax.annotation.Nonnull;

public class SubnavAppBarClass implements SubnavAppBar {

    private boolean autoHideOnScroll;
    private View subnavAppBarView;
    private int subnavHeight;
    private String barTag;

    public SubnavAppBarClass(@Nonnull Context context,
                      @Nonnull String barTag,
                      @Nonnull View subnavAppBarView,
                      int subnavHeight,
                      boolean autoHideOnScroll
    ) {
        this.barTag = barTag;
        this.autoHideOnScroll = autoHideOnScroll;
        this.subnavAppBarView = subnavAppBarView;
        this.subnavHeight = subnavHeight;

        // Replaces the view's layout params with full parent width and exactly subnavHeight
        // pixels, so the laid-out view matches what getHeight reports.
        this.subnavAppBarView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this
                .subnavHeight));
    }

    @Override
    public View getView() {
        return subnavAppBarView;
    }

    @Override
    public boolean isVisible(){
        // Only checks that a view is held; the view's own visibility state is not consulted.
        return (subnavAppBarView != null);
    }

    @Override
    public boolean autoHideOnScroll() {
        return autoHideOnScroll;
    }

    @Override
    public int getHeight() {
        return subnavHeight;
    }

    @Override
    public AppBar.AppBarPosition getPosition() {
        return AppBar.AppBarPosition.TOP;
    }
}
