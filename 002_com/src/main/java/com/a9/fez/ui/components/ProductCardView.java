/*
 * Shows a product card with title, image, split price, Prime logo and buttons for add-to-cart and
 * details. Values come from XML attributes, the individual setters, or setProduct with an
 * ARProduct. Each text setter ignores empty input, so earlier values stay. The price setter also
 * chooses between two button states: with a price the split price and add-to-cart appear, and
 * without one the price is hidden and a see-details text shows instead. onAddToCartClicked and
 * onAddToCartComplete dim and then restore the add-to-cart button around a cart request.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.a9.fez.R;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.CurrencyUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.squareup.picasso.Picasso;

public class ProductCardView extends ConstraintLayout {

    EmberTextView productName;
    EmberTextView dollarPriceText;
    ImageView productImageView;
    ImageView primeLogo;
    EmberTextView centsPriceText;
    EmberTextView dollarSign;
    EmberTextView addToCartButton;
    EmberTextView viewDetailButton;
    EmberTextView seeDetailTextView;
    private Context context;

    public ProductCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ProductCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_card_view, this, true);
        productName = findViewById(R.id.product_name);
        dollarPriceText = findViewById(R.id.dollar_price);
        centsPriceText = findViewById(R.id.cents_price);
        dollarSign = findViewById(R.id.dollar_sign);
        productImageView = findViewById(R.id.product_image);
        addToCartButton = findViewById(R.id.button_add_to_cart);
        viewDetailButton = findViewById(R.id.button_details);
        primeLogo = findViewById(R.id.logo_prime);
        seeDetailTextView = findViewById(R.id.see_details);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductCardView);
        String productTitle = typedArray.getString(R.styleable.ProductCardView_productTitle);
        String imageUrl = typedArray.getString(R.styleable.ProductCardView_imageUrl);
        String productPrice = typedArray.getString(R.styleable.ProductCardView_productPrice);
        boolean isPrime = typedArray.getBoolean(R.styleable.ProductCardView_isPrime, false);
        setProductTitle(productTitle);
        setImageUrl(imageUrl);
        setProductPrice(productPrice);
        setIsPrime(isPrime);
        typedArray.recycle();
    }

    public void setProductTitle(String productTitleText) {
        if (!TextUtils.isEmpty(productTitleText)) {
            this.productName.setText(productTitleText);
        }
    }

    /**
     * An empty or null URL leaves the current image; otherwise Picasso loads the image into the
     * view.
     */
    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).into(productImageView);
        }
    }

    public void setProductPrice(String productPrice) {
        if (!TextUtils.isEmpty(productPrice)) {
            // The three parts fill the currency sign, whole amount and cents fields in that order,
            // so the returned array must have at least three entries.
            String[] priceParts = CurrencyUtil.getCurrencyFromString(productPrice);
            addToCartButton.setVisibility(VISIBLE);
            seeDetailTextView.setVisibility(GONE);
            dollarSign.setText(priceParts[0]);
            dollarPriceText.setText(priceParts[1]);
            centsPriceText.setText(priceParts[2]);
            dollarSign.setVisibility(VISIBLE);
            dollarPriceText.setVisibility(VISIBLE);
            centsPriceText.setVisibility(VISIBLE);
        } else {
            dollarSign.setVisibility(GONE);
            dollarPriceText.setVisibility(GONE);
            centsPriceText.setVisibility(GONE);
            seeDetailTextView.setVisibility(VISIBLE);
            addToCartButton.setVisibility(GONE);
        }
    }

    public void setIsPrime(boolean isPrime) {
        // INVISIBLE keeps the logo's space, so the card layout does not shift between Prime and
        // non-Prime products.
        primeLogo.setVisibility(isPrime ? VISIBLE : INVISIBLE);
    }

    public void setOnAddToCartClickListener(View.OnClickListener onClickListener) {
        this.addToCartButton.setOnClickListener(onClickListener);
    }

    public void setOnDetailButtonClickListener(View.OnClickListener onClickListener) {
        this.viewDetailButton.setOnClickListener(onClickListener);
    }
    public void setProduct(ARProduct productInfo){
        // A null product leaves the card unchanged rather than clearing it.
        if(productInfo != null){
            setProductTitle(productInfo.title);
            setProductPrice(productInfo.price);
            setImageUrl(productInfo.imageUrl);
            // A null primeEligible counts as not Prime; unboxing it directly would throw.
            setIsPrime(productInfo.primeEligible == null ? false : productInfo.primeEligible);
        }
    }
    public void onAddToCartComplete(){
        // Resets the background alpha from 128 back to fully opaque and puts the label text back.
        addToCartButton.getBackground().setAlpha(255);
        addToCartButton.setText(R.string.ARKitAddToCart);
    }
    public void onAddToCartClicked(){
        // The button drops to half alpha with no text while the request runs; onAddToCartComplete
        // undoes both.
        addToCartButton.getBackground().setAlpha(128);
        addToCartButton.setText("");
    }
}
