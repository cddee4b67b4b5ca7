// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// Requests fail at once: there is no ad server.
package com.rentanix.adlib.dynamicad;

import android.content.Context;

public class AdlibDyManager {

	private AdlibDyListener listener;

	public AdlibDyManager(Context context) {
	}

	public void setHouseAd(boolean houseAd) {
	}

	public void setDyAdListener(AdlibDyListener listener) {
		this.listener = listener;
	}

	public void setAdlibKey(String key) {
	}

	public void requestDynamicAd(int prod, int w, int h) {
		if (listener != null) {
			listener.onError(-1);
		}
	}
}
