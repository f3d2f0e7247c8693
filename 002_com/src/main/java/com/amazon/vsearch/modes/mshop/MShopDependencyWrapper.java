package com.amazon.vsearch.modes.mshop;

public interface MShopDependencyWrapper {
}
