/*
 * Runs the app's main tabbed screen. On start it makes sure the settings database exists, loads
 * its values into static Appinfo fields and builds five tabs, and a worker thread asks the server
 * about a newer app version, a new notice and a newer offline route database. The offline database
 * arrives as a zip, is unpacked, and its parts are joined in name order into the main database
 * file; each step runs off the main thread and starts the next one through message codes on
 * handler. A separate loop rotates banner ads from several networks in the order of a
 * server-supplied letter sequence. Both database handles are shared by the main thread and worker
 * threads, so every openDB needs a matching closeDB.
 */
package com.tellera.android.gjcitybus;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.tellera.android.gjcitybus.bean.HttpDownloader;
import com.tellera.android.gjcitybus.bean.HttpDownloaderImpl;
import com.tellera.android.gjcitybus.bean.Notice;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.webParser;
import com.tellera.android.gjcitybus.bus.busGroup;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.etc.etcGroup;
import com.tellera.android.gjcitybus.favorites.favoritesGroup;
import com.tellera.android.gjcitybus.find.findGroup;
import com.tellera.android.gjcitybus.station.stationGroup;
import com.rentanix.adlib.AdlibAdViewContainer;
import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class  gjCityBus extends TabActivity implements TabHost.OnTabChangeListener{
	
	/**
	 * Fetches server data: loadServer fills the Appinfo server values that serverCheck compares,
	 * and loadnoti returns the notice list that alertNoti shows.
	 */
	private webParser parser = new webParser();
	
	//메인DB,환경설정DB
	private gcDB mainDb=null;
	/**
	 * setupDb wraps db2 and mainDb wraps db; openDB rebuilds each wrapper when its handle was
	 * closed and set to null by closeDB, so use them only between an openDB and its closeDB.
	 */
	private gcDB setupDb=null;
	private SQLiteDatabase db = null;
	private SQLiteDatabase db2 = null;
	private TabHost tabHost;
	
	//파일다운로드 관련
	private ArrayList<String> dbfilelist=null;
	
	//알림팝업,DB다운로드ProgressDialog
	private AlertDialog.Builder alert;
	/**
	 * The spinner dialog from showDialog; handler messages 101, 102 and 103 dismiss it, so
	 * decompress or zipfileAddtion must have shown it before those messages arrive.
	 */
	private AlertDialog activeDialog;
	private ProgressDialog downloadProgress;
	/**
	 * Filled by loadNoti on a worker thread before it posts message 1, so alertNoti reads the
	 * finished list.
	 */
	private ArrayList<Notice> noticeList;
	/**
	 * Today's date as a yyMMdd number, set by the updatecheck thread before it posts message 99,
	 * which compares it with the stored last connection day.
	 */
	private int toDay=0;//현재일자 지역변수
	
	/**
	 * The button handlers of the last alertDialog read this field, not the method argument.
	 */
	private int alertType=0;
	private int dbCount=0;//openDB 횟수 (시작 스레드와 메인 스레드가 같은 핸들을 쓴다)
	
	private TextView txt_1,txt_2,txt_3,txt_4;
	
	//애드립 관련
	private AdlibManager _amanager = null;  
	private TextView txt_5=null;
	/**
	 * Set in onPause and onDestroy and cleared in onResume; while true, cf starts no ad and
	 * message 9999 may end the process.
	 */
	private boolean apsleep=false;//앱실행시 활성/비활성 구분
	
	//광고 순번
	private int cfNum=0;
	
	private BannerAdView adView=null;//애드팟
	
	private AdView mAdView = null;//Admob

	//광고 넣을 레이아웃
	public LinearLayout cflayout;
	
	private boolean cfLoading=false;//광고로딩중 여부
	private boolean cfView=false;//광고 정상 출력여부
	/**
	 * Set by the first cf call that is not paused; message 99 checks it so a later server check
	 * does not start a second rotation.
	 */
	private boolean cfStart=false;//광고 순환 시작 여부
	private Thread thread=null;
	/**
	 * When true, the next AdFit turn waits 2.5 seconds through handlerCf message 1 instead of
	 * loading at once, and the flag is cleared.
	 */
	private boolean adfitFail=false;//애드팟 로딩실패여부
	

	/**
	 * Runs ad steps on the main thread: 1 loads an AdFit banner, 2 moves on once a shown AdFit
	 * banner's time is up, 999 starts Adlib and needs _amanager created by cf first.
	 */
	private Handler handlerCf = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				initAdam();				
			}else if(msg.what==2){
				nextCf();
			}else if(msg.what==999){
				_amanager.onCreate(gjCityBus.this);
				initAds();
				setAdsContainer(R.id.ads);			
			}
		}
	};
	

	/**
	 * Main-thread receiver for results posted by worker threads; dialogs are opened only from here
	 * because Android views may only be touched on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){//최신 apk 갱신알림
				alertUpdate();
			}
			else if(msg.what==1){//notice 알림
				alertNoti();
			}else if(msg.what==99){
				// Runs after the updatecheck thread has set toDay; serverCheck may be using the DB
				// on that thread at the same moment, which the open count in openDB and closeDB
				// allows.
				openDB();
				// Records today's date as the last connection day only when it differs from the
				// stored one, then starts the ad rotation unless it already runs (a check repeated
				// after a DB prompt).
				if(Appinfo.CONFIG_TODAYCON!=toDay){
					try{
						setupDb.lastcon(toDay);
					}catch (Exception e) {}
				}
				closeDB();
				if(!cfStart) cf();
			}else if(msg.what==100){
				// Download finished: unpack the zip on a worker thread.
				decompress();
			}else if(msg.what==101){
				activeDialog.dismiss();
				// Unpacking finished: join the extracted parts into the main DB on another worker
				// thread.
				zipfileAddtion();
			}else if(msg.what==102){
				// Merge finished: only the merged file is kept, so the zip and every extracted
				// part listed in dbfilelist are deleted.
				new File(Appinfo.ZIPURL+Appinfo.ZIPFILE).delete();
				for(int i=0;i<dbfilelist.size();i++){
					new File(Appinfo.ZIPURL+dbfilelist.get(i)).delete();
				}
				// The merged DB's version, so the next server check does not offer it again.
				openDB();
				Appinfo.CONFIG_DB_VER=Integer.parseInt(mainDb.db());
				closeDB();
				activeDialog.dismiss();
				alertDialog(3);
			}else if(msg.what==103){	//압축해제나 DB합치기 실패
				activeDialog.dismiss();
				alertDialog(4);
			}else if(msg.what==200){	//최초다운받는 DB있음을 알림
				alertDialog(1);
			}else if(msg.what==202){	//업데이트된 DB있음을 알림		
				alertDialog(2);
			}else if(msg.what==9999){
				// Acts only while the activity is paused: with an alarm running it checks again
				// every 60 seconds, otherwise it asks ActivityManager to restart the package and
				// exits the process.
				if(apsleep){
					if(Appinfo.alarmOn){
						handler.sendEmptyMessageDelayed(9999, 60000);
					}else{
						ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						//현재 Activity가 속한 패키지 프로세스를 종료함
						actMgr.restartPackage(getPackageName());
						System.exit(0);
					}
				}
			}else if(msg.what==1000){
				
			}

		};
	};

	@Override
	protected void onResume() {
		//메시지 수신 정의
	    super.onResume();
	    // Cleared first so cf and message 9999 treat the activity as active again.
	    apsleep=false;//실행시 체크용
	    
		IntentFilter filter = new IntentFilter();	
		filter.addAction ("tab.Receiver.cf");
		
		//애드립 관련
		if( _amanager !=null){
			_amanager.onResume(this);
		}
		 
		if(adView!=null){
			adView.resume();
		 }
		
		if(mAdView!=null){
			mAdView.resume();
		}
				 
		 // Tells the receiver whose action name is stored in Appinfo.thisRecieveName that the app
		 // is in front again; an empty name sends nothing.
		 if(!"".equals(Appinfo.thisRecieveName)){
			 Intent intent = new Intent();
			 intent.setAction(Appinfo.thisRecieveName);
			 sendBroadcast(intent);		
		 }
	}
	  
	@Override
	protected void onPause() {
	 //애드립 관련
	 if( _amanager !=null){
		_amanager.onPause( this ); 
	 }

	if(adView!=null){
		 adView.pause(); 
	 }
	
	if(mAdView!=null){
		mAdView.pause(); 
	}
		 
	// Set before super.onPause, so cf returns at once if an ad step arrives while the app is
	// paused.
	apsleep=true;
	super.onPause();
	}

	@Override
	protected void onDestroy() {
		 
		 if( _amanager !=null){
			 _amanager.onDestroy( this );	    
		 }
		 
		 if(adView!=null){		
			 try{
				 // Wrapped in try so a failing AdFit destroy does not stop the AdMob and super
				 // cleanup below.
				 adView.destroy();
				 adView=null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			 
		 }
		 
		 if(mAdView!=null){
			 mAdView.setVisibility(View.GONE);
			 mAdView.destroy();
			 mAdView=null;
		}
		 
		apsleep=true;
		super.onDestroy();
	}	
	 
	public void setAdsContainer(int id) {
		// _amanager stays null until cf reaches a "Z" turn or falls back after an exception, so
		// this and the two methods below need that to have happened first.
		_amanager.setAdsContainer(id);
	}  
	  
	public void bindAdsContainer(AdlibAdViewContainer container) {
		_amanager.bindAdsContainer(container);
	}

	public void destroyAdsContainer() {
		_amanager.destroyAdsContainer();
	}   	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// All setup runs in appSet after the content view is set, because it looks up the tab and
		// ad views by id.
		appSet();

	}
	

	void appSet(){

		//압축파일 탐색 경로
		Appinfo.ZIPURL=Appinfo.APP_FOLDER;

		tabHost =getTabHost();
		Appinfo.tabh=getTabHost();
		
		FrameLayout tabContent =(FrameLayout)findViewById(android.R.id.tabcontent);
		cflayout = (LinearLayout) findViewById(R.id.cflayout);
		
		tabContent.setBackgroundColor(Color.WHITE); 	
		
		//=============DB===================================

		boolean setupDbExists = (new File(Appinfo.APP_FOLDER_DB+Appinfo.APP_DB_SETUP)).exists();
		
		// On this path updatecheck is not called here; it runs later, from the prompt's cancel
		// button or from the OK of the result dialog shown after the download.
		if(!setupDbExists){
			Log.e(Appinfo.LOGNAME,"DB NEW CREATE");
			Db2make();//환경설정 파일
			
			appLoadConfig();//설정값 읽어들이기
			
			topMenuConfig();
			
			//최초다운받는 DB있음을 알림.
			Appinfo.SERVER_DB_TYPE=Appinfo.CONFIG_DB_TYPE_WEB;
			
			alertDialog(1);
		}
		else{
			
			appLoadConfig();//설정값 읽어들이기
			
			//버전체크
			//xml에서 버전을 가저와서 서버변수에 저장
			//버전이 높은게 있다면 알림 업뎃을 권장
			updatecheck();//최신업데이트
			
			topMenuConfig();			
		}

	}

	private void myMapChk(){
		// Shows the location consent dialog only while CONFIG_MYMAP holds 3.
		if(Appinfo.CONFIG_MYMAP==3){
			infoConfirm();
		}
	}
	
	
	/**
	 * Stores the answer in Appinfo.CONFIG_MYMAP and in the settings DB, so the choice outlives
	 * this launch.
	 */
	private void infoConfirm(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(Appinfo.WHERE_USER_INFO_TITLE)
        .setMessage(Appinfo.WHERE_USER_INFO_CONTEXT)
		        .setNegativeButton("거부함",new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {        	  
		        		openDB();//내위치 정보 사용안함.
			           	Appinfo.CONFIG_MYMAP=Appinfo.CONFIG_MYMAP_NO_USE;
			           	setupDb.updatemymap(Appinfo.CONFIG_MYMAP_NO_USE);
			           	closeDB();  
		          dialog.dismiss();	            
		          }
		        })
		        .setPositiveButton("동의함", new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
					openDB();
		        	Appinfo.CONFIG_MYMAP=Appinfo.CONFIG_MYMAP_USE;
		        	setupDb.updatemymap(Appinfo.CONFIG_MYMAP_USE);
		        	closeDB();	    
		          dialog.dismiss();	            	            
		          }
		        });
        Dialog update = alert.create();
        try{
        update.show();
        }catch (Exception e) {
        	// If the dialog cannot be shown, a toast sends the user to the settings screen
        	// instead.
        	Toast.makeText(gjCityBus.this,"환경설정에서 내 위치정보 사용을 동의해주십시오.", Toast.LENGTH_LONG).show();
		}


	}
	
	
	//============설정값 읽어오기===================================
	 protected void appLoadConfig(){//sql 이 작동

		 // The try below keeps closeDB reachable even when a read throws.
		 openDB();
		 
		 // A failing read skips every read after it, leaving those Appinfo values as they were.
		 try{
		Appinfo.CONFIG_HELP = setupDb.setuphelp();
		Appinfo.CONFIG_INFOTYPE= setupDb.setupinfo();
		Appinfo.CONFIG_SKIN = setupDb.setupskin();

		// The main font is the stored size plus 2 and the sub font is 5 below that: a stored 14
		// gives 16 and 11.
		Appinfo.CONFIG_MAINFONTSIZE =  setupDb.setupfontsize()+2;
		Appinfo.CONFIG_SUBFONTSIZE=Appinfo.CONFIG_MAINFONTSIZE-5;

		Appinfo.CONFIG_TOPMENUVIEW=  setupDb.setupmenu();

		Appinfo.CONFIG_TODAYCON=  setupDb.lastcon();
		Appinfo.CONFIG_ALARMRE=  setupDb.setupre();

		Appinfo.CONFIG_TRANS_DIS_VIEW=  setupDb.setupdis();
		Appinfo.CONFIG_ALARMVIEW=  setupDb.setupalarm();

		Appinfo.CONFIG_LOC_CHOICE= setupDb.setuploc();
		Appinfo.CONFIG_FAVO_CHOICE= setupDb.setupfavo();

		Appinfo.CONFIG_VIBRATION=  setupDb.setupvib();
		Appinfo.CONFIG_ARRIVE_TIME= setupDb.setupattime();
		
		Appinfo.CONFIG_MYMAP= setupDb.setupmymap();
		
		Appinfo.CONFIG_SLIDER= setupDb.setupslider();

		Appinfo.CONFIG_DBTYPE=setupDb.setupDbType();
		
		Appinfo.CONFIG_DBUSEYN=setupDb.getDbUseYn();
		
		
		
		 // The route DB version is read only while local DB use is on; serverCheck compares it
		 // with the server's version.
		 if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
			Appinfo.CONFIG_DB_VER=Integer.parseInt(mainDb.db());
		}
		
		//api 11 이상에서 슬라이더 사용
		if(Build.VERSION.SDK_INT>10){
			Appinfo.CONFIG_SLIDER=Appinfo.CONFIG_SLIDER_USE;
		}else{//no use
			Appinfo.CONFIG_SLIDER=Appinfo.CONFIG_SLIDER_NO_USE;
		}


		 }	 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		closeDB();
		 }

	 
	 
	 //==========탭 설정하기================================
	protected void topMenuConfig(){
		// add the tabs	      
		  TabHost.TabSpec fa = tabHost.newTabSpec("favorite");
		  // The order of addTab below sets the indexes onTabChanged tests: 0 favorites, 1
		  // stations, 2 routes, 3 transfers, 4 more.
		  TabHost.TabSpec station = tabHost.newTabSpec("station");
		  TabHost.TabSpec bus = tabHost.newTabSpec("bus");
		  TabHost.TabSpec trans = tabHost.newTabSpec("trans");
		  TabHost.TabSpec etc = tabHost.newTabSpec("etc");	
		  
		  LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  LayoutInflater inflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  LayoutInflater inflater3= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  LayoutInflater inflater4 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  LayoutInflater inflater5 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		  View myfavoriteview = inflater.inflate( R.layout.tab_row_item, null);
		  View myfavoriteview2 = inflater2.inflate( R.layout.tab_row_item, null);
		  View myfavoriteview3 = inflater3.inflate( R.layout.tab_row_item, null);
		  View myfavoriteview4 = inflater4.inflate( R.layout.tab_row_item, null);
		  View myfavoriteview5 = inflater5.inflate( R.layout.tab_row_item, null);



		  LinearLayout fl = (LinearLayout)myfavoriteview.findViewById(R.id.LinearLayout01);
		  LinearLayout fl2 = (LinearLayout)myfavoriteview2.findViewById(R.id.LinearLayout01);
		  LinearLayout fl3 = (LinearLayout)myfavoriteview3.findViewById(R.id.LinearLayout01);
		  LinearLayout fl4 = (LinearLayout)myfavoriteview4.findViewById(R.id.LinearLayout01);
		  LinearLayout fl5 = (LinearLayout)myfavoriteview5.findViewById(R.id.LinearLayout01);


		  
		  View view2 = myfavoriteview.findViewById(R.id.viewline);
		  View view3 = myfavoriteview2.findViewById(R.id.viewline);
		  View view4 = myfavoriteview3.findViewById(R.id.viewline);
		  View view5 = myfavoriteview4.findViewById(R.id.viewline);
		  View view6 = myfavoriteview5.findViewById(R.id.viewline);

		  
		  View left1 = myfavoriteview.findViewById(R.id.tableft);
		  View left2 = myfavoriteview2.findViewById(R.id.tableft);
		  View left3 = myfavoriteview3.findViewById(R.id.tableft);
		  View left4 = myfavoriteview4.findViewById(R.id.tableft);
		  View left5 = myfavoriteview5.findViewById(R.id.tableft);

		  
		  ImageView tabicon1 = (ImageView) myfavoriteview.findViewById(R.id.image01);
		  ImageView tabicon2 = (ImageView) myfavoriteview2.findViewById(R.id.image01);
		  ImageView tabicon3 = (ImageView) myfavoriteview3.findViewById(R.id.image01);
		  ImageView tabicon4 = (ImageView) myfavoriteview4.findViewById(R.id.image01);
		  ImageView tabicon5 = (ImageView) myfavoriteview5.findViewById(R.id.image01);

		  
		  txt_1 = (TextView) myfavoriteview.findViewById(R.id.txt01);//텍스트추가용
		  txt_1.setText("즐겨찾기");
		  txt_2 = (TextView) myfavoriteview2.findViewById(R.id.txt01);//텍스트추가용
		  txt_2.setText("정류장");
		  txt_3= (TextView) myfavoriteview3.findViewById(R.id.txt01);
		  txt_3.setText("노선");
		  txt_4 = (TextView) myfavoriteview4.findViewById(R.id.txt01);
		  txt_4.setText("환승");
		  txt_5 = (TextView) myfavoriteview5.findViewById(R.id.txt01);
		  txt_5.setText("더보기");
		  
		  fl.setBackgroundResource(R.drawable.skin_blue_bg);
		  fl2.setBackgroundResource(R.drawable.skin_blue_bg);
		  fl3.setBackgroundResource(R.drawable.skin_blue_bg);
		  fl4.setBackgroundResource(R.drawable.skin_blue_bg);
		  fl5.setBackgroundResource(R.drawable.skin_blue_bg);
		  
		  view2.setBackgroundResource(R.color.blueLine);
		  view3.setBackgroundResource(R.color.blueLine);
		  view4.setBackgroundResource(R.color.blueLine);
		  view5.setBackgroundResource(R.color.blueLine);
		  view6.setBackgroundResource(R.color.blueLine);
		  
		  left1.setBackgroundResource(R.color.blueLine);
		  left2.setBackgroundResource(R.color.blueLine);
		  left3.setBackgroundResource(R.color.blueLine);
		  left4.setBackgroundResource(R.color.blueLine);
		  left5.setBackgroundResource(R.color.blueLine);
			
		  tabicon1.setImageResource(R.drawable.skin_blue_favo);
		  tabicon2.setImageResource(R.drawable.skin_blue_station);
		  tabicon3.setImageResource(R.drawable.skin_blue_bus);
		  tabicon4.setImageResource(R.drawable.skin_blue_trans);
		  tabicon5.setImageResource(R.drawable.skin_blue_etc);

		  txt_1.setTextColor(Color.WHITE);
		  txt_2.setTextColor(Color.WHITE);
		  txt_3.setTextColor(Color.WHITE);
		  txt_4.setTextColor(Color.WHITE);
		  txt_5.setTextColor(Color.WHITE);				
		 
		  TextView fa_txt = (TextView) myfavoriteview.findViewById(R.id.text);
		  fa_txt.setText("즐겨찾기");//텍스트추가용
		  TextView station_txt = (TextView) myfavoriteview2.findViewById(R.id.text);
		  station_txt.setText("정류장");
		  TextView bus_txt= (TextView) myfavoriteview3.findViewById(R.id.text);
		  bus_txt.setText("노선");
		  TextView trans_txt = (TextView) myfavoriteview4.findViewById(R.id.text);
		  trans_txt.setText("환승");
		  TextView etc_txt = (TextView) myfavoriteview5.findViewById(R.id.text);
		  etc_txt.setText("더보기");		  
		  
		  // Each indicator holds both an icon layout and a plain text label; the top menu setting
		  // hides one of the two.
		  if(Appinfo.CONFIG_TOPMENUVIEW == Appinfo.CONFIG_TOPMENUVIEW_LAYOUT){//레이아웃 출력
			  fa_txt.setVisibility(View.GONE);
			  station_txt.setVisibility(View.GONE);
			  bus_txt.setVisibility(View.GONE);
			  trans_txt.setVisibility(View.GONE);
			  etc_txt.setVisibility(View.GONE);			  				
		  }else{//텍스트만 출력
			  
			  fl.setVisibility(View.GONE);
			  fl2.setVisibility(View.GONE);
			  fl3.setVisibility(View.GONE);
			  fl4.setVisibility(View.GONE);
			  fl5.setVisibility(View.GONE);		  
		  }
			
		  fa.setIndicator(myfavoriteview);
		  fa.setContent(new Intent(this, favoritesGroup.class));
		  station.setIndicator(myfavoriteview2);
		  station.setContent(new Intent(this, stationGroup.class));
		  bus.setIndicator(myfavoriteview3);
		  bus.setContent(new Intent(this, busGroup.class));
		  trans.setIndicator(myfavoriteview4);
		  trans.setContent(new Intent(this, findGroup.class));
		  etc.setIndicator(myfavoriteview5);
		  // The more tab's activity is started with FLAG_ACTIVITY_CLEAR_TOP.
		  etc.setContent(new Intent(this, etcGroup.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		  
		  tabHost.addTab(fa);
		  tabHost.addTab(station);      
		  tabHost.addTab(bus);
		  tabHost.addTab(trans);
		  tabHost.addTab(etc);	
	      // The listener is set only after all five tabs exist.
	      tabHost.setOnTabChangedListener(this);	 
	 }

	 
  /**
   * Starts one ad turn for the network at cfNum; AdFit and AdMob load failures call nextCf, and a
   * shown AdFit banner calls it after SERVER_CFTIME seconds.
   */
  protected  void cf(){//광고 트리거 메소드
	  // A paused activity starts nothing and leaves cfStart unchanged, so message 99 can start the
	  // rotation later.
	  if(apsleep){
		  return;
	  }
	  cfStart=true;
	  
	  	try{
		  	// Each element of the split sequence is one network code: A for AdFit, C which only
		  	// marks loading, G for AdMob, Z for Adlib; any other element skips straight to the
		  	// next one.
		  	String [] data =Appinfo.SERVER_CF.split("");
		  	// Wraps back to the first element after nextCf has moved past the last one.
		  	if(cfNum==data.length){
		  		cfNum=0;
		  	}
		  	if("A".equals(data[cfNum])){//에드팟
		  		if(adfitFail){
	  				try{
		  				handlerCf.sendEmptyMessageDelayed(1,2500);
		  				adfitFail=false;
	  				}catch (Exception e) {
						e.printStackTrace();
					}
		  		}else{
		  			initAdam();
		  		}
			  cfLoading();
		  	}else if("C".equals(data[cfNum])){//캬울리
			  cfLoading();
		  	}else if("G".equals(data[cfNum])){//구글
			  cfLoading();
			  initAdmob();
		  	}else if("Z".equals(data[cfNum])){//애드립
				// One AdlibManager is kept across turns and reused by later Z turns.
				if(_amanager==null){
					_amanager= new AdlibManager(Appinfo.adlibKey);   
		        }
				// Posts 999 from a new thread so the Adlib setup itself runs on the main thread
				// through handlerCf.
				new Thread(new Runnable() {	
					@Override
					public void run() {
						handlerCf.sendEmptyMessage(999);
					}	
				 }).start();	
		  	}else{
		  		nextCf();
		  	}	
	 }catch(Exception e){
		 	// Any exception, such as a null SERVER_CF, falls back to Adlib.
		 	e.printStackTrace();
		  cfLoading();
		  if(_amanager==null){
				_amanager= new AdlibManager(Appinfo.adlibKey);   
	      }
		  new Thread(new Runnable() {	
			@Override
			public void run() {
				handlerCf.sendEmptyMessage(999);
			}	
		 }).start();	
	}
  }
  
  
  
	private void initAdmob(){
		
		// AdMob initialization is started and the banner is asked for an ad without waiting for
		// that to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		
        // Looked up again on each turn because closeCf sets mAdView to null after destroying it.
        mAdView = (AdView)findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);//에드에 광고요청    
		mAdView.setAdListener(new AdListener() {

		 @Override
		 public void onAdClosed() {
		  // Code to be executed when the user is about to return
		  // to the app after tapping on an ad.
		 }
		
		@Override
		public void onAdFailedToLoad(LoadAdError error) {
			// A failed AdMob load moves the rotation on; a loaded one stays shown, since nothing
			// here schedules message 2 for it.
			nextCf();
		}
		
		@Override
		public void onAdLoaded() {
			try{
				mAdView.setVisibility(View.VISIBLE);
				cfView();
			}catch (Exception e) {
				
			}
		}

		@Override
		public void onAdOpened() {}

		@Override
		public void onAdClicked() {}

	});
}
	  
  
private void initAdam(){
	 
 	// A new AdFit banner is made each turn and added to cflayout; closeCf hides, destroys and
 	// removes it before the next turn.
 	adView = new BannerAdView(this);
 	
    adView.setClientId(Appinfo.adamkey);	/* Client Id를 등록함 */
    adView.setAdListener(new com.kakao.adfit.ads.AdListener() {

        @Override
        public void onAdFailed(int errCode) {
        	nextCf();
        }

		@Override
		public void onAdClicked() {}
		
		@Override
		public void onAdLoaded() {
			// Keeps the banner up for SERVER_CFTIME seconds before message 2 rotates: a value of
			// 30 gives 30000 ms.
			handlerCf.sendEmptyMessageDelayed(2,(Appinfo.SERVER_CFTIME*1000));
		}

	});
	 
    adView.setVisibility(View.VISIBLE);	 
	adView.loadAd();
	cflayout.addView(adView);

}
  
  
  
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  
  
  
  //====================================================
  //서버와소통처리
  //====================================================
  
  //서버 체킹 알림 업데이트및 공지사항 확인
  void serverCheck(){	  
	  // Starts from the server's own notice number, so if the stored number cannot be read no
	  // notice is shown.
	  int temp_notice=Appinfo.SERVER_NOITCE;
	  try{
	  openDB();
	  temp_notice=setupDb.setupnoti2();
	  closeDB();
	  }catch (Exception e) {}
	  int nowver=Integer.parseInt(getString(R.string.app_ver_Code));
	  
	// A newer app version takes priority over a notice: each check shows at most one of the update
	// prompt and the notice.
	if(nowver<Appinfo.SERVER_VER){//버전체킹
		handler.sendEmptyMessage(0);
	}
	else if(temp_notice<Appinfo.SERVER_NOITCE){//노트체킹
		loadNoti();
	}
	
	// The DB check runs apart from the two above and only while local DB use is on; an exception
	// here posts 200 to offer the first download.
	if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
		try{
			if(Appinfo.SERVER_DB>Appinfo.CONFIG_DB_VER){//db
				handler.sendEmptyMessage(202);//업데이트된 DB있음을 알림
			}
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(200);//최초다운받는 DB있음을 알림.
		}
	}

	  
  }
 
  
  
  
  
  private void loadNoti() {

 		// Fetches notices on a separate worker thread and posts message 1 once the list is set.
 		Thread t = new Thread(new Runnable() {
 
 			@Override
 			public void run() {
 				noticeList = parser.loadnoti();
 				handler.sendEmptyMessage(1);
 			}
 		});
 		t.start();
 
 	}
  
	private void updatecheck() {
 		// On a worker thread: computes today's date, calls loadServer with "1" if the stored last
 		// connection day is today and "0" otherwise, posts 99, then runs serverCheck on the same
 		// thread.
 		Thread t = new Thread(new Runnable() {
 			@Override
 			public void run() {

 				 try{	
 					 
 					 Date today = new Date();
 					 SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
 					 
 					 String toDayCon=sdf.format(today);//버전 오늘로 정의
 					 toDay= Integer.parseInt(toDayCon);
 							 					 
	 					try{	
		 					if(Appinfo.CONFIG_TODAYCON==toDay){	
								parser.loadServer("1",Integer.parseInt(getString(R.string.app_ver_Code)));
							}else{
								parser.loadServer("0",Integer.parseInt(getString(R.string.app_ver_Code)));
							}
						
							// Posted only when loadServer returns without throwing; serverCheck
							// below runs in either case.
							handler.sendEmptyMessage(99);
	 					}catch (Exception e) {
							Log.e(Appinfo.LOGNAME, "updatecheck() DB OPEN EEROR");
						}

				 }catch(Exception e){}
				serverCheck();
 			}
 		});
 		t.start();
 	} 
	
	
	//====================================================
	//서버와소통처리 끝
	//====================================================
	
 /**
  * db 파일을 assets폴더에 두어 기기내부로 복사하여 만들기
  * */
  public void Db2make() {

	  File inFolder = new File(Appinfo.APP_FOLDER,"databases"); 
	  if (!inFolder.exists())
    	  inFolder.mkdirs();	  
		
    	  
	  // The bundled settings DB asset is copied byte for byte in 1 KB chunks; on failure the stack
	  // trace is printed and finally closes each opened stream.
	  File outfile = new File(Appinfo.APP_FOLDER_DB+Appinfo.APP_DB_SETUP);  

		InputStream localInputStream = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        
		try {
			AssetManager assets = getResources().getAssets();
	    	bos = new BufferedOutputStream(new FileOutputStream(outfile));
			localInputStream = assets.open(Appinfo.APP_DB_SETUP);
	        bis = new BufferedInputStream(localInputStream); 
	        

	        int cnt = 0;
	        byte[] buffer = new byte[1024]; 
	        while ((cnt = bis.read(buffer, 0, 1024)) != -1) {
	             bos.write(buffer, 0, cnt); 
	        }
	         // Flushed so the buffered tail reaches the file before the streams close.
	         bos.flush(); 
	        	        
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (localInputStream != null)
				try {localInputStream.close();}catch (Exception e) {}
			if (bis != null)
				try {bis.close();}catch (Exception e) {}
			if (bos != null)
				try {bos.close();}catch (Exception e) {}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Broadcasts a refresh action for the first three tabs only; the transfer and more tabs
		// send nothing.
		if (tabHost.getCurrentTab() == 0) {
			Intent i = new Intent();
			i.setAction ("tab.Receiver.fa");
			sendBroadcast(i);			
		} else if (tabHost.getCurrentTab() == 1) {
			Intent i = new Intent();
			i.setAction ("tab.Receiver.station");
			sendBroadcast(i);
		} else if (tabHost.getCurrentTab() == 2) {
			Intent i = new Intent();
			i.setAction ("tab.Receiver.bus");
			sendBroadcast(i);
		}
		
	}

	
	  //====================================================
	  //DB다운로드 관련 처리시작
	  //디비다운로드 부터 순차적으로
	  //신규 업데이트 DB가 다운로드 된다면 기존 DB는 영원히 삭제된다.
	  //====================================================	
	//파일 다운로드
	public void onDBDownload(){

	// Starts the DB update chain: download completion posts 100 to unzip, unzipping posts 101 to
	// merge, and merging posts 102 or 103.
	HttpDownloader downloader = new HttpDownloader();

	downloader
		.setOnDownloadFileCompletedListener(new HttpDownloaderImpl.OnDownloadFileCompletedListener() {
			@Override
			public void onDownloadFileCompleted(HttpDownloaderImpl.DownloadFileCompleted downloadFileCompleted) {
				downloadProgress.dismiss();
				handler.sendEmptyMessage(100);
			}
	});
	
	downloader
		.setOnDownloadProgressChangedListener(new HttpDownloaderImpl.OnDownloadProgressChangedListener() {
		@Override
		public void onDownloadProgressChanged(long downloaded, long contentLength) {
			// Progress is counted in kilobytes: a 2,097,152-byte body gives a max of 2048, and
			// 524,288 bytes received shows 512; the max is reset only when the length changes.
			long max = downloadProgress.getMax();
			if(max != contentLength / 1024) downloadProgress.setMax((int)(contentLength / 1024));
			downloadProgress.setProgress((int)(downloaded / 1024));
			}
		});
	
	downloader.downloadFileAsync(Appinfo.KCWZZ_URL_DB,Appinfo.ZIPURL+Appinfo.ZIPFILE,null);
	
	// Created after the async download starts; both listeners use this field.
	this.downloadProgress = new ProgressDialog(this);
	downloadProgress.setIndeterminate(false);
	downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	downloadProgress.setTitle("파일 다운로드");
	downloadProgress.show();
	}
	
	
	//압축해제 작업
    public void decompress() {
    	 
    	// The spinner dialog is kept in activeDialog, which message 101 or 103 dismisses.
    	showDialog("압축해제중");
    	Thread t = new Thread(new Runnable() {

		@Override
		public void run() {
			
        	 String filereadPath=Appinfo.ZIPURL+Appinfo.ZIPFILE;
             try {
                     ZipFile zipFile = new ZipFile(filereadPath);
                     Enumeration<? extends ZipEntry> entries = zipFile.entries();
                     ZipEntry zipFileEntry = null;
                     String onlyName = null;
                     // Rebuilt on each run so it lists only files from this zip; zipfileAddtion
                     // and message 102 read it.
                     dbfilelist = new ArrayList<String>();
                     while (entries.hasMoreElements()) {
                         zipFileEntry = entries.nextElement();
                         String name = zipFileEntry.getName();
                         // An entry whose path resolves outside ZIPURL is skipped and never
                         // written.
                         if(!isInsideFolder(Appinfo.ZIPURL, name)) continue;
                         int offset = 0;
                         boolean isDirectory = false;
                         // Creates each parent folder from the entry name: "a/b/c.db" makes "a"
                         // then "a/b". A name ending in "/", such as "a/", is a folder entry and
                         // is skipped.
                         while((offset = name.indexOf('/',offset))!=-1) {
                             onlyName = name.substring(0,offset);File file = new File(Appinfo.ZIPURL+onlyName);
                             if(!file.exists()) file.mkdir();
                             offset=offset+1;
                             if(offset==(name.length())) {
                                     isDirectory = true;
                                     break;
                             }
                         }
                         if(isDirectory) continue;
                         InputStream is = zipFile.getInputStream(zipFile.getEntry(name));
                         ByteArrayOutputStream bos = new ByteArrayOutputStream();
                         byte[] buffer = new byte[1024];
                         int length;
                         // The whole entry is read into memory before its file is written.
                         while((length=is.read(buffer))>0) {
                             bos.write(buffer,0,length);
                         }
                         is.close();
                         byte[] data = bos.toByteArray();
                         FileOutputStream fos = new FileOutputStream(Appinfo.ZIPURL+name);
                         
                         //압축해지에서 압축된파일을 실제 폴더경로로 만들면서 add list한다.
                         dbfilelist.add(name);
                         
                         fos.write(data);
                         fos.close();
                     }
                     // Message 101 is posted before zipFile.close(); on IOException message 103
                     // reports the failure instead.
                     handler.sendEmptyMessage(101);
                     zipFile.close();
             } catch (IOException e) {
                     e.getStackTrace();
                     handler.sendEmptyMessage(103);
             }
		}
	});
    t.start();
	}

	private static boolean isInsideFolder(String base, String name) throws IOException {
		// Compares canonical paths, so ".." parts are resolved before the check: with base
		// "/data/app", "../x.db" resolves to "/data/x.db" and returns false. The added separator
		// keeps a sibling such as "/data/app2" from matching.
		String basePath = new File(base).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(base + name).getCanonicalPath();
		return targetPath.startsWith(basePath);
	}
	
    public void zipfileAddtion() {
    	showDialog("파일 복사 중");	
    	// Joins the extracted parts into the main DB file on a worker thread and posts 102 on
    	// success or 103 on failure.
    	Thread t = new Thread(new Runnable() {
		@Override
		public void run() {

	    	//압축해제된 파일들을 하나의 메인DB로 합친다.
	    	//dbfilelist 에 데이터가 있어야한다.
	    	File inFolder = new File(Appinfo.APP_FOLDER,"databases"); 
	  	  	if (!inFolder.exists())
	      	  inFolder.mkdirs();
	    	  
	  	  	File outfile = new File(Appinfo.APP_FOLDER_DB+Appinfo.APP_DB_MAIN);  
	  	  	
			// Sorted in String order, so parts are joined by name: "p10" sorts before "p2".
			Collections.sort(dbfilelist);//파일순서대로 정렬한다.
	  	  	
	    	InputStream localInputStream = null;
	        BufferedInputStream bis = null;
	        BufferedOutputStream bos = null;
	        boolean merged = false;
	        
			try {	
				
		    	// Opening the stream truncates the main DB file, so any earlier main DB is
		    	// replaced even if a later part fails to copy; that failure is reported with
		    	// message 103.
		    	bos = new BufferedOutputStream(new FileOutputStream(outfile));
		                
		        for(int i=0;i<dbfilelist.size();i++){
					// Each part's stream is closed once it is copied.
					localInputStream = new FileInputStream(Appinfo.ZIPURL+dbfilelist.get(i));
					
			        bis = new BufferedInputStream(localInputStream); 
			        
			        int cnt = 0;
			        byte[] buffer = new byte[1024];           
			        while ((cnt = bis.read(buffer, 0, 1024)) != -1) {
			               bos.write(buffer, 0, cnt);
			        }
			        // Flushed after each part before its input is closed.
			        bos.flush();
			        bis.close();
		        }
				merged = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (localInputStream != null)
					try {localInputStream.close();}catch (Exception e) {}
				if (bis != null)
					try {bis.close();}catch (Exception e) {}
				if (bos != null)
					try {bos.close();}catch (Exception e) {}
			}
		     //압축삭제 및 이동된 파일 삭제
            handler.sendEmptyMessage(merged ? 102 : 103);

		}
	   });
    t.start();
	}	
    
    //=========보여주기용임 ===========================
	public void showDialog(String msg){
		try{
		// The cancel button only closes the dialog; the worker thread keeps running and still
		// posts its result message.
		this.alert= new AlertDialog.Builder(this);
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar mpro = new ProgressBar(this);
        mpro.setPadding(15, 15, 15, 30);
        TextView mMessageView = new TextView(this);
        mMessageView.setPadding(15, 35, 15, 30);
        mMessageView.setTextSize(18);
        mMessageView.setText(msg);
        lay.addView(mpro);
        lay.addView(mMessageView);
        this.alert.setCustomTitle(lay).setPositiveButton("취소", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activeDialog.dismiss();
			}
		});
         this.activeDialog = this.alert.create();
         this.activeDialog.show();
		}catch (Exception e) {
			// If the dialog cannot be shown, the same message appears as a toast.
			Toast.makeText(gjCityBus.this,msg, Toast.LENGTH_LONG).show();
		}
	}
	
	
	//로컬 디비 다운로드 갱신
	public void alertDialog(int type){
		AlertDialog.Builder alert = new AlertDialog.Builder(gjCityBus.this);
		String va="";
		// Stored in a field so the button handlers know which prompt they belong to; type 1 means
		// first download, 2 a newer DB, 4 a failed update, any other value finished.
		alertType=type;
		if(type==1){
			va="광주버스 이용을 위해DB를 다운받습니다.\nDB파일은 어플 운영서버가 문제가 생길경우 사용됩니다.";
		}else if(type==2){
			va="새로운 DB가 있습니다.\nDB파일은 어플 운영서버가 문제가 생길경우 사용됩니다.";
		}else if(type==4){
			va="DB 업데이트에 실패했습니다.";
		}else{
			va="DB가 업데이트되었습니다.";
		}
		
		// Types 1 and 2 offer a choice; every other type only confirms, and its OK starts
		// updatecheck.
		if(type==1 || type==2){
			alert.setMessage(va).setNegativeButton("취소",new DialogInterface.OnClickListener() {
				          @Override
				          public void onClick(DialogInterface dialog, int which) {    
				        	   dialog.dismiss();
				        	   // Declining the first download turns off local DB use and goes on
				        	   // with the start-up check; declining a newer DB keeps the current
				        	   // setting, and that check has already run.
				        	   if(alertType==1){
				        	   openDB();//로컬 DB 사용안함.
					           setupDb.setDbUseYn("N");
					           Appinfo.CONFIG_DBUSEYN="N";
					           closeDB();
					           updatecheck();
				        	   }
				          }
				        })
		        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {  
		        	    // Accepting turns local DB use on before the download, so later server
		        	    // checks also compare DB versions.
		        	    openDB();//로컬 DB 사용함.
			            setupDb.setDbUseYn("Y");
			            Appinfo.CONFIG_DBUSEYN="Y";
			        	closeDB();
		        		dialog.dismiss();
			        	   if(alertType==1){
			        		   onDBDownload();
			        	   }else if(alertType==2){
			        		   onDBDownload();   
			        	   }
		          }
		        });
		}else{
			alert.setMessage(va).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			          @Override
			          public void onClick(DialogInterface dialog, int which) {  
			        		dialog.dismiss();
			        		updatecheck();
			          }
			        });
		}
		
		try {
			AlertDialog update = alert.create();
			update.show();
		} catch (Exception e) {
			// If the dialog cannot be shown a toast carries the message instead; for types 1 and 2
			// it points the user to the DB update in settings.
			if(type==1){
				Toast.makeText(gjCityBus.this, "새로운 DB업데이트가 있습니다. 환경설정>DB업데이트 를 실행해주세요.", Toast.LENGTH_LONG).show();
			}else if(type==2){
				Toast.makeText(gjCityBus.this, "새로운 DB업데이트가 있습니다. 환경설정>DB업데이트 를 실행해주세요.", Toast.LENGTH_LONG).show();
			}else if(type==4){
				Toast.makeText(gjCityBus.this, "DB 업데이트에 실패했습니다.", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(gjCityBus.this, "DB업데이트가 완료되었습니다.", Toast.LENGTH_LONG).show();
			}
		}
		
		
			
	}
	
	//====================================================
	//DB다운로드 관련 처리끝
	//====================================================
	
	
	  //====================================================
	  //애드립관련 설정값 정의
	  //====================================================
		protected void initAds() {
	  		AdlibAdViewContainer adlibAdViewContainer = (AdlibAdViewContainer) findViewById(R.id.ads);  
	  		// Only when the Adlib container is in the layout is it shown and the three network
	  		// adapters registered by class name.
	  		if(adlibAdViewContainer != null) {
		   		adlibAdViewContainer.setVisibility(View.VISIBLE);
		   		//플랫폼을 등록한다.
		        AdlibConfig.getInstance().bindPlatform("ADAM", "com.tellera.android.gjcitybus.ads.SubAdlibAdViewAdam");  
		        AdlibConfig.getInstance().bindPlatform("CAULY", "com.tellera.android.gjcitybus.ads.SubAdlibAdViewCauly");
		        AdlibConfig.getInstance().bindPlatform("ADMOB", "com.tellera.android.gjcitybus.ads.SubAdlibAdViewAdmob");
	  		}
		}  
	  	//====================================================
		//애드립관련 설정값 정의 끝
		//====================================================
	  
	//상단에 새소식이 존재하다면 알림을 보여준다.
	private void alertNoti() {

		AlertDialog.Builder alert = new AlertDialog.Builder(gjCityBus.this);
		String sub = "";
		String con = "";
		Notice notice;

		// Picks the notice whose date, with dashes removed, equals SERVER_NOITCE as text; if
		// several match, the last one wins.
		for (int i = 0; i < noticeList.size(); i++) {

			notice = noticeList.get(i);

			if (notice.getDate().replace("-", "").equals(Appinfo.SERVER_NOITCE + "")) {

				// "#1" and "#2" stand for "<" and ">", so the text can carry HTML tags that
				// Html.fromHtml renders; "blue" and "red" in the title become "white".
				sub = notice.getSubject().replace("#1", "<").replace("#2", ">").replace("blue", "white").replace("red", "white");
				con = notice.getContent().replace("#1", "<").replace("#2", ">");

				// Types 0, 2 and 1 get a prefix; any other type keeps the bare title.
				if (notice.getType() == 0) {
					sub = "[공지] " + sub;
				}else if(notice.getType() == 2){
					sub = "[업데이트] " + sub;
				} else if (notice.getType() == 1) {
					sub = "[알림] " + sub;
				}

			}
		}

		alert.setTitle(Html.fromHtml(sub))
				.setMessage(Html.fromHtml(con))
				.setNegativeButton("확인",new DialogInterface.OnClickListener() {
				          @Override
				          public void onClick(DialogInterface dialog, int which) {           	  
	
				        	    openDB();
					            // Saving this number means serverCheck finds no newer notice until
					            // the server's number grows.
					            setupDb.updatenoti2(Appinfo.SERVER_NOITCE);
					        	closeDB();
	
				        		dialog.dismiss();

				          }
				        });
		Dialog update = alert.create();
		try{
		// With no matching notice the title stays empty, no dialog appears and the number is not
		// saved, so the notice is fetched again on the next check.
		if(!"".equals(sub))
		      update.show();
		}catch (Exception e) {
			Toast.makeText(gjCityBus.this,"새로운 공지가 있습니다. 메뉴>공지사항 를 실행해주세요.", Toast.LENGTH_LONG).show();
		}
	}
	
	//sql 로컬 디비 오픈
	private synchronized void openDB(){
		// Counted even when opening throws, so each call still needs its closeDB.
		dbCount++;
		try{
		// A handle is opened only while null; nested calls reuse the open handles.
		if(db==null){
			db = this.openOrCreateDatabase(Appinfo.APP_DB_MAIN, 0,null);
			mainDb=new gcDB(db);
		}
		
		if(db2==null){
			db2 = this.openOrCreateDatabase(Appinfo.APP_DB_SETUP, 0,null);
		    setupDb=new gcDB(db2);
		}
		}catch (Exception e) {
			Log.e(Appinfo.LOGNAME, "DB OPEN EEROR");
		}
	}
	
	//sql 로컬 디비 닫기	
	private synchronized void closeDB(){
		// 마지막 closeDB 에서만 닫는다.
		if(dbCount>1){
			dbCount--;
			return;
		}
		// Example: the worker and main threads each open (count 2); the first close only lowers it
		// to 1, the second closes both handles and leaves 0.
		dbCount=0;
		if(db!=null){
			db.close();
			db=null;
		}
		if(db2!=null){
			db2.close();
			db2=null;
		}
	}

	//업데이트 알림
	public void alertUpdate() {
		AlertDialog.Builder alert = new AlertDialog.Builder(gjCityBus.this);
		alert.setTitle("업데이트 안내");
		alert.setMessage("새로운 업데이트가 있습니다.\n\n업데이트 하시겠습니까 ? ")
				.setPositiveButton("마켓으로 이동",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									// Opens the store page from Appinfo.MARKET_ID after finishing
									// this activity; this is the dialog's only button.
									Intent i = new Intent("android.intent.action.VIEW", Uri.parse(Appinfo.MARKET_ID));
									gjCityBus.this.finish();
									startActivity(i);
							}
						});
		try{
				AlertDialog update = alert.create();
				update.show();
		}catch (Exception e) {
			Toast.makeText(gjCityBus.this,"새로운 업데이트가 있습니다. 마켓에서 업데이트를 실행해주세요", Toast.LENGTH_LONG).show();
		}
		
		
	}

	//현재 광고를 제거한다.
	public void closeCf() {
		// Removes whichever banner is up; the AdMob view stays in the layout, hidden, and
		// initAdmob looks it up again.
		if(adView!=null){
			adView.setVisibility(View.GONE);
			adView.destroy();
			cflayout.removeView(adView);
			adView=null;
		}
		
		
		if(mAdView!=null){
			mAdView.setVisibility(View.GONE);
			mAdView.destroy();
			mAdView=null;
		}
		
	}
	
	public void nextCf() {
		// Clears the loading flag, removes the current banner and moves cfNum one step; cf wraps
		// it if it passed the end.
		cfLoading=false;
		try {
			closeCf();//광고삭제후 다음 광고를 실행한다.
			cfNum++;
			cf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	  @Override
	public void onBackPressed() {
		  // When a receiver action is stored in Appinfo.thisRecieveBack, Back is sent to it as a
		  // broadcast and this activity stays open; otherwise the default Back handling runs.
		  if(!"".equals(Appinfo.thisRecieveBack)){
				 Intent i = new Intent();
				 i.setAction (Appinfo.thisRecieveBack);
				 sendBroadcast(i);
		  }else{
			  super.onBackPressed();
		  }
	}
	  

		void cfLoading(){
			// Marks an ad request as under way; nextCf and cfView clear it.
			cfLoading=true;
		}

		void cfView(){
			// Called when an AdMob banner has loaded and is shown.
			cfLoading=false;
			cfView=true;
		}
	  
}
