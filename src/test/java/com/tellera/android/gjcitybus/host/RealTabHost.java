package com.tellera.android.gjcitybus.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run (Robolectric's own shadow fakes it). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
