package com.amazon.mShop.android.staged.appStart;

public abstract class StagedTask {}
