/*
 * Shows one bus route's details: timetable facts, the stops for the up, down and whole route, and
 * live bus positions laid over them. onCreate reads the route number and an optional stop number
 * from the intent, builds the views and calls setBusInfo. setBusInfo fills the shared fields bl,
 * up_al, down_al and all_al, either from a web service on a worker thread or from the local DB.
 * viewSet then writes the route facts and calls listload, whose worker thread fetches positions
 * into hm and posts fanum to the handler; the handler rebuilds all three list adapters on the main
 * thread. A horizontal scroll view of four screen-wide pages and a tab indicator strip are kept in
 * step through fanum by tab clicks, swipes and scroll(), and the search boxes walk the current
 * page's list through the shared cursor idx.
 */
package com.tellera.android.gjcitybus.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.LockableScrollView;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.common.notific_arrive;
import com.tellera.android.gjcitybus.map.mapBus;
import com.tellera.android.gjcitybus.station.Arrive_time;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *  버스 상세 보기 
 * 
 */

public class busView extends NavigationActivity implements commonInterface, View.OnClickListener, AdapterView.OnItemClickListener{
	// 화면 컴포넌트
	private ListView uplv, downlv, alllv;
	/**
	 * Detail labels filled from bl in viewSet; etc doubles as the sub-title, showing the route
	 * note on page 0 or "first stop ~ last stop" on the list pages.
	 */
	private TextView time1,time2,info3,info4,com_2,tel,title,etc;
	private TextView btnwebView, btnSearchView, up_next,down_next,all_next;
	private TextView busViewText1,busViewText2,busViewText3,busViewText4;
	private LinearLayout up_search,down_search,all_search;
	/**
	 * Holds four pages, each deviceWidth wide: info, up, down and all; scrolling it to
	 * deviceWidth*k shows page k.
	 */
	private LockableScrollView hsv;
	private EditText up_input, down_input, all_input;
	
	/**
	 * Tab indicator strip; its scroll offset is deviceWidth minus fanum quarter widths, e.g. 720,
	 * 540, 360, 180 on a 720-pixel screen.
	 */
	private HorizontalScrollView tabbar;
	private LinearLayout ll_tab_bar,ll_tab_bar_null;
	private ImageView img_tab_bar;
	private ImageButton imgmap,imgfa,imgalarm,imgfa2,anisync;
	
	/**
	 * Stops per direction: up_al has btype 0 or 1 and down_al btype 1 or 2, so btype 1 stops
	 * appear in both; all_al holds every stop the source returned, in its order.
	 */
	private ArrayList<stationList> up_al, down_al, all_al;   //DB 데이타
	
	private gcMethod gm = new gcMethod(); // method
	/**
	 * Rebuilt together on each handler refresh so all three lists show the latest positions in hm.
	 */
	private paStation up_padp, down_padp, all_padp;     //ListView 데이타 adapter
	/**
	 * Bus positions returned by gm.buswhere and shared by all three adapters; written on a worker
	 * thread and read when the handler builds adapters.
	 */
	private HashMap<?, ?> hm; // 버스위치정보
	
	private String bnum,snum; //버스번호 , 정류장번호
	/**
	 * Route details; the local DB branch sets it to null when the route is unknown, which makes
	 * viewSet's first getter throw and show alertDialog.
	 */
	private busList bl ; //버스 상세정보
	private Context cont;
	
	private ViewGroup.LayoutParams params;
	
	private AnimationDrawable Aniprogressbar;
	
	/**
	 * Search cursor and saved scroll row: findword resumes from it and 0 means no current match. A
	 * refresh stores the first visible row here so the handler can restore it before etcSet resets
	 * it to 0.
	 */
	private int idx = 0;
	// 현재 화면번호  (0:그외 1:상행,2:하행,3:전체)
	private int fanum = 0;
	
	// 해당 디바이스 width
	private int deviceWidth = 0;
	
	// 터치 이벤트 관련
	private float downX;
	/**
	 * Swipe start and end x; scroll() resets downX to 0 so the next ACTION_MOVE captures a fresh
	 * start point.
	 */
	private float upX;
	/**
	 * Tab strip offset of the current page, so a drag moves the indicator relative to the tab
	 * already shown.
	 */
	private int tabbarStartWidth = 0;
	/**
	 * Set by any ACTION_MOVE so that ACTION_UP only changes page after a real drag, not a tap.
	 */
	private boolean move = false;
	
	private int currLv = 0;	 // 포커싱 된 리스트 행번호
	
	/**
	 * True until the web service reports an unknown route; the 998 retry then clears it so
	 * setBusInfo falls through to the local DB branch.
	 */
	private boolean errChk = true;
	
	/**
	 * Created on the main thread with the activity, so worker-thread messages run their UI work
	 * here. Message 10 shows route info, 998 retries, 999 shows an error toast, and any other
	 * value (the page number 0 to 3 from parsingTime) rebuilds the lists.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		
			if(msg.what == 10){
				viewSet();
			}else if(msg.what == 998){
				errChk = false;
				setBusInfo();
			}else if(msg.what == 999){
				tost("(5)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			}else{ // 0 , 1, 2 , 3
		    	
		    	// Every refresh replaces all three adapters, since hm changes while the stop lists
		    	// stay the same.
		    	try{
		    		Aniprogressbar.stop();
				  
		    		//만들어진 station List를 각 커스트마이징 리스트뷰에 세팅한다.
					up_padp = new paStation(cont , R.layout.bus_line_row,up_al,hm);
		    		uplv.setAdapter(up_padp);
					
		    		down_padp = new paStation(cont , R.layout.bus_line_row,down_al,hm);
					downlv.setAdapter(down_padp);
					
					all_padp = new paStation(cont , R.layout.bus_line_row,all_al,hm);
					alllv.setAdapter(all_padp);
					
					// Closes the loading dialog opened by listload.
					closeDialog(); //대기중 다이어로그 닫음
					
					// msg.what is the page that was active when the fetch finished. Page 0 resets
					// the info scroll; pages 1 to 3 restore the row saved in idx before etcSet
					// clears it.
					if(msg.what == 0){
						hsv.scrollTo(0, 0);
						btnwebView.requestFocus();
						etcSet(all_al);
					}else if(msg.what == 1){
						uplv.requestFocus();
						uplv.setSelection(idx);
						etcSet(up_al);
					}else if(msg.what == 2){
						downlv.requestFocus();
						downlv.setSelection(idx);
						etcSet(down_al);
					}else if(msg.what == 3){
						alllv.requestFocus();
						alllv.setSelection(idx);
						etcSet(all_al);
					}
		    	
		    	} catch (Exception e){
		    		e.printStackTrace();
		    		// Any failure while binding the lists ends in the generic error toast.
		    		handler.sendEmptyMessage(999);
		    		
		    	}
			    	
			}
		}
	};
	
	
	/***********************************************************
	* Called when the activity is first created. 
	***********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busview);
		
		Intent intent = getIntent();
		bnum  = intent.getExtras().getString("bnum");
		snum  = intent.getExtras().getString("snum");
		
		// snum is optional; a null becomes "" because etcSet only searches for a stop when snum is
		// non-empty.
		if(snum == null){
			snum = "";
		}
		
		// Views must be looked up before resolutionSetup, skinSetup and listenerSetup use them, so
		// this order is fixed.
		compomentSetup();
		resolutionSetup();
		skinSetup();
		listenerSetup();
		
		// Without a route number nothing is loaded; only the error toast is shown.
		if(bnum == null || "".equals(bnum)){
			tost("정상적인 접근이 아닙니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
		}else{
			setBusInfo();
		
		}
	}
	
	/**
	 * Chooses the data source: the web service when configured and no miss has happened yet,
	 * otherwise the local DB when enabled, else the error toast. The web branch works on a worker
	 * thread and hands off through message 10. The local branch runs on the calling thread and
	 * calls viewSet directly.
	 */
	public void setBusInfo(){
		
		// 서버에 접속해서 DB조회 모드
		if(Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && errChk){
			
			new Thread(new Runnable() {
				public void run() {
				
					try {
						
						// WebService 이용
						HashMap<String, Object> rgMap = gm.busInfo(bnum);
				    	// If the map has no "bus" entry, bl is null and the getter below throws
				    	// into the catch, giving message 999.
				    	bl = (busList) rgMap.get("bus"); //버스 상세 정보
				    	
				    	// A result without a route number means the service does not know this
				    	// route; 998 retries with errChk off.
				    	if(bl.getBnum() == null){
				    		handler.sendEmptyMessage(998);
				    	}else{
					    	all_al = (ArrayList<stationList>) rgMap.get("list"); //버스 정류장 리스트
					    	// The loop below splits all_al by btype; e.g. btypes 0,0,1,2,2 give up
					    	// = the first three and down = the last three, with the btype 1 stop
					    	// in both.
					    	down_al = new ArrayList<stationList>();
					    	up_al = new ArrayList<stationList>();
					    	
					    	//상하행 리스트 따로 저장
					    	for(int i = 0; i < all_al.size();i++){
					    		stationList sl = all_al.get(i);
					    		if("0".equals(sl.getBtype()) || "1".equals(sl.getBtype())){
					    			up_al.add(sl);
					    		}
					    		if("2".equals(sl.getBtype()) || "1".equals(sl.getBtype()) ){
					    			down_al.add(sl);
					    		}
					    	}
					    	
					    	// The lists are complete before the message is sent, so viewSet only
					    	// reads them after this point.
					    	handler.sendEmptyMessage(10);
				    	}
				    	
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(999);
					}
				}
				
			}).start();
		}else if ("Y".equals(Appinfo.CONFIG_DBUSEYN)){
		
		// 로컬 DB에서 가져옴
			
		openDB();
		try{
	    	// Single quotes in the route number are doubled so it stays inside the quoted SQL
	    	// literal.
	    	bl = tdb.busData("bnum = '"+bnum.replace("'", "''")+"'"); //DB에서 버스 정보 가져옴
	    	// An empty row becomes null so viewSet takes its alert path.
	    	if(bl.getBnum() == null) bl = null; //DB에 없는 노선
	    	
	    	// DB에서 해당 버스의 상행 list 가져옴
	    	up_al = tdb.busstation(bnum, "" , "btype < 2");
	    	// DB에서 해당 버스의 하행 list 가져옴
	    	down_al = tdb.busstation(bnum, "" , "btype > 0");
	    	// DB에서 해당 버스의 전체 list 가져옴
	    	all_al = tdb.busstation(bnum, "" , "btype < 3");
    	} catch (Exception e){
    		e.printStackTrace();
    		handler.sendEmptyMessage(999);
    	}
    	
		// closeDB and viewSet run even when a query above threw, after the 999 message has been
		// queued.
		closeDB();
		viewSet();
		} else {
			
			// Neither data source is available.
			handler.sendEmptyMessage(999);
		
		}
	}
	
	/**
	 * Runs on the main thread. It writes the recent-view entry, the favorite state and the route
	 * facts from bl, colors the title by route type, returns the pages to page 0 and starts the
	 * position load. When bl is null, the first getter throws and the route-missing alert appears
	 * instead.
	 */
	public void viewSet(){
		openDB();
		   try {
				
				btnwebView.setVisibility(View.GONE);
				
				// Routes whose number contains any of these letters hide the search button; the
				// others keep it.
				if(bnum.indexOf("n") > -1
						|| bnum.indexOf("j") > -1
						|| bnum.indexOf("d") > -1
						|| bnum.indexOf("h") > -1
						|| bnum.indexOf("p") > -1
						){
					
					btnSearchView.setVisibility(View.GONE);
					
				}
				
				//최근보기 등록
				fdb.insertlast("bus",bnum, bl.getBname(),bl.getBetc());
				
			} catch (Exception e) {

				e.printStackTrace();
				// The DB is closed here as well because the return skips the closeDB below.
				closeDB();
				alertDialog();
				return;
			}
			// 즐겨찾기 버튼 이미지값 세팅
			if(fdb.facheck("bus", bnum)){
				imgfa.setVisibility(View.GONE);
				imgfa2.setVisibility(View.VISIBLE);
			}else{
				imgfa.setVisibility(View.VISIBLE);
				imgfa2.setVisibility(View.GONE);
			}
			
		    closeDB();
		   
		    time1.setText("첫차  :  "+bl.getBftime());
		    time2.setText("막차  :  "+bl.getBltime());
		    info3.setText("간격  :  "+bl.getBterm());
		    info4.setText("소요시간  :  "+bl.getBtotal());
		    com_2.setText("회사명  :  "+bl.getBcom());
		    
		    tel.setText("전화번호  :  "+bl.getBtel());
		    title.setText(bl.getBname());
		    
		    // The letters are checked in this order, so a number containing both n and h gets N,
		    // and one with none of them gets G. The letter and the route name go to busType, whose
		    // result is matched against the Appinfo.BUS_TYPE constants to pick the title color.
		    String btnm = "";
		    
		    // 버스번호에 포함된 문자로 N,H,J,D,P 타입 결정
		    if(bnum.indexOf("n") > -1){
		    	btnm = "N";
		    }else if(bnum.indexOf("h") > -1){
		    	btnm = "H";
		    }else if(bnum.indexOf("j") > -1){
		    	btnm = "J";
		    }else if(bnum.indexOf("d") > -1){
		    	btnm = "D";
		    }else if(bnum.indexOf("p") > -1){
		    	btnm = "P";
		    }else {
		    	// 그 외 버스는 G 붙임
		    	btnm = "G";
		    }
		    
		    String busType = busType(bl.getBname(), btnm);
		    
		    // No match leaves the layout's default title color.
		    if(busType.equals(Appinfo.BUS_TYPE_GP)){
		    	title.setTextColor(Color.argb(255, 227, 71, 26));
		    }else if(busType.equals(Appinfo.BUS_TYPE_GAN)){
		    	title.setTextColor(Color.argb(255, 210, 163, 3));
		    }else if(busType.equals(Appinfo.BUS_TYPE_JI)){
		    	title.setTextColor(Color.argb(255, 19, 126, 9));
		    }else if(busType.equals(Appinfo.BUS_TYPE_GONG)){ 
		    	title.setTextColor(Color.argb(255, 3, 117, 170));
	    	}else if(busType.equals(Appinfo.BUS_TYPE_MA)){
	    		title.setTextColor(Color.argb(255, 75, 74, 146));
		    }else if(busType.equals(Appinfo.BUS_TYPE_NA1)){
			    	title.setTextColor(Color.argb(255, 218, 66, 246));
		    }else if(busType.equals(Appinfo.BUS_TYPE_NA2)){
		    	title.setTextColor(Color.argb(255, 227, 157, 22));
		    }else if(busType.equals(Appinfo.BUS_TYPE_HWA)){
		    	title.setTextColor(Color.argb(255, 3, 168, 3));
		    }else if(busType.equals(Appinfo.BUS_TYPE_DAM)){
		    	title.setTextColor(Color.argb(255, 0, 66, 56));
		    }else if(busType.equals(Appinfo.BUS_TYPE_JANG)){ 
		    	title.setTextColor(Color.argb(255, 0, 62, 164));
	    	}else if(busType.equals(Appinfo.BUS_TYPE_HAM)){
	    		title.setTextColor(Color.argb(255, 3, 168, 3));
	    	}
		    
		    if(Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW){
				tost("정류장을 입력 후 다음을 누르면 해당 정류장이 검색됩니다.");
			}

		    // Returns to page 0 through a posted runnable, which also sets fanum to 0.
		    scroll(true);
		    		    
		    // The page 0 sub-title is the route note.
		    etc.setText(bl.getBetc());
		    
		    // 주어진 버스에 대한 현재 위치 get
		    listload("");
	}
	
	/**
	 * Shows "first stop ~ last stop" for the given list. When a stop number came in the intent, it
	 * scrolls the current page so that stop sits near the middle; e.g. a stop at index 10 with
	 * rows 5 to 13 visible selects 10 - (13-5)/2 = 6. A negative result falls back to idx, which
	 * is 0 here. idx is cleared before and after, so a later search starts from the top.
	 */
	public void etcSet(ArrayList<stationList> inputal){
		idx = 0;
		
		if(inputal != null) {
		    	if(inputal.size() > 0){
		    		stationList tmp = inputal.get(0);
				    stationList tmp2 = inputal.get(inputal.size()-1);  
				    etc.setText(tmp.getSname()+" ~ "+tmp2.getSname()); //첫 정류장 ~ 마지막 정류장
		    	}
			    
			    // 전달받은 정류장이 있으면 해당 위치로 이동
			    
			    if(!"".equals(snum)){
			    	// Only the first matching stop is used; on page 0 the loop still stops at the
			    	// match but nothing scrolls.
			    	for(int i = 0; i < inputal.size();i++){
			    		stationList sttl = inputal.get(i);
			    		
			    		if(snum.equals(sttl.getSnum())){
			    			if(fanum == 1){
			    				
			    				int tmpnum = i - (uplv.getLastVisiblePosition() - uplv.getFirstVisiblePosition())/2;
   			    				if(tmpnum < 0){
   			    					tmpnum = idx;
   			    				}
   			    				uplv.setSelection(tmpnum);
			    			}else if(fanum ==2){
			    				
			    				
			    				int tmpnum = i - (downlv.getLastVisiblePosition() - downlv.getFirstVisiblePosition())/2;
   			    				if(tmpnum < 0){
   			    					tmpnum = idx;
   			    				}
   			    				downlv.setSelection(tmpnum);
			    				
			    			}else if(fanum == 3){
			    				
			    				int tmpnum = i - (alllv.getLastVisiblePosition() - alllv.getFirstVisiblePosition())/2;
   			    				if(tmpnum < 0){
   			    					tmpnum = idx;
   			    				}
   			    				alllv.setSelection(tmpnum);
			    			}
			    			break;
			    		}
			    	}
			    }
			    
			    idx = 0;
		    }
	}
	
	/***********************************************************
	 * Device의 해상도값을 수신한다.
	 * 수신한 width 값으로 각 레이아웃의 폭을 조절한다.
	 ***********************************************************/
	public void resolutionSetup(){
		
		// Every page and the tab bar are sized to the screen width in pixels, and the tab
		// indicator to a quarter of it, one quarter per tab. The offsets in onClick, scroll and
		// the touch listener assume these widths.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		deviceWidth = metrics.widthPixels;
		
		LinearLayout uplvll = (LinearLayout) findViewById(R.id.uplinell);
		LinearLayout downlvll = (LinearLayout) findViewById(R.id.downlinell);
		LinearLayout alllvll = (LinearLayout) findViewById(R.id.alllinell);
		LinearLayout all_info_line_ll = (LinearLayout) findViewById(R.id.businfoll);
		
		params = all_info_line_ll.getLayoutParams();
	
		params.width = deviceWidth;
		all_info_line_ll.setLayoutParams(params);
		
		params = uplvll.getLayoutParams();
		params.width = deviceWidth;
		uplvll.setLayoutParams(params);
		
		params = downlvll.getLayoutParams();
		params.width = deviceWidth;
		downlvll.setLayoutParams(params);
		
		params = alllvll.getLayoutParams();
		params.width = deviceWidth;
		alllvll.setLayoutParams(params);
		
		// 탭 레이아웃 해상도 조정
		params = ll_tab_bar.getLayoutParams();
		params.width = deviceWidth;
		ll_tab_bar.setLayoutParams(params);
		
		params = ll_tab_bar_null.getLayoutParams();
		params.width = deviceWidth;
		ll_tab_bar_null.setLayoutParams(params);
		
		params = img_tab_bar.getLayoutParams();
		params.width = deviceWidth/4;
		img_tab_bar.setLayoutParams(params);
		 
	}
	
	
	/***********************************************************
	*  layout의 component들을 모아놓는 공간..
	*  객체 초기화가 여기서 일어난다..
	***********************************************************/
	@Override
	public void compomentSetup(){
		
		time1 = (TextView) findViewById(R.id.time1); 
		time2 = (TextView) findViewById(R.id.time2);
		info3 = (TextView) findViewById(R.id.info3);
		info4 = (TextView) findViewById(R.id.info4);
	    
		com_2 = (TextView) findViewById(R.id.com);  
	    tel = (TextView) findViewById(R.id.tel);
	    title = (TextView) findViewById(R.id.title);
	    etc = (TextView) findViewById(R.id.etc);
	    
	    imgmap = (ImageButton) findViewById(R.id.imgmap); //노선 지도 버튼
	    imgfa = (ImageButton) findViewById(R.id.imgfa); //즐겨찾기 추가 버튼
	    imgfa2 = (ImageButton) findViewById(R.id.imgfa2); //즐겨찾기 삭제 버튼
	    imgalarm = (ImageButton) findViewById(R.id.imgalarm); //알람 버튼
	    
	    anisync = (ImageButton) findViewById(R.id.anisync);
	    
	    busViewText1 = (TextView) findViewById(R.id.busViewText1); 
	    busViewText2 = (TextView) findViewById(R.id.busViewText2);
	    busViewText3 = (TextView) findViewById(R.id.busViewText3); 
	    busViewText4 = (TextView) findViewById(R.id.busViewText4);
	    
	    btnwebView = (TextView) findViewById(R.id.btnwebView); 
	    btnSearchView = (TextView) findViewById(R.id.btnSearchView);
	    
	    up_next = (TextView) findViewById(R.id.up_next); 
	    down_next = (TextView) findViewById(R.id.down_next); 
	    all_next = (TextView) findViewById(R.id.all_next); 
	    
	    uplv = (ListView) findViewById(R.id.uplinelist);
		downlv = (ListView) findViewById(R.id.downlinelist);
		
		alllv = (ListView) findViewById(R.id.alllinelist);
		
		up_search = (LinearLayout) findViewById(R.id.up_search);
		down_search = (LinearLayout) findViewById(R.id.down_search);
		all_search = (LinearLayout) findViewById(R.id.all_search);
		
		up_input = (EditText) findViewById(R.id.up_input);
		down_input = (EditText) findViewById(R.id.down_input);
		all_input = (EditText) findViewById(R.id.all_input);
		
		hsv = (LockableScrollView) findViewById(R.id.scroll);
		tabbar = (HorizontalScrollView) findViewById(R.id.tabbar);
		
		ll_tab_bar = (LinearLayout) findViewById(R.id.ll_tab_bar);
		ll_tab_bar_null = (LinearLayout) findViewById(R.id.ll_tab_bar_null);
		img_tab_bar = (ImageView) findViewById(R.id.img_tab_bar);
		
		// The sync button's background must be an AnimationDrawable; it runs while positions load
		// and the handler stops it.
		Aniprogressbar=(AnimationDrawable)anisync.getBackground();
	    
	    // Context kept for building adapters inside the handler.
	    cont = this;
	}
	
	
	/***********************************************************
	*  결정된 해상도의 Skin값을 각 component에 적용한다.
	*  size 및 text값 등을 조절한다.
	***********************************************************/
	@Override
	public void skinSetup(){
		
		int skinDir = 0;
		// skin 값 확인
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
			skinDir = Appinfo.CONFIG_SKIN_RED;
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){ 
			skinDir = Appinfo.CONFIG_SKIN_BLUE;
		}
		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		etc.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		
	    // Detail lines use the main font size plus 2.
	    time1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2); 
	    time2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);
	    
	    info3.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);
	    info4.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);
	    
	    com_2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);  
	    tel.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+2);
	}
	
	
	/***********************************************************
	*  각 component에 Listener 를 등록한다.
	***********************************************************/
	@Override
	public void listenerSetup(){
		
		busViewText1.setOnClickListener(this);
		busViewText2.setOnClickListener(this);
		busViewText3.setOnClickListener(this);
		busViewText4.setOnClickListener(this);
		
		imgalarm.setOnClickListener(this);
		imgmap.setOnClickListener(this);
		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);
		anisync.setOnClickListener(this);
		
		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);
		anisync.setOnClickListener(this);
		
		up_next.setOnClickListener(this);
		down_next.setOnClickListener(this);
		all_next.setOnClickListener(this);
		
		up_input.addTextChangedListener(textWatcherInput);
		down_input.addTextChangedListener(textWatcherInput);
		all_input.addTextChangedListener(textWatcherInput);
		
		btnwebView.setOnClickListener(this);
		btnSearchView.setOnClickListener(this);
		
		uplv.setOnItemClickListener(this);
		downlv.setOnItemClickListener(this);
		alllv.setOnItemClickListener(this);
		
		// Drives swipe paging. While dragging, the tab indicator follows a quarter of the finger
		// travel. On release, a drag longer than 100 pixels moves one page, and scroll(false) then
		// snaps both views.
		hsv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					move = true;
					
		        	// downX is 0 after each scroll(), so the first move event of a drag records
		        	// its start.
		        	if(downX <= 0){
		        		downX = event.getX();
		        	}
		        	
		        	// Example: start 400 and now 200 give (200-400-50)/4 = -62 after truncation,
		        	// so on page 0 with start offset 720 the strip goes to 658.
		        	int tmpwidth = (int)(event.getX() - downX - 50) / 4;
		        	
		        	// Keeps the offset between the page 3 and page 0 positions, e.g. 180 to 720 on
		        	// a 720-pixel screen.
		        	if(((tabbarStartWidth + tmpwidth))  >= deviceWidth-(deviceWidth/4*3) &&
		        			(tabbarStartWidth + tmpwidth)  <= deviceWidth){
		        		if(hsv.isScrollable()){
		        			tabbar.scrollTo(tabbarStartWidth + tmpwidth, 0);
		        		}
		        	}
		        }
					
				// ACTION_UP이고 이벤트가 발생
		        if (event.getAction() == MotionEvent.ACTION_UP && move) {
		        	
		        	if(hsv.isScrollable()){
		        		upX = event.getX();
		        		// Moving the finger right goes back a page and moving it left goes
		        		// forward, with fanum clamped to 0..3; shorter drags keep the page but
		        		// still snap.
		        		if(Math.abs(upX - downX) > 100){
		        			if(upX > downX){
		        				fanum--;
		        				
		        				if(fanum < 0){
		        					fanum = 0;
		        				}
		        				
		        			}else{
		        				fanum++;
		        				if(fanum > 3){
		        					fanum = 3;
		        				}
		        			}
		        		}
		        		
		        		scroll(false);
		        	
		        	}
		        	
		        	
		        	move = false;
		        }
				// Returning false leaves the event to the scroll view's own handling.
				return false;
			}
		});

		hsv.setScrollingEnabled(false);

	}
	
	
	/***********************************************************
	 *  버스 위치 정보를 가져온다.
	 ***********************************************************/
	private void parsingTime(String str){
	    
    	// Fetches live positions for all_al off the main thread, then posts the current page
    	// number so the handler rebuilds the lists and focuses that page.
    	new Thread(new Runnable() {
			public void run() {
				
				hm = gm.buswhere(bnum, all_al);
				// fanum is read when the fetch ends, so a page change during loading decides which
				// list gets focus.
				handler.sendEmptyMessage(fanum);
			}
		}).start();
	
	}
	
	/**
	 * Starts the sync animation, shows a loading dialog and launches the position fetch; the
	 * handler closes the dialog.
	 */
	private void listload(String str){
		
		Aniprogressbar.start();
		
		String addTxt = "";
		
		// Picks a stored expected-wait value by the route number's first letter (indexOf == 0
		// means "starts with"). A number with none of these leading letters uses expTimeGj, and a
		// null or empty value adds no text.
		if(bnum.indexOf("n") == 0){
		
			if(Appinfo.expTimeNj != null && !"".equals(Appinfo.expTimeNj)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
			}
		
		}else if(bnum.indexOf("d")  == 0){
		
			if(Appinfo.expTimeDy != null && !"".equals(Appinfo.expTimeDy)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
			}
		
		}else if(bnum.indexOf("j")  == 0){
		
			if(Appinfo.expTimeJs != null && !"".equals(Appinfo.expTimeJs)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
			}
		
		}else if(bnum.indexOf("h")  == 0){
		
			if(Appinfo.expTimeHs != null && !"".equals(Appinfo.expTimeHs)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
			}
		
		}else if(bnum.indexOf("p")  == 0){
		
			if(Appinfo.expTimeHp != null && !"".equals(Appinfo.expTimeHp)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeHp+"초";
			}
		
		}else{
			
			if(Appinfo.expTimeGj != null && !"".equals(Appinfo.expTimeGj)){
				addTxt = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
			}
			
		}
		
		showDialog("로딩중...","서버에서 정보를 읽어오는 중입니다." +addTxt);
		
		parsingTime(str);
		
	}
	
	/**
	 * Searches the current page's list, starting at idx, for the first stop whose name starts with
	 * inputStr, and selects it. Page 0 has no list, so nothing happens there. An empty string
	 * matches the row at idx.
	 */
	private void findword(String inputStr){
		ArrayList<stationList> inputal = null;
		ListView lsv = null;
		
		if(fanum == 1){ inputal = up_al; lsv = uplv;}
		else if(fanum == 2){ inputal = down_al; lsv = downlv;}
		else if(fanum == 3){ inputal = all_al; lsv = alllv;}
		
		boolean flg = false;
		
		if(inputal != null){
			for(int i = idx; i < inputal.size();i++){
				stationList sttl = inputal.get(i);
				if(sttl.getSname().indexOf(inputStr) == 0){
					
					idx = i ;
					
					// Matches in the first two rows show the list from the top; later matches
					// become the first visible row.
					if((i - 2) < 0){
						lsv.setSelection(0);
					}else{
						lsv.setSelection(i);
					}
					
					// idx 0 means "no match", so a match at row 0 is stored as 1 to keep the next
					// buttons and wrap-around working.
					if(idx == 0) idx = 1;
					flg = true;
				
					break;
				}
			}
		}
		
		// 끝까지 못 찾으면 처음부터 다시 검색
		if(idx != 0 && flg == false){
			// Wraps once: after a failed search from a non-zero start, it searches again from row
			// 0. A second failure leaves idx at 0, which ends the recursion.
			idx = 0;
			findword(inputStr);
		}
	}
	
	
	/**
	 * Asks for a favorite label, prefilled with the route name, using the parent activity as the
	 * dialog context. Saving stores the label with a description built as "name(first stop ~ last
	 * stop)" and swaps the favorite buttons.
	 */
	void Dialogfavo() {
		
		final EditText input = new EditText(this.getParent());
		
		input.setText(bl.getBname());

		AlertDialog.Builder bld = new AlertDialog.Builder(this.getParent());
		bld.setTitle("즐겨찾기 추가");
		bld.setView(input);

		bld.setPositiveButton("저장", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 
				 openDB();
				 try{
					 
					 // An empty all_al makes get(0) throw, which shows the error toast instead of
					 // saving.
					 String startStd = all_al.get(0).getSname();
					 String endStd = all_al.get(all_al.size()-1).getSname();
					 
					 fdb.insertData("bus", bnum, input.getText().toString(), bl.getBname()+"("+startStd+" ~ "+endStd+")");
					 imgfa.setVisibility(View.GONE);
					 imgfa2.setVisibility(View.VISIBLE);
					 
					 tost("즐겨찾기에 등록되었습니다");
					 
				 }catch(Exception e){
					 tost("즐겨찾기에 등록중 에러가 발생되었습니다.");
				 }
				 
				dialog.dismiss();
				// closeDB runs after both success and failure because the catch does not return.
				closeDB();
			}
		});

		bld.setNegativeButton("종료", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = bld.create();
		alert.show();

	}
	
	@Override
    public void onClick(View v) {
        
		// An exception in any branch becomes the 999 error toast.
		int resId = v.getId();
		try {
			
			
			// A tab click for page k scrolls the pages to deviceWidth*k and the strip to
			// deviceWidth - k*(deviceWidth/4), keeps that offset for swipes and sets fanum to k.
			if(resId == R.id.busViewText1){
				hsv.smoothScrollTo(0, 0);
				tabbar.smoothScrollTo(deviceWidth, 0);
				tabbarStartWidth = deviceWidth;
				
				fanum = 0;
				
				// Page 0 has no search, so the cursor is cleared and the route note is shown.
				idx = 0;
				etc.setText(bl.getBetc());
			}else if(resId == R.id.busViewText2){
				hsv.smoothScrollTo(deviceWidth, 0);
				tabbar.smoothScrollTo(deviceWidth-(deviceWidth/4), 0);
				
				tabbarStartWidth = deviceWidth-(deviceWidth/4);
				
				fanum = 1;
				
				etcSet(up_al);
			}else if(resId == R.id.busViewText3){
				hsv.smoothScrollTo(deviceWidth*2, 0);
				tabbar.smoothScrollTo(deviceWidth-((deviceWidth/4)*2), 0);
				tabbarStartWidth = deviceWidth-((deviceWidth/4)*2);
				
				fanum = 2;
				
				etcSet(down_al);
			}else if(resId == R.id.busViewText4){
				hsv.smoothScrollTo(deviceWidth*3, 0);
				tabbar.smoothScrollTo(deviceWidth-((deviceWidth/4)*3), 0);
				tabbarStartWidth = deviceWidth-((deviceWidth/4)*3);
				
				fanum = 3;
				
				etcSet(all_al);
			} else if(resId == R.id.imgmap){
				Intent in =   new Intent(this, mapBus.class);
				in.putExtra("bnum", bnum);
				// The map screen receives the current page number as line.
				in.putExtra("line",fanum);
				 
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				this.goNextHistory("ViewCounselMainActivity", in);
			}else if(resId == R.id.imgfa){
				Dialogfavo(); // 즐겨찾기 추가
			}else if(resId == R.id.imgfa2){
				// Removes the favorite and swaps back to the add button.
				openDB();
				
				fdb.deleteData("bus", bnum);
				
				imgfa2.setVisibility(View.GONE);
				imgfa.setVisibility(View.VISIBLE);
				
				tost("즐겨찾기에서 삭제되었습니다");
				
				closeDB();
			} else if(resId == R.id.imgalarm){ // 알람 버튼
				Intent in = new Intent(this, notific_arrive.class);
				// The alarm screen gets the route number under the key bname.
				in.putExtra("bname", bnum);
				startActivity(in);
			} else if(resId == R.id.btnwebView){
				Intent in = new Intent(this, busTimeInfo.class);
				
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				in.putExtra("bnum", bnum);
				in.putExtra("bname", bl.getBname());
				in.putExtra("betc", bl.getBetc());
				
				this.goNextHistory("ViewCounselMainActivity", in);
				
			} else if(resId == R.id.btnSearchView){
				Intent in = new Intent(this, busTimeSearch.class);
				
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				in.putExtra("bnum", bnum);
				in.putExtra("bname", bl.getBname());
				in.putExtra("betc", bl.getBetc());
				
				this.goNextHistory("ViewCounselMainActivity", in);
			}else if(resId == R.id.anisync){
				// Remembers the first visible row so the refresh restores the scroll position of
				// the current page.
				if(fanum == 1){
					idx = uplv.getFirstVisiblePosition();
				}else if(fanum == 2){
					idx = downlv.getFirstVisiblePosition();
				}else if(fanum == 3){
					idx = alllv.getFirstVisiblePosition();
				}else{
					idx = 0;
				}
				
				Aniprogressbar.start();
				listload("");
			} else if(resId == R.id.up_next){
				// 키패드 내림
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(up_input.getWindowToken(), 0); 
				
				// Next only searches when a previous match exists (idx non-zero), and it continues
				// from the row after that match.
				if(idx != 0){
					idx++;
					findword(up_input.getText().toString());
				}
			} else if(resId == R.id.down_next){
				// 키패드 내림
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(down_input.getWindowToken(), 0); 
				
				if(idx != 0){
					idx++;
					findword(down_input.getText().toString());
				}
			} else if(resId == R.id.all_next){
				// 키패드 내림
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(all_input.getWindowToken(), 0); 
				
				if(idx != 0){
					idx++;
					findword(all_input.getText().toString());
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(999);
		}
		
    }
	
	/***********************************************************
	*  DB에 노선 정보가 없을 경우 alert 창을 띄움.
	***********************************************************/
	public void alertDialog(){
		
		AlertDialog.Builder builder;
		
		// The dialog is built on the parent activity; OK closes it and leaves the screen through
		// onBackPressed.
		Activity act = this.getParent();
		
		builder = new AlertDialog.Builder(act);
		builder.setMessage("DB에 입력되어 있지 않는 노선입니다.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				onBackPressed();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
  
	// 터치 이벤트 관련 메소드
	private void scroll(final boolean stat){
		 // With true, jumps to page 0 at once, as viewSet needs. With false, smoothly snaps to
		 // page fanum and refreshes the sub-title. Both run later on the UI thread through
		 // hsv.post.
		 if(stat){
			 hsv.post(new Runnable() {		
					@Override
					public void run() {
						
						int tmpwidth = deviceWidth;
						
						hsv.scrollTo(0, 0);
						tabbar.scrollTo(tmpwidth, 0);
						tabbarStartWidth = tmpwidth;
						
						fanum = 0; 
					}
				});
		 } else{
		 
					hsv.post(new Runnable() {		
						@Override
						public void run() {
							int tmpwidth = deviceWidth;
							
							if(fanum == 0){
								hsv.smoothScrollTo(0, 0);
								tabbar.smoothScrollTo(tmpwidth, 0);
								tabbarStartWidth = tmpwidth;
								fanum = 0;
								
								// Page 0 uses all_al for the sub-title; etcSet's stop search does
								// nothing while fanum is 0.
								etcSet(all_al);
							}else if(fanum == 1){
								hsv.smoothScrollTo(tmpwidth, 0);
								tabbar.smoothScrollTo(tmpwidth-(tmpwidth/4), 0);
								tabbarStartWidth = tmpwidth-(tmpwidth/4);
								fanum = 1;
								
								etcSet(up_al);
							}else if(fanum == 2){
								hsv.smoothScrollTo(tmpwidth*2, 0);
								tabbar.smoothScrollTo(tmpwidth-((tmpwidth/4)*2), 0);
								tabbarStartWidth = tmpwidth-((tmpwidth/4)*2);
								fanum = 2;
								
								etcSet(down_al);
							}else if(fanum == 3){ 
								hsv.smoothScrollTo(tmpwidth*3, 0);
								tabbar.smoothScrollTo(tmpwidth-((tmpwidth/4)*3), 0);
								tabbarStartWidth = tmpwidth-((tmpwidth/4)*3);
								fanum = 3;
								
								etcSet(all_al);
							}
						}
					});
		 }
		 
		 // Cleared at once rather than inside the runnable, so the next drag records its own
		 // start.
		 downX = 0;
	}
	
	// 입력창에 글자 입력시
	TextWatcher textWatcherInput = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Each edit restarts the search from the first row of the current page.
			idx = 0;
			
			switch(fanum){
			case 1 : findword(up_input.getText().toString());break;
			case 2 : findword(down_input.getText().toString());break;
			case 3 : findword(all_input.getText().toString());break;
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		String tmpSnum = "";
		
		// The tapped position indexes the list behind that ListView, and its stop number opens the
		// arrival-time screen.
		if(R.id.uplinelist == parent.getId()){
			tmpSnum = up_al.get(position).getSnum();
		}else if(R.id.downlinelist == parent.getId()){
			tmpSnum = down_al.get(position).getSnum();
		}else if(R.id.alllinelist == parent.getId()){
			tmpSnum = all_al.get(position).getSnum();
		}
		
		Intent in = new Intent(this, Arrive_time.class);
		
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		in.putExtra("snum", tmpSnum);
		
		this.goNextHistory("ViewCounselMainActivity", in);
		
	}
}
