package com.a9.fez.helpers;

import java.io.File;

/**
 * A node of the LRU cache's doubly linked list: the ASIN and the file that holds its model.
 */
class Entry {
    Entry left;
    Entry right;
    String ASIN;
    File pathToASIN;
}
