// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
package com.google.android.gms.maps.model;

public class Marker {
	private final String id;
	public final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	//row text of the placeholder map
	@Override
	public String toString() {
		return options.title + (options.snippet == null ? "" : "\n" + options.snippet);
	}
}
