// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// Common settings are kept in the app's shared preferences.
package com.rentanix.adlib.platform;

import android.content.Context;

public class AdlibAdPlatform {

	private static final AdlibAdPlatform instance = new AdlibAdPlatform();

	public static AdlibAdPlatform getInstance() {
		return instance;
	}

	public String getCommonConfig(Context context, String key) {
		return context.getSharedPreferences("adlib", 0).getString(key, null);
	}

	public void setCommonConfig(Context context, String key, String value) {
		context.getSharedPreferences("adlib", 0).edit().putString(key, value).apply();
	}

	public boolean isInitializedConfig(Context context, String mediaKey) {
		return false;
	}
}
