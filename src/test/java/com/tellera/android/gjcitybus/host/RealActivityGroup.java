package com.tellera.android.gjcitybus.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup (and its LocalActivityManager) run. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealParentActivity {
}
