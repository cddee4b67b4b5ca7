// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class AdlibImageAdView extends View {

	private boolean loaded = false;

	public AdlibImageAdView(Context context) {
		super(context);
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	public void afterQuery(JSONObject data) {
		loaded = data != null;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
