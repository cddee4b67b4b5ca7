// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.exad;

import org.json.JSONObject;

public interface AdlibExListener {
	void onError(int code);

	void onAdsLoaded(JSONObject data);
}
