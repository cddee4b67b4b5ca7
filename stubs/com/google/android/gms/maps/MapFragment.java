// Stand-in for Google Play services maps (no registry serves it; a map renderer is not rebuilt).
// The map shows as a plain list of its markers' titles; tapping a row is a tap on that marker.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		final ArrayAdapter<Marker> rows = new ArrayAdapter<Marker>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(rows);
		map = new GoogleMap(rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				map.click(rows.getItem(position));
			}
		});
		return list;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Gives null before onCreateView has run; the real fragment waits until the map
				// exists.
				callback.onMapReady(map);
			}
		});
	}
}
