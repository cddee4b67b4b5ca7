/*
 * Shows the buses arriving at one station, whose id comes in as the "snum" intent extra, in a
 * pull-to-refresh list. onCreate registers a receiver on an action name unique to this instance,
 * then setStationInfo loads the station from the web service when configured, falling back to the
 * local table. viewSet then fills the header, records the station with fdb and toggles the
 * favorite icons. Every reload goes through timereplace or the pull-to-refresh task, which show a
 * loading dialog and start parsingTime; its worker thread replaces al and posts to handler, which
 * rebuilds the adapter and closes the dialog on the UI thread.
 */
package com.tellera.android.gjcitybus.station;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.map;

import java.util.ArrayList;
import java.util.HashMap;

public class Arrive_time_not_sub extends NavigationActivity implements commonInterface, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set to this in compomentSetup; the handler uses it to build each new adapter.
	 */
	private Context cont;
	private TextView snext;
	private TextView stitle;
	private gcMethod gm = new gcMethod();
	private String snum;
	/**
	 * Null until setStationInfo has loaded it; viewSet, the map and favorite actions and
	 * parsingTime all read it, so they depend on that load having finished.
	 */
	private stationList sl = null;
	private ImageView imgmap;
	private ImageView imgre;
	private PullToRefreshListView lv;
	private PersonAdapter padp;
	/**
	 * Replaced as a whole by parsingTime's worker thread; onItemClick indexes into whichever list
	 * is current.
	 */
	private ArrayList<ArriveList> al;
	private ImageView imgfa;
	private ImageView imgfa2;
	private ImageView leftView;
	private ImageView rightView;
	/**
	 * Looked up from imgre's background in viewSet, started by parsingTime and stopped when the
	 * handler receives message 0.
	 */
	private AnimationDrawable Aniprogressbar;
	/**
	 * Ranges from 0 to 999999 and is appended to the broadcast action, so different instances of
	 * this screen almost always listen on different action names.
	 */
	private int reviceRand = (int) (Math.random() * 1000000); // 고유 리시버명
																// 용도
	private boolean errChk = true;

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
		// the activity.
		unregisterReceiver(tbrArrive_time);
		super.onDestroy();
	}

	/**
	 * Registered once in onCreate and released in onDestroy, so a broadcast sent while another
	 * screen covers this one runs timereplace once.
	 */
	BroadcastReceiver tbrArrive_time = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			timereplace();
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_time_not_sub);

		compomentSetup();
		skinSetup();
		listenerSetup();

		// The same action string is handed to goNextHistory in onClick and onItemClick, tying the
		// next screen's navigation to this instance's receiver.
		IntentFilter tbr = new IntentFilter();
		tbr.addAction("Receiver.arrive_time" + reviceRand);
		registerReceiver(tbrArrive_time, tbr);

		// snum has to be set before setStationInfo and timereplace, which both read it.
		snum = this.getIntent().getExtras().getString("snum");

		setStationInfo();

		if (Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW) {
			tost("해당 노선을 누르면 다음 버스 위치를 확인 할 수 있습니다.");
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread. Codes: 0 arrivals loaded, 3 arrivals loaded then reload, 10 station loaded,
	 * 998 web returned no station, 999 error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Aniprogressbar.stop();
				imgre.requestFocus();

				// A fresh adapter is built because al now points to a new list object, not to the
				// one the old adapter holds.
				padp = new PersonAdapter(cont, R.layout.arrive_time_row, al);
				lv.setAdapter(padp);
				// Ends the pull indicator; harmless when the load was not started by a pull.
				lv.onRefreshComplete();

				closeDialog();
			} else if (msg.what == 3) {

				padp = new PersonAdapter(cont, R.layout.arrive_time_row, al);
				lv.setAdapter(padp);
				lv.onRefreshComplete();

				timereplace();

			} else if (msg.what == 10) {
				viewSet();
			} else if (msg.what == 998) {
				// With errChk false, the retry below skips the web branch, so the web lookup is
				// tried at most once per instance and later calls use the local table.
				errChk = false;

				setStationInfo();
			} else if (msg.what == 999) {
				tost("(12)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
			}
		}
	};

	public void setStationInfo() {
		// The web path runs on a worker thread and reports through the handler; the local path
		// runs on the calling thread and calls viewSet directly.
		if (Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB && errChk) {
			new Thread(new Runnable() {
				public void run() {
					HashMap<String, Object> hs;
					try {
						hs = gm.stationInfo(snum);
						sl = (stationList) hs.get("station");
						// A station object without an snum means the web service did not know this
						// station, which triggers the local-table retry via 998.
						if (sl.getSnum() == null) {
							handler.sendEmptyMessage(998);
						} else {
							handler.sendEmptyMessage(10);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(999);
					}
				}
			}).start();
		} else {
			if ("Y".equals(Appinfo.CONFIG_DBUSEYN)) {
				openDB();
				// sqlEscapeString wraps the value in single quotes and doubles any quote inside
				// it, so snum d123 becomes the clause snum = 'd123'.
				sl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(snum));
				closeDB();
				viewSet();
			} else {
				handler.sendEmptyMessage(999);
			}
		}
	}

	public void viewSet() {
		// Must happen here because parsingTime only starts the animation once this field is set.
		Aniprogressbar = (AnimationDrawable) imgre.getBackground();

		stitle.setText(sl.getSname());
		// The region text and station labels are interpreted as HTML before display.
		snext.setText(Html.fromHtml(findRegionTxt(snum) + " | " + sl.getSnext() + "(" + sl.getSfnum() + ")"));

		// 즐겨찾기 체크
		openDB();
		// Runs on every viewSet with the label format "next(sfnum)", the same format Dialogfavo
		// stores.
		fdb.insertlast("station", snum, sl.getSname(), sl.getSnext() + "(" + sl.getSfnum() + ")");
		if (fdb.facheck("station", snum)) {
			imgfa.setVisibility(View.GONE);
			imgfa2.setVisibility(View.VISIBLE);
		} else {
			imgfa.setVisibility(View.VISIBLE);
			imgfa2.setVisibility(View.GONE);
		}
		closeDB();

		// The first arrival load waits until here because parsingTime queries by sl.getSnum().
		timereplace();
	}

	public void compomentSetup() {
		stitle = (TextView) findViewById(R.id.stitle);
		snext = (TextView) findViewById(R.id.snext);
		imgmap = (ImageView) findViewById(R.id.imgmap);
		imgre = (ImageView) findViewById(R.id.anisync);
		imgfa = (ImageView) findViewById(R.id.imgfa);
		imgfa2 = (ImageView) findViewById(R.id.imgfa2);
		lv = (PullToRefreshListView) findViewById(R.id.arrivelist);

		leftView = (ImageView) findViewById(R.id.leftview);
		rightView = (ImageView) findViewById(R.id.rightview);

		cont = this;
	}

	public void skinSetup() {
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED) {
		} else if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE) {

		}

		stitle.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		snext.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
	}

	public void listenerSetup() {
		imgmap.setOnClickListener(this);
		imgre.setOnClickListener(this);

		imgfa.setOnClickListener(this);
		imgfa2.setOnClickListener(this);

		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The label above records when this pull happened; the task then does the actual
				// reload.
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * doInBackground does no work and just hands back the current al; the reload happens in
	 * onPostExecute on the UI thread, which repeats timereplace's message choice and starts
	 * parsingTime.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<ArriveList>> {

		@Override
		protected ArrayList<ArriveList> doInBackground(Void... params) {
			return al;
		}

		@Override
		protected void onPostExecute(ArrayList<ArriveList> result) {
			String msg = "";
			// indexOf returning 0 means snum starts with that letter; the prefixes are tried in
			// the order n, d, j, h, and anything else uses expTimeGj.
			int chk = snum.indexOf("n");
			if (chk == 0) {
				if (Appinfo.expTimeNj != null && !"".equals(Appinfo.expTimeNj)) {
					msg = "\n\n예상소요시간 : " + Appinfo.expTimeNj + "초";
				}
			} else {
				chk = snum.indexOf("d");
				if (chk == 0) {
					if (Appinfo.expTimeDy != null && !"".equals(Appinfo.expTimeDy)) {
						msg = "\n\n예상소요시간 : " + Appinfo.expTimeDy + "초";
					}
				} else {
					chk = snum.indexOf("j");
					if (chk == 0) {
						if (Appinfo.expTimeJs != null && !"".equals(Appinfo.expTimeJs)) {
							msg = "\n\n예상소요시간 : " + Appinfo.expTimeJs + "초";
						}
					} else {
						chk = snum.indexOf("h");
						if (chk == 0) {
							if (Appinfo.expTimeHs != null && !"".equals(Appinfo.expTimeHs)) {
								msg = "\n\n예상소요시간 : " + Appinfo.expTimeHs + "초";
							}
						} else {
							if (Appinfo.expTimeGj != null && !"".equals(Appinfo.expTimeGj)) {
								msg = "\n\n예상소요시간 : " + Appinfo.expTimeGj + "초";
							}
						}
					}
				}
			}

			// The dialog stays open until message 0 reaches the handler and calls closeDialog.
			showDialog("로딩중...", "서버에서 정보를 읽어오는 중입니다." + msg);
			parsingTime();

			super.onPostExecute(result);
		}
	}

	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.imgmap) {
			Intent intent = new Intent(this, map.class);
			intent.putExtra("snum", snum);
			intent.putExtra("sname", sl.getSname());
			intent.putExtra("snext", sl.getSnext());
			intent.putExtra("sfnum", sl.getSfnum());
			intent.putExtra("sx", sl.getSx());
			intent.putExtra("sy", sl.getSy());
			// Both map buttons send the same six station values, all read from sl.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			goNextHistory("Receiver.arrive_time" + reviceRand, intent);
		} else if (i == R.id.anisync) {
			timereplace();
		} else if (i == R.id.imgfa) {
			Dialogfavo("", sl.getSname());
		} else if (i == R.id.imgfa2) {
			openDB();
			fdb.deleteData("station", snum);
			closeDB();

			imgfa2.setVisibility(View.GONE);
			imgfa.setVisibility(View.VISIBLE);

			tost("즐겨찾기에서 삭제되었습니다");
		} else if (i == R.id.imgmap_sub) {
			Intent intent2 = new Intent(this, map.class);
			intent2.putExtra("snum", snum);
			intent2.putExtra("sname", sl.getSname());
			intent2.putExtra("snext", sl.getSnext());
			intent2.putExtra("sfnum", sl.getSfnum());
			intent2.putExtra("sx", sl.getSx());
			intent2.putExtra("sy", sl.getSy());
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			goNextHistory("Receiver.arrive_time" + reviceRand, intent2);
		} else if (i == R.id.leftview || i == R.id.rightview) {
			// API level 10 is Android 2.3.3–2.3.7, where the slide menu is refused with a toast.
			if (Build.VERSION.SDK_INT == 10) {
				tost("안드로이드 2.3 버전에서는 해당 기능을 사용할 수 없습니다.");
			} else {
				slideSetup();
			}
		}
	}

	private void slideSetup() {

		// The dialog is built on the parent activity; if showing it throws, the catch below shows
		// a toast pointing to the settings.
		AlertDialog.Builder menudlg = new AlertDialog.Builder(this.getParent());
		menudlg.setTitle("슬라이드 사용");
		menudlg.setMessage("슬라이드 메뉴를 사용하시겠습니까 ?\n일부 기기에서는 정상적으로 작동하지 않을 수 있습니다. \n\n'예'을 터치하시면 슬라이드 메뉴가 사용가능한 화면으로 이동합니다.");
		menudlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); // 닫기
			}
		});
		menudlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss(); // 닫기

				Intent intent2 = new Intent(Arrive_time_not_sub.this, Arrive_time.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("snum", snum);
				// Opens the slide-menu variant of this screen for the same station.
				goNextHistory("vcma", intent2);
			}
		});

		Dialog alert = menudlg.create();

		try {
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(this, "환경설정에서 슬라이드 사용을 체크주세요.", Toast.LENGTH_LONG).show();
		}
	}

	private void parsingTime() {
		// Before viewSet has run the animation is not looked up yet.
		if (Aniprogressbar != null)
			Aniprogressbar.start();

		// Passes 0 so that on success the handler takes its "arrivals loaded" branch, stopping the
		// animation and closing the dialog.
		parsingTime(0);
	}

	/**
	 * smsg is the handler code sent after a successful load; on failure 999 is sent instead.
	 */
	private void parsingTime(final int smsg) {
		new Thread(new Runnable() {
			public void run() {
				openDB();
				// al is replaced on the worker thread, and the handler builds a new adapter from
				// it afterwards rather than changing the old one. A refresh before the station has
				// loaded ends in the error message.
				try {
					al = gm.arrivetime(sl.getSnum());
				} catch (Exception e) {
					// The DB is closed on both the failure and the success path before posting to
					// the handler.
					closeDB();
					handler.sendEmptyMessage(999);
					return;
				}
				closeDB();

				handler.sendEmptyMessage(smsg);
			}
		}).start();
	}

	private void timereplace() {
		// Example: snum j0105 gives -1 for n and d, then 0 for j, so the dialog shows expTimeJs
		// seconds. The message is left empty when the chosen value is null or empty.
		int chk = snum.indexOf("n");
		String msg = "";
		if (chk == 0) {
			if (Appinfo.expTimeNj != null && !"".equals(Appinfo.expTimeNj)) {
				msg = "\n\n예상소요시간 : " + Appinfo.expTimeNj + "초";
			}
		} else {
			chk = snum.indexOf("d");
			if (chk == 0) {
				if (Appinfo.expTimeDy != null && !"".equals(Appinfo.expTimeDy)) {
					msg = "\n\n예상소요시간 : " + Appinfo.expTimeDy + "초";
				}
			} else {
				chk = snum.indexOf("j");
				if (chk == 0) {
					if (Appinfo.expTimeJs != null && !"".equals(Appinfo.expTimeJs)) {
						msg = "\n\n예상소요시간 : " + Appinfo.expTimeJs + "초";
					}
				} else {
					chk = snum.indexOf("h");
					if (chk == 0) {
						if (Appinfo.expTimeHs != null && !"".equals(Appinfo.expTimeHs)) {
							msg = "\n\n예상소요시간 : " + Appinfo.expTimeHs + "초";
						}
					} else {
						if (Appinfo.expTimeGj != null && !"".equals(Appinfo.expTimeGj)) {
							msg = "\n\n예상소요시간 : " + Appinfo.expTimeGj + "초";
						}
					}
				}
			}
		}

		// Closed again by the handler when message 0 arrives.
		showDialog("로딩중...", "서버에서 정보를 읽어오는 중입니다." + msg);

		parsingTime();
	}

	void Dialogfavo(String title, String name) {
		// Prefilled with the station name so the user can save the favorite under a name of their
		// own.
		final EditText input = new EditText(this.getParent());
		input.setText(name);

		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());

		alert.setTitle("즐겨찾기 추가");
		alert.setView(input);
		alert.setPositiveButton("저장", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				openDB();
				// Stores the edited name, with the same "next(sfnum)" label that viewSet uses.
				fdb.insertData("station", snum, input.getText().toString(), sl.getSnext() + "(" + sl.getSfnum() + ")");
				closeDB();

				imgfa.setVisibility(View.GONE);
				imgfa2.setVisibility(View.VISIBLE);

				tost("즐겨찾기에 등록되었습니다");

				dialog.dismiss(); // 닫기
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

	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		try {
			// List positions are one higher than indices in al, so the first bus row at position 1
			// maps to al.get(0).
			ArriveList tmp = al.get(i - 1);

			Intent intent = new Intent(this, Arrive_detail_not_sub.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("snum", snum);
			intent.putExtra("bnum", bname2bnum(tmp));
			intent.putExtra("bname", tmp.getBname());

			goNextHistory("Receiver.arrive_time" + reviceRand, intent);
		} catch (Exception e) {
			tost("일시적인 에러입니다. 다시 실행해주세요.");
		}
	}

	/**
	 * Renders both separator rows and bus rows from al in one layout, hiding the views that a row
	 * kind does not use.
	 */
	private class PersonAdapter extends ArrayAdapter<ArriveList> {
		ArrayList<ArriveList> items;
		int textViewResourceId;

		public PersonAdapter(Context context, int textViewResourceId, ArrayList<ArriveList> items) {
			super(context, textViewResourceId, items);

			this.items = items;
			this.textViewResourceId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are reused, so every branch below sets each view's visibility, colour and
			// padding again instead of relying on the inflated defaults.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);
			}

			LinearLayout row = (LinearLayout) v.findViewById(R.id.row_bg);

			ArriveList list = items.get(position);
			if (list != null) {
				TextView txtdirEnd = null;

				TextView txtbnum = (TextView) v.findViewById(R.id.busNum);
				TextView txtatime = (TextView) v.findViewById(R.id.ArriveTime);
				TextView txtcur = (TextView) v.findViewById(R.id.SName);
				TextView txtfir = (TextView) v.findViewById(R.id.SLast);
				txtdirEnd = (TextView) v.findViewById(R.id.DirEnd);

				// An empty bnum marks a separator row that shows only the station name on a tinted
				// background.
				if ("".equals(list.getBnum())) {
					row.setBackgroundResource(R.color.rowcolor);
					// The left padding is set equal to the right padding, which undoes the tripled
					// indent a reused bus row may still carry.
					row.setPadding(row.getPaddingRight(), row.getPaddingTop(), row.getPaddingRight(),
							row.getPaddingBottom());

					txtbnum.setVisibility(View.GONE);
					txtatime.setVisibility(View.GONE);
					txtcur.setVisibility(View.VISIBLE);
					txtfir.setVisibility(View.GONE);
					txtdirEnd.setVisibility(View.GONE);

					txtcur.setText(list.getSname());
					txtcur.setTextSize(Appinfo.CONFIG_SUBFONTSIZE - 1);
				} else {
					// Indents bus rows: with a right padding of 10, the left padding becomes 30.
					row.setPadding(row.getPaddingRight() * 3, row.getPaddingTop(), row.getPaddingRight(),
							row.getPaddingBottom());
					row.setBackgroundResource(R.color.white);

					txtbnum.setVisibility(View.VISIBLE);
					txtatime.setVisibility(View.VISIBLE);

					// Without arrival information the current stop, last-stop and terminus lines
					// are hidden.
					if (list.getAtime().equals("정보없음")) {
						txtcur.setVisibility(View.GONE);
						txtfir.setVisibility(View.GONE);
						txtdirEnd.setVisibility(View.GONE);
					} else {
						txtcur.setVisibility(View.VISIBLE);
						txtfir.setVisibility(View.VISIBLE);
						txtdirEnd.setVisibility(View.VISIBLE);
					}

					// Checked after the arrival-time block, so an empty terminus is hidden even
					// when the arrival time is known.
					if ("".equals(list.getDirEnd())) {
						txtdirEnd.setVisibility(View.GONE);
					} else {
						txtdirEnd.setVisibility(View.VISIBLE);
					}

					txtbnum.setText(list.getFirstLast() + list.getBname() + list.getLowPlate());
					txtatime.setText(list.getAtime());

					txtbnum.setTextColor(Color.BLACK);
					txtatime.setTextColor(Color.BLACK);

					// Colours the bus name by route kind; kinds that match none of these stay
					// black.
					if (list.getBusKind().equals(Appinfo.BUS_TYPE_GP)) {
						txtbnum.setTextColor(Color.argb(255, 227, 71, 26));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_GAN)) {
						txtbnum.setTextColor(Color.argb(255, 210, 163, 3));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_JI)) {
						txtbnum.setTextColor(Color.argb(255, 19, 126, 9));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_GONG)) {
						txtbnum.setTextColor(Color.argb(255, 3, 117, 170));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_MA)) {
						txtbnum.setTextColor(Color.argb(255, 75, 74, 146));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_NA1)) {
						txtbnum.setTextColor(Color.argb(255, 218, 66, 246));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_NA2)) {
						txtbnum.setTextColor(Color.argb(255, 227, 157, 22));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_HWA)) {
						txtbnum.setTextColor(Color.argb(255, 3, 168, 3));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_DAM)) {
						txtbnum.setTextColor(Color.argb(255, 0, 66, 56));
					} else if (list.getBusKind().equals(Appinfo.BUS_TYPE_JANG)) {
						txtbnum.setTextColor(Color.argb(255, 0, 62, 164));
					}

					// Runs after the kind colours, so low-floor buses always show orange whatever
					// their kind.
					if (list.getLowPlate().equals("(저상)")) {
						txtbnum.setTextColor(Color.argb(255, 255, 128, 0));
					}

					// Arrivals of 1 to 5 minutes are shown in blue and "곧 도착" in red; every other
					// value is reset to black for reused rows.
					if (list.getAtime().equals("1 분") || list.getAtime().equals("2 분") || list.getAtime().equals("3 분")
							|| list.getAtime().equals("4 분") || list.getAtime().equals("5 분")) {
						txtatime.setTextColor(Color.BLUE);
					} else if (list.getAtime().equals("곧 도착")) {
						txtatime.setTextColor(Color.RED);
					} else {
						txtatime.setTextColor(Color.BLACK);
					}

					txtcur.setText("현재 : " + list.getSname());
					txtdirEnd.setText("종점 : " + list.getDirEnd());
					txtfir.setText(list.getSlast());

					txtbnum.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
					txtatime.setTextSize(Appinfo.CONFIG_MAINFONTSIZE + 2);
					txtcur.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
					txtfir.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
					txtdirEnd.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
				}
			}

			return v;
		}
	}
}
