/*
 * One step of a locale switch chain, which passes control on by calling chain.process().
 */
package com.amazon.mShop.localeswitch;

import android.content.Context;

public interface LocaleSwitchProcessor
{
	public void doProcess(String languageSelection, Context context, LocaleSwitchChain chain);
}
