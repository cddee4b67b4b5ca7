// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
// Markers get ids "m0", "m1", ... in the order they are added; the camera only keeps its target.
package com.google.android.gms.maps;

import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final ArrayAdapter<Marker> rows;
	private OnMarkerClickListener clickListener;
	public CameraUpdate camera;

	GoogleMap(ArrayAdapter<Marker> rows) {
		this.rows = rows;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + rows.getCount(), options);
		rows.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		clickListener = listener;
	}

	void click(Marker marker) {
		if (clickListener != null) {
			// Result ignored, unlike the real map, which opens the info window on false.
			clickListener.onMarkerClick(marker);
		}
	}
}
