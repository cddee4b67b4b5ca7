// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdlibAdViewContainer extends TextView {

	public AdlibAdViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}
}
