// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib;

public interface AdlibAdListener {
	void onReceiveAd();

	void onFailedToReceiveAd();
}
