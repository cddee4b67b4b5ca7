/*
 * Shows one bus route on the map with its stations and lets the user pick a station. Once the map
 * is ready, onMapReady sets up the views, reads the route's station numbers and current-station
 * number from the intent, and calls maker. maker loads each station from the database on a
 * background thread, and the handler then fills the header, centres the camera and calls makerview
 * to draw the markers and a gray line. Marker taps and the here button change stationnum, which
 * the station button passes to the arrival-time screen.
 */
package com.tellera.android.gjcitybus.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.stationlist;

import java.util.ArrayList;

/**
 * 특정 버스 선별해서 셋업하는 클래스
 * */
public class mapfind extends NavigationMap2 implements commonInterface, View.OnClickListener, OnMapReadyCallback {
	/**
	 * Assigned only in onMapReady, so every drawing call and the marker listener must run after
	 * the map is ready.
	 */
	private GoogleMap mmap;

	private Location locMain;
	/**
	 * Station numbers of the route in route order; after loading, al.get(i) is the station for
	 * snum[i].
	 */
	private String[] snum = null;
	/**
	 * Station number drawn with the t icon when it is neither the first nor the last stop.
	 */
	private String trnum = null;
	
	private ImageButton imghere,imgstation,imglist;
	private ArrayList<stationList> al;
	private TextView title;
	private TextView next;
	
	private String stationname = null;
	private String stationnext = null;
	/**
	 * Station the station button opens; it holds the first stop after loading and changes on
	 * marker taps.
	 */
	private String stationnum = null;

	/**
	 * Name of the first stop, which the here button restores to the title.
	 */
	private String dename = null;
	private String denext = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map2_main);
		((MapFragment)getFragmentManager().findFragmentById(R.id.map2)).getMapAsync(this);

	}
	
	// 정류장 목록을 DB에서 읽어온 뒤 지도 출력 요청
	private void maker() {

		// Database reads run off the main thread, and message 0 hands the result back, so the
		// views are only touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				al = new ArrayList<stationList>();
				
				openDB();
				for(int i = 0 ; i < snum.length ; i++){
					// One query per station number, added in route order, so list positions match
					// the order markers are drawn in.
					stationList sl = tdb.selectData("snum = '"+snum[i]+"' ");
					al.add(sl);
				}
				closeDB();

				handler.sendEmptyMessage(0);
			}

		}).start();

	}

	/**
	 * Created as a field of the activity, so its messages are handled on the main thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				
				// The first stop becomes the default selection; the route array must hold at least
				// one station because get(0) is read.
				stationList sl = al.get(0);
				stationname = sl.getSname();
				stationnext = sl.getSnext();
				stationnum = sl.getSnum();
				
				dename = sl.getSname();
				denext = sl.getSnext();
				
				title.setText(stationname);
				// Second header line: region text, next-station name, then sfnum in brackets,
				// parsed as HTML.
				next.setText(Html.fromHtml(findRegionTxt(sl.getSnum()) + " | " + sl.getSnext() + "("+sl.getSfnum()+")"));
				
				locMain = new Location("gps");
				// sx is used as latitude and sy as longitude here, in makerview and in the marker
				// listener.
				locMain.setLatitude(sl.getSx());
				locMain.setLongitude(sl.getSy());
				
				double latitude = locMain.getLatitude();
				double longitude = locMain.getLongitude();
				LatLng coordinate = new LatLng(latitude, longitude);
				
				mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate,13));
				
				makerview();
			} else if (msg.what == 1) {
				
			}

		}
	};

	// 정류장 마커와 노선 경로 출력
	private void makerview() {

		// A single polyline takes every station in order, so the gray line follows the route from
		// start to end.
		PolylineOptions rectOptions = new PolylineOptions();
		stationList station;
		for (int i = 0; i < al.size(); i++) {
			station = al.get(i);
			
			Location mloction = new Location("gps");
			mloction.setLatitude(station.getSx());
			mloction.setLongitude(station.getSy());
			
			double latitude = mloction.getLatitude();
			double longitude = mloction.getLongitude();
			LatLng coordinate = new LatLng(latitude, longitude);

			
			rectOptions.add(coordinate);
			
			// A route of one station gets only the start icon. trnum is checked only for the stops
			// in between, so a first or last stop keeps its s or e icon even when it matches.
			if(i == 0){
				// 시작 marker
				mmap.addMarker(new MarkerOptions()
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.s))
								 .position(coordinate)
								 .title(station.getSname())
								 .snippet(station.getSnext()));
				
			}else if(i == al.size() - 1){
				// 종료 maker
				mmap.addMarker(new MarkerOptions()
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.e))
								 .position(coordinate)
								 .title(station.getSname())
								 .snippet(station.getSnext()));
			}else{
				if(station.getSnum().equals(trnum)){
					// 현재 정류장
					mmap.addMarker(new MarkerOptions()
											 .icon(BitmapDescriptorFactory.fromResource(R.drawable.t))
											.position(coordinate)
											.title(station.getSname())
											.snippet(station.getSnext()));
				}else{
					mmap.addMarker(new MarkerOptions()
						  			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_busstop))
								    .position(coordinate)
								    .title(station.getSname())
								    .snippet(station.getSnext()));
				}
			}
			
			rectOptions.color(Color.GRAY);
		}
		// Markers are added in the same order as al, which the marker listener relies on to turn a
		// marker id into a list index.
		mmap.addPolyline(rectOptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imghere:

			// locMain is set only after message 0, so a tap before loading finishes does nothing.
			if (locMain == null) break;
			double latitude = locMain.getLatitude();
			double longitude = locMain.getLongitude();
			LatLng coordinate = new LatLng(latitude, longitude);
			
			mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate,13));
			
			stationList sl = al.get(0);
			// The first station becomes the chosen one again, for the station button too.
			stationnum = sl.getSnum();
			title.setText(dename);
			next.setText(Html.fromHtml(findRegionTxt(sl.getSnum()) + " | " + sl.getSnext() + "("+sl.getSfnum()+")"));
			
			break;

		case R.id.imgstation:
			// With no marker tapped this passes the first stop's number; before loading finishes
			// it is still null.
			Intent viewcategory = new Intent(this, Arrive_time.class); 
			viewcategory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewcategory.putExtra("snum", stationnum);
			goNextHistory("map", viewcategory, true);
			
			break;

		case R.id.imglist:
			Intent viewcategory2 = new Intent(this, stationlist.class); 
			viewcategory2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The whole route array goes to the station list screen.
			viewcategory2.putExtra("stationlist", snum);
			goNextHistory("map", viewcategory2, true);
			
			break;

		
		}

	}

	@Override
	public void compomentSetup() {
		title = (TextView)findViewById(R.id.stationtitle);
		next = (TextView)findViewById(R.id.stationnext);
		// Placeholder shown until the handler writes the first stop's name.
		title.setText("정류장을 로딩중..");
		
		imghere = (ImageButton)findViewById(R.id.imghere);
		imgstation = (ImageButton)findViewById(R.id.imgstation);
		imglist = (ImageButton)findViewById(R.id.imglist);
	}

	@Override
	public void skinSetup() {
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED) {

		} else {

		}

		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE) {

		} else {

		}

		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		next.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		
	}

	@Override
	public void listenerSetup() {
		imghere.setOnClickListener(this);
		imgstation.setOnClickListener(this);
		imglist.setOnClickListener(this);
		
		
		 // Uses mmap, which is why listenerSetup is called only from onMapReady.
		 mmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				stationList sl;
				
				// 마커 id("m" + 순번)로 목록 위치를 구함
				final String markerId = marker.getId();
				// An id such as "m3" becomes "3" and selects al.get(3). A non-numeric result makes
				// the tap fall through to the default handling.
				final String indexText = markerId.replace("m", "");
				
				int index;
				
				try{
					index = Integer.parseInt(indexText);
				}catch(Exception e){
					return false ;
				}
				
				// Changes the chosen station and the header, but not the camera.
				sl = al.get(index);
				
				stationname = sl.getSname();
				stationnext = sl.getSnext();
				stationnum = sl.getSnum();
				
				
				
				title.setText(stationname);
				next.setText(Html.fromHtml(findRegionTxt(sl.getSnum()) + " | " + sl.getSnext() + "("+sl.getSfnum()+")"));
				
				
				Location mloction = new Location("gps");
				mloction.setLatitude(sl.getSx());
				mloction.setLongitude(sl.getSy());
				
				double latitude = mloction.getLatitude();
				double longitude = mloction.getLongitude();
				LatLng coordinate = new LatLng(latitude, longitude);
				
				
				
				// Returning false leaves the map's default marker behaviour in place: it shows the
				// info window and moves the camera.
				return false;
			}
		});
		 
		
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mmap = googleMap;
		
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		Intent intent = getIntent();
		// The extras must be present. snum is a string array of station numbers and trnum a single
		// station number.
		snum = intent.getExtras().getStringArray("snum");
		trnum = intent.getExtras().getString("trnum");
		// Runs last because the handler uses title, next and mmap, all set just above.
		maker();
	}

}
