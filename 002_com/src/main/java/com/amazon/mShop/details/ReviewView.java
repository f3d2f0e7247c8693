package com.amazon.mShop.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.Stars;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.rio.j2me.client.services.mShop.CustomerReview;

import java.util.Calendar;

/** View that will render a single customer review on the list or full screen. */
public class ReviewView extends DetailView {
    private Stars stars;
    private TextView dateAndAuthor;

    /** Constructs with an AttributeSet */
    public ReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Update the contents of the review as specifed by the CustomerReview passed in.
     * @param review The review we are using to update ourselves
     * @param productController The product controller
     */
    public void update(CustomerReview review, ProductController productController) {
        // Child views are looked up once and cached, so recycled rows skip repeated findViewById
        // calls.
        if (stars == null) {
            stars = (Stars)findViewById(R.id.customer_review_stars);
        }

        if (dateAndAuthor == null) {
            dateAndAuthor = (TextView)findViewById(R.id.customer_review_published_by);
            // Star height is set only on the first lookup, to 90% of the byline text size. For
            // example, 20px text gives 18px stars.
            if (stars != null) {
                float textHeight = dateAndAuthor.getTextSize();
                stars.setStarHeight((int)(0.9f * textHeight ));
            }
        }

        if (stars != null) {
            stars.setRating(review.getOverallRating());
        }
        Calendar date = DateFormat.getCalendarFromDate(review.getSubmissionDate());
        // The same Calendar fills three format arguments of the string resource, then the author
        // name.
        String publishedBy = getResources().getString(
            R.string.customer_review_published_by_android,
            date,
            date,
            date,
            review.getAuthorName());
        dateAndAuthor.setText(publishedBy);
        super.update(review.getTitle(), review.getText(), productController);
        // A null flag hides the label. The else branch also resets a recycled view that last
        // showed it.
        if (Boolean.TRUE == review.getIsVine()) {
            findViewById(R.id.vine_label).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.vine_label).setVisibility(View.GONE);
        }
    }
}
