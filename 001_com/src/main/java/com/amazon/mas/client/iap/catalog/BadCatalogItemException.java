/*
 * Checked signal that a catalog item lacks a field needed for marshaling.
 */
package com.amazon.mas.client.iap.catalog;

class BadCatalogItemException extends Exception {

}
