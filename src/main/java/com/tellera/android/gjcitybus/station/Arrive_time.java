/*
 * Shows live bus arrival times for one station, and optionally a second station in a split view
 * below it, inside a tabbed navigation screen. onCreate reads the station id "snum" from the
 * intent. setStationInfo loads the station record and its bus list, either from gm.stationInfo on
 * a worker thread or from the local tdb tables. viewSet fills the header and starts a reload
 * through timereplace and parsingTime, whose worker fills al and posts message 0 to the handler,
 * which builds the list adapter. The "_sub" fields and methods repeat this path for the split
 * view. Worker threads never touch views; they only post message codes to the handler.
 */
package com.tellera.android.gjcitybus.station;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.anonymous.slide.CloseAnimation;
import com.anonymous.slide.ExpandAnimation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.map;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One activity for two stations; each member ending in "_sub" mirrors its main counterpart but
 * reads snum_sub, sl_sub, busList_sub and al_sub.
 */
public class Arrive_time extends NavigationActivity implements commonInterface,OnClickListener,OnItemClickListener,OnItemLongClickListener{
	private Context cont;
	/**
	 * The main list and the split-view list; both are pull-to-refresh lists whose item positions
	 * run one ahead of their data lists.
	 */
	private PullToRefreshListView lv,lv_sub;
	private TextView stitle,snext,stitle_sub,snext_sub;
	private ImageView imgmap,imgre,imgmap_sub,imgre_sub,imgfa,imgfa_sub,imgfa2,imgfa2_sub,imgclose,leftView,rightView;
	/**
	 * snum is the main station id and snum_sub the split-view one; their first letter picks the
	 * expected-wait text in timereplace.
	 */
	private String snum,snum_sub,snum2,snum3,snum4;
	private ArrayList<busList> busList,busList_sub;
	private gcMethod gm=new gcMethod();
	private stationList sl=null,sl_sub=null;
	private ArrayList<ArriveList> al,al_sub;
	private AnimationDrawable Aniprogressbar,Aniprogressbar_sub;
	/**
	 * Adapters for the favourite (left) and recent (right) slide menus, rebuilt each time a menu
	 * opens.
	 */
	private paStation past,last; 
	private LinearLayout rightMenuPanel,leftMenuPanel,sub_view;
	private FrameLayout.LayoutParams slidingPanelParameters,leftMenuPanelParameters,rightMenuPanelParameters;
	private LinearLayout slidingPanel;
	/**
	 * Static, so every instance of this screen sees the same open/closed state for the two menus.
	 */
	private static boolean isLeftExpanded,isRightExpanded;
	/**
	 * reviceRand is drawn once per instance in [0, 999999] and appended to the broadcast action,
	 * so with 42317 only "Receiver.arrive_time42317" reaches this instance's receiver.
	 */
	private int panelWidth,reviceRand=(int)(Math.random()*1000000);
	private DisplayMetrics metrics;
	private boolean longCheck=false;
	/**
	 * Raw rows of the favourite and recent menus, of the form "id--…"; the part before the first
	 * "--" is used as a station id.
	 */
	private ArrayList<String> stationfa,stationla;
	private ListView leftlv,rightlv;
	/**
	 * Starts true; once a web lookup returns a station with no number it becomes false, and every
	 * later setStationInfo call skips the web branch.
	 */
	private boolean errChk=true;
	
	/**
	 * Rebuilt on each load, so a refresh replaces the adapter instead of notifying the old one.
	 */
	private PersonAdapter padp,padp_sub;
	
	@Override
	public void onStart(){
		super.onStart();	
	}
	@Override
	public void onDestroy(){
		// the receiver registered once in onCreate goes with the screen
		unregisterReceiver(tbrArrive_time);
		super.onDestroy();
	}
	@Override
	public void onRestart(){
		super.onRestart();	
    	// Coming back to this screen sends this instance's own reload broadcast, so arrival times
    	// are fetched again after another screen covered it.
    	try{
    		Intent is= new Intent();  
    		is.setAction("Receiver.arrive_time"+reviceRand);			
    		sendBroadcast(is);			
    	}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	public void onResume(){
    	// Cleared on resume; the receiver writes its own action name back here after it reloads.
    	Appinfo.thisRecieveName="";
		super.onResume();
	}
	
	/**
	 * Receives only the per-instance action built from reviceRand.
	 */
	BroadcastReceiver tbrArrive_time = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent){
	    	timereplace();
			// The split view is reloaded only while it is shown and a second station has been
			// picked, because timereplace_sub needs a non-empty snum_sub.
			if(sub_view.getVisibility()==View.VISIBLE && !"".equals(snum_sub)){
		    	timereplace_sub();		
			}
	    	Appinfo.thisRecieveName="Receiver.arrive_time"+reviceRand;
		}
	};	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_time);	 
		compomentSetup();
		skinSetup();
		listenerSetup();
		// registered once: a reload also comes while another screen of the tab covers this one
		IntentFilter filter = new IntentFilter();  
		filter.addAction("Receiver.arrive_time"+reviceRand);
		registerReceiver(tbrArrive_time, filter);		
		// The extras must hold "snum"; getExtras() returning no bundle would fail before any view
		// is filled.
		Intent mintent = getIntent();
		Bundle extras = mintent.getExtras();
		snum = extras.getString("snum");
		setStationInfo();
		// The help toast appears only when the help setting equals its view value.
		if(Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW)tost("해당 노선을 누르면 다음 버스 위치를 확인 할 수 있습니다.");
    }
    
	/**
	 * Chooses the data source: web lookup on a thread while errChk holds, else the local DB
	 * synchronously on the caller's thread, else error 999. For example, a web reply whose station
	 * has a null snum posts 998, which sets errChk false and calls this again, landing in the
	 * local-DB branch when CONFIG_DBUSEYN is "Y".
	 */
	public void setStationInfo(){		
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB&&errChk){
			final Runnable r = new Runnable(){
				public void run(){
					try{
						HashMap<String,Object> tmap=gm.stationInfo(snum);
						sl=(stationList) tmap.get("station");
						// A station with no number signals that the web lookup found nothing; the
						// bus list is read only in the success case.
						if(sl.getSnum()==null){
							handler.sendEmptyMessage(998);	
						}else{
							busList=(ArrayList<busList>) tmap.get("list");		
							handler.sendEmptyMessage(10);												
						}
					}catch(Exception e){
						e.printStackTrace();
						handler.sendEmptyMessage(999);	
					}
				}		
			};
			new Thread(r).start();
		}else if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
			openDB();
			sl=tdb.selectData("snum = '"+snum+"'");
			busList=tdb.getStationInBus(snum);
			closeDB();
			viewSet();
		}else{
			handler.sendEmptyMessage(999);
		}		
	}
	/**
	 * Same source choice as setStationInfo for snum_sub, but the web reply is not checked for a
	 * missing number, and with neither source enabled nothing happens.
	 */
	public void setStationInfo_sub(){		
		if(Appinfo.SERVER_DB_TYPE==Appinfo.CONFIG_DB_TYPE_WEB&&errChk){
			final Runnable r = new Runnable(){
				public void run(){
					try{
						HashMap<String,Object> tmap=gm.stationInfo(snum_sub);
						sl_sub=(stationList) tmap.get("station");
						busList_sub=(ArrayList<busList>) tmap.get("list");		
						handler.sendEmptyMessage(11);												
					}catch(Exception e){
						e.printStackTrace();
						handler.sendEmptyMessage(999);	
					}
				}		
			};
			new Thread(r).start();
		}else if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
			openDB();
			sl_sub=tdb.selectData("snum = '"+snum_sub+"'");
			busList_sub=tdb.getStationInBus(snum_sub);
			closeDB();
			viewSet_sub();
		}		
	}	
	/**
	 * All UI updates from the worker threads arrive here as message codes: 0/1 main or sub arrival
	 * list ready, 10/11 main or sub station info ready, 998 web station not found, 999 error
	 * toast, 99 last list row drawn.
	 */
	private Handler handler=new Handler(){
	public void handleMessage(Message msg){
		// Stops the spinner started in parsingTime(), closes the loading dialog from timereplace
		// and ends the pull-to-refresh state.
		if(msg.what==0){
			if(Aniprogressbar!=null)Aniprogressbar.stop();
		   	imgre.requestFocus();
		   	closeDialog();
			al.size();
			padp = new PersonAdapter(cont, R.layout.arrive_time_row, al);
			lv.setAdapter(padp);	
			lv.setVisibility(View.VISIBLE);
			lv.onRefreshComplete();				
		}else if(msg.what==1){
			if(Aniprogressbar_sub!=null)Aniprogressbar_sub.stop();
		   	imgre_sub.requestFocus();
		   	closeDialog();
			al_sub.size();
			padp_sub = new PersonAdapter(cont, R.layout.arrive_time_row, al_sub);
			lv_sub.setAdapter(padp_sub);	
			lv_sub.setVisibility(View.VISIBLE);	
			lv_sub.onRefreshComplete();
		}else if(msg.what==3){
			padp = new PersonAdapter(cont, R.layout.arrive_time_row, al);
			lv.setAdapter(padp);	
			lv.setVisibility(View.VISIBLE);	
			lv.onRefreshComplete();
			timereplace();
		}else if(msg.what==99){
			if(Appinfo.CONFIG_SLIDER ==Appinfo.CONFIG_SLIDER_NO_USE){
				Appinfo.CONFIG_SLIDER=Appinfo.CONFIG_SLIDER_USE;
				openDB();
				fdb.updateslider(Appinfo.CONFIG_SLIDER_USE);
				closeDB();
			}
		}else if(msg.what==10){
			viewSet();
		}else if(msg.what==11){
			viewSet_sub();
		}else if(msg.what==998){
			errChk=false;
			setStationInfo();
		}else if(msg.what==999){
	  		tost("(11)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
		}
	}};
    /**
     * Runs on the UI thread after sl and busList are set; fills the header, records the station
     * via insertlast, shows the matching favourite icon and then starts the arrival-time load.
     */
    public void viewSet(){
 	   	// The reload image's background must be an AnimationDrawable, otherwise this cast throws.
 	   	Aniprogressbar = (AnimationDrawable) imgre.getBackground();
    	stitle.setText(sl.getSname());
    	// Second header line is the region text, " | ", the next-stop name and the station's sfnum
    	// in parentheses, rendered through Html.fromHtml.
    	snext.setText(Html.fromHtml(findRegionTxt(snum)+" | "+sl.getSnext()+"("+sl.getSfnum()+")"));
    	openDB();
    	fdb.insertlast("station", snum, sl.getSname(), (sl.getSnext()+"("+sl.getSfnum()+")"));
    	// facheck decides which icon shows: imgfa2 (remove from favourites) if the station is
    	// already stored, imgfa (add) otherwise.
    	if(fdb.facheck("station", snum)){
    		imgfa.setVisibility(View.GONE);
    		imgfa2.setVisibility(View.VISIBLE);
    	}else{
    		imgfa.setVisibility(View.VISIBLE);
    		imgfa2.setVisibility(View.GONE);
    	}
    	closeDB();
    	timereplace();    	
    }
    /**
     * Split-view copy of viewSet; it records the station first and then opens the DB a second time
     * for the favourite check.
     */
    public void viewSet_sub(){
    	openDB();
    	fdb.insertlast("station", snum_sub, sl_sub.getSname(), (sl_sub.getSnext()+"("+sl_sub.getSfnum()+")"));
    	closeDB();
    	Aniprogressbar_sub = (AnimationDrawable) imgre_sub.getBackground();
    	stitle_sub.setText(sl_sub.getSname());
    	snext_sub.setText(Html.fromHtml(findRegionTxt(snum_sub)+" | "+sl_sub.getSnext()+"("+sl_sub.getSfnum()+")"));  	
    	openDB();
    	if(fdb.facheck("station", snum_sub)){
    		imgfa_sub.setVisibility(View.GONE);
    		imgfa2_sub.setVisibility(View.VISIBLE);
    	}else{
    		imgfa_sub.setVisibility(View.VISIBLE);
    		imgfa2_sub.setVisibility(View.GONE);
    	}
    	closeDB();
    	timereplace_sub();
    }
    @Override
	public void compomentSetup(){
		stitle = (TextView)findViewById(R.id.stitle);
		snext = (TextView)findViewById(R.id.snext);
		imgmap=(ImageView) findViewById(R.id.imgmap);
		imgre=(ImageView) findViewById(R.id.anisync);
		imgfa=(ImageView) findViewById(R.id.imgfa);
		imgfa2=(ImageView) findViewById(R.id.imgfa2);
		lv = (PullToRefreshListView) findViewById(R.id.arrivelist_main);
		leftlv = (ListView)findViewById(R.id.leftstationfalist);
		rightlv = (ListView)findViewById(R.id.rightstationfalist);
		
		stitle_sub = (TextView)findViewById(R.id.stitle_sub);
		snext_sub = (TextView)findViewById(R.id.snext_sub);
		imgmap_sub=(ImageView) findViewById(R.id.imgmap_sub);
		imgre_sub=(ImageView) findViewById(R.id.anisync_sub);
		imgfa_sub=(ImageView) findViewById(R.id.imgfa_sub);
		imgfa2_sub=(ImageView) findViewById(R.id.imgfa2_sub);
		lv_sub = (PullToRefreshListView) findViewById(R.id.arrivelist_sub);	
		imgclose = (ImageView)findViewById(R.id.imgclose);
		sub_view = (LinearLayout)findViewById(R.id.sub_view);
		
		leftView = (ImageView) findViewById(R.id.leftview);
		rightView = (ImageView) findViewById(R.id.rightview);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Side menus take 85% of the screen width, so a 1080-pixel-wide screen gives 918-pixel
        // panels.
        panelWidth = (int)(metrics.widthPixels*0.85);
                
        slidingPanel = (LinearLayout)findViewById(R.id.slidingPanel);


        // The sliding content panel is pinned to the full screen width so the side menus can slide
        // in beside it.
        slidingPanelParameters = (FrameLayout.LayoutParams)slidingPanel.getLayoutParams();
        slidingPanelParameters.width = metrics.widthPixels;            
        slidingPanel.setLayoutParams(slidingPanelParameters); 

        
        leftMenuPanel = (LinearLayout)findViewById(R.id.leftMenuPanel);
        leftMenuPanelParameters = (FrameLayout.LayoutParams)leftMenuPanel.getLayoutParams();
        leftMenuPanelParameters.width = panelWidth;
        leftMenuPanel.setLayoutParams(leftMenuPanelParameters); 


        rightMenuPanel = (LinearLayout)findViewById(R.id.rightMenuPanel);
        rightMenuPanelParameters = (FrameLayout.LayoutParams)rightMenuPanel.getLayoutParams();
        rightMenuPanelParameters.width = panelWidth;
        rightMenuPanel.setLayoutParams(rightMenuPanelParameters); 
        // cont is set only here, at the end of setup; the adapters built later rely on it.
        cont=this;
        
	}
	@Override
	public void skinSetup(){
		if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_RED){

		}else if(Appinfo.CONFIG_SKIN==Appinfo.CONFIG_SKIN_BLUE){

		}
		// Header font sizes come from the app settings for both the main and split headers.
		stitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		snext.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		stitle_sub.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		snext_sub.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
	} 
    @Override
	public void listenerSetup(){
    	imgmap.setOnClickListener(this);
    	imgre.setOnClickListener(this);
      	imgfa.setOnClickListener(this);
    	imgfa2.setOnClickListener(this);
    	imgmap_sub.setOnClickListener(this);
    	imgre_sub.setOnClickListener(this);
      	imgfa_sub.setOnClickListener(this);
    	imgfa2_sub.setOnClickListener(this);	
    	imgclose.setOnClickListener(this);	
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
    	lv_sub.setOnItemClickListener(this);
    	leftlv.setOnItemClickListener(this);
    	rightlv.setOnItemClickListener(this);
    	lv.setOnItemLongClickListener(this);
    	lv_sub.setOnItemLongClickListener(this);
    	leftlv.setOnItemLongClickListener(this);
    	rightlv.setOnItemLongClickListener(this); 	
		// A pull shows the current date and time as the last-updated label, then GetDataTask
		// reloads the main list.
		lv.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});   
    	// Rows with an empty bus name are not opened; the rest open the detail screen for that bus
    	// at the row's station.
    	lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				try{
				// Positions count one row ahead of al, so position 1 maps to al.get(0).
				ArriveList at = al.get(position-1);
				if(!at.getBname().equals("")){
					Intent intent = new Intent(Arrive_time.this, Arrive_detail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String bnum=at.getBnum();
					// A row without a bus number gets one from bname2bnum; if that is still empty
					// the handler shows error 999 instead of navigating.
					if("".equals(bnum))bnum=bname2bnum(at);
					intent.putExtra("snum", at.getSearchNum());
					intent.putExtra("bnum", bnum);
					intent.putExtra("bname", at.getBname());
					if("".equals(bnum)){
				  		handler.sendEmptyMessage(999);
			    	}else{
			    		// Navigation goes through goNextHistory with this instance's receiver
			    		// action name, the same name onRestart broadcasts.
			    		goNextHistory("Receiver.arrive_time"+reviceRand,intent);
			    	}
			  	}
				}catch(Exception e){e.printStackTrace();handler.sendEmptyMessage(999);}
			}
    	});
    	// Pull-to-refresh on the split list reloads it through GetDataTask_sub.
    	lv_sub.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask_sub().execute();
			}
		});   
    	// Split-view copy of the main row click, without the try/catch, so an exception here is
    	// not turned into error 999.
    	lv_sub.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				ArriveList at = al_sub.get(position-1);
				if(!at.getBname().equals("")){
					Intent intent = new Intent(Arrive_time.this, Arrive_detail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String bnum=at.getBnum();
					if("".equals(bnum))bnum=bname2bnum(at);
					intent.putExtra("snum", at.getSearchNum());
					intent.putExtra("bnum", bnum);
					intent.putExtra("bname", at.getBname());
			    	if("".equals(bnum)){
			    		handler.sendEmptyMessage(999);
			    	}else{
			    		goNextHistory("Receiver.arrive_time"+reviceRand,intent);
			    	}
			  	}
			}
    	});    	
	}
    @Override
	public void onClick(View v) {
		int btnId = v.getId();
		// Any exception from a button action is printed and dropped, so a failed action leaves the
		// screen as it was.
		try{
		   	// The map screen gets the station's name, next stop, sfnum and coordinates taken from
		   	// sl.
		   	if(btnId==R.id.imgmap){
		    	Intent intent = new Intent(Arrive_time.this, map.class);
		    	intent.putExtra("snum", snum);
		    	intent.putExtra("sname", sl.getSname());
		    	intent.putExtra("snext", sl.getSnext());
		    	intent.putExtra("sfnum", sl.getSfnum());
		    	intent.putExtra("sx", sl.getSx());
		    	intent.putExtra("sy", sl.getSy());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goNextHistory("Receiver.arrive_time"+reviceRand,intent);
		   	}else if(btnId==R.id.anisync){
		   		timereplace();
		   	}else if(btnId==R.id.imgfa){
		   		try{
		   			Dialogfavo("",sl.getSname());
		   		}catch(Exception e){
		   			e.printStackTrace();
		   			handler.sendEmptyMessage(999);
		   		}
		   	}else if(btnId==R.id.imgfa2){
		   		openDB();
		   		fdb.deleteData("station",snum);
		   		closeDB();
		   		imgfa2.setVisibility(View.GONE);
		   		imgfa.setVisibility(View.VISIBLE);
		   		tost("즐겨찾기에서 삭제되었습니다");
		   	}else if(btnId==R.id.imgmap_sub){
		    	// The split-view map button passes only the station id, unlike the main one.
		    	Intent intent = new Intent(Arrive_time.this, map.class);
		    	intent.putExtra("snum", snum_sub);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goNextHistory("Receiver.arrive_time"+reviceRand,intent);
		   	}else if(btnId==R.id.anisync_sub){
		   		timereplace_sub();
		   	}else if(btnId==R.id.imgfa_sub){
		   		Dialogfavo("sub",sl_sub.getSname());
		   	}else if(btnId==R.id.imgfa2_sub){
		   		openDB();
		   		fdb.deleteData("station",snum_sub);
		   		closeDB();
		   		imgfa2_sub.setVisibility(View.GONE);
		   		imgfa_sub.setVisibility(View.VISIBLE);
		   		tost("즐겨찾기에서 삭제되었습니다");
		   	}else if(btnId==R.id.imgclose){
		   		sub_view.setVisibility(View.GONE);
		   	}else if(btnId==R.id.leftview){
		   		menuLeftSlideAnimationToggle();
		   	}else if(btnId==R.id.rightview){
		   		menuRightSlideAnimationToggle();
		   	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Starts the header spinner, then loads the main list reporting with message 0.
	 */
	private void parsingTime(){
		if(Aniprogressbar!=null)Aniprogressbar.start();
		parsingTime(0);
	}
	/**
	 * limit is the handler code sent when the worker finishes: 0 for the main list; an exception
	 * closes the DB and sends 999 instead.
	 */
	private void parsingTime(final int limit){
		final Runnable r = new Runnable(){
    		public void run(){
				try{
					openDB();
					// Uses the station number and snum2 from sl together with busList, so
					// setStationInfo must have finished first.
					al=gm.arrivetime(sl.getSnum(),busList,sl.getSnum2());
			   		closeDB();
					handler.sendEmptyMessage(limit);
				}catch(Exception e){
					e.printStackTrace();
					closeDB();
					handler.sendEmptyMessage(999);
				}
    		}		
		};
		new Thread(r).start();
	}
	/**
	 * Picks the expected-wait text by the first letter of snum: "n", "d", "j", "h" and "p" each
	 * read their own Appinfo value, any other id reads expTimeGj. For "d123", indexOf("n") is -1
	 * and indexOf("d") is 0, so expTimeDy is used; a null or empty value leaves the extra line
	 * out.
	 */
	private void timereplace(){
		int stype = snum.indexOf("n");
		String time = "";
		if(stype==0){
			if(Appinfo.expTimeNj!=null&&!"".equals(Appinfo.expTimeNj))time = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
		}else if(snum.indexOf("d")==0){
			if(Appinfo.expTimeDy!=null&&!"".equals(Appinfo.expTimeDy))time = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
		}else if(snum.indexOf("j")==0){
			if(Appinfo.expTimeJs!=null&&!"".equals(Appinfo.expTimeJs))time = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
		}else if(snum.indexOf("h")==0){
			if(Appinfo.expTimeHs!=null&&!"".equals(Appinfo.expTimeHs))time = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
		}else if(snum.indexOf("p")==0){
			if(Appinfo.expTimeHp!=null&&!"".equals(Appinfo.expTimeHp))time = "\n\n예상소요시간 : "+Appinfo.expTimeHp+"초";
		}else{
			if(Appinfo.expTimeGj!=null&&!"".equals(Appinfo.expTimeGj))time = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
		}
		// The dialog stays up until the handler's 0 case closes it.
		showDialog("로딩중...","서버에서 정보를 읽어오는 중입니다."+time);
		parsingTime();
	}
	/**
	 * The sub list reports with message 1, so the handler fills lv_sub.
	 */
	private void parsingTime_sub(){
		if(Aniprogressbar_sub!=null)Aniprogressbar_sub.start();
		parsingTime_sub(1);
	}
	/**
	 * The sub worker has no try/catch, so a failure here sends no error message to the handler.
	 */
	private void parsingTime_sub(final int limit){
		final Runnable r = new Runnable(){
    		public void run(){
				openDB();
				al_sub=gm.arrivetime(sl_sub.getSnum(),busList_sub,sl_sub.getSnum2());
		   		closeDB();
				handler.sendEmptyMessage(limit);
    		}		
		};
		new Thread(r).start();
	}	
	/**
	 * Same prefix choice as timereplace, applied to snum_sub.
	 */
	private void timereplace_sub(){
		int stype = snum_sub.indexOf("n");
		String time = "";
		if(stype==0){
			if(Appinfo.expTimeNj!=null&&!"".equals(Appinfo.expTimeNj))time = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
		}else if(snum_sub.indexOf("d")==0){
			if(Appinfo.expTimeDy!=null&&!"".equals(Appinfo.expTimeDy))time = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
		}else if(snum_sub.indexOf("j")==0){
			if(Appinfo.expTimeJs!=null&&!"".equals(Appinfo.expTimeJs))time = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
		}else if(snum_sub.indexOf("h")==0){
			if(Appinfo.expTimeHs!=null&&!"".equals(Appinfo.expTimeHs))time = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
		}else if(snum_sub.indexOf("p")==0){
			if(Appinfo.expTimeHp!=null&&!"".equals(Appinfo.expTimeHp))time = "\n\n예상소요시간 : "+Appinfo.expTimeHp+"초";
		}else{
			if(Appinfo.expTimeGj!=null&&!"".equals(Appinfo.expTimeGj))time = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
		}
		showDialog("로딩중...","서버에서 정보를 읽어오는 중입니다."+time);
		parsingTime_sub();
	}
	/**
	 * tp "sub" saves the split-view station; any other value saves the main one. The text field
	 * starts with the station name, and the edited text is stored as the favourite's name.
	 */
	void Dialogfavo(final String tp, String s1){  //  dialog 선언
		// Both the input and the dialog use getParent(), the hosting activity, as their context.
		final EditText input = new EditText(getParent());
		input.setText(s1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle("즐겨찾기 추가");
		builder.setView(input);
		builder.setPositiveButton("저장", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface di, int which){
				if("sub".equals(tp)){
					openDB();
					fdb.insertData("station",snum_sub,input.getText().toString(), (sl_sub.getSnext()+"("+sl_sub.getSfnum()+")"));
					closeDB();
			   		imgfa_sub.setVisibility(View.GONE);
			   		imgfa2_sub.setVisibility(View.VISIBLE);
					tost("즐겨찾기에 등록되었습니다");
					di.dismiss();				
				}else{
					openDB();
					fdb.insertData("station",snum,input.getText().toString(), (sl.getSnext()+"("+sl.getSfnum()+")"));
					closeDB();
			   		imgfa.setVisibility(View.GONE);
			   		imgfa2.setVisibility(View.VISIBLE);
					tost("즐겨찾기에 등록되었습니다");
					di.dismiss();					
				}		   
				}
		});
		builder.setNegativeButton("종료", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface di, int which){
				di.cancel();
				}
		});
		builder.create().show();
	}
	 
	/**
	 * Opening reloads the favourite list, hides the right panel, slides the content and shows the
	 * ll_empty overlay, and any touch on the overlay closes the menu again.
	 */
	void menuLeftSlideAnimationToggle()
	{
		if(!isLeftExpanded)
        {
			tost("길게 누르시면 2개 정류장을 확인 할 수 있습니다.");
			openDB();
			// Rows are reread on every opening, so favourites added meanwhile appear.
			stationfa=fdb.faList("station");
			closeDB();
			past = new paStation(cont, R.layout.stationlist_row, stationfa);
			leftlv.setAdapter(past);
            isLeftExpanded = true;
            rightMenuPanel.setVisibility(View.GONE);
            leftMenuPanel.setVisibility(View.VISIBLE);
            new ExpandAnimation(slidingPanel, panelWidth, "left", 1, 0.0f, 1, 0.75f, 0, 0.0f, 0, 0.0f);
            ((LinearLayout)findViewById(R.id.ll_empty)).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_empty).setEnabled(true);
            // Returning true consumes the touch so it does not reach the views under the overlay.
            findViewById(R.id.ll_empty).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            menuLeftSlideAnimationToggle();
					return true;
				}
			});
        }
        else
        {
        	// Closing only clears the flag, runs the close animation and hides the overlay; the
        	// adapter is kept until the next opening.
        	isLeftExpanded = false;
            new CloseAnimation(slidingPanel, panelWidth, 1, 0.75f, 1, 0.0f, 0, 0.0f, 0, 0.0f);
            ((LinearLayout)findViewById(R.id.ll_empty)).setVisibility(View.GONE);
            findViewById(R.id.ll_empty).setEnabled(false);
        }        
	}
	
	/**
	 * 
	 * @ FuncName : menuRightSlideAnimationToggle
	 * @ comment : 우측 슬라이드 메뉴 오픈/닫기
	 *
	 */
	public void menuRightSlideAnimationToggle()
	{
		// Mirror of the left toggle for the recent-station list from laList, with the slide offset
		// negated.
		if(!isRightExpanded)
        {
			tost("길게 누르시면 2개 정류장을 확인 할 수 있습니다.");
			openDB();
			stationla=fdb.laList("station");
			closeDB();
			last = new paStation(cont, R.layout.stationlist_row, stationla);
			rightlv.setAdapter(last);
			isRightExpanded = true;
			rightMenuPanel.setVisibility(View.VISIBLE);
            leftMenuPanel.setVisibility(View.GONE);
            new ExpandAnimation(slidingPanel, panelWidth, "right", 1, 0.0f, 1, -0.75f, 0, 0.0f, 0, 0.0f);
            ((LinearLayout)findViewById(R.id.ll_empty)).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_empty).setEnabled(true);
            findViewById(R.id.ll_empty).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            menuRightSlideAnimationToggle();
					return true;
				}
			});
        }
        else
        {
        	isRightExpanded = false;
            new CloseAnimation(slidingPanel, panelWidth, 1, -0.75f, 1, 0.0f, 0, 0.0f, 0, 0.0f);
            ((LinearLayout)findViewById(R.id.ll_empty)).setVisibility(View.GONE);
            findViewById(R.id.ll_empty).setEnabled(false);
        }        
	}
	
	
	/**
	 * @ FuncName : enableDisableViewGroup
	 * @ comment : viewgroup 내의 모든 view 이벤트 핸들링 제어
	 * @param enabled:true/false
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		 // Walks the children recursively and sets each one's enabled state, logging each id; a
		 // child with id ll_fragment is skipped with its whole subtree, because the recursion
		 // happens inside the same check.
		 int childCount = viewGroup.getChildCount();
		 for (int i = 0; i < childCount; i++) {
			 View view = viewGroup.getChildAt(i);
			 Log.d("test",""+view.getId());
			 
			//유일 예외 id
			 if(view.getId() != R.id.ll_fragment){
			  view.setEnabled(enabled);
			 
			  if (view instanceof ViewGroup) {
			   enableDisableViewGroup((ViewGroup) view, enabled);
			  }
			 }
		 }
	}
	/**
	 * A long press on a menu row fills the split view with that station and closes the menu.
	 * Returning false lets the list still deliver a click on release, so longCheck is set to make
	 * onItemClick ignore that one click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int position,long id) {
		if(R.id.rightstationfalist == a.getId()){
			sub_view.setVisibility(View.VISIBLE);
			// Takes the part before the first "--": "a--b" gives "a".
			snum_sub = stationla.get(position).split("--")[0];
			setStationInfo_sub();
			menuRightSlideAnimationToggle();
			longCheck=true;
		}else if(R.id.leftstationfalist == a.getId()){
			sub_view.setVisibility(View.VISIBLE);
			snum_sub = stationfa.get(position).split("--")[0];
			setStationInfo_sub();
			menuLeftSlideAnimationToggle();
			longCheck=true;
		}			
		return false;
	}
	/**
	 * A normal click on a menu row replaces the main station and reloads it, unless it is the
	 * click that follows a long press.
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		if(R.id.rightstationfalist == a.getId()){
			if(longCheck){
				longCheck=false;
			}else{
				snum = stationla.get(position).split("--")[0];
				setStationInfo();
				menuRightSlideAnimationToggle();
			}
		}else if(R.id.leftstationfalist == a.getId()){
			if(longCheck){
				longCheck=false;
			}else{
				snum = stationfa.get(position).split("--")[0];
				setStationInfo();
				menuLeftSlideAnimationToggle();
			}
		}			
	}
	
	/**
	 * Back closes an open side menu first, right before left, and only leaves the screen when both
	 * are closed.
	 */
	@Override
	public void onBackPressed() {
		if(isRightExpanded) {
			menuRightSlideAnimationToggle();
		}else if(isLeftExpanded) {
			menuLeftSlideAnimationToggle();
		}else {
			super.onBackPressed();
		}

	}	
	/**
	 * Adapter for the arrival list; it has no sections, so the SectionIndexer methods return fixed
	 * values.
	 */
	private class PersonAdapter extends ArrayAdapter<ArriveList> implements SectionIndexer{
		ArrayList<ArriveList> items;
		int textViewResourceId;

		public PersonAdapter(Context context, int textViewResourceId, ArrayList<ArriveList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.textViewResourceId=textViewResourceId;
		}

		public int getPositionForSection(int section) {
			return -1;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			return null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row when given, so every branch below must reset all visibility,
			// colours and padding it changes.
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(textViewResourceId, null);
			}

			LinearLayout row_bg = (LinearLayout) v.findViewById(R.id.row_bg);
			ArriveList fp = items.get(position);
			if (fp != null) {
				TextView busNum= (TextView) v.findViewById(R.id.busNum);
				TextView ArriveTime= (TextView) v.findViewById(R.id.ArriveTime);
				TextView SName= (TextView) v.findViewById(R.id.SName);
				TextView SLast= (TextView) v.findViewById(R.id.SLast);
				TextView DirEnd= (TextView) v.findViewById(R.id.DirEnd);
				
				// A row with an empty bus number is a label row: only SName is shown, on the
				// rowcolor background, with left padding set equal to the right padding.
				if("".equals(fp.getBnum())){
					row_bg.setBackgroundResource(R.color.rowcolor);
					row_bg.setPadding(row_bg.getPaddingRight(), row_bg.getPaddingTop(), row_bg.getPaddingRight(), row_bg.getPaddingBottom());
					busNum.setVisibility(View.GONE);
					ArriveTime.setVisibility(View.GONE);
					SName.setVisibility(View.VISIBLE);
					SLast.setVisibility(View.GONE);
					DirEnd.setVisibility(View.GONE);
					SName.setText(fp.getSname());
					SName.setTextSize(Appinfo.CONFIG_SUBFONTSIZE-1);
				}else{
					// Bus rows are indented by three times the right padding, e.g. 10 pixels right
					// gives 30 pixels left.
					row_bg.setPadding(row_bg.getPaddingRight()*3, row_bg.getPaddingTop(), row_bg.getPaddingRight(), row_bg.getPaddingBottom());
					row_bg.setBackgroundResource(R.color.white);
					busNum.setVisibility(View.VISIBLE);
					ArriveTime.setVisibility(View.VISIBLE);
					// Detail lines are hidden when the arrival text is "정보없음" or while the split
					// view is shown, to keep the two lists compact.
					if( (fp.getAtime().equals("정보없음")) || (sub_view.getVisibility() == View.VISIBLE) ){
						SName.setVisibility(View.GONE);
						SLast.setVisibility(View.GONE);
						DirEnd.setVisibility(View.GONE);						
					}else{
						SName.setVisibility(View.VISIBLE);
						SLast.setVisibility(View.VISIBLE);
						DirEnd.setVisibility(View.VISIBLE);
					}
					// The terminus line needs a non-empty value and a hidden split view; this
					// overrides the choice made just above.
					if("".equals(fp.getDirEnd()) || (sub_view.getVisibility() == View.VISIBLE)){
						DirEnd.setVisibility(View.GONE);	
					}else{
						DirEnd.setVisibility(View.VISIBLE);	
					}
					
					busNum.setText(fp.getFirstLast()+fp.getBname()+fp.getLowPlate());
					ArriveTime.setText(fp.getAtime());
					busNum.setTextColor(Color.BLACK);
					ArriveTime.setTextColor(Color.BLACK);
					
					// Bus-number colour follows the bus kind; a kind matching none of these keeps
					// black.
					if(fp.getBusKind().equals(Appinfo.BUS_TYPE_GP)){
						busNum.setTextColor(Color.argb(255, 227, 71, 26));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_GAN)){
						busNum.setTextColor(Color.argb(255, 210, 163, 3));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_JI)){
						busNum.setTextColor(Color.argb(255, 19, 126, 9));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_GONG)){
						busNum.setTextColor(Color.argb(255, 3, 117, 170));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_MA)){ 
						busNum.setTextColor(Color.argb(255, 75, 74, 146));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_NA1)){
						busNum.setTextColor(Color.argb(255, 218, 66, 246));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_NA2)){
						busNum.setTextColor(Color.argb(255, 227, 157, 22));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_HWA)){
						busNum.setTextColor(Color.argb(255, 3, 168, 3));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_DAM)){
						busNum.setTextColor(Color.argb(255, 0, 66, 56));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_JANG)){
						busNum.setTextColor(Color.argb(255, 0, 62, 164));
					}else if(fp.getBusKind().equals(Appinfo.BUS_TYPE_HAM)){
						busNum.setTextColor(Color.argb(255, 3, 168, 3));
					}
					// A "(저상)" plate overrides the kind colour with orange.
					if(fp.getLowPlate().equals("(저상)")){
						busNum.setTextColor(Color.argb(255, 255, 128, 0));
					}
					// Exactly "1 분" to "5 분" are blue and "곧 도착" is red; any other text stays
					// black.
					if(fp.getAtime().equals("1 분") ||fp.getAtime().equals("2 분") ||fp.getAtime().equals("3 분") ||fp.getAtime().equals("4 분") ||fp.getAtime().equals("5 분")){
						ArriveTime.setTextColor(Color.BLUE);
					}else if(fp.getAtime().equals("곧 도착")){
						ArriveTime.setTextColor(Color.RED);
					}else{
						ArriveTime.setTextColor(Color.BLACK);
					}
					
					SName.setText("현재 : "+fp.getSname());
					DirEnd.setText("종점 : "+fp.getDirEnd());
					SLast.setText(fp.getSlast());
					
					busNum.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);			
					ArriveTime.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);
					SName.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
					SLast.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
					DirEnd.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
				}
			}
	        // Reaching the last row sends message 99 each time it is drawn.
	        if (position == items.size()-1) {
	            handler.sendEmptyMessage(99);
	        }				
			return v;	
		}
	}	
	
		/**
		 * doInBackground returns al unchanged; the reload itself happens in onPostExecute on the
		 * UI thread through parsingTime_sub.
		 */
		private class GetDataTask_sub extends AsyncTask<Void, Void, ArrayList<ArriveList>> {
			@Override
			protected ArrayList<ArriveList> doInBackground(Void... params) {
				return al;
			}
	
			@Override
			protected void onPostExecute(ArrayList<ArriveList> result) {
				// Unlike timereplace_sub there is no "p" branch here, so a "p" id uses expTimeGj
				// in this dialog.
				int stype = snum_sub.indexOf("n");
				String time = "";
				if(stype==0){
					if(Appinfo.expTimeNj!=null&&!"".equals(Appinfo.expTimeNj))time = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
				}else if(snum_sub.indexOf("d")==0){
					if(Appinfo.expTimeDy!=null&&!"".equals(Appinfo.expTimeDy))time = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
				}else if(snum_sub.indexOf("j")==0){
					if(Appinfo.expTimeJs!=null&&!"".equals(Appinfo.expTimeJs))time = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
				}else if(snum_sub.indexOf("h")==0){
					if(Appinfo.expTimeHs!=null&&!"".equals(Appinfo.expTimeHs))time = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
				}else{
					if(Appinfo.expTimeGj!=null&&!"".equals(Appinfo.expTimeGj))time = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
				}
				showDialog("로딩중...","서버에서 정보를 읽어오는 중입니다."+time);		
				parsingTime_sub();
				super.onPostExecute(result);
			}
		}	
		
	
		/**
		 * Main-list refresh task: like GetDataTask_sub, the background step returns al unchanged
		 * and onPostExecute restarts the load.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, ArrayList<ArriveList>> {
			@Override
			protected ArrayList<ArriveList> doInBackground(Void... params) {
				return al;
			}
	
			@Override
			protected void onPostExecute(ArrayList<ArriveList> result) {
				int stype = snum.indexOf("n");
				String time = "";
				if(stype==0){
					if(Appinfo.expTimeNj!=null&&!"".equals(Appinfo.expTimeNj))time = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
				}else if(snum.indexOf("d")==0){
					if(Appinfo.expTimeDy!=null&&!"".equals(Appinfo.expTimeDy))time = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
				}else if(snum.indexOf("j")==0){
					if(Appinfo.expTimeJs!=null&&!"".equals(Appinfo.expTimeJs))time = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
				}else if(snum.indexOf("h")==0){
					if(Appinfo.expTimeHs!=null&&!"".equals(Appinfo.expTimeHs))time = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
				}else{
					if(Appinfo.expTimeGj!=null&&!"".equals(Appinfo.expTimeGj))time = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
				}
				showDialog("로딩중...","서버에서 정보를 읽어오는 중입니다."+time);		
				// The pull-to-refresh state is ended by the handler's case 0 once the new list
				// arrives.
				parsingTime();
				super.onPostExecute(result);
			}
		}	
}
