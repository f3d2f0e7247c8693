/*
 * Lists three overlay states, START, ERROR and END, which carry no data.
 */
package com.a9.fez.vtolipstick

enum class AddToCartOverlay {
  START, ERROR, END
}
