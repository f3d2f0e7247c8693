/*
 * Node type for the link tree menu; it has no fields or methods.
 */
package com.amazon.mShop.gno.linktree;

public class LinkTreeNavMenuNode {
}
