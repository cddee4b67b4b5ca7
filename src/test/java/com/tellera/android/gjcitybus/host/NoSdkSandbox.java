/*
 * Robolectric shadow, looked up by class name because the class is not in the public SDK, that
 * replaces the framework's SDK-sandbox activity check.
 */
package com.tellera.android.gjcitybus.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivityThread.startActivityNow asks this; no activity here is an SDK-sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Ignores both arguments, so every intent gets false.
		return false;
	}
}
