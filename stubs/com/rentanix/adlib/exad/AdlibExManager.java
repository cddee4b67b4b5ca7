// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// Requests fail at once: there is no ad server.
package com.rentanix.adlib.exad;

import android.content.Context;

public class AdlibExManager {

	private AdlibExListener listener;

	public AdlibExManager(Context context) {
	}

	public void setHouseAd(boolean houseAd) {
	}

	public void setDialogAd(boolean dialogAd) {
	}

	public void setAutoAd(boolean autoAd) {
	}

	public void setAdMode(int mode) {
	}

	public void setExAdListener(AdlibExListener listener) {
		this.listener = listener;
	}

	public void setAdlibKey(String key) {
	}

	public void requestInterstitialAd() {
		if (listener != null) {
			listener.onError(-1);
		}
	}

	public void requestDynamicInters(int w, int h) {
		requestInterstitialAd();
	}
}
