/*
 * Detects by reflection an optional account component class and calls its static init, logging its
 * absence instead of failing.
 */
package com.ss.union.game.sdk.core.base.init;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import org.joor.Reflect;
import org.joor.ReflectException;

public class AccountComponentLoader {
	/**
	 * Only a positive lookup is cached. A failed one is retried on every call.
	 */
	private static boolean accountAvailable;
	private static final String LG_ACCOUNT_MANAGER_CLASS = "com.ss.union.game.sdk.LGAccountManager";

	public static void initAccount() {
		try {
			// jOOR invokes the class's static no-argument method named init.
			Reflect.onClass(LG_ACCOUNT_MANAGER_CLASS)
				   .call("init");
		} catch (ReflectException e) {
			LogUtils.log("No Account component is connected...");
			e.printStackTrace();
		}
	}

	public static boolean isAccountAvailable() {
		if(accountAvailable) {
			return true;
		}
		try {
			Reflect.onClass(LG_ACCOUNT_MANAGER_CLASS);
			accountAvailable = true;
		} catch (ReflectException e) {
			return false;
		}

		return true;
	}
}
