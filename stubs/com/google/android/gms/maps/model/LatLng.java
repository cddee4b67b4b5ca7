// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// No clamping or wrapping, unlike the real LatLng.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
