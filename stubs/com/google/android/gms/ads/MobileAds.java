// Stand-in for Google Mobile Ads (no registry serves it; no network, no key): a placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	/**
	 * Never calls the listener, unlike the real MobileAds.initialize.
	 */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
	}
}
