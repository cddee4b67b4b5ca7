// Stand-in for Google Mobile Ads (no registry serves it; no network, no key): a placeholder banner.
// loadAd shows the placeholder and posts onAdLoaded to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		setText("AD (AdMob)");
		// Always reports success with no request, where the real AdView may call onAdFailedToLoad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
