/*
 * Lists a bus route's departure times for a chosen date, fetched off the main thread. Startup
 * binds views, sets fonts and wires clicks in that order, then viewSet colours the title, splits
 * betc into two direction labels, sets today's date, sets the favourite buttons and starts a load.
 * parsingTime runs gm.searchTime on a worker thread and posts the date with the results to the
 * handler, which drops answers for a date no longer selected and binds PersonAdapter. The date
 * picker and the today button change the shared Calendar c and searchDate and then reload.
 */
package com.tellera.android.gjcitybus.bus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.mapBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 버스정류장 출발시간 조회
 */
public class busTimeSearch extends NavigationActivity implements commonInterface, View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private String bnum = "";
	private String bname = "";
	private String betc = "";
	private String dirFirstName = "";
	private String dirLastName = "";
	private ImageButton imgmap;
	private ImageButton imgfa;
	private ImageButton imgfa2;
	private TextView title;
	private TextView etc;
	
	private TextView text;
	private ListView lv;
	private ProgressBar pb; 
	private gcMethod gm = new gcMethod();
	private ArrayList<String[]> al;
	private TextView txttoday;
	private TextView txtdate;
	private Calendar c;
	private String searchDate = "";
	private PersonAdapter padp;
	private Context cont;
	private String strDirFirstName;
	private String strDirLastName;
	private TextView txtDirFirstName;
	private TextView txtDirLastName;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bustimesearch);
        Intent i = getIntent();
        bnum = i.getExtras().getString("bnum");
        bname = i.getExtras().getString("bname");
        betc = i.getExtras().getString("betc");
        strDirFirstName = i.getExtras().getString("txtDirFirstName");
        strDirLastName = i.getExtras().getString("txtDirLastName");
        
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
		// 버스 타입 분리
		String strTYPE = "-";
		// The first letter found, checked in the order n, h, j, d, decides the type; none of them
		// gives "G".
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

    	title.setText(bname);
		etc.setText(betc);
    	
    	// 방향 처리
		if(betc != null){
			betc = betc.replace("", "");
		}
		// A betc without "~" throws on index 1 after the first label is set; a null betc throws on
		// split; both are swallowed, so the labels keep their layout text.
		try{
		  txtDirFirstName.setText(betc.split("~")[0]);
		  txtDirLastName.setText(betc.split("~")[1]);
		}catch(Exception e){
			
		}
			
		
		// 오늘 날짜 설정
		c = Calendar.getInstance();
		dateSet();
		
		// 즐겨찾기 버튼 설정
		openDB();
		if(fdb.facheck("bus", bnum)){
			imgfa.setVisibility(View.GONE);
		}else{
			imgfa2.setVisibility(View.GONE);	
		}
		closeDB();
		
		// The load runs last, after dateSet has set searchDate, which it reads.
		parsingTime();
    }

	public void onClick(View v) {
		if(v.getId() == R.id.txtdate){
			// date 설정
			final Calendar c = Calendar.getInstance();
			DatePickerDialog dp = new DatePickerDialog (getParent(), this, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			dp.show();
			
		}else if(v.getId() == R.id.txttoday){
			// Today resets c, recomputes searchDate and label, and reloads.
			c = Calendar.getInstance();
			dateSet();
			parsingTime();
			
		}else if(v.getId() == R.id.imgmap){
			Intent intent = new Intent(this, mapBus.class); 
			intent.putExtra("bnum", bnum); 
			intent.putExtra("line", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goNextHistory("ViewCounselMainActivity",intent);  
			
		}else if(v.getId() == R.id.imgfa){
			Dialogfavo();
		}else if(v.getId() == R.id.imgfa2){  // 즐겨찾기 클릭 처리 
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
				// The favourite label takes the first and last stop names from betc ("first~last").
				String firstName = betc.split("~")[0];
				String lastName = betc.split("~")[1];  
				fdb.insertData("bus", bnum, input.getText().toString(), bname + "(" + firstName + " ~ " + lastName + ")");
				imgfa.setVisibility(View.GONE);
				imgfa2.setVisibility(View.VISIBLE);
				tost("즐겨찾기에 등록되었습니다");
				}catch(Exception e){
					tost("즐겨찾기에 등록중 에러가 발생되었습니다.");
				}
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
		txtdate = (TextView)findViewById(R.id.txtdate);
		txttoday = (TextView)findViewById(R.id.txttoday);
		
		etc = (TextView)findViewById(R.id.etc);
		pb = (ProgressBar)findViewById(R.id.progress_bar); 
		text = (TextView)findViewById(R.id.text1);
		lv = (ListView)findViewById(R.id.timelist);
		
		txtDirFirstName = (TextView)findViewById(R.id.dirFirstName); 
		txtDirLastName = (TextView)findViewById(R.id.dirLastName); 
		// Kept so the handler can build the adapter with this activity as context.
		cont = this;
		
	}
	
	private void dateSet(){ 
		// Calendar months start at 0, hence +1; MONTH 2 and DAY_OF_MONTH 5 give "03" and "05", so
		// searchDate is the year followed by "0305".
		String month = String.format("%02d",c.get(Calendar.MONTH) + 1);
		String day = String.format("%02d",c.get(Calendar.DAY_OF_MONTH));
		searchDate = c.get(Calendar.YEAR) + month + day;
		// The label uses dashes plus the weekday tag from getWeek.
		txtdate.setText(c.get(Calendar.YEAR) + "-" + month + "-" + day + " " + getWeek(c.get(Calendar.DAY_OF_WEEK)));    
	}
	
	private void parsingTime(){
    	// The progress bar and message show and the list hides until the handler has results.
    	pb.setVisibility(View.VISIBLE); 
    	text.setText("웹에서 정보를 읽어오는 중입니다.");
    	text.setVisibility(View.VISIBLE);
    	lv.setVisibility(View.GONE); 
    	// The date is fixed at call time so a later change of searchDate cannot alter what this
    	// load asks for or reports.
    	final String date = searchDate;
    	new Thread(new Runnable() {  
			@Override
			public void run() {
				 // 데이터 처리
		    	openDB();
		    	// The times go to the handler with the date they were read for, so a load that ends
		    	// after another date was picked is not shown.
		    	ArrayList<String[]> times = gm.searchTime(bnum, date);
		    	closeDB();
		    	// The message uses what 0, so the handler's else branch treats it as a result.
		    	handler.obtainMessage(0, new Object[] { date, times }).sendToTarget();
			}
    	}).start();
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
		txtdate.setOnClickListener(this);
		txttoday.setOnClickListener(this);
		imgmap.setOnClickListener(this);
		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);
	}

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == 10){
        		// 세팅
        		viewSet();
        		
        	}else{     
        		// result holds the date asked for and the list; if date A was picked and then B
        		// before A finished, A's result arrives while searchDate is B and is dropped,
        		// leaving the progress bar for B's load to clear.
        		Object[] result = (Object[]) msg.obj;
        		if(!result[0].equals(searchDate)) return;
        		al = (ArrayList<String[]>) result[1];
        		pb.setVisibility(View.GONE);
        		
    	    	// An empty result keeps the message view with a no-data text and leaves the list
    	    	// hidden.
    	    	if(al.size() == 0){
    	    		text.setText("\n\n시간 정보를 가져올 수 없습니다.");
    	    	}else{
    	    		text.setVisibility(View.GONE);
    	    		// A new adapter is built for each result, so rows always reflect the latest
    	    		// list.
    	    		padp = new PersonAdapter(cont, R.layout.bustimesearch_row, al);
    	    		lv.setAdapter(padp);  
    	    		lv.setVisibility(View.VISIBLE);
    	    	}
    	    	
        	}
          }
    };

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are 0-based like Calendar's, so they pass straight to set before the
		// label and reload.
		c.set(year, month, day); // 값 셋팅.
		dateSet();
		
		parsingTime();
		
	} 
	

	/**
	 * Calendar DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value yields "".
	 */
	private String getWeek(int week){    
    	String strWeek = "";
    	switch(week){
    	case 1:
    		strWeek = "(일)";
    		break;
    	case 2:
    		strWeek = "(월)";
    		break;
    	case 3:
    		strWeek = "(화)";
    		break;
    	case 4:
    		strWeek = "(수)";
    		break;
    	case 5:
    		strWeek = "(목)";
    		break;
    	case 6:
    		strWeek = "(금)";
    		break;
    	case 7:
    		strWeek = "(토)";
    		break;
    	}
    	
    	return strWeek; 
	}
	
	// 버스 시간 목록 출력
	private class PersonAdapter extends ArrayAdapter<String[]> {
        /**
         * The same list the adapter was built with, read by getView by position.
         */
        private ArrayList<String[]> items; 
        private int textViewResourceId;
        public PersonAdapter(Context context, int textViewResourceId, ArrayList<String[]> items) {
    		super(context, textViewResourceId, items);
    		this.items = items; 
    		this.textViewResourceId = textViewResourceId;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
        	// Recycled rows are reused and only inflated when none is given, so getView sets every
        	// text and colour each time.
        	if (v == null) {
        		LayoutInflater vi;
        		vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		v = vi.inflate(textViewResourceId, null);
        	}

        	TextView setTime = (TextView) v.findViewById(R.id.bustime1);
        	TextView setTime2 = (TextView) v.findViewById(R.id.bustime2);
        	LinearLayout row_bg = (LinearLayout) v.findViewById(R.id.row_bg);
        	LinearLayout row_bg2 = (LinearLayout) v.findViewById(R.id.row_bg);
        	
        	// Odd positions get rowcolor and even ones white, striping the list.
        	if(position%2 == 1){
				row_bg2.setBackgroundResource(R.color.rowcolor);
			}else{
				row_bg2.setBackgroundResource(R.color.white); 
			}
        	
        	// Colours reset to black first so a recycled row does not keep blue from a previous
        	// low-floor entry.
        	setTime.setTextColor(Color.BLACK)	;
    		setTime2.setTextColor(Color.BLACK)	;
        	// A row whose [0] is "title" is a header showing [1] and [2]; otherwise [0] and [2]
        	// are flags for the times in [1] and [3].
        	if("title".equals(items.get(position)[0])){
        		setTime.setText(items.get(position)[1]);
        		setTime2.setText(items.get(position)[2]);
        	}else{
        		// A flag that is non-empty, not "null" and not null marks a low-floor bus;
        		// {"Y","06:30","","07:00"} shows blue "06:30(저상)" and black "07:00".
        		if(!"".equals(items.get(position)[0]) && !"null".equals(items.get(position)[0]) && items.get(position)[0] != null){
        			setTime.setTextColor(Color.BLUE)	;
        			setTime.setText(items.get(position)[1] + "(저상)");
        		}else{
        			setTime.setTextColor(Color.BLACK)	;
        			setTime.setText(items.get(position)[1]);
        		}
        		
        		if(!"".equals(items.get(position)[2]) && !"null".equals(items.get(position)[2]) && items.get(position)[2] != null){
        			setTime2.setTextColor(Color.BLUE)	;
        			setTime2.setText(items.get(position)[3] + "(저상)");
        		}else{
        			setTime2.setTextColor(Color.BLACK)	;
        			setTime2.setText(items.get(position)[3]);
        		}
        	}
        	
            return v;
        }
    }
    
    
    
}
