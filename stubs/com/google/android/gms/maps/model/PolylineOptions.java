// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public class PolylineOptions {
	public final ArrayList<LatLng> points = new ArrayList<LatLng>();
	public int color;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
