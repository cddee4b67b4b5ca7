/*
 * Shows one bus route's timetable as a web page, with a favourite toggle and a link to the route
 * map. onCreate reads the extras bnum, bname and betc, then binds views, sets font sizes and wires
 * clicks, in that order, before viewSet fills the header. viewSet colours the title by route type,
 * shows whichever favourite button fits the stored state, and loads the page for bnum. Clicks swap
 * the page, open the map, or add or remove the favourite, keeping just one of imgfa and imgfa2
 * shown.
 */
package com.tellera.android.gjcitybus.bus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.mapBus;

import java.util.ArrayList;

/**
 * 버스정류장 출발시간 조회
 */
public class busTimeInfo extends NavigationActivity implements commonInterface, View.OnClickListener { 

	private String bnum = "";
	private String bname = "";
	private String betc = "";
	private TextView btn_time,btn_time_h;
	private TextView title;
	private TextView etc;
	private gcMethod gm = new gcMethod();
	private WebView wview;
	private ImageButton imgmap;
	private ImageButton imgfa;
	private ImageButton imgfa2;
	private ArrayList<stationList> all_al; 
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bustimeinfo);
        Intent i = getIntent();
        // The launching intent must carry these extras; bnum is used unguarded in viewSet, so a
        // missing value fails there.
        bnum = i.getExtras().getString("bnum");
        bname = i.getExtras().getString("bname");
        betc = i.getExtras().getString("betc");
        
        // 화면 기초설정
    	compomentSetup(); 
    	skinSetup();
    	listenerSetup();  
    	
        // 데이터 처리 - 화면설정
        setBusInfo();
    }
    
    public void setBusInfo(){
    	// 상단 데이터 화면 바인딩
    	viewSet(); 

    }
    
    public void viewSet(){
    	etc.setText(betc);
		title.setText(bname);
		
		if(Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW){
			tost("정류장을 입력 후 다음을 누르면 해당 정류장가 검색됩니다.");
		}
		
		// 버스 타입 분리
		String strTYPE = "-";
		// The first letter found, checked in the order n, h, j, d, wins; a bnum holding both "n"
		// and "d" gets "N", and one holding none of them gets "G".
		if(bnum.indexOf("n") > -1){
			strTYPE = "N";
		}else if(bnum.indexOf("h") > -1){
			strTYPE = "H";
		}else if(bnum.indexOf("j") > -1){
			strTYPE = "J";
		}else if(bnum.indexOf("d") > -1){
			strTYPE = "D";
		}else{
			strTYPE = "G";
		}
		// 버스 타입 셋팅
		String buType = busType(bname, strTYPE);  
		if(buType.equals(Appinfo.BUS_TYPE_GP)){
			title.setTextColor(Color.argb(255, 227, 71, 26));  //gp
		}else if(buType.equals(Appinfo.BUS_TYPE_GAN)){
			title.setTextColor(Color.argb(255, 210, 163, 3)); //간선
		}else if(buType.equals(Appinfo.BUS_TYPE_JI)){
			title.setTextColor(Color.argb(255, 19, 126, 9));  //지선
		}else if(buType.equals(Appinfo.BUS_TYPE_GONG)){
			title.setTextColor(Color.argb(255, 3, 117, 170)); //공항
		}else if(buType.equals(Appinfo.BUS_TYPE_MA)){
			title.setTextColor(Color.argb(255, 75, 74, 146)); // 마을
		}else if(buType.equals(Appinfo.BUS_TYPE_NA1)){ // 나
			title.setTextColor(Color.argb(255, 218, 66, 246));
		}else if(buType.equals(Appinfo.BUS_TYPE_NA2)){
			title.setTextColor(Color.argb(255, 227, 157, 22));
		}else if(buType.equals(Appinfo.BUS_TYPE_HWA)){
			title.setTextColor(Color.argb(255, 3, 168, 3));
		}else if(buType.equals(Appinfo.BUS_TYPE_DAM)){
			title.setTextColor(Color.argb(255, 0, 66, 56));
		}else if(buType.equals(Appinfo.BUS_TYPE_JANG)){
			title.setTextColor(Color.argb(255, 0, 62, 164));
		}
				
		// 즐겨찾기 버튼 설정
		openDB();
		// A saved route hides the add button so only removal is offered; otherwise the remove
		// button is hidden.
		if(fdb.facheck("bus", bnum)){
			imgfa.setVisibility(View.GONE);
		}else{
			imgfa2.setVisibility(View.GONE);	
		}
		closeDB();
		
		// 웹로딩
		wview.setWebViewClient(new WebClient());
		wview.getSettings().setSupportZoom(true);
		wview.getSettings().setBuiltInZoomControls(true);
		// Caching is off and the cache is cleared, so every load asks the server again.
		wview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬데이터 사용 안함
		wview.clearCache(true);
		// The URL is the Appinfo base, "bus/", bnum and ".html"; bnum "10" gives base +
		// "bus/10.html".
		wview.loadUrl(Appinfo.KCWZZ + "bus/" + bnum +".html");
		
    }

	public void onClick(View v) {
		if(v.getId() == R.id.btn_time){
			wview.loadUrl(Appinfo.KCWZZ + "bus/" + bnum +".html");
			
			
		}else if(v.getId() == R.id.btn_time_h){
			// This button adds the "h/" path segment; btn_time reloads the default page.
			wview.loadUrl(Appinfo.KCWZZ + "bus/h/" + bnum +".html");
			
			
		}else if(v.getId() == R.id.imgmap){
			Intent intent = new Intent(this, mapBus.class); 
			intent.putExtra("bnum", bnum); 
			// The map receives the route number and a "line" value of 3 and is opened through the
			// inherited history navigation.
			intent.putExtra("line", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goNextHistory("ViewCounselMainActivity",intent);  
			
		}else if(v.getId() == R.id.imgfa){
			Dialogfavo();
		}else if(v.getId() == R.id.imgfa2){  // 즐겨찾기 클릭 처리 
			// Removal deletes the row first, then swaps the two buttons so add is offered again.
			openDB();			
			fdb.deleteData("bus", bnum);					
			imgfa2.setVisibility(View.GONE);	
			imgfa.setVisibility(View.VISIBLE);	
			tost("즐겨찾기에서 삭제되었습니다");	
			closeDB();
		}
	}  
	
	// 즐겨찾기 추가를 위한 다이얼로그
    void Dialogfavo() {
    	// The dialog and its input use the parent activity as context and start with bname as an
    	// editable label.
    	EditText input = new EditText(this.getParent());  
    	input.setText(bname);
    	AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
		alert.setTitle("즐겨찾기 추가");
		alert.setView(input);
		alert.setPositiveButton("저장", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			  // DB에 저장 처리
				openDB();
				try{
				// The stored label adds the first and last stop names from betc ("first~last").
				String firstName = betc.split("~")[0];
				String lastName = betc.split("~")[1];  
				fdb.insertData("bus", bnum, input.getText().toString(), bname + "(" + firstName + " ~ " + lastName + ")");
				imgfa.setVisibility(View.GONE);
				imgfa2.setVisibility(View.VISIBLE);
				tost("즐겨찾기에 등록되었습니다");
				}catch(Exception e){
					tost("즐겨찾기에 등록중 에러가 발생되었습니다.");
				}
				// Dismissal and closeDB run after both the success and the error path.
				dialog.dismiss();
				closeDB();
			  }
			});
			alert.setNegativeButton("종료", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    // Canceled.
				  dialog.cancel();
			  }
			});
			alert.create().show();
    }
	
	
	public void compomentSetup() { 
		title = (TextView)findViewById(R.id.title); 
		imgmap = (ImageButton)findViewById(R.id.imgmap); 
		imgfa = (ImageButton)findViewById(R.id.imgfa);
		imgfa2 = (ImageButton)findViewById(R.id.imgfa2);
		etc = (TextView)findViewById(R.id.etc);
		wview = (WebView)findViewById(R.id.wview);
		btn_time = (TextView)findViewById(R.id.btn_time); 
		btn_time_h = (TextView)findViewById(R.id.btn_time_h);
	}
	public void skinSetup() {
		title.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		etc.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		//스킨설정
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
		}
	}
	public void listenerSetup() {
		btn_time.setOnClickListener(this);
		btn_time_h.setOnClickListener(this);
		imgmap.setOnClickListener(this);
		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);
	}
	/**
	 * Keeps the station list and shows its first and last names joined by " ~ "; a null or empty
	 * list leaves etc unchanged.
	 */
	public void etcSet(ArrayList<stationList> all_al){
		// 정류장 목록을 보관하고 첫 정류장 ~ 마지막 정류장 표시
		this.all_al = all_al;
		if(all_al != null && all_al.size() > 0){
			etc.setText(all_al.get(0).getSname()+" ~ "+all_al.get(all_al.size()-1).getSname());
		}
	}
    
    /**
     * A message with what 10 reruns viewSet on the main thread; other values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == 10){
        		// 상단세팅
        		viewSet();
        	}
          }
    };
    
}
