package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.content.Intent;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.station.Arrive_detail;
import com.tellera.android.gjcitybus.station.Arrive_detail_not_sub;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.Arrive_time_not_sub;
import com.tellera.android.gjcitybus.station.stationlist;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Station jobs J15-J18. */
public class StationTest extends AppTest {

	@Test
	public void searchByNameListsStationsAndKeepsRecentOnes() {
		// A single character shows only the two-character hint. A full name lists both directions,
		// each with its stop number in parentheses.
		firstRun(false);
		tab(1);
		type(R.id.station_input, "광");
		assertEquals("2 글자 이상부터 검색됩니다.", text(R.id.title));
		type(R.id.station_input, "광주역");
		assertEquals("광주역 검색결과", text(R.id.title));
		assertEquals("광주역 광주 | 신안사거리 방면(1001)\n광주역 광주 | 광주역 종점 방면(1002)\n", rows(R.id.stationlist));
		// After stop 1001 is opened and left, it is the one row shown for an empty input.
		tapRow(R.id.stationlist, 0);
		assertTrue(screen() instanceof Arrive_time);
		screen().onBackPressed();
		Host.settle();
		type(R.id.station_input, "");
		assertEquals("광주역 광주 | 신안사거리 방면(1001)\n", rows(R.id.stationlist));
	}

	@Test
	public void regionChoiceNarrowsTheLocalDbSearch() {
		firstRun(true);
		tab(1);
		// The region spinner opens a list dialog. Item 2 is "나주", which narrows the local-DB
		// search to stop n2001; item 0 widens the same search to four rows.
		tap(R.id.spner);
		shadowOf(Host.dialog()).clickOnItem(2);
		Host.settle();
		assertEquals("나주", text(R.id.spner));
		type(R.id.station_input, "터미널");
		assertEquals("나주터미널 나주 | 나주역 방면(n2001)\n", rows(R.id.stationlist));
		tap(R.id.spner);
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertEquals(4, list(R.id.stationlist).getCount());
	}

	@Test
	public void gwangjuArrivalsFromTheXmlApiNearestFirst() {
		firstRun(false);
		// Rows come nearest first, so the bus arriving now sits above the one six minutes away.
		// The toast hints that a row opens the next bus.
		openStation("용봉");
		assertEquals("용봉동", text(R.id.stitle));
		assertEquals("진월07 곧 도착 현재 : 전남대후문 잠시 후 도착 종점 : 용봉동\n진월07(저상) 6 분 현재 : 광주역 3 정거장 전 종점 : 용봉동\n", rows(R.id.arrivelist_main));
		assertEquals("해당 노선을 누르면 다음 버스 위치를 확인 할 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gwangjuArrivalsFromTheServersPostSourceAndThePairedStop() throws Exception {
		// The setting selects the server's source before the first run. The list must start with
		// two 첨단09 buses and end with a route that has no bus, shown as "정보없음".
		Host.setting("infoserver", "1");
		firstRun(false);
		openStation("광주역");
		assertEquals(1, Appinfo.SERVER_INFO);
		String rows = rows(R.id.arrivelist_main);
		assertTrue(rows, rows.startsWith("첨단09(저상) 곧 도착 현재 : 신안사거리 잠시 후 도착 종점 : 전남대후문\n첨단09 4 분 현재 : 금남로4가 2 정거장 전"));
		assertTrue(rows, rows.endsWith("진월07 정보없음\n"));
	}

	@Test
	public void regionalArrivalsFromEachSourceShape() {
		// Regional stops need the local DB. The two stations give rows of different shapes, the
		// second without a terminus, and its row 1 opens the detail for route 311.
		firstRun(true);
		openStation("혁신");
		assertEquals("160(저상) 4 분 현재 : 나주터미널 2 정거장 전 종점 : 혁신도시\n", rows(R.id.arrivelist_main));
		screen().onBackPressed();
		Host.settle();
		type(R.id.station_input, "메타");
		tapRow(R.id.stationlist, 0);
		assertEquals("311  4 분 현재 : 담양터미널 2 정거장 전\n", rows(R.id.arrivelist_main));
		tapRow(R.id.arrivelist_main, 1);
		assertTrue(screen() instanceof Arrive_detail);
		assertEquals("311", text(R.id.btitle));
		assertEquals("담양터미널", text(R.id.location_1));
	}

	@Test
	public void sidePanelsSwitchOrSplitTheStationAndRefreshFollowsTheBuses() throws Exception {
		firstRun(false);
		openStation("혁신");
		back();
		type(R.id.station_input, "용봉");
		// Back in the search, 용봉 is opened so that the panel lists both visited stops.
		tapRow(R.id.stationlist, 0);
		tap(R.id.rightview);
		assertEquals(android.view.View.VISIBLE, view(R.id.rightMenuPanel).getVisibility());
		assertEquals("용봉동 광주 | 종점 방면(1005)\n혁신도시 나주 | 종점 방면(n2003)\n", rows(R.id.rightstationfalist));
		android.widget.ListView right = list(R.id.rightstationfalist);
		// an unconsumed long press is followed by a click, as on a device
		right.getOnItemLongClickListener().onItemLongClick(right, null, 1, 1);
		right.performItemClick(null, 1, 1);
		Host.settle();
		// Row 1 opens 혁신도시 in the split view. After the bus moves, anisync_sub refreshes that list
		// to "곧 도착".
		assertEquals(android.view.View.VISIBLE, view(R.id.sub_view).getVisibility());
		assertEquals("혁신도시", text(R.id.stitle_sub));
		assertEquals("160(저상) 4 분\n", rows(R.id.arrivelist_sub));
		Host.moveBus("전남70자1600", 1);
		tap(R.id.anisync_sub);
		assertEquals("160(저상) 곧 도착\n", rows(R.id.arrivelist_sub));
		// Closing hides the split view. The panel then lists 혁신도시 first, and tapping that row
		// switches the main view to it.
		tap(R.id.imgclose);
		assertEquals(android.view.View.GONE, view(R.id.sub_view).getVisibility());
		tap(R.id.rightview);
		assertTrue(rows(R.id.rightstationfalist).startsWith("혁신도시"));
		tapRow(R.id.rightstationfalist, 0);
		assertEquals("혁신도시", text(R.id.stitle));
	}

	@Test
	public void oneRoutesNextTwoBusesWithTheSecondFoundFromTheFirstsStop() {
		firstRun(false);
		openStation("용봉");
		// Row 1 opens the detail, where the first bus is about to reach 전남대후문. The second bus's
		// time is measured to that stop, so time_2 reads "전남대후문까지" and 4 분.
		tapRow(R.id.arrivelist_main, 1);
		assertTrue(screen() instanceof Arrive_detail);
		assertEquals("진월07", text(R.id.btitle));
		assertEquals("곧 도착", text(R.id.time_1));
		assertTrue(text(R.id.location_1).startsWith("전남대후문"));
		assertEquals("전남대후문까지\n\n4 분", text(R.id.time_2));
		assertTrue(text(R.id.location_2).startsWith("광주역"));
	}

	@Test
	public void secondBusFromTheLocalDbAndNoneForALoneBus() {
		// This is the same lookup, served from the local DB. Two backs lead from the detail and
		// the arrivals to the search. The 혁신 route has one bus, which leaves location_2 reading
		// "검색 할 수 없습니다".
		firstRun(true);
		openStation("용봉");
		tapRow(R.id.arrivelist_main, 1);
		assertEquals("전남대후문까지\n\n4 분", text(R.id.time_2));
		screen().onBackPressed();
		Host.settle();
		screen().onBackPressed();
		Host.settle();
		type(R.id.station_input, "혁신");
		tapRow(R.id.stationlist, 0);
		tapRow(R.id.arrivelist_main, 1);
		assertEquals("검색 할 수 없습니다", text(R.id.location_2));
	}

	@Test
	public void variantsWithoutSidePanels() {
		firstRun(false);
		openStation("용봉");
		((NavigationActivity) screen()).goNextHistory("v", new Intent(screen(), Arrive_time_not_sub.class).putExtra("snum", "1005"));
		Host.settle();
		assertTrue(screen() instanceof Arrive_time_not_sub);
		assertEquals("진월07 곧 도착 현재 : 전남대후문 잠시 후 도착 종점 : 용봉동\n진월07(저상) 6 분 현재 : 광주역 3 정거장 전 종점 : 용봉동\n", rows(R.id.arrivelist));
		tapRow(R.id.arrivelist, 2);
		assertTrue(screen() instanceof Arrive_detail_not_sub);
		assertEquals("진월07", text(R.id.btitle));
		assertEquals("곧 도착", text(R.id.time_1));
	}

	@Test
	public void variantsWithoutSidePanelsBeforeTheirLookupsReturn() {
		firstRun(true);
		openStation("용봉");
		((NavigationActivity) screen()).goNextHistory("v", new Intent(screen(), Arrive_time_not_sub.class).putExtra("snum", "1005"));
		// anisync and the detail's title are checked with no settle in between, before the
		// screens' own lookups could return.
		tap(R.id.anisync);
		assertTrue(rows(R.id.arrivelist).startsWith("진월07 곧 도착"));
		((NavigationActivity) screen()).goNextHistory("d", new Intent(screen(), Arrive_detail_not_sub.class).putExtra("snum", "1005").putExtra("bname", "진월07"));
		assertEquals("용봉동", text(R.id.stitle));
	}

	@Test
	public void givenStationsNearestFirstFromALocationFix() {
		firstRun(true);
		// The fix is set before the list opens, so the new screen gets it when it is created. Rows
		// sort by distance with metres shown, which puts 1005 first although it was second in the
		// given array.
		Host.locate(35.1811, 126.9061);
		tab(1);
		((NavigationActivity) screen()).goNextHistory("v", new Intent(screen(), stationlist.class).putExtra("stationlist", new String[] {"1001", "1005", "1004"}));
		Host.settle();
		String rows = rows(R.id.stationlist);
		assertTrue(rows, rows.startsWith("용봉동 광주 | 종점 방면(1005) 14m\n전남대후문"));
		android.widget.ListView lv = list(R.id.stationlist);
		// The long press is consumed and opens a dialog titled with the station. Row 2 is 광주역,
		// given first but farthest away.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
		assertEquals("용봉동", shadowOf(Host.dialog()).getTitle().toString());
		Host.dialog().dismiss();
		tapRow(R.id.stationlist, 2);
		assertTrue(screen() instanceof Arrive_time);
		assertEquals("광주역", text(R.id.stitle));
	}

	@Test
	public void givenStationsNeedTheLocalDb() {
		firstRun(false);
		tab(1);
		((NavigationActivity) screen()).goNextHistory("v", new Intent(screen(), stationlist.class).putExtra("stationlist", new String[] {"1001"}));
		Host.settle();
		assertEquals("DB를 사용하지 않으면 조회할 수 없습니다.\n환경설정 > DB업데이트를 해주세요.", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list(R.id.stationlist).getCount());
	}
}
