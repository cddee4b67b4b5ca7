package com.tellera.android.gjcitybus.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver_Des;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @comment 버스 도착 알람 설정/해제 화면
 * @desc 알람정보를 broadcast로 전송하면 gcBusAlarmReceiver_Des 에서 수신한다.
 */
public class notific_arrive extends Activity implements commonInterface, View.OnClickListener {

	// 버튼, 텍스트뷰
	private TextView location_1, time_1, next_1, bt1, bt2;
	
	private ArrayList<String[]> al;

	// 버스정보 , 다음버스정보, 도착알람시간, 도착알람정보
	private String bname = null, time = null, next = null;
	// 노티에서 넘어온 값처리
	private Intent it = null;
	
	// 알람정보 해쉬맵
	private HashMap<String, ArrayList<String[]>> hm = new HashMap<String, ArrayList<String[]>>();
	// gcMethod 선언
	private gcMethod gm = new gcMethod();
	// 리스트 구성 버스정보리스트
	private String[] buslist = null;
	// 현재 선택한 버스번호? 버스정보 저장
	private String curr_bus = "", sfnum = "", curr_bus_num = "";
	// 선택한 목적지 - 리시버에 전송할 목적지 정보
	private String DestinationSnum = "";
	// 알람설정 준비 완료여부
	private boolean ready = false;
	// 핸들러
	private Handler handler;
	// 메인 DB, 설정 DB
	private SQLiteDatabase db = null, db2 = null;
	// 각각 gcDB타입의 tdb,fdb변수형 선언
	protected gcDB tdb = null;
	protected gcDB fdb = null;
	// 알림 관리자
	private NotificationManager mNotiManager;
	// 인텐트로 노선번호가 넘어왔는지 여부
	private boolean chk = false;
	// 버스도착지
	private String[] destinationList = null;
	// bus모델 노선정보
	private busList bl;
	
	/** (non-Javadoc)
	 * @category Activity 생성시 기본 메소드
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notific);

		// 레이아웃,버튼,화면정보 그리기
		compomentSetup();
		// 스킨정보에 따른 화면
		skinSetup();
		// 리스너설정
		listenerSetup();
		// 핸들러 초기화
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Handler가 전달받은 메시지가 있다면
				if (msg.what == 0) {
					Choice();// 대화상자 버스 도착지
				} else if (msg.what == 1) {
					// 운행중인 버스가 없을경우 alert
					alert("운행중인 버스가 없습니다.");
				}
			}
		};
		// 화면정보
		it = getIntent();

		// Any exception in this block, including missing intent extras or a missing route row,
		// switches the screen into alarm-running mode instead of alarm-setup mode.
		try {
				// 노티에서 번호넘어옴
				bname = it.getExtras().getString("bname");
				// 버튼 문구 변경
			    bt2.setText(R.string.word_alarmStart);
				// When true, the end button asks for the bus position and destination instead of
				// cancelling the alarm.
				chk = true;
				
				this.openDB();
				// 작은따옴표를 이스케이프하여 조건문에 넣는다
				bl = tdb.busData("bnum = '" + String.valueOf(bname).replace("'", "''") + "'");
				// Both databases close after each query, and closeDB nulls the fields so the next
				// openDB reopens them.
				this.closeDB();
				// 버스노선
				location_1.setText(bl.getBname());
				// 알람시간 초기화
				time_1.setText("터치 하세요");
				// 도착지정보 초기화
				next_1.setText("현재 버스위치를 선택하세요");
		} catch (Exception e) {
			// 리시버에서 알람이 울려 열린 경우
			gcBusAlarmReceiver_Des.view = true;
			// 리시버에서 전송되는 알람정보를 수신한다.
			reciver();
			
			// This replaces the listener set in listenerSetup, so in this mode the end button only
			// cancels.
			bt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 알람취소
						mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						// Cancels the notification posted under id 1.
						mNotiManager.cancel(1);
						// 알람정지 설정
						Intent it = new Intent();
						// The action string must match the one the receiver listens for, or the
						// cancel is never delivered.
						it.setAction("gcBusAlarmReceiver_Des_Stop");
						it.setPackage(getPackageName());
						it.putExtra("type", "cancel");
						// Broadcast해서 사용자가 등록한 등록취소
						sendBroadcast(it);
						// 알람 화면 표시 여부 초기화
						gcBusAlarmReceiver_Des.view = false;
						finish();
					}
				});
			// 버스노선정보 초기화
			location_1.setText(this.bname);
			// 도착지까지 남은시간
			time_1.setText(this.time);
			// 다음 - 도착지
			next_1.setText(this.next);
		}
	}
	
	/**
	 * @desc Alert 메시지 창 기능
	 */
	public void alert(String str) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(str)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 확인버튼 클릭시 창 닫기
					dialog.dismiss();
				}
			});
		alert.create().show();
	}
	
	/**
	 * @category 대화상자 버스도착지 목록 기능
	 */
	void Choice() {
		// 값 초기화
		sfnum = "";
		// 알람설정  완료여부 초기화 - false이면 알람설정이 되지 않음
		ready = false;
		// 선택버튼이 하나인 대화상자
		AlertDialog.Builder builder = new AlertDialog.Builder(notific_arrive.this);
		builder.setTitle("현재 운행중인 버스 위치");
		// 인덱스 초기화
		int i = 0, index = 0;
		// 루프 버스리스트 길이만큼
		for (i = 0; i < buslist.length; i++) {
			// 현재버스와 일치하는 항목을 기본 선택
			if (curr_bus.equals(buslist[i])) {
				index = i;
			}
		}
		// 버스리스트 클릭이벤트
		builder.setSingleChoiceItems(buslist, index,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which = 선택한 항목번호
					// 현재 버스 선택
					curr_bus = buslist[which];
	
					// 알람시간 선택한 버스명 적용
					time_1.setText(buslist[which]);
					// 버스노선번호 저장
					sfnum = al.get(which)[2];
					// 현재 버스번호 저장
					curr_bus_num = al.get(which)[1];
					// 목적지 표시 초기화
					next_1.setText("터치 하세요");
					// 목적지 초기화
					DestinationSnum = "";
					// 목적지 대화창 종료
					dialog.cancel();
				}
			});
		// 대화상자 생성되는동안 error가 발생하지 않으면 대화상자가 표시된다.
		try {
			builder.create().show();
		} catch (Exception e) {
			// alert 메소드 실행시 오류 처리
			try {
				alert("에러입니다.\n\n개발자에게 신고해주시기 바랍니다.");
			} catch (Exception e1) {
				Toast.makeText(notific_arrive.this, "에러입니다.\n\n개발자에게 신고해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @category 대화상자 버스목적지 목록 표시 기능
	 */
	void Choice2() {
		// 대화상자 생성
		AlertDialog.Builder builder = new AlertDialog.Builder(notific_arrive.this);
		builder.setTitle("목적지 선택");
		
		this.openDB();
		// sfnum 이후의 목적지정보를 DB로 부터 가져옴
		final ArrayList alsl = tdb.destination(bname, sfnum);
		
		this.closeDB();
		
		try {
			// 현재버스노선에서 현재 선택한 버스도착지 제외-길이 1개 줄여줌
			destinationList = new String[alsl.size() - 1];
		} catch (Exception e) {
			destinationList = new String[0];
		}
		// Entry 0 is skipped, so the shown list is one shorter than the query result.
		for (int i = 1; i < alsl.size(); i++) {
			stationList sl = (stationList) alsl.get(i);
			// 정류장명 1개씩 할당
			destinationList[i - 1] = sl.getSname();
		}
		// 도착지 대화상자 표시
		builder.setSingleChoiceItems(destinationList, 0, new DialogInterface.OnClickListener() {
				// 선택한 아이템
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 목적지
					DestinationSnum =  ((stationList) alsl.get(which + 1)).getSfnum();
					// 목적지 명칭
					next_1.setText(destinationList[which]);
					// This is the only place ready becomes true, so a destination pick is required
					// before the start broadcast.
					ready = true;
					// 대화상자 종료
					dialog.cancel();
				}
			});
		builder.create().show();
	}

	/**
	 * @category 버스위치 파싱 기능
	 * @param bname : 버스노선
	 */
	private void parsingTime(String bname) {
		Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 노선의 정류장과 버스 위치를 읽어 버스마다 "정류장 (차량)" 목록을 만든다.
					openDB();
					ArrayList<stationList> stations = tdb.busstation(bname, "", "btype < 3");
					closeDB();
					hm = gm.buswhere(bname, stations);
					al = hm.get("al");
					buslist = new String[al.size()];
					for (int i = 0; i < al.size(); i++) {
						buslist[i] = al.get(i)[1].replace("\n", "");
						for (stationList sl : stations) {
							if (sl.getSnum().equals(al.get(i)[2])) {
								buslist[i] = sl.getSname() + " (" + buslist[i] + ")";
							}
						}
					}
					handler.sendEmptyMessage(al.size() > 0 ? 0 : 1);
				}
			});
			thread.start();
	}
	
	/**
	 * @category 리시버에 저장된 알람정보를 화면 값으로 가져온다
	 */
	public void reciver() {
		// 버스노선명
		this.bname = gcBusAlarmReceiver_Des.Real_bname;
		// 도착지 까지 남은 시간
		this.time = gcBusAlarmReceiver_Des.time;
		// 도착지 명칭
		this.next = gcBusAlarmReceiver_Des.DestinationSname;
	}

	/**
	 * @category 사용자가 버튼 클릭 또는 다른 버튼을 눌러 해당알람 UI가 종료된 경우 해당 boolean 변수를 초기화 시켜 다시 알람을 받을 수 있도록 한다.
	 */
	@Override
	public void onBackPressed() {
		// Clearing the flag lets the receiver open this screen again for a later alarm.
		gcBusAlarmReceiver_Des.view = false;
		super.onBackPressed();
	}
	
	/**
	 * @desc DB 오픈 설정
	 */
	protected void openDB() {
		// DB생성 모드 - MODE_PRIVATE(기본)
		if (this.db == null) {
			this.db = openOrCreateDatabase(Appinfo.APP_DB_MAIN, Context.MODE_PRIVATE, null);
			this.tdb = new gcDB(this.db);
		}

		if (this.db2 == null) {
			this.db2 = openOrCreateDatabase(Appinfo.APP_DB_SETUP, Context.MODE_PRIVATE, null);
			this.fdb = new gcDB(this.db2);
		}
	}

	/**
	 * @desc DB 종료 설정
	 */
	protected void closeDB() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}

		if (this.db2 != null) {
			this.db2.close();
			this.db2 = null;
		}
	}

	/** (non-Javadoc)
	 * @desc 액티비티 클릭 이벤트
	 */
	@Override
	public void onClick(View v) {
		// 이벤트 케이스 구분하여 처리
		switch (v.getId()) {
		// 취소버튼
			case R.id.noti_sub:
				gcBusAlarmReceiver_Des.view = false;
				finish();
				break;
			// 설정
			case R.id.noti_end:
					// ready is true only after both a bus position and a destination were chosen.
					if (ready) {
						Intent it = new Intent();
						it.setAction("gcBusAlarmReceiver_Des_Start");
						it.setPackage(getPackageName());
	
						// 노선번호/도착지 저장
						it.putExtra("bname", bname);
						it.putExtra("curr_bus_num", curr_bus_num);
						it.putExtra("DestinationSnum", DestinationSnum);
						
						// The receiver gets the displayed texts, so the labels must hold the route
						// name and destination name at this point.
						it.putExtra("Real_bname", location_1.getText().toString());
						it.putExtra("DestinationSname", next_1.getText().toString());
	
						// 부울린변수 설정
						it.putExtra("check", true);
	
						// 브로드캐스트 전송
						sendBroadcast(it);
						finish();
						
					} else {
						// Opened without a route number, the end button cancels the running alarm
						// instead.
						if (!chk) {
							Intent it = new Intent();
							it.setAction("gcBusAlarmReceiver_Des_Stop");
						it.setPackage(getPackageName());
							it.putExtra("type", "cancel");
							sendBroadcast(it);
							// 알람 화면 표시 여부 초기화
							gcBusAlarmReceiver_Des.view = false;
							finish();
						} else {
							alert("현재버스위치, 목적지를 선택하세요");
						}
					}
				break;
			// 현재 버스 위치 - 버스노선
			case R.id.time_1:
				final String str = bname;
				parsingTime(str);
				break;
			// 도착지명
			case R.id.next_1:
				// 대화상자 목적지
				if (!sfnum.equals("")) Choice2();
				break;
		}
	}

	/** (non-Javadoc)
	 * @desc 레이아웃,버튼에 대한 표시
	 */
	@Override
	public void compomentSetup() {
		// 버스노선정보 표시
		location_1 = (TextView) findViewById(R.id.location_1);
		// 최종목적지 남은시간
		time_1 = (TextView) findViewById(R.id.time_1);
		// 다음버스 정보 표시
		next_1 = (TextView) findViewById(R.id.next_1);
		bt1 = (TextView) findViewById(R.id.noti_sub);
		bt2 = (TextView) findViewById(R.id.noti_end);
	}
	
	/** (non-Javadoc)
	 * @desc 테마 및 글자크기 설정
	 */
	@Override
	public void skinSetup() {
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED || Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE || Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_ORANGE) {
		}
		// 글자크기 설정
		location_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		time_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		next_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
	}

	/** (non-Javadoc)
	 * @description 이벤트 설정
	 */
	@Override
	public void listenerSetup() {
		// 취소 설정 이벤트
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		// 현재버스위치, 최종목적지 클릭이벤트
		time_1.setOnClickListener(this);
		next_1.setOnClickListener(this);
	}
}
