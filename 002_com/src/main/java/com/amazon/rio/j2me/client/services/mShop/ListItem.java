package com.amazon.rio.j2me.client.services.mShop;

/**
 * One entry of a list: a product, or for an idea without a product only a title.
 */
public class ListItem {
    private String listItemId;
    private String title;
    private BasicProductInfo basicProduct;
    private String imageUrl;
    private String productUrl;

    public String getListItemId() {
        return listItemId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the product of this entry, or null for an entry that is only a title
     */
    public BasicProductInfo getBasicProduct() {
        return basicProduct;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }
}
