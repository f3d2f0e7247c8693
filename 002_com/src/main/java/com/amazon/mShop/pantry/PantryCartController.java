package com.amazon.mShop.pantry;

import com.amazon.mShop.cart.MShopCartSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton controller to keep the instances of various pantry cart components
 * needed by other classes.
 */
public class PantryCartController {
    private static final String TAG = PantryCartController.class.getSimpleName();
    private static PantryCartController sInstance;
    private final List<Object> mSubscribers;
    private final List<MShopCartSubscriber> mCartSubscribers;

    private PantryCartController() {
        // Initialize subscriber list with initial capacity 4. It is expanded as needed.
        mSubscribers = new ArrayList<Object>(4);
        mCartSubscribers = new ArrayList<MShopCartSubscriber>(4);
    }

    /**
     * Get the singleton instance of this controller.
     *
     * @return the singleton instance of this controller
     */
    public static synchronized PantryCartController getInstance() {
        if (sInstance == null) {
            sInstance = new PantryCartController();
        }

        return sInstance;
    }

    /**
     * Reset the instance.
     */
    public static synchronized void reset() {
        // The next getInstance call builds a fresh controller with empty lists. References
        // obtained earlier keep the old instance and its subscribers.
        sInstance = null;
    }

    /**
     * Add the subscriber of cart events to the list.
     *
     * @param subscriber the cart event subscriber to add.
     */
    public synchronized void addCartSubscriber(MShopCartSubscriber subscriber) {
        // Duplicates are not checked, so a subscriber added twice needs two removes.
        mCartSubscribers.add(subscriber);
    }

    /**
     * Remove the subscriber of cart events from the list.
     *
     * @param subscriber the cart event subscriber to remove.
     */
    public synchronized void removeCartSubscriber(MShopCartSubscriber subscriber) {
        // Removes only the first entry equal to the argument. Removing one never added leaves the
        // list unchanged.
        mCartSubscribers.remove(subscriber);
    }

    /**
     * Passes a cart count that a pantry add-to-cart answer brought to every cart subscriber, over
     * a copy of the list so a subscriber may unsubscribe while it is told.
     *
     * @param cartCount the number of items now in the cart
     */
    public void notifyCartReceived(int cartCount) {
        List<MShopCartSubscriber> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<MShopCartSubscriber>(mCartSubscribers);
        }
        for (MShopCartSubscriber subscriber : subscribers) {
            subscriber.onUpdateCartCount(cartCount);
        }
    }
}
