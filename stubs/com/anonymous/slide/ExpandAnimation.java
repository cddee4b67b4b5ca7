// Stand-in for the com.anonymous.slide snippet (no registry serves it): slides a panel open.
package com.anonymous.slide;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private final LinearLayout layout;
	private final int panelWidth;
	private final String direction;

	public ExpandAnimation(LinearLayout layout, int panelWidth, String direction, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.layout = layout;
		this.panelWidth = panelWidth;
		this.direction = direction;
		setDuration(400);
		setAnimationListener(this);
		layout.startAnimation(this);
	}

	static void place(LinearLayout layout, int left) {
		layout.clearAnimation();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		params.leftMargin = left;
		params.rightMargin = -left;
		layout.setLayoutParams(params);
	}

	public void onAnimationEnd(Animation animation) {
		place(layout, "left".equals(direction) ? panelWidth : -panelWidth);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
