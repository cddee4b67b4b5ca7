/*
 * Shows one bus stop on a Google map together with every stop within 1 km of it, and lets the user
 * jump back to that stop, open its arrival times or open a list of the nearby stops. Control runs
 * from onCreate to the map ready callback and then to setStationInfo, which loads the chosen stop
 * from the web service or the local database and posts message 100. That handler places the first
 * marker and calls firstmaker, which loads all stops and posts message 0; there the listeners are
 * attached and makerview draws the nearby markers. Worker threads only fill al or sl and post
 * messages, so map and view work stays in the handler.
 */
package com.tellera.android.gjcitybus.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.stationlist;

import java.util.ArrayList;
import java.util.HashMap;

public class map extends NavigationMap2 implements commonInterface,View.OnClickListener,OnMapReadyCallback{

	//마커부분
    private GoogleMap mmap;

	/**
	 * Every stop returned by firstmaker, before the distance filter in makerview.
	 */
	private ArrayList<stationList> al;
	
	//전체 가져올 arraylist
	private ArrayList<stationList> all;
	
    /**
     * Stop numbers copied from all each time the list button is released, then handed to the
     * station list screen.
     */
    private String[] stationlist=null;
    private String stationname=null;
    private String stationnext=null;
    private String stationnum=null;
    /**
     * dename, denext and snum describe the stop the screen was opened for; the here button
     * restores the header and selection from them.
     */
    private String dename=null;
    private String denext=null;
    private String snum=null;
   
    private gcMethod gm=new gcMethod(); 
    /**
     * Stop loaded by setStationInfo; in web mode it is written on a worker thread and read by the
     * handler only after message 100 arrives.
     */
    private stationList sl=null;
    
    
  //포커싱 좌표정보들 (레이어구성정보들)
  	private Location locMain;
  	
  	//전체적으로 위치를 조절하기 위한 박스 아이콘정보들
  	private ImageButton imghere,imgstation,imglist;
	private TextView title,next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map2_main);
        
        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map2);
        mapFragment.getMapAsync(this);
        


    }

    
    
    /**
     * The handler is created with the activity object, so messages posted from worker threads are
     * handled on the main thread, where map and view calls must run. Message 100 must arrive
     * before 0, because the branch for 0 reads locMain and all, which 100 creates.
     */
    private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			
			
			if(msg.what==0)
			{
				// Each button listener acts only on ACTION_UP and returns false, so the touch is
				// not consumed and passes on to the view's own handling.
				imghere.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						 if (event.getAction() == MotionEvent.ACTION_UP)
						 {
							double lat=locMain.getLatitude();
							double lon=locMain.getLongitude();
							LatLng mark = new LatLng(lat,lon);
						
							// Recentres on the opened stop at zoom 17 and makes it the selected
							// stop again, so the station button opens its arrival times.
							mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(mark, 17));
							title.setText(dename);
							next.setText(denext);
							stationnum=snum;
						
						}
						
						return false;
					}
				});
				
				imgstation.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						 if (event.getAction() == MotionEvent.ACTION_UP)
						 {
							 // A stop number of "0" shows a short "this is the current location"
							 // toast instead of opening arrival times.
							 if(stationnum.equals("0")){
								 Toast.makeText(map.this, "현재 위치입니다.", Toast.LENGTH_SHORT).show(); 
							 }else{
								    Intent intent = new Intent(map.this, Arrive_time.class);	
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("snum", stationnum);
									goNextHistory("map", intent,true);  
							 }
						
						}
						
						return false;
					}
				});
				
				imglist.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						 if (event.getAction() == MotionEvent.ACTION_UP)
						 {
								
								// Rebuilt on every release from all, so the list holds the opened
								// stop first and then the nearby stops in drawing order.
								stationlist=new String[all.size()];
								for(int j=0; j<all.size(); j++)
								{
									 stationList sl=all.get(j);
									 stationlist[j]=sl.getSnum();
								}
							 
							 	Intent intent = new Intent(map.this, stationlist.class);	
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("stationlist", stationlist);
								goNextHistory("map", intent,true); 
						}
						return false;
					}
				});
				
				mmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						// The "m" is stripped from the marker id and the rest parsed as an index
						// into all; this lines up because markers are added in the same order as
						// entries are appended to all, with the opened stop at 0. An id that does
						// not parse returns false.
						String index=marker.getId().replace("m", "");
						int num=0;
						try{
							num=Integer.parseInt(index);
						}catch(Exception e){
							e.printStackTrace();
							return false;
						}
						
						 stationList sl=all.get(num);
				          
				          stationname=sl.getSname();
				          stationnext=sl.getSnext();
				          stationnum=sl.getSnum();
				          title.setText(stationname);  
				          // The second header line is built as HTML: region text, " | ", the
				          // next-stop text and sfnum in parentheses, so next "X" with sfnum "12"
				          // ends in "| X(12)".
				          next.setText(Html.fromHtml(findRegionTxt(sl.getSnum())+" | "+sl.getSnext() +"("+sl.getSfnum()+")"));
				          

				          Location location=new Location("gps");
				          location.setLatitude(sl.getSx());
				          location.setLongitude(sl.getSy());
				          double lat=location.getLatitude();
				          double lon=location.getLongitude();
				          LatLng g = new LatLng(lat,lon);
						
						// Returning false keeps the map's default marker behaviour of centring on
						// it and showing its title and snippet.
						return false;
					}
				});
				
		     double lat=locMain.getLatitude();
	         double lang=locMain.getLongitude();
	         LatLng loca = new LatLng(lat,lang);
	         // Recentres on the opened stop before drawing, so the nearby markers appear around
	         // it.
	         mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(loca, 17));
	         
	         makerview();
			  
	           
				
				
				
				
			}else if(msg.what==1)
			{
				
				
			}else if(msg.what==100)
			{
				
		         dename=sl.getSname();
		         denext=sl.getSnext();
		         
		         stationnum=snum;
		         // Releases the database handle used for the stop lookup; firstmaker opens its own
		         // in local mode.
		         closeDB();
		         
		         title.setText(dename);  
		         next.setText(Html.fromHtml(findRegionTxt(snum)+" | "+sl.getSnext() +"("+sl.getSfnum()+")"));
				
		         try{
		        	 all=new ArrayList<stationList>();
		        	 
		         
		         locMain=new Location("gps");
		         locMain.setLatitude(sl.getSx());
		         locMain.setLongitude(sl.getSy());
		         
		         double lat=locMain.getLatitude();
		         double lang=locMain.getLongitude();
		         LatLng local = new LatLng(lat,lang);
		         mmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_busstop)).position(local).title(sl.getSname()).snippet(sl.getSnext()));
		         // The opened stop becomes element 0 of all, matching the first marker added to
		         // the map.
		         all.add(sl);  
		         
		         mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 17));
		         
		         firstmaker();
		         }catch(Exception ee)
		         {
		        	 
		         }
				 
				
			}else if(msg.what==999)
			{
				// Shown for message 999, which the web-mode loads post when they throw.
				tost("(6)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			}
			
		}
		
	};
	
	
	//서버/sqlite에서 전체 정류장 목록을 가져옴
	private void firstmaker()
	{
		// Web mode loads every stop through gcMethod on a worker thread and posts 999 on failure.
		// Otherwise the local table is read on a worker thread, where the "like '%%'" condition
		// matches every stop whose name is not null. In both cases al is set before message 0 is
		// posted.
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						
						al=gm.stationMapSearch();
						handler.sendEmptyMessage(0);						
					}catch(Exception e){
						 handler.sendEmptyMessage(999);
					}
		
					
				}
			}).start();
		}else
		{
			new Thread(new Runnable() {

				@Override
				public void run() {
					 openDB();
					 al=tdb.selectList("sname like '%%'"); 
					
			         closeDB();
			         handler.sendEmptyMessage(0);
				}}).start();
		  
		  
		}
	       
		
		
	}
	
		//거리차가 1000m 이내인 정류장만 마커로 보여줌
		private void makerview()
		{
			
			try{
				 
				for(int j=0; j<al.size(); j++)
				{
					 stationList sl=al.get(j);
					 
					 Location location=new Location("gps");
			          location.setLatitude(sl.getSx());
			          location.setLongitude(sl.getSy());
			          
			        // distanceTo returns metres, so a stop 800 m from the opened stop is drawn and
			        // appended to all, while one 1200 m away is skipped.
			        if( location.distanceTo(locMain)<1000)
			        {
			        	  double lat=location.getLatitude();
				          double lon=location.getLongitude();
				          LatLng local = new LatLng(lat,lon);
				          all.add(sl);	
				          mmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_busstop)).position(local).position(local).title(sl.getSname()).snippet(sl.getSnext()));
				          
			        }
				}
				
		         
		         
			}catch(Exception e)
			{
				// A failure part-way through leaves the markers already drawn in place.
				e.printStackTrace();
			}
			
		}

	
 
	@Override
	public void compomentSetup() {
		
		// Views are looked up here, so this must run before skinSetup and before any handler
		// message touches title, next or the buttons.
		title=(TextView)findViewById(R.id.stationtitle);
  	   next=(TextView)findViewById(R.id.stationnext); 
  	   
  	   imghere=(ImageButton)findViewById(R.id.imghere);
  	   imgstation=(ImageButton)findViewById(R.id.imgstation);
  	   imglist=(ImageButton)findViewById(R.id.imglist);
   	
	}



	@Override
	public void skinSetup() {
		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE); 
        next.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);  
	}



	@Override
	public void listenerSetup() {
		
			
   	
	}



	@Override
	public void onClick(View view) {
		
	   
	}



	@Override
	public void onMapReady(GoogleMap googleMap) {
		mmap=googleMap;
		
		// Setup waits for the map because the later listener and marker work needs mmap to be set.
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		openDB();
		// The caller must put the stop number under "snum" in the intent extras.
		snum=getIntent().getExtras().getString("snum");
		setStationInfo();
		
        
	}

	
	public void setStationInfo()
	{
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						
					   HashMap<String, Object>  info=gm.stationInfo(snum);
					   sl=(stationList)info.get("station");
							
						handler.sendEmptyMessage(100);						
					}catch(Exception e){
						 handler.sendEmptyMessage(999);
					}
		
					
				}
			}).start();
		}else
		{
			 // Local mode queries on the calling main thread and posts 100 at once, so the handler
			 // runs after this method returns.
			 openDB();
			 //작은따옴표를 이스케이프하여 조건절에 넣음
			 sl=tdb.selectData("snum = '"+String.valueOf(snum).replace("'", "''")+"'");
	         closeDB();
	         handler.sendEmptyMessage(100);
		  
		  
		}
       
		
		
	
	}
	
	

 
}
