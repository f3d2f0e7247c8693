/*
 * Holds a snapshot of Fling UI state: visibility, collapsed and migrated flags, tray scroll
 * position and offset, local tray items, the wish list and its items, tutorial progress, whether
 * the tooltip was logged, and the new-user flag. Each setter stores its value as given, and each
 * getter returns it unchanged, except getTutorialState, which looks the constant up by ordinal.
 */
package com.amazon.windowshop.fling.fling;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.tutorial.popup.TutorialState;

import java.util.List;

public class FlingStateInfo {


    public boolean isFlingVisible() {
        return isFlingVisible;
    }

    private boolean isFlingVisible;

    public boolean isMigratedToWishLists() {
        return isMigratedToWishLists;
    }

    private boolean isMigratedToWishLists;

    /**
     * Both scroll values default to 0 until set.
     */
    private int mTrayScrollPosition;
    private int mTrayScrollOffset;
    private List<TrayItem> mLocalTrayItems;
    private ListList mWishList;
    private List<TrayItem> mWishListItems;
    /**
     * A new snapshot starts with the tutorial not started.
     */
    private TutorialState mTutorialState = TutorialState.TUTORIAL_NOT_STARTED;
    private boolean mIsTooltipLogged = false;
    /**
     * This flag starts as true; every other boolean here starts as false.
     */
    private boolean isTutorialDismissed = true;
    private boolean isNewFlingUser;
    private boolean isFlingCollapsed;

    public boolean isFlingCollapsed() {
        return isFlingCollapsed;
    }

    public int getTrayScrollPosition() {
        return mTrayScrollPosition;
    }

    public int getTrayScrollOffset() {
        return mTrayScrollOffset;
    }

    public List<TrayItem> getLocalTrayItems() {
        return mLocalTrayItems;
    }

    public ListList getWishList() {
        return mWishList;
    }

    public boolean getNewFlingUser() {
        return isNewFlingUser;
    }

    public void setFlingCollapsed(boolean isFlingCollapsed) {
        this.isFlingCollapsed = isFlingCollapsed;
    }

    public void setFlingVisible(boolean isFlingVisible) {
        this.isFlingVisible = isFlingVisible;
    }

    public void setMigratedToWishLists(boolean isMigratedToWishLists) {
        this.isMigratedToWishLists = isMigratedToWishLists;
    }

    public void setTrayScrollPosition(int trayScrollPosition) {
        this.mTrayScrollPosition = trayScrollPosition;
    }

    public void setTrayScrollOffset(int trayScrollOffset) {
        this.mTrayScrollOffset = trayScrollOffset;
    }

    /**
     * The list reference itself is stored, so later changes the caller makes to that list show up
     * here.
     */
    public void setLocalTrayItems(List<TrayItem> localTrayItems) {
        this.mLocalTrayItems = localTrayItems;
    }

    public void setWishList(ListList wishList) {
        mWishList = wishList;
    }

    public void setWishListItems(List<TrayItem> wishListItems) {
        mWishListItems = wishListItems;
    }

    public void setTutorialState(TutorialState tutorialState) {
        mTutorialState = tutorialState;
    }

    public void setTooltipLogged(boolean isTooltipLogged) {
        mIsTooltipLogged = isTooltipLogged;
    }

    public void setTutorialDismissed(boolean isTutorialDismissed) {
        this.isTutorialDismissed = isTutorialDismissed;
    }

    public void setNewFlingUser(boolean isNewFlingUser) {
        this.isNewFlingUser = isNewFlingUser;
    }

    public TutorialState getTutorialState() {
        // Looking the constant up by its ordinal returns the same constant that was stored; if
        // null was stored, this throws NullPointerException.
        return TutorialState.values()[mTutorialState.ordinal()];
    }

    /**
     * The boolean field is boxed on return, so the result is never null.
     */
    public Boolean getTooltipLogged() {
        return mIsTooltipLogged;
    }

    public boolean isTutorialDismissed() {
        return isTutorialDismissed;
    }
}
