// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.dynamicad;

import org.json.JSONObject;

public interface AdlibDyListener {
	void onError(int code);

	void onAdsLoaded(JSONObject data);
}
