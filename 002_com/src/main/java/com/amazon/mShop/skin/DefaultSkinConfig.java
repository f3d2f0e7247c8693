package com.amazon.mShop.skin;

/**
 * The skin shown when no experiment, business or brand skin applies: the base skin as it stands.
 */
public class DefaultSkinConfig extends BlackBeltSkinConfig {
}
