/*
 * Bundles what an inline impulse view needs for one search result: the product and its view model,
 * the result item, a resource provider, an image request factory and a precomputed add-to-cart
 * flag. The setters are private, so Builder.build is the only way to fill a model. It returns null
 * when any input, or the view model's product, is null, which means no getter of a returned model
 * yields null.
 */
package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;
import com.amazon.retailsearch.android.ui.ImageRequestFactory;
import com.amazon.retailsearch.android.ui.results.ProductViewModel;
import com.amazon.retailsearch.android.util.AddToCartUtil;
import com.amazon.searchapp.retailsearch.model.Product;

public class InlineImpulseModel {
    private Product product;

    private ProductViewModel productViewModel;

    private ImageRequestFactory productImageFactory;

    private ResourceProvider resourceProvider;

    private RetailSearchResultItem resultItem;

    /**
     * Computed once at build time, so it does not follow later changes to the product.
     */
    private boolean canAddToCart;

    public Product getProduct() {
        return product;
    }

    private void setProduct(Product product) {
        this.product = product;
    }

    public ImageRequestFactory getProductImageFactory() {
        return productImageFactory;
    }

    private void setProductImageFactory(ImageRequestFactory productImageFactory) {
        this.productImageFactory = productImageFactory;
    }

    public ProductViewModel getProductViewModel() {
        return productViewModel;
    }

    private void setProductViewModel(ProductViewModel productViewModel) {
        this.productViewModel = productViewModel;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    private void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public RetailSearchResultItem getResultItem() {
        return resultItem;
    }

    private void setResultItem(RetailSearchResultItem resultItem) {
        this.resultItem = resultItem;
    }

    public boolean isCanAddToCart() {
        return canAddToCart;
    }

    private void setCanAddToCart(boolean canAddToCart) {
        this.canAddToCart = canAddToCart;
    }

    public static class Builder {
        public InlineImpulseModel build(ProductViewModel productViewModel, RetailSearchResultItem resultItem, ResourceProvider resourceProvider, ImageRequestFactory productImageFactory) {
            // The check is all-or-nothing. For example, a valid view model with a null
            // resourceProvider returns null rather than a partly filled model.
            if (productViewModel == null || productViewModel.getProduct() == null || resultItem == null  || resourceProvider == null || productImageFactory == null) {
                return null;
            }
            InlineImpulseModel model = new InlineImpulseModel();
            model.setProductViewModel(productViewModel);
            // The product is read from the view model once and stored, so getProduct keeps this
            // value even if the view model later returns a different one.
            model.setProduct(productViewModel.getProduct());
            model.setResultItem(resultItem);
            model.setResourceProvider(resourceProvider);
            model.setProductImageFactory(productImageFactory);
            // This reads the product stored just before, so moving it ahead of setProduct would
            // pass null to canAddToCart.
            model.setCanAddToCart(AddToCartUtil.canAddToCart(model.getProduct()));
            return model;
        }
    }
}
