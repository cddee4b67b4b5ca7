/*
 * Shows three favorite lists (stops with a bus, stops, and bus routes) as three screen-wide pages
 * in one horizontal scroll view, with a tab bar whose indicator follows the current page. onCreate
 * wires views and listeners, registers a broadcast receiver and sizes the pages. It then reads the
 * three lists from the database on a background thread, and each read posts a Handler message that
 * builds that list's adapter on the UI thread. Swipes and tab taps set fanum (0 to 2) and snap
 * both scroll views to matching offsets, and tabbarStartWidth keeps the tab bar position that a
 * drag starts from. Long presses open menus that delete a favorite or open a map, and drags in the
 * first two lists rewrite the stored order.
 */
package com.tellera.android.gjcitybus.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.DraggableListView;
import com.tellera.android.gjcitybus.bus.busView;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.LockableScrollView;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.map;
import com.tellera.android.gjcitybus.station.Arrive_detail;
import com.tellera.android.gjcitybus.station.Arrive_time;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class favorites extends NavigationActivity implements commonInterface, View.OnClickListener {
	/**
	 * The first two lists support drag reordering through the drop listeners below; buslv is a
	 * plain ListView.
	 */
	private DraggableListView busStationListView, stationListView;
	private ListView buslv;
	private TextView emptyBusStationText, emptyStationText, emptyBusText, // db가 없거나 항목이 없는경우 표시
	 favotitletxt1, favotitletxt2, favotitletxt3; // 탭바
	private HorizontalScrollView tabbar; // 탭바
	/**
	 * Rows read from the database for each page. A row is split on "--" into key, value and a
	 * third field, and a bus+station key is further split on "__" into stop number and bus name.
	 * Each reload replaces the whole list.
	 */
	private ArrayList<String> bsfa, stationfa, busfa;
	private LockableScrollView scrollView;
	private LinearLayout ll_tab_bar, ll_tab_bar_null;
	private ImageView img_tab_bar;
	private paB_S padpbs; // 버스+정거장
	private paStation padp; // 정거장
	private paBus padpbus; // 버스
	private Context cont;
	/**
	 * Set by the first ACTION_MOVE, so ACTION_UP snaps pages only after a real drag.
	 */
	private boolean move = false;
	/**
	 * fanum is the current page (0 bus+station, 1 station, 2 bus) and is kept within 0..2.
	 * tabbarStartWidth is the tab bar scroll offset set by the last snap, and drag offsets are
	 * added to it.
	 */
	private int fanum = 0, deviceWidth = 0, tabbarStartWidth = 0;
	/**
	 * Start page choice set in scroll(true). It is read later inside the posted runnable, so it
	 * must still hold that value when the runnable runs.
	 */
	private String type = "";
	/**
	 * downX is the x of the first ACTION_MOVE of a drag; 0 means no start has been recorded yet,
	 * and scroll() resets it.
	 */
	private float touchUpX, downX;
	private ViewGroup.LayoutParams params;

	/**
	 * A broadcast with the action registered in onCreate reloads all three lists, and the handler
	 * rebuilds their adapters.
	 */
	BroadcastReceiver tBRfa = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			fabs(); // 정거장+버스
			fast(); // 정거장
			fabus(); // 버스
		}
	};

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The receiver registered once in onCreate is released here.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(tBRfa);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		compomentSetup(); // 컴포넌트 설정
		skinSetup(); // 색상 관련 설정
		listenerSetup();
		// The receiver stays registered while this screen exists, so a reload broadcast sent while
		// another screen of the tab is shown still reaches it.
		IntentFilter fi = new IntentFilter();
		fi.addAction("tab.Receiver.fa");
		registerReceiver(tBRfa, fi);
		resolutionSetup();
		// The reads run off the UI thread. Adapter setup is handed to the handler, and visibility
		// changes go through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					fabs(); // 정거장+버스
					fast(); // 정거장
					fabus(); // 버스
					// The hint is shown once the lists are read, if any of them has a row.
					try {
						// Kept in a try because a list field stays null if its first read threw.
						if (bsfa.size() != 0 || stationfa.size() != 0 || busfa.size() != 0) {
							if (Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW) {
								tost("해당 항목을 길게 누르면 즐겨찾기를 삭제할 수 있습니다.");
							}
						}
					} catch (Exception e) {
					}
					// scroll(true) runs after a 500 ms pause and posts its work to scrollView, so
					// the jump itself happens on the UI thread. deviceWidth is already set,
					// because resolutionSetup runs before this thread starts.
					Thread.sleep(500);
					scroll(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void compomentSetup() {
		busStationListView = (DraggableListView) findViewById(R.id.busstationfalist);
		stationListView = (DraggableListView) findViewById(R.id.stationfalist);
		buslv = (ListView) findViewById(R.id.busfalist);
		emptyBusStationText = (TextView) findViewById(R.id.notfa1);
		emptyStationText = (TextView) findViewById(R.id.notfa2);
		emptyBusText = (TextView) findViewById(R.id.notfa3);
		scrollView = (LockableScrollView) findViewById(R.id.scroll);
		tabbar = (HorizontalScrollView) findViewById(R.id.tabbar);
		favotitletxt1 = (TextView) findViewById(R.id.favotitletxt1);
		favotitletxt2 = (TextView) findViewById(R.id.favotitletxt2);
		favotitletxt3 = (TextView) findViewById(R.id.favotitletxt3);
		ll_tab_bar = (LinearLayout) findViewById(R.id.ll_tab_bar);
		ll_tab_bar_null = (LinearLayout) findViewById(R.id.ll_tab_bar_null);
		img_tab_bar = (ImageView) findViewById(R.id.img_tab_bar);
		// Kept as the context for the adapters the handler builds later.
		cont = favorites.this;
	}

	@Override
	public void skinSetup() {
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED) {// 레드
		} else if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE) {// 블루

		}
	}

	@Override
	public void listenerSetup() {
		// DraggableListView 클릭이벤트 (도착정보)
		busStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// A bus+station key joins stop number and bus name with "__". For example, row
				// "1234__720--x--y" gives "1234__720", which splits into snum "1234" and bname
				// "720".
				String[] arr = bsfa.get(position).split("--")[0].split("__");
				Intent i = new Intent(favorites.this, Arrive_detail.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("snum", arr[0]);
				i.putExtra("bname", arr[1]);
				goNextHistory("ViewCounselMainActivity", i);
			}
		});
		// DraggableListView 롱 클릭이벤트 (도착정보)
		busStationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
				String[] arr = bsfa.get(position).split("--")[0].split("__");
				b_sDialog(arr[0], arr[1]);
				// The long press is consumed, so no item click follows it.
				return true;
			}
		});
		// DraggableListView 클릭이벤트 (정거장)
		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Station and bus rows use their first "--" field directly as the stop or route
				// number.
				String[] arr = stationfa.get(position).split("--");
				Intent i = new Intent(favorites.this, Arrive_time.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("snum", arr[0]);
				goNextHistory("ViewCounselMainActivity", i);
			}
		});
		// DraggableListView 롱 클릭이벤트 (정거장)
		stationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
				String[] arr = stationfa.get(position).split("--");
				stDialog(arr[0]);
				return true;
			}
		});
		// 버스 노선 Listview 클릭이벤트
		buslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				String[] arr = busfa.get(position).split("--");
				Intent i = new Intent(favorites.this, busView.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("bnum", arr[0]);
				goNextHistory("ViewCounselMainActivity", i);
			}
		});
		// 버스 Listview 롱 클릭이벤트
		buslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
				String[] arr = busfa.get(position).split("--");
				busDialog(arr[0]);
				return true;
			}
		});
		// scrollView onTouch
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int move1;
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move = true;
					// The first ACTION_MOVE of a drag records the start x, because downX is 0
					// after every snap; ACTION_DOWN is not used.
					if (downX <= 0)
						downX = event.getX();
					// Tab bar shift is the finger travel minus 50 px, divided by 3. For example, a
					// start at x 400 and a move to 200 gives (200-400-50)/3 = -83, so the tab bar
					// moves 83 px back toward the next page's indicator position.
					move1 = (int) (event.getX() - downX - 50);
					move1 = move1 / 3;
					// The tab bar moves only inside the span of the page offsets, from deviceWidth
					// - 2*(deviceWidth/3) up to deviceWidth (360 to 1080 on a 1080 px screen), and
					// only while the scroll view is scrollable.
					if (tabbarStartWidth + move1 >= deviceWidth - ((deviceWidth / 3) * 2) && tabbarStartWidth + move1 <= deviceWidth && scrollView.isScrollable()) {
						tabbar.scrollTo(tabbarStartWidth + move1, 0);
					}
				}
				// On release after a drag, travel over 100 px changes the page: moving right goes
				// back one page and moving left goes forward, clamped to 0..2. Shorter drags snap
				// back to the current page.
				if (event.getAction() == MotionEvent.ACTION_UP && move == true) {
					touchUpX = event.getX();
					if (Math.abs(touchUpX - downX) > 100) {
						if (touchUpX > downX) {
							fanum--;
							if (fanum < 0)
								fanum = 0;
						} else {
							fanum++;
							if (fanum > 2)
								fanum = 2;
						}
					}
					scroll(false);
					move = false;
				}
				// Returning false leaves the event to the scroll view's own handling, so it still
				// scrolls under the finger.
				return false;
			}
		});
		favotitletxt1.setOnClickListener(this);
		favotitletxt2.setOnClickListener(this);
		favotitletxt3.setOnClickListener(this);
	}

	/************************************************************************************************************************
	 * * @Override end
	 * ************************************************************************************************************************/

	/**
	 * 해상도 계산 구해서 스크롤 부분 width 지정
	 */
	public void resolutionSetup() {
		// Each page and tab bar row gets the screen width, so page n starts at n * deviceWidth in
		// the scroll view. The indicator gets a third of that width, one third per tab.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		deviceWidth = metrics.widthPixels;

		LinearLayout busstationfalayout = (LinearLayout) findViewById(R.id.busstationfa);
		LinearLayout busfalayout = (LinearLayout) findViewById(R.id.busfa);
		LinearLayout stationfalayout = (LinearLayout) findViewById(R.id.stationfa);

		params = busstationfalayout.getLayoutParams();
		params.width = deviceWidth;
		busstationfalayout.setLayoutParams(params);

		params = busfalayout.getLayoutParams();
		params.width = deviceWidth;
		busfalayout.setLayoutParams(params);

		params = stationfalayout.getLayoutParams();
		params.width = deviceWidth;
		stationfalayout.setLayoutParams(params);

		params = ll_tab_bar.getLayoutParams();
		params.width = deviceWidth;
		ll_tab_bar.setLayoutParams(params);

		params = ll_tab_bar_null.getLayoutParams();
		params.width = deviceWidth;
		ll_tab_bar_null.setLayoutParams(params);

		params = img_tab_bar.getLayoutParams();
		params.width = deviceWidth / 3;
		img_tab_bar.setLayoutParams(params);

	}

	/************************************************************************************************************************
	 * private function start
	 * ************************************************************************************************************************/
	void alert() {
		// Shown for handler message 99. It is built on the parent activity and, when confirmed,
		// opens Appinfo.MARKET_ID with ACTION_VIEW.
		new AlertDialog.Builder(this.getParent()).setMessage("새로운 업데이트가 있습니다.\n업데이트 하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Appinfo.MARKET_ID));
				startActivity(intent);
			}
		}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * 스크롤로 활성화된 views로 스크롤 시켜줌
	 * 
	 * @param t -> true(초기 로딩시 최초 화면), false(즐겨찾기끼리 좌우 스크롤)
	 */
	private void scroll(boolean t) {
		if (t) {
			try {
				// replace maps that word in the stored choice to the station constant. A null
				// config makes replace throw, and the catch falls back to the station page.
				type = Appinfo.CONFIG_FAVO_CHOICE;
				type = type.replace("정거장", Appinfo.CONFIG_FAVO_CHOIVE_STATION);
			} catch (Exception e) {
				type = Appinfo.CONFIG_FAVO_CHOIVE_STATION;
			}
			if (type == null)
				type = Appinfo.CONFIG_FAVO_CHOIVE_STATION;
			// Posted to scrollView so it runs on the UI thread even when called from the loader
			// thread. If type matches none of the three constants, nothing scrolls and fanum keeps
			// its value.
			scrollView.post(new Runnable() {
				public void run() {
					int dWidth = deviceWidth;
					// Offsets on a 1080 px screen: page 0 is scroll 0 with tab bar 1080, page 1 is
					// scroll 1080 with tab bar 720, and page 2 is scroll 2160 with tab bar 360.
					// The tab bar moves the opposite way to the pages.
					if (type.equals(Appinfo.CONFIG_FAVO_CHOIVE_STATION_BUS)) {
						scrollView.smoothScrollTo(0, 0);
						tabbar.smoothScrollTo(dWidth, 0);
						tabbarStartWidth = dWidth;
						fanum = 0;
					} else if (type.equals(Appinfo.CONFIG_FAVO_CHOIVE_STATION)) {
						scrollView.smoothScrollTo(dWidth, 0);
						tabbar.smoothScrollTo(dWidth - (dWidth / 3), 0);
						tabbarStartWidth = dWidth - (dWidth / 3);
						fanum = 1;
					} else if (type.equals(Appinfo.CONFIG_FAVO_CHOIVE_BUS)) {
						fanum = 2;
						scrollView.smoothScrollTo(dWidth * 2, 0);
						tabbar.smoothScrollTo(dWidth - ((dWidth / 3) * 2), 0);
						tabbarStartWidth = dWidth - ((dWidth / 3) * 2);
					}
				}
			});
		} else {
			// Snaps to page fanum with the same offsets as the start-page case.
			scrollView.post(new Runnable() {
				public void run() {
					int dWidth = deviceWidth;
					if (fanum == 0) {
						scrollView.smoothScrollTo(0, 0);
						tabbar.smoothScrollTo(dWidth, 0);
						tabbarStartWidth = dWidth;
					} else if (fanum == 1) {
						scrollView.smoothScrollTo(dWidth, 0);
						tabbar.smoothScrollTo(dWidth - (dWidth / 3), 0);
						tabbarStartWidth = dWidth - (dWidth / 3);
					} else if (fanum == 2) {
						scrollView.smoothScrollTo(dWidth * 2, 0);
						tabbar.smoothScrollTo(dWidth - ((dWidth / 3) * 2), 0);
						tabbarStartWidth = dWidth - ((dWidth / 3) * 2);
					}
				}
			});
		}
		// Cleared so the next drag records a fresh start x on its first move.
		downX = 0;
	}

	/**
	 * 버스+정거장
	 */
	private void fabs() {
		try {
			openDB();
			// The connection is closed right after the read, before any UI work is queued.
			bsfa = fdb.faList("bs");
			closeDB();
			// The first load runs on the loader thread, so the text is changed on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					if (bsfa.size() > 0) {
						// The "empty" text shows only when the list has no rows.
						emptyBusStationText.setVisibility(View.GONE);
					} else
						emptyBusStationText.setVisibility(View.VISIBLE);
				}
			});
			// Message 0 makes the handler build the adapter from bsfa. The send is inside the try,
			// so a failed read leaves the previous adapter in place.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
	}

	/**
	 * 정거장
	 */
	private void fast() {
		try {
			openDB();
			stationfa = fdb.faList("station");
			closeDB();
			runOnUiThread(new Runnable() {
				public void run() {
					if (stationfa.size() > 0) {
						emptyStationText.setVisibility(View.GONE);
					} else
						emptyStationText.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
		}
		// Sent after the try, so the adapter is rebuilt even when the read throws, from whatever
		// stationfa then holds.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 버스
	 */
	private void fabus() {
		try {
			openDB();
			busfa = fdb.faList("bus");
			closeDB();
			runOnUiThread(new Runnable() {
				public void run() {
					if (busfa.size() > 0) {
						emptyBusText.setVisibility(View.GONE);
					} else
						emptyBusText.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
		}
		// Sent after the try, as in fast(), so the bus adapter is rebuilt even after a failed
		// read.
		handler.sendEmptyMessage(2);
	}

	/**
	 * bus-station + station + bus == > paB_S or paStation or paBus paB_S padp
	 */
	private DraggableListView.DropListener onBusStationDrop = new DraggableListView.DropListener() {
		@Override
		public void onDeleteClicked(int position) {
		}

		@Override
		public void drop(int from, int to) {
			// The item is fetched by its old index before the adapter is changed.
			String item = bsfa.get(from);
			padpbs.remove(item);
			padpbs.insert(item, to);
			// Every row is deleted and re-inserted in the new adapter order, one at a time. The
			// database is opened and closed for each row, and bsfa is reloaded after each one.
			for (int i = 0; i < bsfa.size(); i++) {
				String key = padpbs.getItem(i).toString().split("--")[0];
				String value = padpbs.getItem(i).toString().split("--")[1];
				String gubun = padpbs.getItem(i).toString().split("--")[2];
				openDB();
				fdb.deleteData("bs", key);
				fdb.insertData("bs", key, value, gubun);
				bsfa = fdb.faList("bs");
				closeDB();
			}
			padpbs.notifyDataSetChanged();
		}
	};

	/**
	 * paStation padp
	 */
	private DraggableListView.DropListener onStationDrop = new DraggableListView.DropListener() {
		@Override
		public void onDeleteClicked(int position) {
		}

		@Override
		public void drop(int from, int to) {
			String item = stationfa.get(from);
			padp.remove(item);// paStation
			padp.insert(item, to);// paStation
			// Here one connection serves the whole loop, and stationfa is not reloaded afterwards.
			openDB();
			for (int i = 0; i < stationfa.size(); i++) {
				String snum = padp.getItem(i).toString().split("--")[0];
				String sname = padp.getItem(i).toString().split("--")[1];
				String gubun = padp.getItem(i).toString().split("--")[2];
				fdb.deleteData("station", snum);
				fdb.insertData("station", snum, sname, gubun);
			}
			closeDB();
			padp.notifyDataSetChanged();// paStation
		}
	};

	/**
	 * paB_S padpbs
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		// Moves the row within padpbs only; nothing is written to the database.
		@Override
		public void drop(int from, int to) {
			String item = padpbs.getItem(from);
			padpbs.remove(item);
			padpbs.insert(item, to);
			padpbs.notifyDataSetChanged();
		}
	};

	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		public void remove(int which) {
		}
	};

	/**
	 * 핸들러로 fabs() 동기화
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// bus + station
				padpbs = new paB_S(cont, R.layout.favorites_row, bsfa);
				try {
					busStationListView.setAdapter(padpbs);
					busStationListView.setContext(getParent());
					busStationListView.setDropListener(onBusStationDrop);
					if (bsfa.size() > 0) {
						// The first row is rendered once so that its measured height can be passed
						// to the list.
						View item = padpbs.getView(0, null, busStationListView);
						busStationListView.setHeight(item.getMeasuredHeight());
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 1) {
				// station
				padp = new paStation(cont, R.layout.favorites_row, stationfa);
				try {
					stationListView.setAdapter(padp);
					stationListView.setContext(getParent());
					stationListView.setDropListener(onStationDrop);
					if (stationfa.size() > 0) {
						View item = padp.getView(0, null, stationListView);
						stationListView.setHeight(item.getMeasuredHeight());
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {// bus
				// buslv gets only an adapter, with no drop listener or row height.
				padpbus = new paBus(cont, R.layout.buslist_row, busfa);
				try {
					buslv.setAdapter(padpbus);
				} catch (Exception e) {
				}
			} else if (msg.what == 99) {
				alert();
			}
		}
	};

	/**
	 * Menu for a bus favorite: choice 0 opens the route screen, and choice 1 deletes the route if
	 * it is still stored and then reloads the bus list.
	 */
	private void busDialog(final String bnum) {
		Activity activity = getParent();
		AlertDialog.Builder b1 = new AlertDialog.Builder(activity);

		b1.setTitle("선택메뉴").setCancelable(true).setAdapter(busAdt(bnum), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					openDB();
					if (fdb.facheck("bus", bnum)) {
						fdb.deleteData("bus", bnum);
						tost("즐겨찾기에서 삭제되었습니다");
					}
					closeDB();
					fabus();
				} else if (which == 0) {
					Intent i = new Intent(favorites.this, busView.class);
					i.putExtra("bnum", bnum);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNextHistory("ViewCounselMainActivity", i);
				}
			}
		});
		AlertDialog pop = b1.create();
		pop.show();
	}

	/**
	 * Menu for a bus+station favorite: choice 0 deletes the stored "snum__bnum" key when present
	 * and reloads, and choice 1 opens the map at the stop. The delete choice comes first here,
	 * while busDialog puts it second.
	 */
	private void b_sDialog(final String snum, final String bnum) {
		Activity activity = getParent();
		AlertDialog.Builder b1 = new AlertDialog.Builder(activity);

		b1.setTitle("선택메뉴").setCancelable(true).setAdapter(b_sAdt(snum, bnum), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					openDB();
					if (fdb.facheck("bs", snum + "__" + bnum)) {
						fdb.deleteData("bs", snum + "__" + bnum);
						tost("즐겨찾기에서 삭제되었습니다");
					} else {
						tost("즐겨찾기에 등록되었습니다");
					}
					closeDB();
					fabs();
				} else if (which == 1) {
					Intent i = new Intent(favorites.this, map.class);
					i.putExtra("snum", snum);
					// "ac" carries the parent activity's toString() text.
					i.putExtra("ac", "" + getParent());
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNextHistory("ViewCounselMainActivity", i);
				}
			}
		});
		AlertDialog pop = b1.create();
		pop.show();
	}

	/**
	 * Same menu as b_sDialog for a stop favorite, keyed by stop number alone, reloading the
	 * station list after a delete.
	 */
	private void stDialog(final String snum) {
		Activity activity = getParent();
		AlertDialog.Builder b1 = new AlertDialog.Builder(activity);

		b1.setTitle("선택메뉴").setCancelable(true).setAdapter(stAdt(snum), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					openDB();
					if (fdb.facheck("station", snum)) {
						fdb.deleteData("station", snum);
						tost("즐겨찾기에서 삭제되었습니다");
					} else {
						tost("즐겨찾기에 등록되었습니다");
					}
					closeDB();
					fast();
				} else if (which == 1) {
					Intent i = new Intent(favorites.this, map.class);
					i.putExtra("snum", snum);
					i.putExtra("ac", "" + getParent());
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNextHistory("ViewCounselMainActivity", i);
				}
			}
		});
		AlertDialog pop = b1.create();
		pop.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a tab title jumps straight to that page, with the same offsets scroll() uses,
		// and makes it the current page for later swipes.
		case R.id.favotitletxt1: {
			fanum = 0;
			scrollView.smoothScrollTo(0, 0);
			tabbar.smoothScrollTo(deviceWidth, 0);
			tabbarStartWidth = deviceWidth;
			break;
		}
		case R.id.favotitletxt2: {
			fanum = 1;
			scrollView.smoothScrollTo(deviceWidth, 0);
			tabbar.smoothScrollTo(deviceWidth - (deviceWidth / 3), 0);
			tabbarStartWidth = deviceWidth - (deviceWidth / 3);
			break;
		}
		case R.id.favotitletxt3: {
			fanum = 2;
			scrollView.smoothScrollTo(deviceWidth * 2, 0);
			tabbar.smoothScrollTo(deviceWidth - ((deviceWidth / 3) * 2), 0);
			tabbarStartWidth = deviceWidth - ((deviceWidth / 3) * 2);
			break;
		}
		}

	}

	/************************************************************************************************************************
	 * listener end
	 * ************************************************************************************************************************/

}
