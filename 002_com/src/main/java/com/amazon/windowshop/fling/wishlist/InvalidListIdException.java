package com.amazon.windowshop.fling.wishlist;

/**
 * The lists service knows no list of the given id (it was deleted, or belongs to another customer).
 */
public class InvalidListIdException extends Exception {
}
