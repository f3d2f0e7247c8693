/*
 * Keeps one process-wide current customer and a list of listeners, both static, while each User is
 * an immutable set of account details. userSignedIn, userSignedOut and saveUserAndNotify first
 * store the new value and then call each listener in the order it was added, so a listener that
 * reads getUser already sees that value. saveUser only stores the value. Listeners may add or
 * remove themselves during a notification, because the loop walks a snapshot of the list.
 */
package com.amazon.mShop.model.auth;

import com.amazon.rio.j2me.client.services.mShop.Date;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in customer, and the listeners told when they sign in, sign out or change.
 */
public class User {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so changing the list inside a callback does
     * not throw. A listener removed during a notification still gets the current event, and one
     * added during it waits for the next event.
     */
    private static final List<UserListener> sListeners = new CopyOnWriteArrayList<UserListener>();
    /**
     * Volatile, so a value stored on one thread is seen by getUser and isLoggedIn on any other
     * thread; null means signed out.
     */
    private static volatile User sUser;

    private final String mEmail;
    private final String mFullName;
    private final String mGivenName;
    private final boolean mIsPrime;
    private final boolean mIsOneClick;
    private final Date mDob;
    private final boolean mIsPrimeEligible;
    private final String mPrimeFunnelUrl;
    private final String mCharity;
    private final boolean mIsSmile;
    private final boolean mIsBusiness;
    private final boolean mIsPantryEligible;
    private final boolean mIsPseudoPrime;
    private final boolean mIsBusinessPrimeShipping;
    private final boolean mIsComplimentaryBusinessShipping;

    /**
     * A customer of whom only the full name is known.
     */
    public User(String fullName) {
        // The email, given name, date of birth and other strings are null, and every flag is
        // false, by chaining through the eleven-argument constructor.
        this(null, fullName, null, false, false, null, false, null, null, false, false);
    }

    /**
     * The four later flags are passed as false to the full constructor.
     */
    public User(String email, String fullName, String givenName, boolean isPrime, boolean isOneClick, Date dob,
            boolean isPrimeEligible, String primeFunnelUrl, String charity, boolean isSmile, boolean isBusiness) {
        this(email, fullName, givenName, isPrime, isOneClick, dob, isPrimeEligible, primeFunnelUrl, charity, isSmile,
                isBusiness, false, false, false, false);
    }

    /**
     * The only constructor that assigns fields. Nothing is checked, so any string or the date may
     * be null.
     */
    public User(String email, String fullName, String givenName, boolean isPrime, boolean isOneClick, Date dob,
            boolean isPrimeEligible, String primeFunnelUrl, String charity, boolean isSmile, boolean isBusiness,
            boolean isPantryEligible, boolean isPseudoPrime, boolean isBusinessPrimeShipping,
            boolean isComplimentaryBusinessShipping) {
        mEmail = email;
        mFullName = fullName;
        mGivenName = givenName;
        mIsPrime = isPrime;
        mIsOneClick = isOneClick;
        mDob = dob;
        mIsPrimeEligible = isPrimeEligible;
        mPrimeFunnelUrl = primeFunnelUrl;
        mCharity = charity;
        mIsSmile = isSmile;
        mIsBusiness = isBusiness;
        mIsPantryEligible = isPantryEligible;
        mIsPseudoPrime = isPseudoPrime;
        mIsBusinessPrimeShipping = isBusinessPrimeShipping;
        mIsComplimentaryBusinessShipping = isComplimentaryBusinessShipping;
    }

    /**
     * @return the signed-in customer, or null when no one is signed in
     */
    public static User getUser() {
        return sUser;
    }

    public static boolean isLoggedIn() {
        // This is also true after saveUser with a non-null user, even though no listener was told.
        return sUser != null;
    }

    /**
     * Keeps the customer without telling the listeners.
     */
    public static void saveUser(User user) {
        sUser = user;
    }

    /**
     * Keeps the customer and tells the listeners that their details changed.
     */
    public static void saveUserAndNotify(User user) {
        // Passing null here reads as signed out to isLoggedIn, but listeners get
        // userUpdated(null), not userSignedOut.
        sUser = user;
        for (UserListener listener : sListeners) {
            listener.userUpdated(user);
        }
    }

    /**
     * The user is stored before the loop so that listeners calling getUser see the new customer.
     */
    public static void userSignedIn(User user) {
        sUser = user;
        for (UserListener listener : sListeners) {
            listener.userSignedIn(user);
        }
    }

    public static void userSignedOut() {
        // Cleared before the loop, so any listener checking isLoggedIn during userSignedOut gets
        // false.
        sUser = null;
        for (UserListener listener : sListeners) {
            listener.userSignedOut();
        }
    }

    /**
     * Adds the listener once; adding it again does nothing.
     */
    public static void addUserListener(UserListener listener) {
        // The check uses equals, which keeps each listener in the list at most once. The
        // notification order is the order of first registration.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeUserListener(UserListener listener) {
        // Removing a listener that was never added changes nothing.
        sListeners.remove(listener);
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public boolean isPrime() {
        return mIsPrime;
    }

    public boolean isOneClick() {
        return mIsOneClick;
    }

    public Date getDob() {
        return mDob;
    }

    public boolean isPrimeEligible() {
        return mIsPrimeEligible;
    }

    public String getPrimeFunnelUrl() {
        return mPrimeFunnelUrl;
    }

    public String getCharity() {
        return mCharity;
    }

    public boolean isSmile() {
        return mIsSmile;
    }

    public boolean isBusiness() {
        return mIsBusiness;
    }

    public boolean isPantryEligible() {
        return mIsPantryEligible;
    }

    public boolean isPseudoPrime() {
        return mIsPseudoPrime;
    }

    public boolean isBusinessPrimeShipping() {
        return mIsBusinessPrimeShipping;
    }

    public boolean isComplimentaryBusinessShipping() {
        return mIsComplimentaryBusinessShipping;
    }
}
