// Stand-in for Kakao AdFit (no registry serves it; no network, no key): a placeholder banner.
package com.kakao.adfit.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdFailed(int errorCode);

	void onAdClicked();
}
