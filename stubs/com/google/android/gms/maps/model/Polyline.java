// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

public class Polyline {
	public final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}
}
