package com.amazon.vsearch.util;

public class SearchUtil {
}
