// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.ads;

import org.json.JSONObject;

public class AdlibSmartAds {

	private final JSONObject data;

	public AdlibSmartAds(JSONObject data) {
		this.data = data;
	}

	public int getBgcolor() {
		return data.optInt("bgcolor");
	}
}
