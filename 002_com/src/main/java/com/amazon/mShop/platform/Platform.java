package com.amazon.mShop.platform;

public interface Platform { final class Factory {} }
