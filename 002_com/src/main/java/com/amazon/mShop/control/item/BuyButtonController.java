/*
 * Holds a ProductController reference for callers to read through its getter; the constructor
 * leaves it at its default.
 */
package com.amazon.mShop.control.item;

/**
 * Controller that handles buy buttons.
 */
public class BuyButtonController {

    private ProductController productController;

    public BuyButtonController() {};

    public ProductController getProductController(){
        return productController;
    }
}
