/*
 * Draws a bus route on a Google map: each stop of the route as a marker, joined in order by a
 * black line, with the first stop shown in the header. The map ready callback reads the route
 * number and a direction selector from the intent. maker then loads the route's stops from the web
 * service on a worker thread or from the local database, keeps the chosen direction in al and
 * posts message 0. The handler centres on the first stop and makerview draws markers and line.
 * Buttons recentre on the first stop, open arrival times for the selected stop or open the stop
 * list.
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
import android.widget.Toast;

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
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.stationlist;

import java.util.ArrayList;
import java.util.HashMap;

//노선지도 페이지
public class mapBus extends NavigationMap2 implements commonInterface,View.OnClickListener,OnMapReadyCallback{

	//마커부분
    private GoogleMap mmap;
    
    /**
     * Stops to draw in route order; the i-th entry matches the i-th marker added by makerview.
     */
    private ArrayList<stationList> al;
	
	//전체 가져올 arraylist
	private ArrayList<stationList> all_al;
    
    /**
     * SQL condition picked from line in onMapReady for the local query; it stays null for a line
     * value outside 0 to 3.
     */
    private String type;
	private String bnum=null;
	/**
	 * Direction selector from the intent: 1 and 2 each keep one side, 0 and 3 keep the whole
	 * route.
	 */
	private int line;
	
	
    private String stationname=null;
    private String stationnext=null;
    private String stationnum=null;
    /**
     * dename and denext hold the route's first stop so the here button can restore the header.
     */
    private String dename=null;
    private String denext=null;
   
    private gcMethod gm=new gcMethod(); 
    
    
  //포커싱 좌표정보들 (레이어구성정보들)
  	private Location locMain;
  	
  	//전체적으로 위치를 조절하기 위한 박스 아이콘정보들
  	private ImageButton imghere,imgstation,imglist;
	private TextView title,next;
    /**
     * Stop numbers of al in order, filled by makerview and sent to the station list screen.
     */
    private String[] stationlist=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map2_main);
        
        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map2);
        mapFragment.getMapAsync(this);
 

    }

    
    /**
     * Created with the activity, so the posts from maker's worker thread are handled on the main
     * thread.
     */
    private Handler handler=new Handler()
   	{
   		@Override
   		public void handleMessage(Message msg)
   		{
   			
   			
   			
   			if(msg.what==0)
   			{

	             // An empty route leaves the header on the loading text and draws nothing.
	             if(al.size()>0)
	             {
	            	 
	            	 //노선 첫 정류장의 정류장명과 정류장번호 가져옴
	            	 stationList sl=al.get(0);
			          stationname=sl.getSname();
			          stationnext=sl.getSnext();
			          stationnum=sl.getSnum();
			          
			          
			          dename=sl.getSname();
			          denext=sl.getSnext();
			          title.setText(stationname);  
			          next.setText(Html.fromHtml(findRegionTxt(sl.getSnum())+" | "+sl.getSnext() +"("+sl.getSfnum()+")"));
		                
			          
			          
			          locMain=new Location("gps");
			          locMain.setLatitude(sl.getSx());
			          locMain.setLongitude(sl.getSy());
			          double lat=locMain.getLatitude();
			          double lon=locMain.getLongitude();
			          LatLng loc = new LatLng(lat,lon);
			          // Zoom 12 instead of the single-stop view's 17, so a wider part of the route
			          // is visible.
			          mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12)); 
			         	 
			          makerview();
	             }
	             
	        
				
			}else if(msg.what==1)
			{
				
				
			}else if(msg.what==999)
			{
				// Shown for message 999, posted when a load in maker throws.
				tost("(7)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			}
   			
   		}
   		
   	};
   	
   
	//전체 마커 생성
	private void maker()
	{
		
		
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB)
		{
			
			new Thread(new Runnable()
			{

				@Override
				public void run() {
					
					try{
						
						HashMap<String, Object>  info=gm.busInfo(bnum);
						 all_al=(ArrayList<stationList>)info.get("list");
						 al=new ArrayList<stationList>();
			             
			             for(int i=0; i<all_al.size(); i++)
			             {
			            	 stationList sl=all_al.get(i);
			            	 if(line==1){
			            		 if("0".equals(sl.getBtype()) ||"1".equals(sl.getBtype())){
			            			 al.add(sl);
			            		 }
			            	 }else if(line==2){
			            		 if("2".equals(sl.getBtype()) ||"1".equals(sl.getBtype())){
			            			 al.add(sl);
			            		 }
			            	 }else if(line==3 || line==0){
			            		 al=all_al;
			            	 }
			            	 
			            	 
			             }
			             
			             
			            
						handler.sendEmptyMessage(0);				
					}catch(Exception e){
						e.printStackTrace();
						handler.sendEmptyMessage(999);
					}
					
				}}).start();
			
		}else
		{
			 // Local mode runs the query on the main thread, and the btype condition in type does
			 // the direction filtering that the web branch does in code.
			 try{
				 openDB();
		         al=tdb.busstation(bnum, "", type);
		         closeDB();
		         handler.sendEmptyMessage(0);
		         }catch(Exception e)
		         {
		        	 handler.sendEmptyMessage(999);
		         }
		}
	       
			
		
		
	}
	
		//노선 정류장 마커 출력
		private void makerview()
		{
			// One slot per stop, so the list screen receives stop numbers in route order.
			stationlist=new String[al.size()]; 
			
			PolylineOptions rectOptions = new PolylineOptions();
			
			for(int j=0; j<al.size(); j++)
			{
				 stationList sl=al.get(j);

				 stationlist[j]=sl.getSnum();
				 Location location=new Location("gps");
		          location.setLatitude(sl.getSx());
		          location.setLongitude(sl.getSy());
		          double lat=location.getLatitude();
		          double lon=location.getLongitude();
		          LatLng local = new LatLng(lat,lon);
		          
		         
		          
		          // Each stop is appended in turn, so the line joins stops in the order of al.
		          rectOptions.add(local);
		          
		          mmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_busstop)).position(local).position(local).title(sl.getSname()).snippet(sl.getSnext()));
		          rectOptions.color(Color.BLACK);
		         
			}
			// The polyline is added once, after every point has been collected.
			mmap.addPolyline(rectOptions);
			
			
	         
		}
	
   
 
	@Override
	public void compomentSetup() {
		
		// Views are looked up here, so this must run before skinSetup sets their text sizes.
		title=(TextView)findViewById(R.id.stationtitle);
  	    next=(TextView)findViewById(R.id.stationnext); 
  	   
  	   imghere=(ImageButton)findViewById(R.id.imghere);
  	   imgstation=(ImageButton)findViewById(R.id.imgstation);
  	   imglist=(ImageButton)findViewById(R.id.imglist);
	
	}



	@Override
	public void skinSetup() {
		
		
		if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_RED)
		{
			
		}else if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_BLUE)
		{
			
		}
		
		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE); 
        next.setTextSize(Appinfo.CONFIG_SUBFONTSIZE); 
        
		
	}



	@Override
	public void listenerSetup() {
		// The three buttons all go to onClick, which tells them apart by view id.
		imghere.setOnClickListener(this);
		imgstation.setOnClickListener(this);
		imglist.setOnClickListener(this);
		
		 //마커터치시 이벤트
        mmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// The "m" is stripped from the marker id and the rest used as an index into al,
				// which matches because makerview adds markers in al order; an id that does not
				// parse returns false.
				String index=marker.getId().replace("m", "");
				int num=0;
				try{
					num=Integer.parseInt(index);
				}catch(Exception e){
					return false;
				}
				
				try{
				 stationList sl=al.get(num);
		          
		          stationname=sl.getSname();
		          stationnext=sl.getSnext();
		          stationnum=sl.getSnum();
		          title.setText(stationname);  
		          next.setText(Html.fromHtml(findRegionTxt(sl.getSnum())+" | "+sl.getSnext() +"("+sl.getSfnum()+")"));
		          

		          Location location=new Location("gps");
		          location.setLatitude(sl.getSx());
		          location.setLongitude(sl.getSy());
		          double lat=location.getLatitude();
		          double lon=location.getLongitude();
		          LatLng g = new LatLng(lat,lon);
		        
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Returning false keeps the map's default behaviour of centring on the marker and
				// showing its title and snippet.
				return false;
			}
		});
   	
	}



	@Override
	public void onClick(View view) {
		int id = view.getId();
		 
		// Any exception, for example from a tap before the stops have loaded, is printed and the
		// tap is ignored.
		try{
		 if(id==R.id.imghere)
		   {
			double lat=locMain.getLatitude();
			double lon=locMain.getLongitude();
			LatLng loc = new LatLng(lat,lon);
			mmap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12));
			 // The header is restored from the first stop of al, the same stop used for locMain.
			 stationList sl=al.get(0);
			 title.setText(dename);
             next.setText(Html.fromHtml(findRegionTxt(sl.getSnum())+" | "+sl.getSnext() +"("+sl.getSfnum()+")"));
			    
		   }else if(id==R.id.imgstation)
		   {
			 // A stop number of "0" shows a short "this is the current location" toast instead of
			 // opening arrival times.
			 if(stationnum.equals("0")){
				 Toast.makeText(mapBus.this, "현재 위치입니다.", Toast.LENGTH_SHORT).show(); 
			 }else{
				    Intent intent = new Intent(mapBus.this, Arrive_time.class);	
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("snum", stationnum);
					goNextHistory("map", intent,true);  
			 }
		   }
		   else if(id==R.id.imglist)
		   {
			   
			   Intent intent = new Intent(mapBus.this, stationlist.class);	
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("stationlist", stationlist);
				goNextHistory("map", intent,true); 
		   }
		}catch(Exception ee)
		{
			ee.printStackTrace();
		}
		
	    
	}



	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		mmap=googleMap; 
		
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		
	    
		
		Intent intent=getIntent();
		// The caller must pass "bnum"; getInt returns 0 when "line" is missing, and 0 selects the
		// whole route.
		bnum=intent.getExtras().getString("bnum");
		line=intent.getExtras().getInt("line");
		
		// Maps line to a condition: 1 gives "btype < 2" (types 0 and 1), 2 gives "btype > 0", and
		// 3 or 0 gives "btype < 3".
		if(line==1)
		{
			type="btype < 2";
		}else if(line==2){
			type="btype > 0";
		}else if(line==3 ||line==0){
			type="btype < 3";
		}
		
        // Placeholder text stays until message 0 fills the header with the first stop.
        title.setText("정류장을 로딩중.."); 
		maker();
		
        
	}

 

}
