/*
 * Shows the stops of one transfer-search result in route order. Each stop number in the "snum"
 * extra is looked up in the station database, and the stop whose number equals "transnum" gets a
 * transfer suffix on its name. Tapping a row opens that stop's arrival times. The map button
 * passes the raw number array and the transfer number to mapfind. The lookups run between openDB
 * and closeDB, and tdb is only used there.
 */
package com.tellera.android.gjcitybus.find;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.map.mapfind;
import com.tellera.android.gjcitybus.station.Arrive_time;

import java.util.ArrayList;

/*
 * 환승검색 결과 하나의 경유 정류장 목록 (출발 ~ 도착 순서), 지도 버튼은 mapfind
 * extras: snum[], stname, enname, transnum, transname
 */
public class findstationlist extends NavigationActivity {

	/**
	 * Holds one row per entry of the snum extra, in the same order, so the click handler can index
	 * it directly by list position.
	 */
	private ArrayList<stationList> al;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findstationlist);

		Bundle bun = getIntent().getExtras();
		final String[] snum = bun.getStringArray("snum");
		final String transnum = bun.getString("transnum");
		String stname = bun.getString("stname");
		String enname = bun.getString("enname");

		((TextView)findViewById(R.id.title)).setText(stname.equals(enname) ? stname : stname + " → " + enname);

		al = new ArrayList<stationList>();
		openDB();
		for (int i = 0; i < snum.length; i++) {
			// Each stop costs one query, and the number is quoted with sqlEscapeString before it
			// goes into the where clause. For example, 1001 becomes '1001'.
			stationList stl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(snum[i]));
			// Only the stop equal to transnum is marked. When transnum is null, equals returns
			// false and no row gets the suffix.
			if (snum[i].equals(transnum)) {
				stl.setSname(stl.getSname() + " (환승)");
			}
			al.add(stl);
		}
		closeDB();

		ListView lv = (ListView)findViewById(R.id.stationlist);
		lv.setAdapter(new paStation(this, R.layout.stationlist_row, al));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(findstationlist.this, Arrive_time.class);
				// Both screens open through goNextHistory under the same history key, the same one
				// AppTest.open uses to push a screen into the current tab.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("snum", al.get(position).getSnum());
				goNextHistory("ViewCounselMainActivity", it);
			}
		});

		findViewById(R.id.imgmap).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(findstationlist.this, mapfind.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sends the incoming number array rather than the built rows. The transfer number
				// goes out under the key "trnum", not the "transnum" it arrived under.
				it.putExtra("snum", snum);
				it.putExtra("trnum", transnum);
				goNextHistory("ViewCounselMainActivity", it);
			}
		});
	}
}
