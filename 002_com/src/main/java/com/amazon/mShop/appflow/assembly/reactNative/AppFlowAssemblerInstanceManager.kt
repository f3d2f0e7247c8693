package com.amazon.mShop.appflow.assembly.reactNative

import com.amazon.mShop.appflow.assembly.AppAssembler

/**
 * An instance manager for [AppAssembler] objects. Instances are accessed by [LaunchProps.dataStreamId]
 */
object AppFlowAssemblerInstanceManager : MutableMap<String, AppAssembler> by mutableMapOf()
