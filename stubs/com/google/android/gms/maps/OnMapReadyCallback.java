// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
