/*
 * Lists the stations near a given station, closest to the user first. list loads every station and
 * the one named by the "snum" extra, and keeps those less than 500 m from it. sort then measures
 * each kept station from the device's last known position, or from a fixed point when none is
 * known, and orders the list by that distance before it is bound to the ListView. A tap opens
 * arrival times. A long press opens a dialog that can remove the station from favourites or show
 * it on the map.
 */
package com.tellera.android.gjcitybus.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.station.Arrive_time;

import java.util.ArrayList;

/**
 *  주변 정류장 정렬
 * */
public class maplist extends NavigationActivity implements commonInterface, View.OnClickListener {
	
	private ListView listView;
	private TextView titleView;

	/**
	 * Parallel to distances: index i of each list refers to the same station, and the adapter and
	 * click handlers read this list by position.
	 */
	private ArrayList<stationList> filteredStations;
	private ArrayList<stationList> allStations;
	private ArrayList<Double> distances;
	
	/**
	 * Set in compomentSetup, which onCreate runs before list, where the adapter is built with it.
	 */
	private Context cont = null;
	private NavigationActivity.paStation padp;
	private Location location;
	private LocationManager locationMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist);
		compomentSetup();
		skinSetup();
		listenerSetup();
		list();
	}

	void list() {
		String snum = getIntent().getExtras().getString("snum");

		openDB();
		// LIKE '%%' matches any non-null name, so this loads every station.
		allStations = tdb.selectList("sname like '%%'");
		stationList st = tdb.selectData("snum = '" + snum + "'");
		closeDB();

		Location locMain = new Location("gps");
		locMain.setLatitude(st.getSx());
		locMain.setLongitude(st.getSy());
		
		filteredStations = new ArrayList<stationList>();
		
		distances = new ArrayList<Double>();
		
		for(int i = 0 ; i < allStations.size() ; i++){
			stationList sList = allStations.get(i);
			
			Location locSub = new Location("gps");
			locSub.setLatitude(sList.getSx());
			locSub.setLongitude(sList.getSy());
			
			// distanceTo gives metres; the given station itself measures 0 and is always kept if
			// it is in the full list.
			double dis = locMain.distanceTo(locSub);
			
			if(dis < 500){
				distances.add(dis);
				filteredStations.add(sList);
			}
		}
		
		// The 500 m radius is measured from the chosen station, but sort replaces these distances
		// with distances from the device, and those decide the order.
		sort();

		padp = new paStation(cont, R.layout.maplist_row, filteredStations);
		
		listView.setAdapter(padp);

		// 리스트 선택 이벤트 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position indexes the sorted list directly because the adapter shows the same
				// list in the same order.
				stationList sl = filteredStations.get(position);
				Intent viewcategory = new Intent(maplist.this, Arrive_time.class); 
				viewcategory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				viewcategory.putExtra("snum", sl.getSnum());
				goNextHistory("ViewCounselMainActivity", viewcategory);
			}
		});
		
		// 항목 길게 눌럿을경우 이벤트 
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				stationList sl = filteredStations.get(position);
				setCustomDialog(sl.getSnum(), "result");
				// The long press is consumed, so no item click follows it.
				return true;
			}
		});

	}
	
	public void sort(){
		double db;
		stationList s;
		
		locationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
		
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 위치정보 정확도
		criteria.setPowerRequirement(Criteria.POWER_HIGH);// 전원 소비량
		criteria.setAltitudeRequired(false);// 고도 여부
		criteria.setBearingRequired(false); // 위치의 방향, 베어링 제공여부
		criteria.setSpeedRequired(false);// 속도 제공여부
		criteria.setCostAllowed(true);// 위치 정보 비용 발생여부
		
		// With no enabled provider this is null, and the fallback point below is used.
		String bestProvider = locationMgr.getBestProvider(criteria, true);
		// Only the last known position is read; no location updates are requested.
		location = bestProvider == null ? null : locationMgr.getLastKnownLocation(bestProvider);
		if (location == null) {
			Double lat = 34.981473;
			Double lng = 126.687590;
			
			location = new Location("gps");
			location.setLatitude(lat);
			location.setLongitude(lng);
		}

		// Rebuilt from the start so distances stays aligned with filteredStations.
		distances = new ArrayList<Double>();
		
		for(int i = 0 ; i < filteredStations.size() ; i++){
			stationList st = filteredStations.get(i);
			
			Location mylocation = new Location("gps");
			mylocation.setLatitude(st.getSx());
			mylocation.setLongitude(st.getSy());
			
			distances.add((double) location.distanceTo(mylocation));
		}
		
		
		// Exchange sort that swaps each later, closer station into slot i and moves both lists
		// together. For example 300, 120, 450 becomes 120, 300, 450. Equal distances keep their
		// order because the test is strict.
		for (int i=0; i<filteredStations.size(); i++) {
			  for (int j=i+1; j<filteredStations.size(); j++) {
			   if (distances.get(i) > distances.get(j)) {
			    db = distances.get(i); 
			    s = filteredStations.get(i);
			    
			    distances.set(i, distances.get(j));
			    filteredStations.set(i, filteredStations.get(j));
			    
			    distances.set(j, db);
			    filteredStations.set(j, s);
			   }
			  }           
		}
	}

	/* 기본 다이알로그를 만든다 */
	private void setCustomDialog(final String snum, String keyword) {
		openDB();
		// Reloaded only to get the station name for the dialog title.
		final stationList sl = tdb.selectData("snum = '" + snum + "'");
		closeDB();
		
		// The dialog is built on the activity that hosts this one, not on this activity.
		Activity parentActivity = getParent();

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(parentActivity);
		alt_bld.setTitle(sl.getSname()).setCancelable(true)
				.setAdapter(stAdt(snum), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int item) {
						if(item == 0){
							openDB();
							// Deletes and shows a toast only when the station is a favourite;
							// otherwise the tap does nothing.
							if(fdb.facheck("station", snum)){
								fdb.deleteData("station", snum);
								tost("즐겨찾기에서 삭제되었습니다");
							}
							closeDB();
						}
						if(item == 1){
							// Opens the map activity centred on this station through the
							// navigation history.
							Intent intent = new Intent(maplist.this, map.class);
							intent.putExtra("snum", snum);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							goNextHistory( "ViewCounselMainActivity", intent);
						}
						
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void compomentSetup() {
		cont = maplist.this;
		listView = (ListView) findViewById(R.id.stationlist);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("맵 검색리스트");
	}

	@Override
	public void skinSetup() {
		// Title bar background comes from the current skin setting in Appinfo.
		titleView.setBackgroundResource(Appinfo.CONFIG_SKIN_TITLEBAR);
		
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED) {
			
		} else {
			
		}
		
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE) {
		
		} else {
			
		}
		
	}

	@Override
	public void listenerSetup() {
		
	}

	/**
	 * Always returns false, so editor actions get their default handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

}
