// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// The app's ad rotation drives it: it shows its container as a placeholder banner and does nothing else.
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Context;

public class AdlibManager extends AdlibManagerCore {

	private Activity activity;
	private AdlibAdViewContainer container;

	public AdlibManager(String adlibKey) {
		super(adlibKey);
	}

	public void onCreate(Context context) {
		activity = (Activity) context;
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onDestroy(Context context) {
		destroyAdsContainer();
	}

	public void setAdsContainer(int id) {
		bindAdsContainer((AdlibAdViewContainer) activity.findViewById(id));
	}

	public void bindAdsContainer(AdlibAdViewContainer container) {
		this.container = container;
		container.setText("AD (Adlib)");
	}

	public void destroyAdsContainer() {
		container = null;
	}
}
