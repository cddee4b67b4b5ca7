// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.dynamicad.layout;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.rentanix.adlib.ads.AdlibSmartAds;

public class AdlibDynamicView extends View {

	public AdlibDynamicView(Context context, String mediaKey, int w, int h) {
		super(context);
	}

	public void setHandler(Handler handler) {
	}

	public void afterQuery(AdlibSmartAds ads) {
	}
}
