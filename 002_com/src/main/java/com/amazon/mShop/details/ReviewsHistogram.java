/*
 * Fills a table of star-rating rows from a review summary. Each row whose id is one of the five
 * star-row ids gets its bar scaled against the total of all five counts, plus a bracketed count
 * formatted for the app's locale. Children that are not TableRows, or that carry any other id, are
 * left untouched.
 */
package com.amazon.mShop.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.rio.j2me.client.services.mShop.CustomerReviewsInfo;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The histogram representing the number of each star rating, along with bar graphs.
 */
public class ReviewsHistogram extends TableLayout {
    /**
     * Constructs the reviews histogram with the given context, and attributes.
     * @param context The context this view is in.
     * @param attrs The attributes applied to this view.
     */
    public ReviewsHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Update the reviews histogram with the given information.
     * @param summary The summary information.
     */
    public void update(CustomerReviewsInfo summary) {
        int one = summary.getOneStarCount();
        int two = summary.getTwoStarCount();
        int three = summary.getThreeStarCount();
        int four = summary.getFourStarCount();
        int five = summary.getFiveStarCount();
        // The total of the five counts is the denominator for every bar. With counts 1, 0, 2, 3
        // and 4 the total is 10, so the five-star bar gets 4 of 10.
        int total = one + two + three + four + five;
        int length = this.getChildCount();
        Locale locale = AppLocale.getInstance().getCurrentLocale();
        // Counts are formatted with the app's current locale, so larger numbers use that locale's
        // digit grouping.
        NumberFormat format = NumberFormat.getInstance(locale);
        for (int rowIndex = 0; rowIndex < length; rowIndex++ ) {
            // A count of -1 marks a row that matches no star id; such rows are skipped below.
            int count = -1;
            View viewChild = this.getChildAt(rowIndex);
            if (viewChild instanceof TableRow) {
                int viewId = viewChild.getId();
                if (viewId == R.id.customer_reviews_histogram_1_star_row) {
                    count = one;
                } else if (viewId == R.id.customer_reviews_histogram_2_star_row) {
                    count = two;
                } else if (viewId == R.id.customer_reviews_histogram_3_star_row) {
                    count = three;
                } else if (viewId == R.id.customer_reviews_histogram_4_star_row) {
                    count = four;
                } else if (viewId == R.id.customer_reviews_histogram_5_star_row) {
                    count = five;
                } 
                if (-1 != count) {
                    TableRow tableRow = ((TableRow) viewChild); 
                    // Within a matched row, every ReviewsBar receives the count and total, and the
                    // child with the count id shows text such as "(12)". Other children are left
                    // as they are.
                    for (int viewIndex = 0; viewIndex < tableRow.getChildCount(); viewIndex++ ) {
                        View view = tableRow.getChildAt(viewIndex);
                        if (view instanceof ReviewsBar) {
                            ReviewsBar bar = (ReviewsBar) view;
                            bar.update(count, total);
                        } else if (view.getId() == R.id.customer_reviews_histogram_count) {
                            TextView text = ((TextView) view);
                            text.setText("(" + format.format(count) + ")");
                        }
                    }
                }
            } 
        }
    }
}
