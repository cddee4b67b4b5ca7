/*
 * Searches bus routes between two stations passed in the launching intent: direct buses first, and
 * single-transfer routes when no direct bus exists or when the intent carries a type extra. A
 * background thread queries the database through openDB, tdb and closeDB, builds rows in blist
 * (direct) or tfer (transfer), builds each row's station list in slist and its distance in dis,
 * sorts them, then posts message codes to handler. Handler runs on the UI thread, updates progress
 * texts and binds PersonAdapter or PersonAdapter2 to the ListView. Row i of blist or tfer,
 * slist[i] and dis.get(i) always describe the same route, so every swap or removal moves them
 * together.
 */
package com.tellera.android.gjcitybus.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.common.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * The worker thread started in LoadingTime writes these fields, and handler and the adapters read
 * them on the UI thread only after the final message is posted.
 */
public class findlist extends NavigationActivity implements commonInterface, View.OnClickListener {
	private LinearLayout pbtext;
	/**
	 * Bus numbers from tdb.find1 that serve both stations; its size sets the length of slist for
	 * the direct search.
	 */
	private ArrayList<String> busnum;
	/**
	 * Entries of the form "bus__value", split on "__"; the first part is the bus number and the
	 * second is passed on to tdb.findtrans.
	 */
	private ArrayList<String> st_bus;
	private ArrayList<String> en_bus;
	/**
	 * Candidate transfer rows, one per transfer station per bus pair; countStation2 prunes them
	 * and shortdis replaces the list with tfer2.
	 */
	private ArrayList<transfer> tfer;
	private ArrayList<transfer> tfer2;
	private ArrayList<busList> blist;
	/**
	 * Rounded route length in meters per row, or 0 for rows whose index is past discount.
	 */
	private ArrayList<Integer> dis;
	/**
	 * Per-row list of station numbers (stored as Strings) from the start station through the end
	 * station; size minus one is shown as the station count.
	 */
	List<Object>[] slist;
	List<Object>[] slist2;
	private TextView title;
	private TextView pbtext2;
	private TextView pbtext3;
	private TextView pbtext4;
	private TextView pbtext5;
	private ListView lv;
	private ProgressBar pb;
	private PersonAdapter2 padp2;
	private PersonAdapter padp;
	private String st_num = null;
	private String en_num = null;
	private String st_name = null;
	private String en_name = null;
	private LinearLayout ll1;
	private LinearLayout ll2;
	/**
	 * Null runs the direct search first; any non-null value (the follow-up link sends "2nd") skips
	 * it and goes straight to the transfer search.
	 */
	private String type = null;
	/**
	 * Highest row index whose distance is measured; rows with a larger index get 0.
	 */
	private int discount = 0;
	private boolean vibcheck = false;
	private gcMethod gm = new gcMethod();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findlist);
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		// With the 5 setting, discount is 4, so rows 0 to 4 are measured and row 5 onward shows 0
		// m; NO gives -1, so no row is measured. If no setting matches, discount stays 0 and only
		// the first row is measured.
		if(Appinfo.CONFIG_TRANS_DIS_VIEW.equals(Appinfo.CONFIG_TRANS_DIS_VIEW_NO))
			discount = -1;
		else if(Appinfo.CONFIG_TRANS_DIS_VIEW.equals(Appinfo.CONFIG_TRANS_DIS_VIEW_5))
			discount = 4;
		else if(Appinfo.CONFIG_TRANS_DIS_VIEW.equals(Appinfo.CONFIG_TRANS_DIS_VIEW_10))
			discount = 9;
		else if(Appinfo.CONFIG_TRANS_DIS_VIEW.equals(Appinfo.CONFIG_TRANS_DIS_VIEW_ALL))
			discount = 99;
		
		if(Appinfo.CONFIG_VIBRATION.equals(Appinfo.CONFIG_VIBRATION_VIBRATION))
			vibcheck = true;
		
		// Must run after compomentSetup, because the search reads st_num, en_num and type from the
		// intent extras.
		LoadingTime();
	}
	
	/**
	 * Runs the whole search on a new thread, because it makes many database queries. Direct path:
	 * find1, busData, countStation, sort, distance, then message 0. Transfer path: find2,
	 * countStation2, shortdis, sort, distance2, then message 1, or message 2 if nothing is left.
	 */
	public void LoadingTime() {
		new Thread(new Runnable() {
			public void run() {
				openDB();
				
				// When type is set, the empty list forces the transfer branch below.
				if(type == null)
					busnum = tdb.find1(st_num, en_num);
				else
					busnum = new ArrayList<String>();
				
				closeDB();

				blist = new ArrayList<busList>();
				// One slot per bus; countStation fills each slot at the same index as blist.
				slist = new List[busnum.size()];
				
				dis = new ArrayList<Integer>();

				// Each bus row is fetched with its own open and close, so blist ends up in busnum
				// order.
				for (int i = 0; i < busnum.size(); i++) {
					openDB();
					blist.add(tdb.busData("bnum = '" + busnum.get(i) + "'"));
					closeDB();
				}

				// Messages 11 to 14 only change progress texts; message 0 shows the list.
				if (busnum.size() > 0) {
					handler.sendEmptyMessage(11);

					handler.sendEmptyMessage(12);
					// countStation must run before sort, which compares slist sizes, and distance
					// must run after sort so that dis is appended in the sorted row order.
					countStation();

					handler.sendEmptyMessage(13);
					sort("find1");

					handler.sendEmptyMessage(14);
					
					distance();
					
					handler.sendEmptyMessage(0);
					
					// This runs after message 0 is sent, so the list shows even if the vibration
					// call throws; the exception is ignored.
					if(vibcheck == true){
						try {
							Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibe.vibrate(500);
						} catch (Exception e) {

						}
					}
				} else {
					handler.sendEmptyMessage(11);
					
					// find2 fills tfer, and countStation2 then builds slist and drops rows.
					find2();
					
					// countStation2 can drop every entry, so tfer is checked after it.
					countStation2();
					
					if(tfer.size() > 0){
						handler.sendEmptyMessage(12);
						
						// Collapses rows to one per bus pair before sorting, so sort and distance2
						// work on the reduced tfer and slist.
						shortdis();

						handler.sendEmptyMessage(13);
						sort("find2");

						handler.sendEmptyMessage(14);
						
						distance2();
						
						handler.sendEmptyMessage(1);
						
						if(vibcheck == true){
							try {
								Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibe.vibrate(500);
							} catch (Exception e) {

							}
						}
					}else{
						// No direct or transfer route remained: the no-result layout is shown.
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there; each message carries only its what code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Direct results. The find2 view relaunches this activity with type "2nd", which makes
			// the new instance skip the direct search and list transfer routes.
			if (msg.what == 0) {
				TextView more = (TextView)findViewById(R.id.find2);
				more.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent stmove = new Intent(findlist.this, findlist.class);
						stmove.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						stmove.putExtra("st_num",st_num);
						stmove.putExtra("en_num",en_num);
						stmove.putExtra("st_name",st_name);
						stmove.putExtra("en_name",en_name);
						stmove.putExtra("type","2nd");
						goNextHistory("ViewCounselMainActivity", stmove);
					}
				});
				more.setVisibility(View.VISIBLE);
				
				pb.setVisibility(View.GONE);
				pbtext.setVisibility(View.GONE);
				// The adapter reads blist, slist and dis by the same position, so all three are
				// complete before message 0 is posted.
				padp = new PersonAdapter(findlist.this, R.layout.buslist_row,blist);
				lv.setAdapter(padp);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
						// Copies the clicked row's station numbers into a String array for the
						// intent extra; the cast holds because only station number Strings are
						// added to slist.
						String[] snum = new String[slist[position].size()];

						for (int j = 0; j < slist[position].size(); j++) {
							snum[j] = (String) slist[position].get(j);
						}

						busList bb = blist.get(position);
						String stbname = bb.getBname();
						String enbname = bb.getBname();
						
						Intent stinfo = new Intent(findlist.this, findstationlist.class);
						stinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						stinfo.putExtra("snum", snum);
						stinfo.putExtra("stname", stbname);
						stinfo.putExtra("enname", enbname);
						// A direct row passes empty strings for the transfer extras.
						stinfo.putExtra("transnum", "");
						stinfo.putExtra("transname", "");
						goNextHistory("ViewCounselMainActivity", stinfo);
					}
				});
			} else if (msg.what == 1) {
				pb.setVisibility(View.GONE);
				pbtext.setVisibility(View.GONE);
				
				// tfer here is already the list reduced by shortdis and sorted, with slist and dis
				// aligned to it.
				padp2 = new PersonAdapter2(findlist.this,R.layout.transbuslist_row, tfer);
				lv.setAdapter(padp2);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
						String[] snum = new String[slist[position].size()];
						transfer tfob = tfer.get(position);

						for (int j = 0; j < slist[position].size(); j++) {
							snum[j] = (String) slist[position].get(j);
						}
						
						// Bus names are looked up from the row's two bus numbers when the row is
						// clicked, on the UI thread.
						openDB();
						String stbname = tdb.busName(tfob.getStbnum());
						String enbname = tdb.busName(tfob.getEnbnum());
						closeDB();

						Intent stinfo = new Intent(findlist.this, findstationlist.class);
						stinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						stinfo.putExtra("snum", snum);
						stinfo.putExtra("stname", stbname);
						stinfo.putExtra("enname", enbname);
						stinfo.putExtra("transnum",tfob.getTransnum());
						stinfo.putExtra("transname",tfob.getTransname());
						goNextHistory("ViewCounselMainActivity", stinfo);
					}
				});
			} else if (msg.what == 2) {
				// Hides the progress views and the result layout, and shows the no-result layout
				// instead.
				pb.setVisibility(View.GONE);
				pbtext.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
			} else if (msg.what == 11) {
				// Codes 11 to 14 each fill one progress line as the worker reaches that stage.
				pbtext2.setText("환승 정류장을 찾고있습니다.");
			} else if (msg.what == 12) {
				pbtext3.setText("최단거리를 찾고있습니다.");
			} else if (msg.what == 13) {
				pbtext4.setText("소요 정류장순서로 정렬중입니다.");
			} else if (msg.what == 145) {
				pbtext3.setVisibility(View.GONE);
				pbtext4.setText("거리를 계산하고 있습니다.");
			} else if (msg.what == 14) {
				pbtext5.setText("거리를 계산하고 있습니다.");
			}

		}
	};
	
	/**
	 * Exchange sort by ascending slist size: each i is compared with every later j, and a strictly
	 * larger size is swapped along with its row. Sizes 7, 3, 5 become 3, 7, 5 after i=0, then 3,
	 * 5, 7 after i=1. The parameter shadows the field type.
	 */
	public void sort(String type) {
		// 소요 정류장순
		if (type.equals("find1")) {
			for (int i = 0; i < busnum.size(); i++) {
				for (int j = i + 1; j < busnum.size(); j++) {
					if (slist[i].size() > slist[j].size()) { // 비교

						List<Object> ltemp = slist[i];
						busList btemp = blist.get(i);
						slist[i] = slist[j];
						blist.set(i, blist.get(j));
						slist[j] = ltemp;
						blist.set(j, btemp);
					}
				}
			}
		} else if(type.equals("find2")) {
			for (int i = 0; i < tfer.size(); i++) {
				for (int j = i + 1; j < tfer.size(); j++) {
					if (slist[i].size() > slist[j].size()) { // 비교
						List<Object> ltemp = slist[i];
						transfer ftemp = tfer.get(i);
						slist[i] = slist[j];
						tfer.set(i, tfer.get(j));
						slist[j] = ltemp;
						tfer.set(j, ftemp);
					}
				}
			}
		}
	}
	
	/**
	 * Sums straight-line distances between consecutive stations of each route with
	 * Location.distanceTo. getSx is used as latitude and getSy as longitude, and the total is
	 * rounded to whole meters. For example, with discount 4 and 8 rows, rows 0 to 4 are measured
	 * and rows 5 to 7 get 0. Values are appended in row order, so dis lines up with the sorted
	 * rows.
	 */
	public void distance() {
		for(int i = 0;i < blist.size();i++){
			double dist = 0;
			
			if(i > discount){
				dis.add(0);
			}else{
				openDB();
				
				// j stops one before the end so that j+1 stays in range; a list of 0 or 1 stations
				// gives 0 m.
				for (int j = 0; j < slist[i].size() - 1; j++) {
					stationList stob = tdb.selectData("snum = '"+ slist[i].get(j)+ "'");
					stationList stob2 = tdb.selectData("snum = '"+ slist[i].get(j + 1)+ "'");
		
					Location loc1 = new Location("GPS");
					Location loc2 = new Location("GPS");
		
					loc1.setLatitude(stob.getSx());
					loc1.setLongitude(stob.getSy());
					loc2.setLatitude(stob2.getSx());
					loc2.setLongitude(stob2.getSy());
		
					dist += loc2.distanceTo(loc1);
					
				}
				
				closeDB();
				
				// Math.round returns a long; going through its decimal string turns it into an
				// int.
				String dd = String.valueOf(Math.round(dist));
				
				dis.add(Integer.parseInt(dd));
			}
		}
	}
	
	/**
	 * Same measurement as distance, for transfer rows; dis starts as a fresh list so that its
	 * indices match the reduced, sorted tfer.
	 */
	public void distance2() {
		dis = new ArrayList<Integer>();
		
		for(int i = 0;i < tfer.size();i++){
			if(i > discount){
				dis.add(0);
			}else{
				double dist = 0;
				
				openDB();
				
				for (int j = 0; j < slist[i].size() - 1; j++) {
					stationList stob = tdb.selectData("snum = '"+ slist[i].get(j)+ "'");
					stationList stob2 = tdb.selectData("snum = '"+ slist[i].get(j + 1)+ "'");
		
					Location loc1 = new Location("GPS");
					Location loc2 = new Location("GPS");
		
					loc1.setLatitude(stob.getSx());
					loc1.setLongitude(stob.getSy());
					loc2.setLatitude(stob2.getSx());
					loc2.setLongitude(stob2.getSy());
		
					dist += loc2.distanceTo(loc1);
				}
				
				closeDB();
				
				String dd = String.valueOf(Math.round(dist));
				
				dis.add(Integer.parseInt(dd));
			}
		}
	}

	/**
	 * Walks each bus's stations in the order tdb.busstation returns them. For stations A, B, C, D
	 * with st_num B and en_num D, the list is [B, C, D], size 3, shown as 2 stations. If st_num is
	 * absent the list stays empty, and if en_num never follows st_num the list runs to the bus's
	 * last station.
	 */
	public void countStation() {
		/*
		 * 소요 정류장수의 계산은 출발점(포함) ~ 도착점(포함까지의 정류장수 이다. 1개의 노선에 대해서 출발점과
		 * 도착점을 구하기 위해 먼저 출발정류장을 구하고, 출발점 다음의 정류장이 도착 정류장이 될때까지 진행해서,
		 * 출발점부터 다시 도착점까지의 정류장을 쌓는다.
		 */

		openDB();

		for (int i = 0; i < blist.size(); i++) {
			busList bb = blist.get(i);
			ArrayList<stationList> stlist = tdb.busstation(bb.getBnum(), "");

			slist[i] = new ArrayList<Object>();
			boolean start = false;

			for (int j = 0; j < stlist.size(); j++) {
				stationList st = stlist.get(j);

				if (st.getSnum().equals(st_num)) {
					start = true;
				}
				if (st.getSnum().equals(en_num) && start) {
					slist[i].add(st.getSnum());
					start = false;
				} else {
					if (start) {
						slist[i].add(st.getSnum());
					}
				}
			}
		}

		closeDB();
	}

	/**
	 * Calls tdb.findtrans once for every pair of a bus at the start station and a bus at the end
	 * station, within a single open connection. Each returned station becomes one transfer row.
	 * Rows are added pair by pair, so rows of the same bus pair sit next to each other, which
	 * shortdis relies on.
	 */
	public void find2() {
		openDB();

		st_bus = tdb.find2(st_num);
		en_bus = tdb.find2(en_num);
		tfer = new ArrayList<transfer>();

		for (int i = 0; i < st_bus.size(); i++) {
			for (int j = 0; j < en_bus.size(); j++) {
				ArrayList<stationList> trstat = tdb.findtrans(st_bus.get(i).split("__")[0], en_bus.get(j).split("__")[0],st_num, en_num,st_bus.get(i).split("__")[1],en_bus.get(j).split("__")[1]);

				for (int k = 0; k < trstat.size(); k++) {
					stationList sttob = trstat.get(k);
					transfer tob = new transfer(st_bus.get(i).split("__")[0],en_bus.get(j).split("__")[0],sttob.getSnum(), sttob.getSname());
					tfer.add(tob);
				}
			}
		}

		closeDB();
	}

	/**
	 * Builds each transfer row's route as a first leg on the start bus from st_num to the transfer
	 * station plus a second leg on the end bus from transnum2 to en_num, and drops rows along the
	 * way. After a removal, i is decremented, so the next row is rebuilt in the same slist slot.
	 * slist keeps its original length, so only its first tfer.size() entries belong to rows.
	 */
	public void countStation2() {
		slist = new List[tfer.size()];
		
		openDB();

		// Starts at 100 and becomes the smallest full-route size among rows kept so far. If the
		// first kept row has 14 stations, a later row whose first leg alone exceeds 14 is dropped
		// before its second leg is queried.
		int biggest = 100;

		for (int i = 0; i < tfer.size(); i++) {
			transfer tob = tfer.get(i);

			String transnum = tob.getTransnum();
			
			// Defaults to the transfer station itself; it changes only when st_num or en_num
			// contains n, d, j or h.
			String transnum2 = tob.getTransnum();
			// 출발
			if(st_num.indexOf("n") > -1 || st_num.indexOf("d") > -1 || st_num.indexOf("j") > -1 || st_num.indexOf("h") > -1) {
				stationList st_data = tdb.selectData("snum = '"+ tob.getTransnum() + "'");
				
				stationList st_data2 = tdb.selectData("sname = '"+ st_data.getSname() + "' and snext = '" + st_data.getSnext() + "' and snum not like 'n%' and snum not like 'd%' and snum not like 'j%' and snum not like 'h%'");

				transnum2 = st_data2.getSnum();
			}
			
			// 도착
			if(en_num.indexOf("n") > -1 || en_num.indexOf("d") > -1 || en_num.indexOf("j") > -1 || en_num.indexOf("h") > -1){
				// For such an end station, transnum2 becomes a station with the same sname and
				// snext whose number starts with en_num's first character.
				String enterm = en_num.substring(0, 1);
				
				stationList st_data = tdb.selectData("snum = '"+ tob.getTransnum() + "'");
				
				stationList st_data2 = tdb.selectData("sname = '"+ st_data.getSname() + "' and snext = '" + st_data.getSnext() + "' and snum like '" + enterm + "%'");

				transnum2 = st_data2.getSnum();
			}
			
			// When either station number was special, a row is dropped unless the transfer station
			// and transnum2 share both sname and snext.
			if(st_num.indexOf("n") > -1 || st_num.indexOf("d") > -1 || st_num.indexOf("j") > -1 || st_num.indexOf("h") > -1
					|| en_num.indexOf("n") > -1 || en_num.indexOf("d") > -1 || en_num.indexOf("j") > -1 || en_num.indexOf("h") > -1){

				stationList st_data = tdb.selectData("snum = '"+ transnum + "'");

				stationList st_data2 = tdb.selectData("snum = '"+ transnum2 + "'");
				
				if(!st_data.getSname().equals(st_data2.getSname()) || !st_data.getSnext().equals(st_data2.getSnext())) {
					tfer.remove(i);
					
					i = i - 1;
					
					continue;
				}
			}

			// The first leg uses the same walk as countStation but stops at the transfer station
			// number.
			ArrayList<stationList> stlist = tdb.busstation(tob.getStbnum(), "");

			slist[i] = new ArrayList<Object>();
			
			boolean start = false;

			for (int j = 0; j < stlist.size(); j++) {
				stationList st = stlist.get(j);

				if (st.getSnum().equals(st_num)) {
					start = true;
				}
				if (st.getSnum().equals(transnum) && start) {
					slist[i].add(st.getSnum());
					start = false;
				} else {
					if (start) {
						slist[i].add(st.getSnum());
					}
				}
			}

			if (biggest < slist[i].size()) {
				tfer.remove(i);
				i = i - 1;
				continue;
			}

			// start carries over from the first leg and is false only if that leg ended at
			// transnum. transnum2 switches it on without being added, so the transfer station
			// appears once. For example, [S, a, T] followed by end-bus stations x, T', b, E gives
			// [S, a, T, b, E], shown as 4 stations.
			ArrayList<stationList> stlist2 = tdb.busstation(tob.getEnbnum(), "");

			for (int j = 0; j < stlist2.size(); j++) {
				stationList st = stlist2.get(j);

				if (st.getSnum().equals(transnum2)) {
					start = true;
				} else {
					if (st.getSnum().equals(en_num) && start) {
						slist[i].add(st.getSnum());
						break;
					} else {
						if (start) {
							slist[i].add(st.getSnum());
						}
					}
				}
			}

			// A row is kept only if its route starts at st_num and ends at en_num, and only a kept
			// row can shrink biggest. A first leg that never reached st_num leaves the list empty,
			// and get(0) then throws.
			if (slist[i].get(0).equals(st_num)
					&& slist[i].get(slist[i].size() - 1).equals(
							en_num)) {
				if (biggest > slist[i].size()) {
					biggest = slist[i].size();
				}
			} else {
				tfer.remove(i);
				i = i - 1;
				continue;
			}

		}

		closeDB();
	}

	/**
	 * Keeps one row per run of consecutive entries with the same bus pair: the one with the fewest
	 * stations. For example, rows A/B with 12 stations, then A/B with 9, then C/D with 15 become
	 * A/B (9) and C/D (15). slist2 has room for one group per row.
	 */
	@SuppressWarnings("unchecked")
	public void shortdis() {
		slist2 = new List[tfer.size()];
		tfer2 = new ArrayList<transfer>();
		
		// With no rows, get(0) throws; message 2 is posted and the method returns, leaving tfer
		// and slist unchanged.
		try{
			tfer2.add(tfer.get(0));
		}catch(Exception error){
			handler.sendEmptyMessage(2);
			return;
		}
		
		transfer tt = tfer.get(0);
		String stbnum = tt.getStbnum();
		String enbnum = tt.getEnbnum();
		
		// temp is the smallest size in the current group, temp2 is the slist index of that best
		// row, and temp3 is the group's index in tfer2 and slist2.
		int temp = slist[0].size();
		int temp2 = 0;
		int temp3 = 0;
		
		for(int i = 0;i<tfer.size();i++){
			transfer t = tfer.get(i);
			
			if(stbnum.equals(t.getStbnum()) && enbnum.equals(t.getEnbnum())){
				if(temp > slist[i].size()){
					// Removing at temp3 replaces the group's kept row, because that row is always
					// the last element of tfer2.
					tfer2.remove(temp3);
					tfer2.add(tfer.get(i));
					
					temp = slist[i].size();
					temp2 = i;
				}
			}else{
				// At a bus pair change, the previous group's best list is stored before the new
				// group's first row becomes its candidate.
				slist2[temp3] = slist[temp2];
				temp3 += 1;
				
				tt = tfer.get(i);
				stbnum = tt.getStbnum();
				enbnum = tt.getEnbnum();
				
				temp = slist[i].size();
				tfer2.add(tfer.get(i));
				
				temp2 = i;
			}
			
			try{
				// Refreshed after every row, so the last group's best list is stored when the loop
				// ends.
				slist2[temp3] = slist[temp2];
			}catch(Exception error){
				slist2[temp3] = slist[temp2 - 1];
			}
		}
		
		// Both lists are swapped together, so slist and tfer stay aligned by index for sort and
		// distance2.
		slist = slist2;
		tfer = tfer2;
	}
	
	/**
	 * One row per direct bus. It reads the outer slist and dis by position, so it relies on their
	 * being aligned with blist.
	 */
	private class PersonAdapter extends ArrayAdapter<busList> {
		private ArrayList<busList> items;
		private int textViewResourceId;

		public PersonAdapter(Context context, int textViewResourceId,ArrayList<busList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.textViewResourceId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);
			}

			busList bus = items.get(position);
			TextView busName = (TextView)v.findViewById(R.id.busName);
			TextView busEtc = (TextView)v.findViewById(R.id.busEtc);
			
			// The letter is chosen by the first of n, h, j, d found in the bus number, otherwise
			// G. busType turns it and the name into one of the Appinfo bus types that choose the
			// name color; a type matching none of them keeps the layout's color.
			String gen = bus.getBnum().indexOf("n") > -1 ? "N" : (bus.getBnum().indexOf("h") > -1 ? "H" : (bus.getBnum().indexOf("j") > -1 ? "J" : (bus.getBnum().indexOf("d") > -1 ? "D" : "G")));

			String bt = busType(bus.getBname(), gen);

			if (bt.equals(Appinfo.BUS_TYPE_GP)) {
				busName.setTextColor(Color.argb(255, 227, 71, 26));
			} else if (bt.equals(Appinfo.BUS_TYPE_GAN)) {
				busName.setTextColor(Color.argb(255, 210, 163, 3));
			} else if (bt.equals(Appinfo.BUS_TYPE_JI)) {
				busName.setTextColor(Color.argb(255, 19, 126, 9));
			} else if (bt.equals(Appinfo.BUS_TYPE_GONG)) {
				busName.setTextColor(Color.argb(255, 3, 117, 170));
			} else if (bt.equals(Appinfo.BUS_TYPE_MA)) {
				busName.setTextColor(Color.argb(255, 75, 74, 146));
			} else if (bt.equals(Appinfo.BUS_TYPE_NA1)) {
				busName.setTextColor(Color.argb(255, 218, 66, 246));
			} else if (bt.equals(Appinfo.BUS_TYPE_NA2)) {
				busName.setTextColor(Color.argb(255, 227, 157, 22));
			} else if (bt.equals(Appinfo.BUS_TYPE_HWA)) {
				busName.setTextColor(Color.argb(255, 3, 168, 3));
			} else if (bt.equals(Appinfo.BUS_TYPE_DAM)) {
				busName.setTextColor(Color.argb(255, 0, 66, 56));
			} else if (bt.equals(Appinfo.BUS_TYPE_JANG)) {
				busName.setTextColor(Color.argb(255, 0, 62, 164));
			}
			
			busName.setText(bus.getBname());

			String bbase = bus.getBterm().replace("(", "").replace(")","간격");

			// Size minus one excludes the boarding station: a 6-station list shows 5. Rows past
			// discount show 0 m.
			busEtc.setText("총 소요 정류장 : "+ (slist[position].size() - 1)+ "개  |  총 거리 : "+ String.valueOf(dis.get(position)) + "m");
			
			busName.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
			busEtc.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
			
			return v;
		}

	}

	/**
	 * One row per transfer route: start bus, start station, end bus, transfer station and end
	 * station. Each getView opens the database on the UI thread to fetch both bus names.
	 */
	private class PersonAdapter2 extends ArrayAdapter<transfer> {

		private ArrayList<transfer> items;
		private int textViewResourceId;

		public PersonAdapter2(Context context, int textViewResourceId,
				ArrayList<transfer> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.textViewResourceId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);
			}
			
			transfer transfer = items.get(position);
			
			if (transfer != null) {
				TextView bName1 = (TextView)v.findViewById(R.id.busName1);
				TextView bName2 = (TextView)v.findViewById(R.id.busName2);
				TextView stName1 = (TextView)v.findViewById(R.id.best);
				TextView stName2 = (TextView)v.findViewById(R.id.st);
				TextView stName3 = (TextView)v.findViewById(R.id.afst);
				TextView bEtc = (TextView)v.findViewById(R.id.busEtc);
				TextView arr1 = (TextView)v.findViewById(R.id.arrow1);
				TextView arr2 = (TextView)v.findViewById(R.id.arrow2);
			
				openDB();
				String bname1 = tdb.busName(transfer.getStbnum());
				String bname2 = tdb.busName(transfer.getEnbnum());
				closeDB();

				// The same letter rule as the direct list is applied separately to the start bus
				// and the end bus.
				String gen = transfer.getStbnum().indexOf("n") > -1 ? "N" : (transfer.getStbnum().indexOf("h") > -1 ? "H" : (transfer.getStbnum().indexOf("j") > -1 ? "J" : (transfer.getStbnum().indexOf("d") > -1 ? "D" : "G")));
				
				String bt = busType(bname1, gen);

				if (bt.equals(Appinfo.BUS_TYPE_GP)) {
					bName1.setTextColor(Color.argb(255, 227, 71, 26));
				} else if (bt.equals(Appinfo.BUS_TYPE_GAN)) {
					bName1.setTextColor(Color.argb(255, 210, 163, 3));
				} else if (bt.equals(Appinfo.BUS_TYPE_JI)) {
					bName1.setTextColor(Color.argb(255, 19, 126, 9));
				} else if (bt.equals(Appinfo.BUS_TYPE_GONG)) {
					bName1.setTextColor(Color.argb(255, 3, 117, 170));
				} else if (bt.equals(Appinfo.BUS_TYPE_MA)) {
					bName1.setTextColor(Color.argb(255, 75, 74, 146));
				} else if (bt.equals(Appinfo.BUS_TYPE_NA1)) {
					bName1.setTextColor(Color.argb(255, 218, 66, 246));
				} else if (bt.equals(Appinfo.BUS_TYPE_NA2)) {
					bName1.setTextColor(Color.argb(255, 227, 157, 22));
				} else if (bt.equals(Appinfo.BUS_TYPE_HWA)) {
					bName1.setTextColor(Color.argb(255, 3, 168, 3));
				} else if (bt.equals(Appinfo.BUS_TYPE_DAM)) {
					bName1.setTextColor(Color.argb(255, 0, 66, 56));
				} else if (bt.equals(Appinfo.BUS_TYPE_JANG)) {
					bName1.setTextColor(Color.argb(255, 0, 62, 164));
				}
				
				String gen2 = transfer.getEnbnum().indexOf("n") > -1 ? "N" : (transfer.getEnbnum().indexOf("h") > -1 ? "H" : (transfer.getEnbnum().indexOf("j") > -1 ? "J" : (transfer.getEnbnum().indexOf("d") > -1 ? "D" : "G")));

				String bt2 = busType(bname2, gen2);
				
				if (bt2.equals(Appinfo.BUS_TYPE_GP)) {
					bName2.setTextColor(Color.argb(255, 227, 71, 26));
				} else if (bt2.equals(Appinfo.BUS_TYPE_GAN)) {
					bName2.setTextColor(Color.argb(255, 210, 163, 3));
				} else if (bt2.equals(Appinfo.BUS_TYPE_JI)) {
					bName2.setTextColor(Color.argb(255, 19, 126, 9));
				} else if (bt2.equals(Appinfo.BUS_TYPE_GONG)) {
					bName2.setTextColor(Color.argb(255, 3, 117, 170));
				} else if (bt2.equals(Appinfo.BUS_TYPE_MA)) {
					bName2.setTextColor(Color.argb(255, 75, 74, 146));
				} else if (bt2.equals(Appinfo.BUS_TYPE_NA1)) {
					bName2.setTextColor(Color.argb(255, 218, 66, 246));
				} else if (bt2.equals(Appinfo.BUS_TYPE_NA2)) {
					bName2.setTextColor(Color.argb(255, 227, 157, 22));
				} else if (bt2.equals(Appinfo.BUS_TYPE_HWA)) {
					bName2.setTextColor(Color.argb(255, 3, 168, 3));
				} else if (bt2.equals(Appinfo.BUS_TYPE_DAM)) {
					bName2.setTextColor(Color.argb(255, 0, 66, 56));
				} else if (bt2.equals(Appinfo.BUS_TYPE_JANG)) {
					bName2.setTextColor(Color.argb(255, 0, 62, 164));
				}
				
				bName1.setText(bname1);
				// The row reads: first bus (start station) → second bus (transfer station) → end
				// station.
				stName1.setText("("+ st_name + ")");
				arr1.setText(" → ");
				bName2.setText(bname2);
				stName2.setText("("+ transfer.getTransname() + "환승)");
				arr2.setText("→ ");
				stName3.setText(en_name);

				// The count and distance come from the slist and dis slots at the same position as
				// this tfer row.
				bEtc.setText("총 소요 정류장 : "+ (slist[position].size() - 1)+ "개  |  총 거리 : " + String.valueOf(dis.get(position)) +"m");
				
				bName1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
				bName2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
				arr1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
				arr2.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
				stName1.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
				stName2.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
				stName3.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
				bEtc.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
			}

			return v;
		}

	}

	@Override
	public void compomentSetup() {
		// Reads all extras from the launching intent; a missing type extra leaves type null, which
		// selects the direct search.
		Intent give = getIntent();

		st_num = give.getExtras().getString("st_num");
		en_num = give.getExtras().getString("en_num");
		st_name = give.getExtras().getString("st_name");
		en_name = give.getExtras().getString("en_name");
		type = give.getExtras().getString("type");
		
		title = (TextView)findViewById(R.id.title);
		pbtext2 = (TextView)findViewById(R.id.pbtext2);
		pbtext3 = (TextView)findViewById(R.id.pbtext3);
		pbtext4 = (TextView)findViewById(R.id.pbtext4);
		pbtext5 = (TextView)findViewById(R.id.pbtext5);
		lv = (ListView)findViewById(R.id.buslist);
		pbtext = (LinearLayout)findViewById(R.id.pbtext);
		ll1 = (LinearLayout)findViewById(R.id.findlist);
		ll2 = (LinearLayout)findViewById(R.id.findlistno);
		pb = (ProgressBar)findViewById(R.id.progress_bar);

		// The title is built from the two station names received in the intent.
		title.setText(st_name + " → " + en_name + " 환승 검색 결과");
	}

	@Override
	public void skinSetup() {
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
			
		} else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
			
		}
	}

	@Override
	public void listenerSetup() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
