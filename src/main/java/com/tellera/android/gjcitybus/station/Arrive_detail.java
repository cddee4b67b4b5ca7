/*
 * Shows live arrival information for one bus route at one stop. A station lookup, done through the
 * web service or the local database, fills the header. A worker thread then fetches arrivals and
 * finds the route's nearest bus, and a second fetch for the stop that bus is at finds the bus
 * behind it. Worker threads hand their results to the handler, whose message codes chain the steps
 * 0 → 1 → 2, and use 10, 998 and 999 for station loading and errors. The fields snum, bname, bnum,
 * sl and locationTxt are shared by these steps. Two sliding panels list saved favourites and the
 * routes through the stop, and picking an entry reloads the screen for that stop or route.
 * Broadcast actions carry a random number per instance, so other screens can ask this one to
 * reload or go back.
 */
package com.tellera.android.gjcitybus.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.anonymous.slide.CloseAnimation;
import com.anonymous.slide.ExpandAnimation;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.bus.busView;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.common.notific;
import com.tellera.android.gjcitybus.map.map;

import java.util.ArrayList;
import java.util.HashMap;

public class Arrive_detail extends NavigationActivity implements commonInterface,View.OnClickListener,AdapterView.OnItemClickListener{
	private DisplayMetrics metrics;
	private LinearLayout slidingPanel, leftMenuPanel, rightMenuPanel;
	private FrameLayout.LayoutParams slidingPanelParameters,leftMenuPanelParameters,rightMenuPanelParameters;
	/**
	 * Static, so the open state is shared by every instance of this class and outlives any one of
	 * them. Each toggle method flips its own flag, and onBackPressed reads both flags.
	 */
	private static boolean isLeftExpanded = false;
	public static boolean isRightExpanded = false;
	/**
	 * Set in compomentSetup to 85% of the screen width, truncated. For example, 1080 px gives 918.
	 */
	private int panelWidth = 0;
	
	//----컴포넌트---//
	private TextView stitle,btitle,snext,location_1,location_2,time_1,time_2,next_1,next_2,loadingTxt;
	private LinearLayout progbar;
	private LinearLayout bus2ll, buswhere;
	private ImageButton imgmap,imgre,imgfa,imgfa2,imgalarm,imgbus;
	private AnimationDrawable Aniprogressbar;
	private ListView leftlv,rightlv;
	private ImageView leftView, rightView;
	private TextView detailRightTitle;
	
	//-----변수----//
	private String snum = ""
	,bname = ""
	,bnum = "";
	private paStation past;
	private paBus padpbus;
	private Context cont;
	private gcMethod gm = new gcMethod();
	/**
	 * Holds the last arrival list the handler received. Messages 0 and 2 both overwrite it.
	 */
	private ArrayList<ArriveList> al;
	private ArrayList<String> stationfa;	
	private ArrayList<busList> stationbus;
	private ArrayList<stationList> als;
	private stationList sl;
	/**
	 * Stop name where the nearest bus currently is. Message 0 sets it, find2nd uses it to locate
	 * the following bus, and message 2 and the alarm intent both use it. timereplace clears it
	 * before every reload.
	 */
	private String locationTxt = "";
	
	/**
	 * Stays true until a web lookup returns a station without a number (message 998). From then
	 * on, setStationInfo and find2nd take the local database branch for the rest of this
	 * instance's life.
	 */
	private boolean errChk = true;
	/**
	 * A value from 0 to 999999 appended to this instance's broadcast action names. A reload or
	 * back request sent for one instance therefore does not reach another instance of this screen.
	 */
	private int reviceRand = (int)(Math.random()*1000000);
	
	
//********************브로드케스트리시버 설정부 ******************//
//인텐트 필터 설정
	@Override
	public void onStart() {
		super.onStart();
		// Publishes this instance's back action in Appinfo so that other code can send it; brBack
		// receives it.
		Appinfo.thisRecieveBack = "Receiver.back"+reviceRand;
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Sends the reload action to this instance's own receiver, so arrivals are fetched again
		// each time the screen comes back into view.
		try{
			Intent in = new Intent();
			in.setAction("Receiver.arrive_detail"+reviceRand);
			this.sendBroadcast(in);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// The receivers registered once in onCreate are released with the screen.
		this.unregisterReceiver(tbrArrive_detail);
		this.unregisterReceiver(brBack);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Cleared while the screen is in front. tbrArrive_detail sets it again after it reloads.
		Appinfo.thisRecieveName = "";
		super.onResume();
	}
	
	BroadcastReceiver tbrArrive_detail = new BroadcastReceiver() { // 뷰 재생성(로케이션 변경)
		// Starts a full arrival reload, then records this instance's reload action name in
		// Appinfo.
		public void onReceive(Context context, Intent intent) {
			timereplace();
			Appinfo.thisRecieveName = "Receiver.arrive_detail"+reviceRand;
		}
	};
	
	BroadcastReceiver brBack = new BroadcastReceiver() {
		// Goes through onBackPressed, so an open side panel closes before the screen itself is
		// left.
		public void onReceive(Context context, Intent intent) {
			onBackPressed();
		}
	};
//********************브로드케스트리시버 설정부 끝******************//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views are looked up before skinSetup and listenerSetup, because both
		// of those use the view fields.
		this.setContentView(R.layout.arrive_detail);
		compomentSetup();
		skinSetup();
		listenerSetup();
		// Registered once for the life of the screen: a reload arrives while another screen of
		// the tab is shown over this one.
		IntentFilter filter = new IntentFilter();
		filter.addAction("Receiver.arrive_detail"+reviceRand);
		this.registerReceiver(tbrArrive_detail, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("Receiver.back"+reviceRand);
		this.registerReceiver(brBack, filter2);
		// The intent must carry the "snum" and "bname" extras. Both are read before the first
		// station load.
		Intent it = getIntent();
		this.snum = it.getExtras().getString("snum");
		this.bname = it.getExtras().getString("bname");
		// cont must be set before either panel builds its adapter.
		cont = this;
		setStationInfo();
		if(Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW) tost("현재 버스 위치를 누르면 알람서비스를 이용할 수 있습니다.");
	}
	
	public void setStationInfo(){
		// Web branch: a worker thread loads the station, then posts 10 (show it), 998 (station has
		// no number, so retry locally) or 999 (error toast). Local branch: runs synchronously on
		// the calling thread and calls viewSet directly. If the database is not enabled, it posts
		// 999.
		if(Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && errChk){
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try{
						HashMap<String, Object> map = gm.stationDetail(snum,bname);
						sl = (stationList) map.get("station");
						if(sl.getSnum() == null) handler.sendEmptyMessage(998);
						else{
							stationbus = (ArrayList<busList>) map.get("list");
							bnum = (String) map.get("bnum");
							handler.sendEmptyMessage(10);
						}
					}catch(Exception e){
						handler.sendEmptyMessage(999);
					}
				}
			};
			
			new Thread(runnable).start();
		}else{
			if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
				openDB();
				// snum is quoted because it is concatenated into the where clause. For example,
				// a'b becomes 'a''b'.
				sl = tdb.selectData("snum = "+DatabaseUtils.sqlEscapeString(snum));
				stationbus = tdb.getStationInBus(snum);
				bnum = tdb.busfind(bname);
				closeDB();
				viewSet();
			}else handler.sendEmptyMessage(999);
		}		
		
		}
	
	/**
	 * Fills the header from sl and bname and sets the favourite icons. It ends with timereplace,
	 * so every station load also starts an arrival fetch.
	 */
	void viewSet(){
		
		stitle.setText(sl.getSname());
		btitle.setText(bname);
		
		String bType = "H";
		// The type comes from the first letter found anywhere in snum, tested in the order n, h,
		// j, d, p; if none is found it is G. For example, "d12" gives D, and "nh1" gives N because
		// n is tested first.
		if(snum.indexOf("n")>-1) bType = "N";
		else if(snum.indexOf("h")>-1) bType = "H";
		else if(snum.indexOf("j")>-1) bType = "J";
		else if(snum.indexOf("d")>-1) bType = "D";
		else if(snum.indexOf("h")>-1) bType = "H";
		else if(snum.indexOf("p")>-1) bType = "P";
		else bType = "G";
		
		// For a G-type stop whose route name starts with one of these five regional prefixes, the
		// bus location button is hidden.
		if("G".equals(bType) && (bname.indexOf("나주")==0 || bname.indexOf("화순")==0 
				|| bname.indexOf("담양")==0 || bname.indexOf("장성")==0 
				|| bname.indexOf("함평")==0)) imgbus.setVisibility(View.GONE);
		else imgbus.setVisibility(View.VISIBLE);
		
		// Each bus type constant picks one title colour. A type that matches none of them leaves
		// the colour unchanged.
		String btCheck = busType(bname,bType);
		if(btCheck.equals(Appinfo.BUS_TYPE_GP)){
			this.btitle.setTextColor(Color.argb(255, 227, 71, 26));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_GAN)){
			this.btitle.setTextColor(Color.argb(255, 210, 163, 3));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_JI)){
			this.btitle.setTextColor(Color.argb(255, 19, 126, 9));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_GONG)){
			this.btitle.setTextColor(Color.argb(255, 3, 117, 170));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_MA)){
			this.btitle.setTextColor(Color.argb(255, 75, 74, 146));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_NA1)){
			this.btitle.setTextColor(Color.argb(255, 218, 66, 246));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_NA2)){
			this.btitle.setTextColor(Color.argb(255, 227, 157, 22));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_HWA)){
			this.btitle.setTextColor(Color.argb(255, 3, 168, 3));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_DAM)){
			this.btitle.setTextColor(Color.argb(255, 0, 66, 56));
		}else if(btCheck.equals(Appinfo.BUS_TYPE_JANG)){
			this.btitle.setTextColor(Color.argb(255, 0, 62, 164));
		}
		
		snext.setText(Html.fromHtml(findRegionTxt(snum)+" | "+sl.getSnext()+"("+sl.getSfnum()+")"));
		detailRightTitle.setText(sl.getSname()+" 경유 노선목록");
		
		openDB();
		// The favourite key is snum and bname joined by "__", for example "1234__17". Dialogfavo
		// uses the same key to insert, the imgfa2 click uses it to delete, and onItemClick splits
		// it back apart.
		if(fdb.facheck("bs" , snum+"__"+bname)) {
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
	 * The handler stops the refresh animation on every message, whatever its code. Views are
	 * updated only from these messages, not from the worker threads.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(Aniprogressbar!=null) Aniprogressbar.stop();
			imgre.requestFocus();
			// Message 0 uses the first entry whose route name equals bname. If no entry matches or
			// the list is empty, both rows show the no-information text.
			if(msg.what==0){
				closeDialog();
				al = (ArrayList<ArriveList>) msg.obj;
				if(al.size()!=0){
					boolean eqchk = false;
					for(int i=0;i<al.size();i++){
						ArriveList a =  al.get(i);
						if(!a.getBname().equals(bname)){
							continue;
						}else{
							eqchk = true;
							if(a.getSname().equals("정보없음")){
								 location_1.setText("정보없음");
								 location_2.setText("정보없음");
							 }else{
								 location_1.setText(a.getSname()+a.getBusNumber());
								 locationTxt = a.getSname();
								 time_1.setText(a.getAtime());
								 // next_1 is filled only when the remaining-stops text contains
								 // the arriving-soon phrase or any digit. Otherwise it stays empty
								 // from timereplace.
								 if(a.getSlast().indexOf("잠시 후 도착")>-1
										||a.getSlast().indexOf("1")>-1||a.getSlast().indexOf("2")>-1
										||a.getSlast().indexOf("3")>-1||a.getSlast().indexOf("4")>-1
										||a.getSlast().indexOf("5")>-1||a.getSlast().indexOf("6")>-1
										||a.getSlast().indexOf("7")>-1||a.getSlast().indexOf("8")>-1
										||a.getSlast().indexOf("9")>-1||a.getSlast().indexOf("0")>-1
										) next_1.setText(a.getSlast());
									
								 location_2.setText("두번 째 정류장 검색중");
								 time_2.setText("");
								 next_2.setText("");
								 // The search for the second bus is queued as message 1 instead of
								 // being called directly, so the first row's texts are set first.
								 handler.sendEmptyMessage(1);
							 }
							break;
						}
					}
					
					if(eqchk==false){
						location_1.setText("정보없음");
						location_2.setText("정보없음");
					}
				}else{
					location_1.setText("정보없음");
					location_2.setText("정보없음");
				}
			}else if(msg.what==1){
				 // An error while starting the second search becomes a toast, and the first row is
				 // left as it is.
				 try{
					 find2nd();
				 }catch(Exception e){
					 tost("일시적인 에러로 다음정류장을 검색 할 수 없습니다");
				 }
			 }else if(msg.what == 2){
				 // Message 2 fills the second row from the arrivals at the stop where the first
				 // bus is.
				 al = (ArrayList<ArriveList>) msg.obj;
				 boolean eqchk = false;
				 for(int i=0;i<al.size();i++){
						ArriveList a =  al.get(i);
						if(!a.getBname().equals(bname)){
							continue;
						}else{
							eqchk = true;
							location_2.setText(a.getSname()+a.getBusNumber());
							// The time is prefixed with the first bus's stop name, so it reads as
							// a time up to that stop.
							time_2.setText(locationTxt+"까지\n\n"+a.getAtime());
							if(a.getSlast().indexOf("잠시 후 도착")>-1
									||a.getSlast().indexOf("정보없음")>-1
									||a.getSlast().indexOf("1")>-1||a.getSlast().indexOf("2")>-1
									||a.getSlast().indexOf("3")>-1||a.getSlast().indexOf("4")>-1
									||a.getSlast().indexOf("5")>-1||a.getSlast().indexOf("6")>-1
									||a.getSlast().indexOf("7")>-1||a.getSlast().indexOf("8")>-1
									||a.getSlast().indexOf("9")>-1||a.getSlast().indexOf("0")>-1
									){
								next_2.setText(locationTxt+"까지\n\n"+a.getSlast());
							}else{
								// Searches als from the last element down to index 1 for the
								// second bus's stop name, and shows the distance as als.size() - t
								// stops. For example, size 10 with a match at t = 7 shows 3. Any
								// exception leaves the text empty.
								try{
									for(int t = als.size()-1; t>0 ;t--){
										stationList tmpS = als.get(t);
										if(tmpS.getSname().equals(a.getSname())){
											next_2.setText((als.size()-t)+"개 정류장 전");
											break;
										}
									}
								}catch(Exception e){
									next_2.setText("");
								}
							}
							break;
						}
					}
					
					if(eqchk==false){
						location_2.setText("검색 할 수 없습니다");
					}
				 closeDB();
			 }else if(msg.what==10){//디비 받아오고 셋팅
				 viewSet();
			 }else if(msg.what==998){//http통신중 에러
				// Switches to the local database and retries once. Because errChk is now false,
				// the web branch is not taken again.
				errChk = false;
				setStationInfo();
			 }else if(msg.what==999){
				 tost("(9)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			 }
		}
	};
	
	public void onClick(View view) {
	    // One listener serves every clickable view, and the branches are chosen by view id.
	    int kcwFlag = view.getId();
		if (kcwFlag == R.id.imgmap){
			   try{
			    	Intent iJin = new Intent(this, map.class);
			    	iJin.putExtra("snum",this.snum);
			    	iJin.putExtra("sname",sl.getSname());
			    	iJin.putExtra("snext",sl.getSnext());
			    	iJin.putExtra("sfnum",sl.getSfnum());
			    	iJin.putExtra("sx",sl.getSx());
			    	iJin.putExtra("sy",sl.getSy());
		    		iJin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen is passed this instance's reload action, which it can send
					// to trigger a reload here.
					goNextHistory("Receiver.arrive_detail"+reviceRand, iJin);
			    }catch(Exception e){
			    	e.printStackTrace();
			    	handler.sendEmptyMessage(999);
			    }
		}else if(kcwFlag == R.id.anisync){
			timereplace();
		}else if(kcwFlag == R.id.imgfa){
			Dialogfavo();
		}else if(kcwFlag == R.id.imgfa2){
			openDB();
			fdb.deleteData("bs" ,snum+"__"+bname);
			closeDB();
			imgfa2.setVisibility(View.GONE);
			imgfa.setVisibility(View.VISIBLE);
			tost("즐겨찾기에서 삭제되었습니다");
		}else if(kcwFlag == R.id.imgalarm || kcwFlag == R.id.buswhere){
			   // The alarm opens only when the first row shows a bus, which is checked against the
			   // text currently displayed.
			   if(location_1.getText().toString().equals("정보없음")){
				   alertDialog(1);
			   }else{
				   try{
					   	Intent intent=new Intent(this, notific.class);
						// The notification screen is started as a new task, so the current tab's
						// history is bypassed.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("snum",this.snum);
						intent.putExtra("sname",sl.getSname());
						intent.putExtra("bname",bname);
						intent.putExtra("location",locationTxt);
						intent.putExtra("time",time_1.getText().toString());
						intent.putExtra("next",next_1.getText().toString());
						startActivity(intent);
				   }catch(Exception e){
					   handler.sendEmptyMessage(999);
				   }
			   }
		}else if(kcwFlag == R.id.stitle){// 버스정보 보기
			   Intent intent=new Intent(this, Arrive_time.class);
			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   intent.putExtra("snum",this.snum);
			   goNextHistory("Receiver.arrive_detail"+reviceRand, intent);
		}else if(kcwFlag == R.id.imgbus){// 버스위치 정보 보기
			Intent intent=new Intent(this, busView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openDB();
			intent.putExtra("bnum", bnum);
			intent.putExtra("snum", this.snum);
			closeDB();
			goNextHistory("Receiver.arrive_detail"+reviceRand, intent);
		}else if(kcwFlag == R.id.leftview){// 좌측 패널 열기 버튼
			menuLeftSlideAnimationToggle();
		}else if(kcwFlag == R.id.rightview){// 우측 패널 열기 버튼
			menuRightSlideAnimationToggle();
		}
	}
	
	/**
	 * Must run after setContentView, because every lookup uses ids from that layout.
	 */
	public void compomentSetup(){
		this.stitle = (TextView)this.findViewById(R.id.stitle);
		this.btitle = (TextView)this.findViewById(R.id.btitle);
		this.snext = (TextView)this.findViewById(R.id.snext);
		this.location_1 = (TextView)this.findViewById(R.id.location_1);
		this.location_2 = (TextView)this.findViewById(R.id.location_2);
		this.time_1 = (TextView)this.findViewById(R.id.time_1);
		this.time_2 = (TextView)this.findViewById(R.id.time_2);
		this.next_1 = (TextView)this.findViewById(R.id.next_1);
		this.next_2 = (TextView)this.findViewById(R.id.next_2);
		this.loadingTxt = (TextView)this.findViewById(R.id.text1);
		this.progbar = (LinearLayout)this.findViewById(R.id.progbar);
		this.bus2ll = (LinearLayout)this.findViewById(R.id.bus2);
		this.buswhere = (LinearLayout)this.findViewById(R.id.buswhere);
		this.imgmap = (ImageButton)this.findViewById(R.id.imgmap);
		this.imgre = (ImageButton)this.findViewById(R.id.anisync);
		this.imgfa = (ImageButton)this.findViewById(R.id.imgfa);
		this.imgfa2 = (ImageButton)this.findViewById(R.id.imgfa2);
		this.imgalarm = (ImageButton)this.findViewById(R.id.imgalarm);
		this.imgbus = (ImageButton)this.findViewById(R.id.imgbus);
		this.leftlv = (ListView)this.findViewById(R.id.leftstationfalist);
		this.rightlv = (ListView)this.findViewById(R.id.rightstationfalist);
		this.detailRightTitle = (TextView)this.findViewById(R.id.detailRightTitle);
		
		// 화면 크기 측정
        metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		panelWidth = (int) ((metrics.widthPixels)*0.85);
		// 전체 패널
		slidingPanel = (LinearLayout) this.findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		// The sliding panel takes the full screen width. The side panels take panelWidth, so part
		// of the main panel stays visible when one of them is open.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);
		
		// 좌측 패널
		leftMenuPanel = (LinearLayout) this.findViewById(R.id.leftMenuPanel);
		leftMenuPanelParameters = (FrameLayout.LayoutParams) leftMenuPanel
				.getLayoutParams();
		leftMenuPanelParameters.width = panelWidth;
		leftMenuPanel.setLayoutParams(leftMenuPanelParameters);
		
		// 우측 패널
		rightMenuPanel = (LinearLayout) this.findViewById(R.id.rightMenuPanel);
		rightMenuPanelParameters = (FrameLayout.LayoutParams) rightMenuPanel
				.getLayoutParams();
		rightMenuPanelParameters.width = panelWidth;
		rightMenuPanel.setLayoutParams(rightMenuPanelParameters);
		
		// The refresh button's background is an animation. timereplace starts it and every handler
		// message stops it.
		this.Aniprogressbar = (AnimationDrawable) this.imgre.getBackground();
		
		this.leftView = (ImageView) this.findViewById(R.id.leftview);
		this.rightView = (ImageView) this.findViewById(R.id.rightview);
		
	}
	
	public void skinSetup(){
		// All skin branches are empty, so only the font sizes below take effect. The first-bus row
		// is 3 sp larger than the second.
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
			
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
			
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_ORANGE){
			
		}else{
			
		}
		
		this.stitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		this.btitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		this.snext.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		this.location_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+3);
		this.location_2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		this.time_1.setTextSize(Appinfo.CONFIG_SUBFONTSIZE+3);
		this.time_2.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		this.next_1.setTextSize(Appinfo.CONFIG_SUBFONTSIZE+3);
		this.next_2.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
	}
	
	public void listenerSetup(){
		this.imgmap.setOnClickListener(this);
		this.imgre.setOnClickListener(this);
		this.imgfa.setOnClickListener(this);
		this.imgfa2.setOnClickListener(this);
		this.imgalarm.setOnClickListener(this);
		this.stitle.setOnClickListener(this);
		this.imgbus.setOnClickListener(this);
		this.buswhere.setOnClickListener(this);
		this.leftlv.setOnItemClickListener(this);
		this.rightlv.setOnItemClickListener(this);
		this.leftView.setOnClickListener(this);
		this.rightView.setOnClickListener(this);
	}
	
	/**
	 * Built on the parent activity. Only msgflag 1 has a text; any other value shows an empty
	 * message.
	 */
	public void alertDialog(int msgflag){
		Activity thisParent = getParent();
		String msg = "";
		if(msgflag==1) msg = "도착정보가 없습니다.";
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisParent);

		alertDialogBuilder.setMessage(msg).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private void timereplace(){
		// The wait hint depends on the first letter of snum; any other first letter uses the
		// default region. For example, snum "d100" with expTimeDy "5" appends a 5-second expected
		// time to the loading text.
		String timeReplaceStr = "";
		try{
			if(snum.indexOf("n")==0){//나주
				if(Appinfo.expTimeNj != null && !"".equals(Appinfo.expTimeNj)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeNj+"초";
				}
			}else if(snum.indexOf("d")==0){//담양
				if(Appinfo.expTimeDy != null && !"".equals(Appinfo.expTimeDy)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeDy+"초";
				}
			}else if(snum.indexOf("j")==0){//장성
				if(Appinfo.expTimeJs != null && !"".equals(Appinfo.expTimeJs)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeJs+"초";
				}
			}else if(snum.indexOf("h")==0){//화순
				if(Appinfo.expTimeHs != null && !"".equals(Appinfo.expTimeHs)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeHs+"초";
				}
			}else if(snum.indexOf("p")==0){//함평
				if(Appinfo.expTimeHp != null && !"".equals(Appinfo.expTimeHp)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeHp+"초";
				}
			}else{							//광주
				if(Appinfo.expTimeGj != null && !"".equals(Appinfo.expTimeGj)){
					timeReplaceStr = "\n\n예상소요시간 : "+Appinfo.expTimeGj+"초";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		showDialog("로딩중...", "서버에서 정보를 읽어오는 중입니다."+timeReplaceStr);
		// Clears both rows and locationTxt before fetching, so stale values are not shown and not
		// reused by find2nd.
		locationTxt = "";
		this.location_1.setText("");
		this.time_1.setText("");
		this.next_1.setText("");
		this.location_2.setText("");
		this.time_2.setText("");
		this.next_2.setText("");
		this.imgre.requestFocus();
		if(Aniprogressbar!=null) Aniprogressbar.start();
		parsingTime();
	}
	
	private void parsingTime(){
		// Every call starts a new thread. The result comes back as message 0, which also closes
		// the loading dialog.
		Runnable runnable = new Runnable() {
 			@Override
 			public void run() {
 				// The list goes to the handler with the message, so another load cannot change it
 				// before it is read.
 				handler.obtainMessage(0, gm.arrivetime(snum)).sendToTarget();
 			}
 		};

 		new Thread(runnable).start();
	}
	
	/**
	 * This overload fetches arrivals for the stop passed in and reports with message 2 rather than
	 * 0. The handler puts the list in the same al field.
	 */
	private void parsingTime(final String snum){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(2, gm.arrivetime(snum)).sendToTarget();
			}
		};

		new Thread(runnable).start();
	}
	
	/**
	 * Runs on the main thread from message 1. On the web branch, a worker thread looks up the next
	 * stop and calls parsingTime(nextSnum) from that thread. On the local branch, the lookup is
	 * synchronous. Both branches end in message 2.
	 */
	private void find2nd(){
		if(Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && this.errChk){
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try{
						String nextSnum = (String) gm.stationFind2nd(bnum, snum, locationTxt).get("snum");
						parsingTime(nextSnum);
					}catch(Exception e){
						tost("일시적인 에러로 다음정류장을 검색 할 수 없습니다");
					}
				}
			};

			new Thread(runnable).start();
		}else{
			if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
				openDB();
				// This local snum shadows the field, so the screen's stop number is not changed.
				String snum = tdb.find2nd(bnum, sl.getSname(), locationTxt);
				closeDB();
				parsingTime(snum);
			}else handler.sendEmptyMessage(999);
		}
		
	}
	
//즐겨찾기 저장
	void Dialogfavo(){
		// The name field is prefilled as "stop(route)". Saving stores it under the favourite key,
		// with "stop(route) | next stop" as the description, and swaps the add and remove icons.
		try{
			final EditText input = new EditText(getParent());
			input.setText(sl.getSname()+"("+bname+")");
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setTitle("즐겨찾기 추가");
			dlg.setView(input);
			dlg.setPositiveButton("저장",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dia, int which) {
					openDB();
					fdb.insertData("bs", snum+"__"+bname, input.getText().toString(), sl.getSname()+"("+bname+") | "+sl.getSnext());
					closeDB();
					imgfa.setVisibility(View.GONE);
					imgfa2.setVisibility(View.VISIBLE);
					tost("즐겨찾기에 등록되었습니다");
					dia.dismiss();
				}
			});
			dlg.setNegativeButton("종료", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dia, int which) {
					dia.cancel();
				}
			});
			dlg.create().show();
		}catch(Exception e){
			handler.sendEmptyMessage(999);
		}
	}
	
	void menuLeftSlideAnimationToggle() {
		// Opening reloads the favourite list from the database every time. It also hides the right
		// panel and shows a full overlay that closes the panel when touched.
		if (!isLeftExpanded) {
			openDB();
			this.stationfa = fdb.faList("bs");
			closeDB();
			past = new paStation(cont, R.layout.stationlist_row, stationfa);
			leftlv.setAdapter(past);
			isLeftExpanded = true;
			rightMenuPanel.setVisibility(View.GONE);
			leftMenuPanel.setVisibility(View.VISIBLE);
			// The right panel uses the mirrored offset -0.75f.
			new ExpandAnimation(slidingPanel, panelWidth, "left",
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.75f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0.0f);

			((LinearLayout) findViewById(R.id.ll_empty)).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_empty).setEnabled(true);
			findViewById(R.id.ll_empty).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							menuLeftSlideAnimationToggle();
							return true; 
						}
					});

		} else {
			// Closing hides and disables the overlay so touches reach the screen again.
			isLeftExpanded = false;
			new CloseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF,
					0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, 0.0f);
			((LinearLayout) findViewById(R.id.ll_empty)).setVisibility(View.GONE);
			findViewById(R.id.ll_empty).setEnabled(false);

		}
	}
	
	/**
	 * The route list comes from the stationbus of the last station load. Any exception becomes
	 * message 999.
	 */
	public void menuRightSlideAnimationToggle() {
		try{
			if (!isRightExpanded) {
				// The adapter is rebuilt on each opening, so a station change made through the
				// left panel is reflected.
				this.padpbus = new paBus(cont, R.layout.buslist_row, this.stationbus);
				rightlv.setAdapter(padpbus);
				isRightExpanded = true;
				rightMenuPanel.setVisibility(View.VISIBLE);
				leftMenuPanel.setVisibility(View.GONE);
				new ExpandAnimation(slidingPanel, panelWidth, "right",
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						-0.75f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0.0f);
	
				((LinearLayout) findViewById(R.id.ll_empty)).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_empty).setEnabled(true);
				findViewById(R.id.ll_empty).setOnTouchListener(
						new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								menuRightSlideAnimationToggle();
								return true; // Indicates that this has been handled by you and will not be forwarded further.
							}
						});
	
			} else {
				isRightExpanded = false;
				new CloseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF,
						-0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
						0.0f, Animation.ABSOLUTE, 0.0f);
				((LinearLayout) findViewById(R.id.ll_empty)).setVisibility(View.GONE);
				findViewById(R.id.ll_empty).setEnabled(false);
	
			}
		}catch(Exception e){
			handler.sendEmptyMessage(999);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// A right-panel pick switches route at the same stop. A left-panel entry is split first on
		// "--" and then on "__": for example, "1234__17--x" gives snum "1234" and bname "17". Both
		// cases reload and close their panel.
		if(R.id.rightstationfalist == parent.getId()){
			bname = stationbus.get(index).getBname();
			setStationInfo();
			menuRightSlideAnimationToggle();
		}else if(R.id.leftstationfalist == parent.getId()){
			String[] mdt = stationfa.get(index).split("--");
			String[] s_bname = mdt[0].split("__");
			snum = s_bname[0];
			bname = s_bname[1];
			setStationInfo();
			menuLeftSlideAnimationToggle();
		}
		
	}
	
	public void onBackPressed() {
		// Closes an open panel instead of leaving the screen; the right panel is checked before
		// the left.
		if(isRightExpanded) menuRightSlideAnimationToggle();
		else if(isLeftExpanded) menuLeftSlideAnimationToggle();
		else super.onBackPressed();
	}
}
