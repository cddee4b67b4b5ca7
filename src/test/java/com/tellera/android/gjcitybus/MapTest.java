/*
 * Covers the map screens: a station's map, the my-location map after consent or refusal, and the
 * list of stations near a station. The fragment in R.id.map2 exposes its markers as a ListView, so
 * marker counts come from its item count and a marker tap is an item click. Positions are fed in
 * through Host.locate.
 */
package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.map.map;
import com.tellera.android.gjcitybus.map.maplist;
import com.tellera.android.gjcitybus.map.mymap;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.stationlist;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Map jobs J24-J27. */
public class MapTest extends AppTest {

	/** The stand-in map lists its markers; a row tap is a marker tap. */
	private ListView markers() {
		return (ListView) screen().getFragmentManager().findFragmentById(R.id.map2).getView();
	}

	private void tapMarker(int n) {
		// No row view is needed, because the position alone picks the marker.
		markers().performItemClick(null, n, n);
		Host.settle();
	}

	@Test
	public void stationMapShowsNearbyStopsAndOpensTheTappedOne() {
		firstRun(false);
		openStation("용봉");
		tap(R.id.imgmap);
		assertTrue(screen() instanceof map);
		assertEquals("용봉동", text(R.id.stationtitle));
		assertEquals(3, markers().getCount());
		tapMarker(1);
		assertEquals("전남대후문", text(R.id.stationtitle));
		// imgstation reacts to touch events, not clicks, so touch is used to open the shown stop's
		// arrivals.
		touch(R.id.imgstation);
		assertTrue(screen() instanceof Arrive_time);
		assertEquals("전남대후문", text(R.id.stitle));
	}

	@Test
	public void myLocationAfterConsentMarksTheStopsNearby() {
		firstRun(true);
		tab(4);
		tap(R.id.link_mymap);
		assertTrue(screen() instanceof mymap);
		assertEquals(Appinfo.WHERE_USER_INFO_TITLE, shadowOf(Host.dialog()).getTitle().toString());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		// Consent is stored as Appinfo.CONFIG_MYMAP_USE in the setup table's mymap column. Refusal
		// stores CONFIG_MYMAP_NO_USE and leaves the map with no markers.
		assertEquals(String.valueOf(Appinfo.CONFIG_MYMAP_USE), query(Appinfo.APP_DB_SETUP, "select mymap from setup"));
		Host.locate(35.1759, 126.9109);
		Host.locate(35.1759, 126.9109);
		// The current position is shown as latitude and longitude separated by " | ".
		assertEquals("35.1759 | 126.9109", text(R.id.stationnext));
		assertEquals(5, markers().getCount());
		tapMarker(2);
		assertEquals("신안사거리", text(R.id.stationtitle));
		tapMarker(4);
		assertEquals("용봉동", text(R.id.stationtitle));
		// Marker 1 stands for the user's position, while markers 2 and 4 are stations.
		tapMarker(1);
		assertEquals("현재 위치", text(R.id.stationtitle));
		touch(R.id.imglist);
		// The list button opens stationlist with the nearby stations only, three rows here against
		// five markers.
		assertTrue(screen() instanceof stationlist);
		assertEquals(3, list(R.id.stationlist).getCount());
	}

	@Test
	public void myLocationDeclinedIsRemembered() {
		firstRun(true);
		tab(4);
		tap(R.id.link_mymap);
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(String.valueOf(Appinfo.CONFIG_MYMAP_NO_USE), query(Appinfo.APP_DB_SETUP, "select mymap from setup"));
		assertEquals(0, markers().getCount());
	}

	@Test
	public void stationsNearAStationOpenedByItsIntent() {
		firstRun(true);
		Host.locate(35.1652, 126.9092);
		tab(1);
		open(maplist.class, "snum", "1001");
		assertEquals(2, list(R.id.stationlist).getCount());
		assertTrue(rows(R.id.stationlist).startsWith("광주역 광주 | 신안사거리 방면(1001)"));
		ListView lv = list(R.id.stationlist);
		SQLiteDatabase setup = db(Appinfo.APP_DB_SETUP);
		// A favourite for 1002 is written straight into the setup table. Because the long-pressed
		// row is then already saved, the menu's item 0 deletes it.
		setup.execSQL("insert into favorites (fa_idx, fa_class, fa_num, fa_name, fa_next) values (1, 'station', ?, '광주역', '')", new Object[] {"1002"});
		setup.close();
		// Long-presses the row at position 1. The listener must return true.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		Host.settle();
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertEquals("즐겨찾기에서 삭제되었습니다", ShadowToast.getTextOfLatestToast());
		assertNull(query(Appinfo.APP_DB_SETUP, "select fa_num from favorites"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		Host.settle();
		// Item 1 of the same menu opens the map centred on that station.
		shadowOf(Host.dialog()).clickOnItem(1);
		Host.settle();
		assertTrue(screen() instanceof map);
		assertEquals("광주역", text(R.id.stationtitle));
	}
}
