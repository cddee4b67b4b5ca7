// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, -1);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
