/*
 * Dagger subcomponent in singleton scope: it injects RedstoneWeblabController and hands out
 * ApplicationInformation, using WeblabSubComponentShopKitDaggerModule as its only module.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = WeblabSubComponentShopKitDaggerModule.class)
@Singleton
public interface WeblabSubComponent {

    void inject(RedstoneWeblabController intoObject);

    public ApplicationInformation getApplicationInformation();
}
