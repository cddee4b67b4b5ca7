// Stand-in for Google Mobile Ads (no registry serves it; no network, no key): a placeholder banner.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}
}
