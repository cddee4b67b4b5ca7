// Stand-in for the com.anonymous.slide snippet (no registry serves it): slides a panel back.
package com.anonymous.slide;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class CloseAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private final LinearLayout layout;

	public CloseAnimation(LinearLayout layout, int panelWidth, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.layout = layout;
		setDuration(400);
		setAnimationListener(this);
		layout.startAnimation(this);
	}

	public void onAnimationEnd(Animation animation) {
		ExpandAnimation.place(layout, 0);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
