package com.amazon.mShop.vision.module;

import android.content.Context;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * This is the mShop vision module (android resource)
 */
public class MShopVisionModule implements MShopModule {

	private Context mApplicationContext;
	
	/** pointer instance of this module */
	private static MShopVisionModule INSTANCE;

	/** Module Context instance */
	private ModuleContext mModuleContext;

	@Override
	public void initialize(ModuleContext moduleContext) {
		mApplicationContext = moduleContext.getApplicationContext();
		mModuleContext = moduleContext;
		// getInstance returns null until the module registry calls initialize, and a later
		// initialize replaces the instance.
		INSTANCE = this;
	}
	
	/**
	 * Static method to get the active module!
	 */
	public static MShopVisionModule getInstance() {
		return INSTANCE;
	}

	/**
	 * Valid only after initialize, because mModuleContext is null before then.
	 */
	public PermissionService getPermissionsService() {
		return mModuleContext.getPlatformService(PermissionService.class);
	}

}
