package com.tellera.android.gjcitybus.bus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;

import java.util.ArrayList;

/***************************************************************
 * Description  버스 위치정보
 * 버스 정보를 검색 후 선택한 버스의 정류장 상세보기로 이동한다.
 ****************************************************************/
public class bus extends NavigationActivity implements commonInterface, View.OnClickListener {

	private TextView tv;
	private TextView sp;
	private EditText ti;
	private ListView lv;
	private Button cl;

	private paBus padp, padpl;
	private ArrayList<busList> al;
	private ArrayList<String> allast;

	private Context cont = null;
	private gcMethod gm = new gcMethod();

	private boolean searchWebChk = false;
	private String changeTxt = "";

	/****************************************************************
	 * onDestroy 이벤트, onCreate 에서 등록한 브로드 캐스팅 리시버를 해제한다.
	 ****************************************************************/
	@Override
	public void onDestroy() {

		// Pairs with the single registerReceiver in onCreate.
		unregisterReceiver(tBRbus);
		super.onDestroy();

	}

	/****************************************************************
	 * onStop 이벤트
	 ****************************************************************/
	@Override
	public void onStop() {

		super.onStop();

	}	

	/****************************************************************
	 * onRestart 이벤트
	 ****************************************************************/
	@Override
	public void onRestart(){

		super.onRestart();

	}

	/****************************************************************
	 * 탭 이동 브로드캐스트를 받으면 검색어가 비어 있을 때 최근 검색결과를 다시 보여준다.
	 ****************************************************************/
	BroadcastReceiver tBRbus = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only an empty search box is replaced by the recent list, so a typed query's results
			// stay on screen.
			if ( ti.getText().toString().length() < 1){

				lastsearch();

			}

		}
	};

	/****************************************************************
	 * 웹 검색 결과 표시, 지연된 웹 검색 실행, 에러 알림을 처리하는 핸들러.
	 ****************************************************************/
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// what 0 carries results, 99 runs a delayed web search, and 999 reports a failed
			// search.
			if ( msg.what == 0 ) {

				// 검색어와 결과를 함께 받아, 지금 입력된 검색어의 결과만 보여주고 클릭도 그 목록을 쓴다.
				Object[] result = (Object[]) msg.obj;
				// A result whose query no longer matches the box is dropped, and al is replaced
				// only then. Clicks therefore always index the list on screen.
				if ( result[0].equals(ti.getText().toString()) ) {

					al = (ArrayList<busList>) result[1];
					tv.setText(ti.getText().toString() + " 검색결과");

					padp = new paBus(cont, R.layout.buslist_row, al, "title");
					lv.setAdapter(padp);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

							busList rrv = al.get(position);

							// Rows without a bus number do not navigate.
							if ( rrv.getBnum() != null ) {

								keydown();

								Intent intent = new Intent(bus.this, busView.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("bnum", rrv.getBnum());

								goNextHistory("ViewCounselMainActivity",intent);

							}

						}

					});

				}

			} else if ( 99 == msg.what ) {

				// The flag clears only after the search starts, so edits within the 200 ms window
				// queue no second search.
				textsearchWeb();
				searchWebChk = false;

			} else if ( msg.what == 999 ) {

				tost("(4)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");

			}

		}

	};
	/****************************************************************
	 * 키를 이용해서 검색어 변경을 확인한다.
	 * 두번째 글자가 입력되는 순간부터 실시간으로 검색을 할 수 있도록 구성하였다.
	 ****************************************************************/
	TextWatcher textWatcherInput = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			// 글자를 지웠을때 최근 검색결과 리스트를 보여주기 위해.
			if (s.toString().length() < 1){

				lastsearch();
				fadeout(cl);

			} else if ( s.toString().length() == 1 ){

				tv.setText("2 글자 이상부터 검색됩니다.");

			} else {

				fadein(cl);
				// Web mode searches 200 ms after a change; DB mode searches synchronously on every
				// change of two or more characters.
				if ( Appinfo.CONFIG_DB_TYPE_WEB == Appinfo.SERVER_DB_TYPE ) {

					// changeTxt holds the text before this edit, so an edit that leaves the text
					// unchanged triggers no search.
					if ( !changeTxt.equals(s.toString()) ) {

						if ( searchWebChk == false ) {

							searchWebChk = true;
							// Typing "12" and then "123" within 200 ms gives one search for "123",
							// because textsearchWeb reads the box when it runs.
							handler.sendEmptyMessageDelayed(99, 200);

						}

					}

				} else {

					textsearchDb();

				}

			}

		}



		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			// Saved before each edit for the comparison in afterTextChanged.
			changeTxt = s.toString();

		}



		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

	};

	/****************************************************************
	 * 화면시작
	 * activity가 생성될때, 컴퍼넌트 설정(compomentSetup)과 
	 * 스킨 설정(skinSetup), 각종 리스너 설정(listenerSetup)을 한다.
	 * 초기에 최근 검색결과 리스트를 보여줄 수 있도록 lastseach() 함수를 호출한다.
	 * 브로드 캐스팅 리시버는 화면이 있는 동안 한 번만 등록한다.
	 * (다른 화면에서 돌아올 때는 멈춘 상태에서 브로드캐스트를 받는다.)
	 ****************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);

		compomentSetup();
		skinSetup();
		listenerSetup();
		lastsearch();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tab.Receiver.bus");
		registerReceiver(tBRbus, intentFilter);

	}
	/****************************************************************
	 * 소프트 키보드를 제거한다.
	 ****************************************************************/
	private void keydown() {

		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(ti.getWindowToken(), 0);

	}


	/****************************************************************
	 * 지역 선택 다이얼로그
	 * 단일 선택 목록에서 지역을 고르면 입력된 검색어로 다시 검색한다.
	 ****************************************************************/
	void Choice() {

		// AlertDialog 빌더 생성. 
		// AlertDialog를 만들기 위한 준비를 한다.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());

		// 생성된 빌더에 타이틀을 설정한다
		alt_bld.setTitle("지역을 선택하세요.");

		// 현재 선택된 지역의 위치를 찾는다.
		int check = 0;
		// With no match the first entry stays preselected; with duplicates the last match wins.
		for ( int i = 0 ; i < Appinfo.SERVICE_LOCAL_LIST.length ;i++ ) {
			if ( Appinfo.CONFIG_LOC_CHOICE.equals(Appinfo.SERVICE_LOCAL_LIST[i]) ) {
				check = i;
			}
		}

		// The dialog is built on the parent activity because this screen is embedded in busGroup.
		alt_bld.setSingleChoiceItems(Appinfo.SERVICE_LOCAL_LIST,check,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				sp.setText(Appinfo.SERVICE_LOCAL_LIST[item]);
				Appinfo.CONFIG_LOC_CHOICE = Appinfo.SERVICE_LOCAL_LIST[item];
				dialog.cancel();

				// This search also runs for a single character, unlike the text watcher, which
				// needs two.
				if ( ti.getText().toString().length() > 0 ){
					if ( Appinfo.CONFIG_DB_TYPE_WEB == Appinfo.SERVER_DB_TYPE ) {
						textsearchWeb();
					} else {
						textsearchDb();
					}
				}

			}

		});

		// 다이얼로그를 생성한다. AlertDialog
		AlertDialog alt_dlg = alt_bld.create();

		// 다이얼로그에 표현한다.
		alt_dlg.show(); 

	}

	/****************************************************************
	 * 시작 이력보기(최근 검색내역)
	 * 최근 버스 정보 검색결과 리스트를 출력한다.
	 * (--)기호로 나눈 첫 토큰을 버스 번호로 사용한다.
	 * 리스트뷰를 클릭했을때 상세보기 activity로 이동할 수 있도록 이벤트 처리를 한다.
	 ****************************************************************/
	void lastsearch() {

		tv.setText("최근 검색결과");
		
		openDB();
		allast = fdb.laList("bus");
		closeDB();

		padpl = new paBus(cont, R.layout.buslist_row, allast);

		lv.setAdapter(padpl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				keydown();

				String RecentTitle = allast.get(position);
				// An entry without "--" is used whole as the bus number.
				String token[] = RecentTitle.split("--");

				Intent routeIntent = new Intent(bus.this, busView.class);
				routeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				routeIntent.putExtra("bnum", token[0]);

				goNextHistory("ViewCounselMainActivity",routeIntent);

			}

		});
	}

	private void textsearchWeb(){

		final Runnable r = new Runnable(){

			public void run(){

				String text = ti.getText().toString();
				if ( !"".equals(text) ) {

					try {

						// The query text goes with the result so the handler can drop results for
						// a query that is no longer typed.
						handler.obtainMessage(0, new Object[] { text, sortBL(gm.busSearch(sp.getText().toString(), text)) }).sendToTarget();

					} catch (Exception e) {

						// Any failure in the search or the sort becomes the 999 error toast.
						handler.sendEmptyMessage(999);
					}

				}

			}

		};

		new Thread(r).start();

	}

	/****************************************************************
	 * 검색내용을 DB로 부터 호출한다.
	 * 호출된 데이터는 busList 형식으로 mapping 처리가된다.
	 * 해당 결과를 리스트 뷰로 표시한다.
	 * 조회 결과를 확인하고 리스트 뷰 클릭 이벤트를 처리하여 상세보기 페이지로 이동한다.
	 ****************************************************************/
	void textsearchDb() {

		// Runs on the calling thread, so the UI waits for the query.
		openDB();

		// 작은따옴표를 이스케이프하여 SQL 문이 깨지지 않게 한다.
		al = sortBL(tdb.busList(bussql(sp.getText().toString()) + " (bname like '%"+ ti.getText().toString().replace("'", "''") +"%')"));		

		closeDB();

		tv.setText(ti.getText().toString() + " 검색결과");

		padp = new paBus(cont, R.layout.buslist_row, al, "title");
		lv.setAdapter(padp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				busList rrv = al.get(position);

				if ( rrv.getBnum() != null ) {
					keydown();

					Intent intent = new Intent(bus.this, busView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bnum", rrv.getBnum());

					goNextHistory("ViewCounselMainActivity",intent);

				}

			}

		});

	}

	/****************************************************************
	 * 이벤트 리스너 처리
	 ****************************************************************/
	@Override
	public void onClick(View view) {

		switch(view.getId()){

			case R.id.spner:

				Choice();

				break;

			case R.id.clearable_button_clear: // 값을 초기화

				// Clearing the text fires the watcher with an empty string, which shows the recent
				// list.
				ti.setText(null);
				fadeout(cl);

				break;

		}

	}

	@Override
	public void compomentSetup() {

		tv = (TextView) this.findViewById(R.id.title);
		ti = (EditText) this.findViewById(R.id.bus_input);
		lv = (ListView) this.findViewById(R.id.buslist);
		tv = (TextView) this.findViewById(R.id.title);
		ti.addTextChangedListener(textWatcherInput);

		cl = (Button)this.findViewById(R.id.clearable_button_clear);	

		sp = (TextView)findViewById(R.id.spner);

		sp.setText(Appinfo.CONFIG_LOC_CHOICE);

		// The adapters built later use this context, so it must be set before lastsearch runs.
		cont = this;		

	}

	@Override
	public void skinSetup() {

		if ( Appinfo.CONFIG_SKIN != Appinfo.CONFIG_SKIN_RED ) {


		}

	}

	@Override
	public void listenerSetup() {

		sp.setOnClickListener(this);
		cl.setOnClickListener(this);

	}

}
