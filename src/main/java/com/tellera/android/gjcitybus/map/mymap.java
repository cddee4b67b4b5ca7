/*
 * Shows the user's current position on a Google map and marks the bus stations within one
 * kilometre of it, from which the user can open a station's arrival times or a list of the nearby
 * stations. Startup goes from onCreate to onMapReady once the map loads, then a permission check,
 * an optional consent dialog, and myloacation, which shows a progress dialog and requests location
 * updates. Each fix passes through onLocationChanged and setLocation into the handler as message
 * 0. The first fix only starts a second request, and the second fix loads stations on a worker
 * thread. The result returns as message 100, which installs the touch and marker listeners and
 * draws markers whose ids map back to entries of all through firstStation.
 */
package com.tellera.android.gjcitybus.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.stationlist;

import java.util.ArrayList;

public class mymap extends NavigationMap2 implements commonInterface, View.OnClickListener, LocationListener, OnMapReadyCallback {

	/**
	 * stationname, stationnext and stationnum hold the marker chosen last; stationnum "0" stands
	 * for the current location and makes the station button show a toast instead of opening
	 * arrival times.
	 */
	private String stationname="내위치",stationnext=null,stationnum=null;

	private String[] stationlist=null;
	private TextView title,next;
	private ImageButton imghere,imgstation,imglist;
	/**
	 * The progress dialog is built on getParent(), and ac keeps that parent activity.
	 */
	private Activity ac=null;
	private Context cont;
	private AlertDialog.Builder alert;
	/**
	 * ar is the progress dialog; it is dismissed by its cancel button or by the handler once the
	 * second fix arrives.
	 */
	private AlertDialog ar;
	private gcMethod gm = new gcMethod();
	/**
	 * al holds every loaded station; all holds only those within 1 km, in the order their markers
	 * were added, so a marker id minus firstStation indexes into it.
	 */
	private ArrayList<stationList> al;
	private ArrayList<stationList> all;
	private LocationManager locationManager;
	private LocationListener listener=null;

	/**
	 * locCheck lets setLocation act only on the first fix after each myloacation call, even if
	 * several updates arrive before they are removed.
	 */
	private boolean locCheck=false;

	private Location locMain;
	private com.google.android.gms.maps.GoogleMap mmap;
	/**
	 * firstChk marks that the first fix has been taken, so later fixes load stations; arView is
	 * true while the progress dialog shows and stops showDialog from opening a second one.
	 */
	private boolean firstChk=false,arView=false;
	private int firstStation=0;	//첫 정류장 마커 번호 (앞은 현재위치 마커)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map2_main);

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map2);

		// The map loads asynchronously, so all setup that needs mmap waits for onMapReady.
		mapFragment.getMapAsync(this);


	}
	@Override
	public void onMapReady(GoogleMap map) {
		mmap=map;

		compomentSetup();
		skinSetup();
		cont=this;

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				// Without stored consent the user is asked first; location is requested only after
				// the positive button.
				if(Appinfo.CONFIG_MYMAP != Appinfo.CONFIG_MYMAP_USE){
					infoConfirm();
				}else {
					listenerSetup();
					myloacation();
				}
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			}
		};

		// If any permission is denied nothing further happens and the map shows no position.
		TedPermission.with(this)
				.setPermissionListener(permissionlistener)
				.setPermissions("android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_WIFI_STATE","android.permission.ACCESS_NETWORK_STATE","android.permission.ACCESS_COARSE_LOCATION")
				.check();
	}
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void infoConfirm() {
		// If showing the dialog throws, the user is told to enable location use in the settings
		// instead.
		AlertDialog.Builder	alert = new AlertDialog.Builder(getParent());
		Dialog dialog = alert.setTitle(Appinfo.WHERE_USER_INFO_TITLE)
				.setMessage(Appinfo.WHERE_USER_INFO_CONTEXT)
				.setNegativeButton("거부함", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The refusal is saved both in Appinfo and through fdb, so the next grant
						// shows this dialog again.
						openDB();
						Appinfo.CONFIG_MYMAP=Appinfo.CONFIG_MYMAP_NO_USE;
						fdb.updatemymap(Appinfo.CONFIG_MYMAP_NO_USE);
						closeDB();
						dialog.dismiss();
					}
				})
				.setPositiveButton("동의", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The consent is stored in Appinfo and through fdb, so the next
						// onPermissionGranted skips this dialog and starts locating directly.
						openDB();
						Appinfo.CONFIG_MYMAP=Appinfo.CONFIG_MYMAP_USE;
						fdb.updatemymap(Appinfo.CONFIG_MYMAP_USE);
						closeDB();
						dialog.dismiss();
						listenerSetup();
						myloacation();
					}
				}).create();

		try{
			dialog.show();
		}catch(Exception ex){
			tost("환경설정에서 위치정보사용을 설정해주십시오.");
		}
    }
		
	void myloacation(){
		// showDialog does nothing while the dialog is open, so the second request made after the
		// first fix reuses it.
		showDialog();
		locCheck=false;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		listener=this;

		// network provider is preferred over GPS
		if (isNetworkEnabled == true) {
			// Updates come every 100 ms or 1 m until onLocationChanged removes them. If neither
			// provider is enabled nothing is requested and the progress dialog stays until
			// cancelled.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,100,1,this);
		} else if (isGPSEnabled == true ) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,100,1,this);
		}
	}


		public void showDialog(){
			if(arView==false){
				ac=getParent();
				alert = new AlertDialog.Builder( ac );
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(ll.HORIZONTAL);
				ProgressBar pb = new ProgressBar(this);
				pb.setPadding(30,30,20,30);
				TextView tv = new TextView(this);
				tv.setPadding(5,50,20,30);
				tv.setTextSize(18);
				tv.setText("현재 위치 찾는중");
				ll.addView(pb);
				ll.addView(tv);
				alert.setCustomTitle(ll).setPositiveButton( "취소", new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which ) {
						arView=false;
						ar.dismiss();
						// Cancelling also stops the pending updates, and clearing arView lets the
						// next request show the dialog again.
						locationManager.removeUpdates(mymap.this);
					}
				});

				ar = alert.create();
				ar.show();
				arView=true;
			}

		}


	private void firstmaker() {
		// Either branch loads on a worker thread and reports through handler: 100 on success, 999
		// if the web search throws.
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB){
			new Thread(new Runnable() {
				public void run() {
					try {
						al = gm.stationMapSearch();
						handler.sendEmptyMessage(100);
					}catch (Exception ex){
						handler.sendEmptyMessage(999);
					}
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				public void run() {
					openDB();
					// In SQL, like '%%' matches any non-null name, so this asks for all stations.
					al = tdb.selectList("sname like '%%'");
					closeDB();
					handler.sendEmptyMessage(100);
				}
			}).start();
		}
	}

	// adds markers for stations within 1 km of the current location
	private void makerview() {

		for(int i=0;i<al.size();i++){

			stationList s = al.get(i);
			// Each station's sx is used as latitude and sy as longitude; the provider name only
			// labels the Location.
			Location bizLoc = new Location(locationManager.GPS_PROVIDER);

			bizLoc.setLatitude(s.getSx());
			bizLoc.setLongitude(s.getSy());

			// distanceTo gives metres; for example a stop 0.005 degrees of latitude north of the
			// user is about 556 m away and is kept.
			float distance = bizLoc.distanceTo(locMain);

			if(distance < 1000.0f) {
				double lat=bizLoc.getLatitude();
				double lng=bizLoc.getLongitude();

				LatLng ll = new LatLng(lat, lng);

				// Adding to all right before adding the marker keeps list order and marker order
				// in step.
				all.add(s);
				Marker m = mmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ico_busstop)).position(ll).position(ll).title(s.getSname()).snippet(s.getSnext()));
				// The first nearby station's marker id, such as "m2" read as 2, becomes
				// firstStation; the location markers added earlier have smaller ids.
				if(all.size()==1) firstStation=Integer.parseInt(m.getId().replace("m",""));
			}
		}
	}

	@Override
	public void compomentSetup() {
		title = (TextView) findViewById(R.id.stationtitle);
		next = (TextView) findViewById(R.id.stationnext);
		imghere = (ImageButton) findViewById(R.id.imghere);
		imgstation = (ImageButton) findViewById(R.id.imgstation);
		imglist = (ImageButton) findViewById(R.id.imglist);

		title.setText("현재 위치");
		stationnum="0";

	}
	
	@Override
	public void skinSetup(){
		if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_RED){
			
		}else if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_BLUE){
			
		}
		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		next.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
	}

	@Override
	public void listenerSetup() {
		imghere.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift starts a new request; returning false leaves the event to
				// the button's normal handling.
				if(event.getAction()==MotionEvent.ACTION_UP)
					myloacation();
				return false;
			}
		});


	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	public void setLocation(Location locMain) {

		if(locCheck==false){
			locCheck=true;
			// all restarts empty for each fix, but markers already on the map stay, and a new
			// current-location marker is added every time.
			all = new ArrayList<stationList>();

			this.locMain=locMain;


			double lat = locMain.getLatitude();
			double lng = locMain.getLongitude();

			LatLng ll = new LatLng(lat, lng);
			mmap.moveCamera(CameraUpdateFactory.newLatLng(ll));
			mmap.animateCamera(CameraUpdateFactory.zoomTo(17));

			MarkerOptions marker = new MarkerOptions().position(ll).title("현재위치").snippet(this.locMain.getLatitude() + " | " + this.locMain.getLongitude());
			mmap.addMarker(marker);
			// Message 0 continues the sequence on the handler.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		setLocation(location);
		// Updates stop after each fix, so every myloacation call yields one accepted location.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}


	// 0: location found, 1: refresh coordinates, 100: stations loaded, 999: load error
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(msg.what==0){
				// The first fix only triggers a second request, whose fix comes back here with
				// firstChk set; later presses of the here button go straight to the else branch.
				if(firstChk==false){
					firstChk=true;
					myloacation();
				}else{
					arView=false;
					ar.dismiss();
					// Vibrates for 500 ms when the setting is on; any exception from the vibrator
					// is ignored.
					if(Appinfo.CONFIG_VIBRATION.equals("vibration")){
						try {
							((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(500);
						} catch(Exception e){}
					}

					title.setText("현재 위치");
					next.setText(locMain.getLatitude() + " | " + locMain.getLongitude());
					firstmaker();
				}
			}else if(msg.what==1){
				next.setText(locMain.getLatitude() + " | " + locMain.getLongitude());
			}else if(msg.what==100){
				// These button listeners are installed only after stations have loaded.
				imgstation.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(stationnum.equals("0"))
								Toast.makeText(mymap.this, "현재 위치입니다.", Toast.LENGTH_SHORT).show();
							else{
								Intent i = new Intent(mymap.this, Arrive_time.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("snum", stationnum);
								goNextHistory("map", i, true);
							}
						}
						return false;
					}
				});


				imglist.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							// The station numbers go to stationlist in the same order as the
							// nearby markers.
							stationlist= new String[all.size()];
							for(int i=0; i<all.size();i++){
								stationlist[i] = all.get(i).getSnum();
							}

							Intent i = new Intent(mymap.this, stationlist.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("stationlist", stationlist);
							goNextHistory("map", i, true);
						}

						return false;
					}
				});

				mmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// The marker id has its "m" removed and is read as a number; if that
						// fails, the click gets default handling. Id 0 is the first marker added,
						// the current-location one, and the station markers follow the location ones.
						String num=marker.getId().replace("m","");
						int index =0;
						try {
							index=Integer.parseInt(num);
						}catch(Exception x){
							return false;
						}
						// Ids below firstStation belong to current-location markers and show the
						// coordinates again.
						if (index<firstStation) {
							title.setText("현재 위치");
							next.setText(locMain.getLatitude() + " | " + locMain.getLongitude());
						}else{

							// For example, with firstStation 2 a click on "m4" gives index 4 and
							// selects all.get(2), the third nearby station.
							stationList s = all.get(index-firstStation);

							stationname = s.getSname();
							stationnext = s.getSnext();
							// stationnum is what the station button later passes as snum to
							// Arrive_time.
							stationnum = s.getSnum();

							title.setText(stationname);
							// The text is parsed as HTML: findRegionTxt's result for the station
							// number, then the next stop and sfnum in brackets.
							next.setText(Html.fromHtml(findRegionTxt(s.getSnum()) + " | " + s.getSnext() + "(" + s.getSfnum() + ")"));

							Location bizLoc = new Location("gps");
							bizLoc.setLatitude(s.getSx());
							bizLoc.setLongitude(s.getSy());

							double lat = bizLoc.getLatitude();
							double lng = bizLoc.getLongitude();

							LatLng ll = new LatLng(lat, lng);

						}
						// Returning false keeps the map's default behaviour of showing the info
						// window and centring on the marker.
						return false;
					}
				});
				// The nearby markers are drawn only after the click listener is in place.
				makerview();
			}else if(msg.what==999){
				tost("(8)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			}

		}
	};

	/**
	 * Required by View.OnClickListener; the buttons here use touch listeners instead.
	 */
	@Override
	public void onClick(View v) {
		
	}

	void closeListener(){

	}

}
