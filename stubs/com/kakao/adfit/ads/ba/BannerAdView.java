// Stand-in for Kakao AdFit (no registry serves it; no network, no key): a placeholder banner.
// loadAd shows the placeholder and posts onAdLoaded to the main looper.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends TextView {

	private AdListener listener;

	public BannerAdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setClientId(String clientId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		setText("AD (AdFit)");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
