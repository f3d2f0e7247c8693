package com.amazon.mShop.core.features.debug;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.debug.DebugService;
import com.amazon.core.services.debug.Variable;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The debug service of the app: it gives the declared debug variables with the values set for
 * them.
 */
public class DebugServiceProdImpl implements DebugService {

    @Override
    public <T> Variable<T> getVariable(Class<T> type, String name) {
        return DebugVariables.getVariable(ShopKitProvider.getService(ContextService.class).getAppContext(), type, name);
    }
}
