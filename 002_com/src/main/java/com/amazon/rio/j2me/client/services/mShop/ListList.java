package com.amazon.rio.j2me.client.services.mShop;

/**
 * One of the customer's lists (a wish list or a shopping list) as the lists service sends it.
 */
public class ListList {
    private String listId;
    private String listTitle;
    private Boolean isDefault;
    private Boolean isPrivate;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    /**
     * @return whether this is the customer's default list, or null when the service did not say
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @return whether only the customer sees this list, or null when the service did not say
     */
    public Boolean getIsPrivate() {
        return isPrivate;
    }
}
