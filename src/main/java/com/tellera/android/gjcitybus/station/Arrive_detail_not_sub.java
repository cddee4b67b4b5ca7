/*
 * Shows live arrival details for one route at one station: the station header, the nearest bus of
 * that route and a second bus behind it, plus buttons for map, refresh, favourites, alarm,
 * timetable and route view. Start-up loads the station record from the server on a worker thread,
 * or from the local database; viewSet then colours the route name and calls timereplace, which
 * fetches arrivals for this station and hands them to the handler as message 0. Message 0 fills
 * the first bus and posts message 1, which finds a further station through find2nd and fetches its
 * arrivals, ending in message 2 for the second bus. Worker threads and the handler share al, sl,
 * bnum and locationTxt, so each result is stored before its message is sent. errChk moves all
 * later lookups to the local database once the server reports the station as unknown.
 */
package com.tellera.android.gjcitybus.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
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

public class Arrive_detail_not_sub extends NavigationActivity implements commonInterface, View.OnClickListener {

	/**
	 * Station id from the intent. Its letters choose the region for the route colour (a letter
	 * anywhere in the string) and for the expected-wait text (the first character only).
	 */
	private String				snum	= "";
	/**
	 * Route name as shown. Arrivals are matched on it exactly, and it forms the favourite key
	 * together with snum.
	 */
	private String				bname	= "";
	/**
	 * Route id set by the station lookup (server map or local busfind). find2nd and the route view
	 * screen rely on it, so it stays empty until setStationInfo succeeds.
	 */
	private String				bnum	= "";

	// 정류장 이름, 다음정류장
	private TextView			stitle;
	private TextView			btitle;
	private TextView			snext;
	private TextView			location_1;
	private TextView			location_2;
	private TextView			time_1;
	private TextView			time_2;
	private TextView			next_1;
	private TextView			next_2;
	private TextView			loadingTxt;
	// 진행 이미지
	private AnimationDrawable	Aniprogressbar;
	// 도착정보검색
	private LinearLayout		bus2ll;
	private ImageButton			imgmap;
	private ImageButton			imgre;
	private ImageButton			imgfa;
	private ImageButton			imgfa2;
	private ImageButton			imgalarm;
	private ImageButton			imgbus;
	// 버스위치보기
	private LinearLayout		buswhere;
	// 도착정보
	private ArrayList<ArriveList>	al;
	//정류장 상세정보
	private stationList			sl;
	private ArrayList<stationList>	als;

	private gcMethod	gm			= new gcMethod();

	/**
	 * Name of the stop where the first bus is now. Message 0 sets it; it anchors the second-bus
	 * search, prefixes time_2 and next_2, and goes to the alarm screen. Each refresh resets it.
	 */
	private String				locationTxt	= "";
	/**
	 * Stays true until the server returns a station without snum (message 998). From then on,
	 * setStationInfo and find2nd take the local database path for the rest of the activity's life.
	 */
	private boolean				errChk		= true;

	/**
	 * Handler:메시지 큐에 들어온 작업들을 처리
	 */
	private Handler				handler		= new Handler() {
													// Built without a Looper, so it runs on the thread
													// that creates the activity. Worker threads post 0
													// (first arrivals ready), 1 (search second bus), 2
													// (second arrivals ready), 10 (station ready), 998
													// (server lacks station) and 999 (error).
													@Override
													public void handleMessage(Message msg) {
														// Runs for every code, so the refresh animation
														// already stops after the first bus while the second
														// search is still going on.
														Aniprogressbar.stop();
														imgre.requestFocus();
														if (msg.what == 0) {
															closeDialog();
															// An empty list and a list without this route both
															// end with '정보없음' in the two bus slots, and no
															// second search is posted.
															if (al.size() != 0) {
																boolean isFindFirst = false;
																// 버스리스트가 없을때의 처리
																for(int i=0;i<al.size();i++){
		                                                            ArriveList r = al.get(i);
		                                                            if (r.getBname().equals(bname)){
		                                                            	isFindFirst = true;
		                                                            	// A matched entry whose stop is '정보없음' fills both
		                                                            	// slots with that text, and the second search is
		                                                            	// skipped.
		                                                            	if (r.getSname().equals("정보없음")) {																		
																			location_1.setText("정보없음");
																			location_2.setText("정보없음");
																		} else {
																			location_1.setText(r.getSname()+r.getBusNumber());
																			locationTxt = r.getSname();
																			time_1.setText(r.getAtime());
																			// next_1 is filled only when the remaining text
																			// contains '잠시 후 도착' or any digit, for example a
																			// text with a '3' in it. Otherwise it stays blank,
																			// as timereplace cleared it.
																			if (r.getSlast().indexOf("잠시 후 도착") > -1
																					|| r.getSlast().indexOf("1") > -1 
																					|| r.getSlast().indexOf("2") > -1
																					|| r.getSlast().indexOf("3") > -1 
																					|| r.getSlast().indexOf("4") > -1
																					|| r.getSlast().indexOf("5") > -1 
																					|| r.getSlast().indexOf("6") > -1
																					|| r.getSlast().indexOf("7") > -1 
																					|| r.getSlast().indexOf("8") > -1
																					|| r.getSlast().indexOf("9") > -1 
																					|| r.getSlast().indexOf("0") > -1) {
																				next_1.setText(r.getSlast());
																			}
																			// -------------------------------------------------------------------
																			// 다른 버스 찾아오깅
																			// -------------------------------------------------------------------
																			location_2.setText("두번 째 정류장 검색중");
																			time_2.setText("");
																			next_2.setText("");
																			
																			// Posting instead of calling find2nd directly lets
																			// this handler pass finish first; locationTxt, which
																			// find2nd needs, is already set by now.
																			handler.sendEmptyMessage(1);
																		}	                                                            	
																		break;
		                                                            }
		                                                        }
																
																if(!isFindFirst) {
																	location_1.setText("정보없음");
																	location_2.setText("정보없음");
																}
															} else {															
																location_1.setText("정보없음");
																location_2.setText("정보없음");
															}

														} else if (msg.what == 1) {
															try {
																// The catch only sees failures raised on this
																// thread, which means the local database branch of
																// find2nd.
																find2nd();																							
															} catch (Exception e) {
																tost("일시적인 에러로 다음정류장을 검색 할 수 없습니다");
															}

														} else if (msg.what == 2) {
															// At this point al holds arrivals for the station
															// that find2nd found, not for the current station.
															boolean isFindFirst = false;
															// 버스리스트가 없을때의 처리
															for(int i=0;i<al.size();i++){
                                                                ArriveList r = al.get(i);
                                                                if (r.getBname().equals(bname)){
                                                                	isFindFirst = true;
                                                                	
																	location_2.setText(r.getSname()+r.getBusNumber());
																	// Times are shown relative to the first bus's stop:
																	// the stop name with '까지', a blank line, then the
																	// arrival time.
																	time_2.setText(locationTxt + "까지\n\n" +r.getAtime());
																	// Unlike next_1, '정보없음' also counts as displayable
																	// text here.
																	if (r.getSlast().indexOf("잠시 후 도착") > -1
																			|| r.getSlast().indexOf("정보없음") > -1
																			|| r.getSlast().indexOf("1") > -1 
																			|| r.getSlast().indexOf("2") > -1
																			|| r.getSlast().indexOf("3") > -1 
																			|| r.getSlast().indexOf("4") > -1
																			|| r.getSlast().indexOf("5") > -1 
																			|| r.getSlast().indexOf("6") > -1
																			|| r.getSlast().indexOf("7") > -1 
																			|| r.getSlast().indexOf("8") > -1
																			|| r.getSlast().indexOf("9") > -1 
																			|| r.getSlast().indexOf("0") > -1) {
																		next_2.setText(locationTxt + "까지\n\n" +r.getSlast());
																	} else {
																		try {																			
																			// Otherwise counts stops by walking als from its end
																			// down to index 1, looking for the first stop with
																			// this name. With 10 entries and a match at index 7,
																			// the text reads 3개 정류장 전. Index 0 is never
																			// compared, and a miss leaves next_2 empty.
																			for (int k = als.size()-1; k > 0; k--) {
																				if(als.get(k).getSname().equals(r.getSname())) {
																					next_2.setText((als.size()-k)+"개 정류장 전");
																					break;
																				}
																			}																			
																		} catch (Exception e) {
																			// Any failure in the stop lookup, such as als not
																			// being loaded, leaves next_2 blank.
																			next_2.setText("");
																		}
																		
																	}
																	break;
                                                                }
															}
															// No entry for this route was found at the second
															// station.
															if(!isFindFirst) {
																location_2.setText("검색 할 수 없습니다");
															}
															// Closes the database that timereplace left open for
															// the two fetches.
															closeDB();																			

														} else if (msg.what == 10) {
															viewSet();
														} else if (msg.what == 998) {
															// Clearing errChk before the retry makes
															// setStationInfo take the local branch instead of
															// asking the server again.
															errChk = false;
															setStationInfo();
														} else if (msg.what == 999) {
															tost("(10)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
														}
													}
												};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_detail_not_sub);

		Intent get = getIntent();
		// The caller must supply "snum" and "bname" extras; without them getExtras() is null here.
		// skinSetup reads the station, so they are read first.
		this.snum = get.getExtras().getString("snum");
		this.bname = get.getExtras().getString("bname");

		// Views must be bound before skinSetup and listenerSetup use them.
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		// Loads the station record; when it completes, viewSet starts the first arrival fetch.
		setStationInfo();

		if (Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW) {
			tost("현재 버스 위치를 누르면 알람서비스를 이용할 수 있습니다.");
		}

	}

	/**
	 * Gets the station record and route id, then runs viewSet. On the server path this happens on
	 * a worker thread, and viewSet runs later through message 10. The local path runs viewSet
	 * directly on the calling thread.
	 */
	public void setStationInfo() {
		if (Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && errChk) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// The returned map carries the station under 'station' and the route id
						// under 'bnum'.
						HashMap<String, Object> h = gm.stationDetail(snum, bname);

						sl = (stationList) h.get("station");

						// A station object without snum means the server does not know the
						// station; message 998 retries locally.
						if (sl.getSnum() == null) {
							handler.sendEmptyMessage(998);
						} else {
							bnum = (String) h.get("bnum");
							handler.sendEmptyMessage(10);
						}
					} catch (Exception e) {
						// Any failure, such as a missing 'station' entry, becomes message 999, and
						// viewSet never runs.
						handler.sendEmptyMessage(999);
					}
				}
			}).start();
		} else {
			if ("Y".equals(Appinfo.CONFIG_DBUSEYN)) {
				openDB();
				// The station id is quoted and escaped with sqlEscapeString before it joins the
				// where clause.
				sl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(this.snum));
				bnum = tdb.busfind(bname);
				closeDB();
				viewSet();
			} else {
				// With neither the server nor the local database available, no station can be
				// loaded, so only the error toast appears.
				handler.sendEmptyMessage(999);
			}
		}
	}

	/**
	 * Fills the header from sl, colours the route name, shows the matching favourite button, then
	 * starts the arrival fetch through timereplace.
	 */
	void viewSet() {
		stitle.setText(sl.getSname());
		btitle.setText(bname);
		String tempa = "";
		// The region letter comes from the first of n, h, j, d found anywhere in snum, checked in
		// that order. An snum containing both 'n' and 'd' becomes N; one with none of them becomes
		// G.
		if(snum.indexOf("n")>-1) {
			tempa = "N";
		} else if(snum.indexOf("h")>-1) {
			tempa = "H";
		} else if(snum.indexOf("j")>-1) {
			tempa = "J";
		} else if(snum.indexOf("d")>-1) {
			tempa = "D";
		} else {
			tempa = "G";
		}
		
		// busType maps the route and region to an Appinfo bus type constant. A type not listed
		// below keeps the layout's default colour.
		String type = busType(bname,tempa);
		if(type.equals(Appinfo.BUS_TYPE_GP)) {
			btitle.setTextColor(Color.argb(255, 227, 71, 26));
		} else if(type.equals(Appinfo.BUS_TYPE_GAN)) {
			btitle.setTextColor(Color.argb(255, 210, 163, 3));
		} else if(type.equals(Appinfo.BUS_TYPE_JI)) {
			btitle.setTextColor(Color.argb(255, 19, 126, 9));
		} else if(type.equals(Appinfo.BUS_TYPE_GONG)) {
			btitle.setTextColor(Color.argb(255, 3, 117, 170));
		} else if(type.equals(Appinfo.BUS_TYPE_MA)) {
			btitle.setTextColor(Color.argb(255, 75, 74, 146));
		} else if(type.equals(Appinfo.BUS_TYPE_NA1)) {
			btitle.setTextColor(Color.argb(255, 218, 66, 246));
		} else if(type.equals(Appinfo.BUS_TYPE_NA2)) {
			btitle.setTextColor(Color.argb(255, 227, 157, 22));
		} else if(type.equals(Appinfo.BUS_TYPE_HWA)) {
			btitle.setTextColor(Color.argb(255, 3, 168, 3));
		} else if(type.equals(Appinfo.BUS_TYPE_DAM)) {
			btitle.setTextColor(Color.argb(255, 0, 66, 56));
		} else if(type.equals(Appinfo.BUS_TYPE_JANG)) {
			btitle.setTextColor(Color.argb(255, 0, 62, 164));
		}
		snext.setText(Html.fromHtml(findRegionTxt(snum)+" | " + sl.getSnext()+"("+sl.getSfnum()+")"));
		snext.setText(sl.getSnext()+"("+sl.getSfnum()+")");
		// 즐겨찾기 여부
		openDB();// 디비 열기

		// Favourites use category 'bs' with key snum + '__' + bname; station 1234 and route 7 give
		// '1234__7'. A hit hides the add button; otherwise the remove button is hidden.
		if (fdb.facheck("bs", this.snum + "__" + this.bname)) {
			imgfa.setVisibility(View.GONE);
		} else {
			imgfa2.setVisibility(View.GONE);
		}

		closeDB();// 디비 닫기
		timereplace();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgmap:
			// Hands the station's name, next-stop text, sfnum and coordinates to the map screen.
			Intent iii = new Intent(this, map.class);
			iii.putExtra("snum", snum);
			iii.putExtra("sname", sl.getSname());
			iii.putExtra("snext", sl.getSnext());
			iii.putExtra("sfnum", sl.getSfnum());
			iii.putExtra("sx", sl.getSx());
			iii.putExtra("sy", sl.getSy());
			iii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goNextHistory("ViewCounselMainActivity", iii);
			break;
		case R.id.anisync:
			// Refresh repeats the whole two-step fetch, starting from the first bus.
			timereplace();
			break;
		case R.id.imgfa:
			Dialogfavo();
			break;
		case R.id.imgfa2:
			openDB();// 디비 열기
			fdb.deleteData("bs", this.snum + "__" + this.bname);
			closeDB();// 디비 닫기
			// Swaps the two favourite buttons so that only the add button remains.
			imgfa2.setVisibility(View.GONE);
			imgfa.setVisibility(View.VISIBLE);
			tost("즐겨찾기에서 삭제되었습니다");
			break;
		case R.id.imgalarm:
		case R.id.buswhere:					
			// Only the exact text '정보없음' blocks the alarm. Otherwise the current first-bus texts
			// go to the alarm screen as they are, so while a refresh runs they are empty.
			if (location_1.getText().toString().equals("정보없음")) {
				alertDialog(1);
			} else {
				Intent i = new Intent(this, notific.class);
				i.putExtra("snum", this.snum);
				i.putExtra("bname", this.bname);
				i.putExtra("location", this.locationTxt);
				i.putExtra("time", time_1.getText().toString());
				i.putExtra("next", next_1.getText().toString());
				startActivity(i);
			}			
			break;
		case R.id.stitle:
			Intent a = new Intent(this, Arrive_time.class);
			// The non-slider timetable is used when the slider is turned off or the device runs
			// API level 10.
			if (Appinfo.CONFIG_SLIDER == Appinfo.CONFIG_SLIDER_NO_USE || Build.VERSION.SDK_INT == 10) {
				a = new Intent(this, Arrive_time_not_sub.class);
			}
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			a.putExtra("snum", snum);
			goNextHistory("ViewCounselMainActivity", a);
			break;
		case R.id.imgbus:
			Intent b = new Intent(this, busView.class);
			b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			openDB();// 디비 열기
			// Route id for the route view; it stays empty if the station lookup did not complete.
			b.putExtra("bnum", this.bnum);
			closeDB();

			goNextHistory("ViewCounselMainActivity", b);
			break;
		}
	}

	@Override
	public void compomentSetup() {
		stitle = (TextView) findViewById(R.id.stitle);
		btitle = (TextView) findViewById(R.id.btitle);
		snext = (TextView) findViewById(R.id.snext);

		location_1 = (TextView) findViewById(R.id.location_1);
		location_2 = (TextView) findViewById(R.id.location_2);
		time_1 = (TextView) findViewById(R.id.time_1);
		time_2 = (TextView) findViewById(R.id.time_2);
		next_1 = (TextView) findViewById(R.id.next_1);
		next_2 = (TextView) findViewById(R.id.next_2);

		loadingTxt = (TextView) findViewById(R.id.text1);

        bus2ll = (LinearLayout) findViewById(R.id.bus2);

        buswhere = (LinearLayout) findViewById(R.id.buswhere);
        imgmap = (ImageButton) findViewById(R.id.imgmap);
		imgre = (ImageButton) findViewById(R.id.anisync);
		imgfa = (ImageButton) findViewById(R.id.imgfa);
		imgfa2 = (ImageButton) findViewById(R.id.imgfa2);
		imgalarm = (ImageButton) findViewById(R.id.imgalarm);
		imgbus = (ImageButton) findViewById(R.id.imgbus);
		// The refresh button's background must be an AnimationDrawable, or this cast throws.
		Aniprogressbar = (AnimationDrawable) imgre.getBackground();
	}

	@Override
	public void skinSetup() {
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED || Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE
				|| Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_ORANGE) {

		} else {

		}

		stitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		btitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		snext.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		openDB();// 디비 열기
		// Reads the station from the local database so the title shows at once; setStationInfo
		// replaces sl later.
		sl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(this.snum));
		closeDB();// 디비 닫기

		stitle.setText(sl.getSname());
		
		// The first bus uses text 3 sp larger than the second bus.
		location_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE+3);
		location_2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		time_1.setTextSize(Appinfo.CONFIG_SUBFONTSIZE+3);
		time_2.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		next_1.setTextSize(Appinfo.CONFIG_SUBFONTSIZE+3);
		next_2.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
	}

	@Override
	public void listenerSetup() {
		imgmap.setOnClickListener(this);
		imgre.setOnClickListener(this);
		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);
		imgalarm.setOnClickListener(this);
		stitle.setOnClickListener(this);
		imgbus.setOnClickListener(this);
		buswhere.setOnClickListener(this);
	}

	/**
	 * alertDialog:도착정보가 없을 경우 메시지 띄움. AlertDialog 출력수행.
	 */
	public void alertDialog(int type) {
		// The dialog is built on getParent(), the activity that hosts this one, not on this
		// activity.
		Activity mContext = getParent();
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		String msg = "";
		if (type == 1) {
			msg = "도착정보가 없습니다.";
		} else {
			msg = "";
		}

		dialog.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * timereplace:새로고침, 회전형 이미지변환
	 */
	private void timereplace() {
		String str = "";
		// Unlike viewSet, the region here depends only on the first character of snum. A non-empty
		// expected time for that region is appended to the loading message, in seconds.
		if(snum.indexOf("n")==0) {
			if(Appinfo.expTimeNj != null && !"".equals(Appinfo.expTimeNj)) {
				str = "\n\n예상소요시간 : "+Appinfo.expTimeNj +"초";
			}
		} else if(snum.indexOf("d")==0) {
			if(Appinfo.expTimeDy != null && !"".equals(Appinfo.expTimeDy)) {
				str = "\n\n예상소요시간 : "+Appinfo.expTimeDy +"초";
			}
		} else if(snum.indexOf("j")==0) {
			if(Appinfo.expTimeJs != null && !"".equals(Appinfo.expTimeJs)) {
				str = "\n\n예상소요시간 : "+Appinfo.expTimeJs +"초";
			}
		} else if(snum.indexOf("h")==0) {
			if(Appinfo.expTimeHs != null && !"".equals(Appinfo.expTimeHs)) {
				str = "\n\n예상소요시간 : "+Appinfo.expTimeHs +"초";
			}
		} else {
			if(Appinfo.expTimeGj != null && !"".equals(Appinfo.expTimeGj)) {
				str = "\n\n예상소요시간 : "+Appinfo.expTimeGj +"초";
			}
		}
		
		// 실시간 로딩 이미지 변환을 위한 눈에 보이는 메시지
		showDialog("로딩중...", "서버에서 정보를 읽어오는 중입니다."+str);
				
		// Clears the previous result so stale values cannot mix with the new fetch. locationTxt is
		// reset too, because find2nd depends on it.
		locationTxt = "";		
		location_1.setText("");
		time_1.setText("");
		next_1.setText("");
		location_2.setText("");
		time_2.setText("");
		next_2.setText("");
		imgre.requestFocus();
		// Started here; the handler stops it when the first result arrives.
		Aniprogressbar.start();

		// The database stays open across both fetches; the message 2 branch closes it.
		openDB();
		
		parsingTime();
		
	}

	/**
	 * parsingTime:정보 파싱하는 쓰레드
	 */
	private void parsingTime() {
		
		new Thread(new Runnable() {
			public void run() {
				// The worker thread writes al, and the handler reads it only after message 0
				// arrives.
				al = gm.arrivetime(snum);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Variant for the second station. It posts message 2, so the handler reads the list as the
	 * second bus.
	 */
	private void parsingTime(final String num) {
		
		new Thread(new Runnable() {
			public void run() {
				al = gm.arrivetime(num);
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	private void find2nd() {
		// Uses the same source choice as setStationInfo, so after a 998 fallback the search uses
		// the local database.
		if (Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && errChk) {
			new Thread(new Runnable() {
					public void run() {
						// Asks for the station one stop further from the first bus's position.
						// The worker thread has its own catch, as the handler's try is not around it.
						try {
							HashMap<String, Object> h = gm.stationFind2nd(bnum, snum,locationTxt);
							parsingTime((String)h.get("snum"));	
						} catch (Exception e) {
							tost("일시적인 에러로 다음정류장을 검색 할 수 없습니다");
						}
					}
				}).start();
		} else {
			if ("Y".equals(Appinfo.CONFIG_DBUSEYN)) {
				openDB();
				// Locally, the further station is found from the route id, this station's name and
				// the first bus's stop name; its arrivals are then fetched on a new thread.
				String str = tdb.find2nd(bnum, sl.getSname(), locationTxt);
				closeDB();
				parsingTime(str);
				
			} else {
				// With no data source available, only the error toast is shown and the second slot
				// keeps its placeholder.
				handler.sendEmptyMessage(999);
			}
		}		
	}

	/**
	 * Asks for a favourite label, prefilled as station name(route). Saving stores it under the
	 * same 'bs' key that viewSet checks and swaps the favourite buttons.
	 */
	void Dialogfavo() {

		final EditText input = new EditText(this.getParent());

		input.setText(sl.getSname() + "(" + bname + ")");

		final AlertDialog.Builder alert_favo = new AlertDialog.Builder(this.getParent());

		alert_favo.setTitle("즐겨찾기 추가");

		alert_favo.setView(input);

		alert_favo.setPositiveButton("저장", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				openDB();
				// Stores both the typed label and the default station(route) text with the key.
				fdb.insertData("bs", snum + "__" + bname, input.getText().toString(), sl.getSname() + "(" + bname + ")");
				closeDB();
				imgfa.setVisibility(View.GONE);
				imgfa2.setVisibility(View.VISIBLE);

				tost("즐겨찾기에 등록되었습니다");
				dialog.dismiss();

			}

		});

		alert_favo.setNegativeButton("종료", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling stores nothing and leaves the buttons as they are.
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_favo.create();
		alert.show();
	}

}
