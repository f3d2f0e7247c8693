/*
 * A product card that inflates its layout into itself, caches its child views, and styles them
 * from XML attributes when it is constructed. The experience attribute decides which action button
 * shows: lipstick shows add-to-cart and hides the details button, and sunglasses does the reverse.
 * setProduct later fills in the title, price and prime badge, and for lipstick switches back to
 * the details button when there is no price. The listener properties pass their values straight to
 * child views, so they only work after init has found those views.
 */
package com.a9.fez.ui.components

import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.a9.fez.R
import com.a9.fez.helpers.CurrencyUtil
import com.a9.fez.ui.variants.ProductMetadata
import com.amazon.mShop.ui.EmberTextView

open class VTOProductCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {}

    enum class Experience {
        LIPSTICK,
        SUNGLASSES
    }

    lateinit var rootContainer: View
    lateinit var productName: EmberTextView
    lateinit var dollarPriceText: EmberTextView
    lateinit var centsPriceText: EmberTextView
    lateinit var dollarSign: EmberTextView
    lateinit var viewDetailButton: View
    lateinit var primeLogo: View
    lateinit var priceContainer: View
    /**
     * Nullable, and every use goes through a safe call, so a layout without the add-to-cart view
     * is simply skipped.
     */
    var addToCart: EmberTextView? = null
    /**
     * The setter attaches the listener to viewDetailButton rather than storing it in the backing
     * field.
     */
    var detailsClickedListener: OnClickListener? = null
        set(clickListener) {
            viewDetailButton.setOnClickListener(clickListener)
        }
    var atcClickedListener: OnClickListener? = null
        set(clickedListener) {
            addToCart?.setOnClickListener(clickedListener)
        }

    lateinit var detailsText: EmberTextView
    /**
     * Assigned only in setAttributes from the experience attribute; setProduct reads it to decide
     * whether to swap the lipstick buttons.
     */
    lateinit var experience: Experience

    init {
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search its children.
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.vto_product_card_view,
            this
        )

        rootContainer = rootView.findViewById(R.id.product_card_view_root_container)
        productName = rootView.findViewById(R.id.product_card_view_product_name)
        dollarPriceText = rootView.findViewById(R.id.product_card_view_price)
        centsPriceText = rootView.findViewById(R.id.product_card_view_decimal_price)
        dollarSign = rootView.findViewById(R.id.product_card_view_currency_symbol)
        viewDetailButton = rootView.findViewById(R.id.product_card_view_details_button)
        primeLogo = rootView.findViewById(R.id.logo_prime)
        priceContainer = rootView.findViewById(R.id.product_card_view_product_price_container)
        addToCart = rootView.findViewById(R.id.add_to_cart)
        detailsText = rootView.findViewById(R.id.product_card_view_details_text)
        // Runs after every lookup because it styles the views found above.
        setAttributes(attrs)
    }


    private fun setAttributes(attrs: AttributeSet?) {
        // A card created without attributes skips all styling, including the experience choice.
        attrs ?: return
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProductCard)
        val backgroundColor =
            styledAttrs.getInt(R.styleable.ProductCard_backgroundColor, ContextCompat.getColor(context, R.color.white))
        val textColor = styledAttrs.getInt(R.styleable.ProductCard_textColor, ContextCompat.getColor(context, R.color.white))
        val containerPriceTextSize =
            styledAttrs.getInt(R.styleable.ProductCard_containerPriceTextSize, 0)
        // Read as a plain number and treated as dp below, e.g. 10 on a screen with density 2.0
        // becomes 20 px.
        val paddingBottom = styledAttrs.getInt(R.styleable.ProductCard_paddingBottom, 0)
        // The experience attribute holds the ordinal of an Experience value
        val expValue = styledAttrs.getInt(R.styleable.ProductCard_experience, 0)
        // All values are read before recycling, since the typed array must not be used afterwards.
        styledAttrs.recycle()
        // The ordinal picks the enum entry: 0 gives LIPSTICK and 1 gives SUNGLASSES, so a missing
        // attribute means LIPSTICK.
        experience = Experience.values()[expValue]
        val paddingBottomPx: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            paddingBottom.toFloat(),
            resources.displayMetrics
        )
        rootContainer.setPadding(0, 0, 0, paddingBottomPx.toInt())
        detailsText.setTextColor(textColor)
        dollarPriceText.setTextColor(textColor)
        // This overload takes sp units, and the attribute's default is 0.
        dollarPriceText.setTextSize(containerPriceTextSize.toFloat())
        dollarSign.setTextColor(textColor)
        centsPriceText.setTextColor(textColor)
        productName.setTextColor(textColor)
        rootContainer.setBackgroundColor(backgroundColor)
        // Runs last so its per-experience settings are applied on top of the shared colors and
        // padding.
        customizeAttributes(experience)
    }

    private fun customizeAttributes(experience: Experience) {
        when (experience) {
            Experience.LIPSTICK -> {
                viewDetailButton.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.product_in_card_round_transparent
                )
                detailsText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ar_product_details_arrow_white,
                    0
                )
                // The details button gets 8 dp of side padding even though it is hidden just
                // below, so it is ready when setProduct shows it for a product with no price.
                val buttonPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    resources.displayMetrics
                )
                viewDetailButton.setPadding(
                    buttonPadding.toInt(),
                    0,
                    buttonPadding.toInt(),
                    0
                )

                addToCart?.visibility = View.VISIBLE
                viewDetailButton.visibility = View.GONE


                // Product name gets 16 dp at start and end and 12 dp at the bottom, and keeps its
                // current top padding.
                val paddingBottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    resources.displayMetrics
                )
                val paddingHorizontal = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics
                )
                val paddingEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics
                )
                productName.setPadding(
                    paddingHorizontal.toInt(),
                    productName.paddingTop,
                    paddingEnd.toInt(),
                    paddingBottom.toInt()
                )

            }
            // Sunglasses only changes which button is visible and keeps the layout's default
            // styling.
            Experience.SUNGLASSES -> {
                viewDetailButton.visibility = View.VISIBLE
                addToCart?.visibility = View.GONE
            }
        }

    }

    open fun onAddToCartClicked() {
        // Half opacity and an empty label mark a pending add; onAddToCartComplete brings back full
        // opacity and the label.
        addToCart?.background?.alpha = 128
        addToCart?.text = ""
    }

    open fun onAddToCartComplete() {
        addToCart?.background?.alpha = 255
        addToCart?.setText(R.string.ARKitAddToCart)
    }

    private fun setProductTitle(title: String?) {
        productName.text = title
    }

    fun setProductPrice(price: String?) {
        // A null or empty price hides the whole price block.
        if (price.isNullOrEmpty()) {
            priceContainer.visibility = View.GONE
            return
        }

        try {
            // Index 0 is used as the symbol, 1 as the whole units and 2 as the fraction. Any
            // exception, such as a shorter result, hides the block instead of showing part of a
            // price.
            val priceComponents = CurrencyUtil.getCurrencyFromString(price)

            dollarSign.text = priceComponents[0]
            dollarPriceText.text = priceComponents[1]
            centsPriceText.text = priceComponents[2]

            priceContainer.visibility = View.VISIBLE
        } catch (e: Exception) {
          priceContainer.visibility = View.GONE
        }
    }

    fun setIsPrime(isPrime: Boolean) {
        primeLogo.visibility = if (isPrime) View.VISIBLE else View.GONE
    }

    fun setProduct(productMetadata: ProductMetadata) {
        // The root container is made visible here, since setProduct is the step that fills the
        // card with data.
        rootContainer.visibility = View.VISIBLE
        setProductTitle(productMetadata.name)
        setProductPrice(productMetadata.price)
        setIsPrime(productMetadata.isPrimeEligible)
        // Only lipstick picks a button per product; sunglasses keeps the choice made in the
        // constructor.
        if (experience == Experience.LIPSTICK) {
            if (productMetadata.price.isNullOrEmpty()) {
                addToCart?.visibility = View.GONE
                viewDetailButton.visibility = View.VISIBLE
            } else {
                addToCart?.visibility = View.VISIBLE
                viewDetailButton.visibility = View.GONE
            }
        }
    }

}
