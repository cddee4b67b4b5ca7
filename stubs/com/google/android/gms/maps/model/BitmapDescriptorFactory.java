// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
