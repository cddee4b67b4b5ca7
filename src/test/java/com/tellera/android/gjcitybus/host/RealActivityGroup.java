package com.tellera.android.gjcitybus.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup (and its LocalActivityManager) run. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
