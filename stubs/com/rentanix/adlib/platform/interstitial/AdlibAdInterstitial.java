// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.platform.interstitial;

public abstract class AdlibAdInterstitial {

	public abstract void init();

	public abstract void query();

	public abstract void requestAD(int index);

	public abstract void showNextAdlibPlatform();

	public abstract void gotAd(Object ad);

	public abstract void failedAD();

	public abstract void destroy();
}
