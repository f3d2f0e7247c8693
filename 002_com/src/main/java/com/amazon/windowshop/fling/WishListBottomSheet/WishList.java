package com.amazon.windowshop.fling.WishListBottomSheet;

import android.graphics.drawable.Drawable;

/**
 * Plain value holder for one list entry. Every string field is trimmed, and a null stays null.
 */
public class WishList {
    // Whether this list is editable or not
    private boolean mIsEditable = false;
    
    // Whether this list is private or not
    private boolean mIsPrivate = false;
    
    // The vendor ID of the list
    private String mVendorID = null;
    
    // The list name 
    private String mName = null;
    
    // Whether this is the default wish list or not 
    private boolean mIsDefault = false;
    
    // Whether this is the an item that should be searchable or not
    private boolean mIsSearchable = false;
    
    // The wish list ID
    private String mID = null;
    
    // The wish list type
    private String mType = null;
    
    // Whether the wish list belongs to friends list or not
    private boolean mFriendsList = false;
    
    // The privacy description of the wish list
    private String mPrivacyString = null;
    
    // The icon of the wish list
    private Drawable mIcon = null;
    
    public WishList(boolean isEditable, String vendorID, boolean isPrivate, String name,
            boolean isDefault, boolean isSearchable, String ID, String type, boolean friendsList, String privacyString, Drawable icon) {
        mIsEditable = isEditable;
        mVendorID = (vendorID == null) ? null : vendorID.trim();
        mIsPrivate = isPrivate;
        mName = (name == null) ? null : name.trim();
        mIsDefault = isDefault;
        mIsSearchable = isSearchable;
        // The ID is trimmed, so " newsl " still counts as the virtual shopping list.
        mID = (ID == null) ? null : ID.trim();
        mType = (type == null) ? null : type.trim();
        mFriendsList = friendsList;
        mPrivacyString = (privacyString == null) ? null : privacyString.trim();
        mIcon = icon;
    }

    /**
     * @return the name of the list.
     */
    public String getName() {
        return mName;
    }
    
    /**
     * @return the icon of the list.
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * Returns whether the entry is a virtual list or not.
     * 
     * @return The virtual list check result.
     */
    public boolean isVirtual() {
        // Virtual status is decided by the ID alone, never by type or name.
        return isVirtualShoppingList() || isVirtualWishList();
    }
    
    /**
     * Returns whether the entry is a friends list or not.
     * 
     * @return The friends list check result.
     */
    public boolean isFriendsList() {
        return mFriendsList;
    }

    /**
     * Returns whether the wish list ID is a "newsl", that represents the virtual shopping list.
     * 
     * @return The virtual shopping list check result.
     */
    public boolean isVirtualShoppingList() {
        // A null ID is never virtual, and the comparison is case-sensitive.
        return (mID == null) ? false : mID.equals("newsl");
    }

    /**
     * Returns whether the wish list ID is a "newwl", that represents the virtual wish list.
     * 
     * @return The virtual wish list check result.
     */
    public boolean isVirtualWishList() {
        return (mID == null) ? false : mID.equals("newwl");
    }

    /**
     * @return The wish list ID
     */
    public String getID() {
        return mID;
    }

    /**
     * @return The wish list type
     */
    public String getType() {
        return mType;
    }

    /**
     * @return The privacy description of the wish list
     */
    public String getPrivacyString() {
        return mPrivacyString;
    }
}
