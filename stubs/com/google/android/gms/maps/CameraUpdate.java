// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
