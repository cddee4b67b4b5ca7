// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib;

public class AdlibManagerCore {

	private final String adlibKey;

	public AdlibManagerCore(String adlibKey) {
		this.adlibKey = adlibKey;
	}

	public String getAdlibKey() {
		return adlibKey;
	}

	public boolean isAdlibTestMode() {
		return false;
	}

	public boolean isCancelInterstitial() {
		return false;
	}
}
