package com.tellera.android.gjcitybus.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * getParent() and finish() as the framework has them for an embedded screen: the parent is the group
 * that embeds it, and finishing it asks that parent (Robolectric's own keep a field and only mark it).
 */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// Reads the framework's own mParent field, so a child started through LocalActivityManager
		// sees its embedding group and a top-level activity gets null.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	protected void finish() {
		if (getParent() != null) {
			// Lets the parent finish the child, as the framework's Activity.finish does.
			getParent().finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}
}
