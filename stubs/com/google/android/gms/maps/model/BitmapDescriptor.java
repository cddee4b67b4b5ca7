// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
