package com.amazon.mShop.core.features.weblab;

import com.amazon.core.services.weblab.AppStartWeblabAPI;

/**
 * App Start Weblab Impl
 */
public class AppStartWeblabImpl implements AppStartWeblabAPI {}
