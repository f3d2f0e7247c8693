package com.amazon.vsearch;

public class MShopDependencyWrapperImpl {
}
