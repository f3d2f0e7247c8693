package com.amazon.mShop.contextualActions.addToCartFab.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Add to Cart fab shows only while the page's add to cart button is active and its buy box is
 * scrolled past; a result that is no page state hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddToCartFabPresenterTest {

    @Test
    public void showsOnlyWhileTheCartButtonIsActiveAndTheBuyBoxIsScrolledPast() {
        AddToCartFabPresenter presenter = new AddToCartFabPresenter(RuntimeEnvironment.getApplication(), null, null, null);

        presenter.handlePageStatus("{\"isBuyboxOnScreen\":false,\"isCartButtonActive\":true}");
        assertTrue(presenter.mShouldAddToCartFabVisible);

        presenter.handlePageStatus("{\"isBuyboxOnScreen\":true,\"isCartButtonActive\":true}");
        assertFalse(presenter.mShouldAddToCartFabVisible);

        presenter.handlePageStatus("{\"isBuyboxOnScreen\":false,\"isCartButtonActive\":false}");
        assertFalse(presenter.mShouldAddToCartFabVisible);

        presenter.handlePageStatus("{\"isBuyboxOnScreen\":false,\"isCartButtonActive\":true}");
        presenter.handlePageStatus("null");
        assertFalse(presenter.mShouldAddToCartFabVisible);
        assertTrue(presenter.mHasReceivedPageStatus);
    }
}
