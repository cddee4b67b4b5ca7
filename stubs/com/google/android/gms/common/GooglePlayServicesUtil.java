// Stand-in for Google Play services common (no registry serves it).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	//0 = SUCCESS: the stand-in maps are always there
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
