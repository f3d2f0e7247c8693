/*
 * Lists the six services an interaction web fragment takes from its scope, one accessor each.
 * WebMigrationFragmentDependencies extends it, so any object that serves a web migration fragment
 * must supply these too.
 */
package com.amazon.mShop.scope.web.fragment;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.minerva.api.MinervaWrapperService;

/**
 * Services an interaction web fragment uses.
 */
public interface InteractionWebFragmentDependencies {
    ApplicationInformation applicationInformation();

    ContextService contextService();

    MShopMASHJumpStartService mashJumpStartService();

    MinervaWrapperService minervaWrapperService();

    StartupLatencyLogger startupLatencyLogger();

    WeblabService weblabService();
}
