/*
 * Tests the route tab (tab 2): search by name and recent searches, the region filter on the local
 * database, the route screen's stop lists with live bus plates, the stop finder, refused route
 * numbers, the route map and both timetable screens. openRoute searches by name and opens the
 * first result.
 */
package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.tellera.android.gjcitybus.bus.busTimeInfo;
import com.tellera.android.gjcitybus.bus.busTimeSearch;
import com.tellera.android.gjcitybus.bus.busView;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.map.mapBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Route jobs J19-J21. */
public class RouteTest extends AppTest {

	private void openRoute(String name) {
		tab(2);
		type(R.id.bus_input, name);
		tapRow(R.id.buslist, 0);
	}

	@Test
	public void routeSearchOpensTheRouteAndKeepsRecentOnes() {
		firstRun(false);
		tab(2);
		type(R.id.bus_input, "진");
		// A single character shows the minimum-length hint in the title instead of results.
		assertEquals("2 글자 이상부터 검색됩니다.", text(R.id.title));
		type(R.id.bus_input, "진월");
		assertEquals("진월07 광주역~용봉동\n", rows(R.id.buslist));
		tapRow(R.id.buslist, 0);
		assertTrue(screen() instanceof busView);
		back();
		type(R.id.bus_input, "");
		// Clearing the field shows recent searches, and the route just opened comes first.
		assertEquals("최근 검색결과", text(R.id.title));
		assertTrue(rows(R.id.buslist).startsWith("진월07"));
	}

	@Test
	public void regionChoiceNarrowsTheLocalDbRouteSearch() {
		firstRun(true);
		tab(2);
		type(R.id.bus_input, "1");
		type(R.id.bus_input, "10");
		assertEquals("", rows(R.id.buslist).replace("\n", ""));
		type(R.id.bus_input, "07");
		assertEquals("진월07 광주역~용봉동\n", rows(R.id.buslist));
		tap(R.id.spner);
		// Region item 5 narrows the local search, so "21" then finds that region's route.
		shadowOf(Host.dialog()).clickOnItem(5);
		Host.settle();
		type(R.id.bus_input, "21");
		assertEquals("218 화순터미널~너릿재\n", rows(R.id.buslist));
	}

	@Test
	public void routeInfoStopListsAndLivePositions() {
		firstRun(false);
		openRoute("첨단");
		assertEquals("첨단09", text(R.id.title));
		assertEquals("금남로4가 ~ 전남대후문", text(R.id.etc));
		assertTrue(text(R.id.time1).contains("06:00"));
		// Each up-line row has the stop's text, followed by a bus plate when a bus is at that
		// stop.
		assertEquals("금남로4가 광주 | 광주역 방면(1006) 광주72 자1111\n신안사거리 광주 | 전남대 방면(1003) 광주72 자2222\n광주역 광주 | 신안사거리 방면(1001)\n전남대후문 광주 | 용봉동 방면(1004)\n", rows(R.id.uplinelist));
		assertEquals(4, list(R.id.downlinelist).getCount());
		assertEquals(5, list(R.id.alllinelist).getCount());
		assertEquals("정류장을 입력 후 다음을 누르면 해당 정류장이 검색됩니다.", ShadowToast.getTextOfLatestToast());
		tapRow(R.id.uplinelist, 2);
		assertEquals("광주역", text(R.id.stitle));
	}

	@Test
	public void livePositionsFromEachRegionsSource() throws Exception {
		// The infoserver setting is written before launch. For each route, the first row of the
		// full list must show a plate from that region's source.
		Host.setting("infoserver", "1");
		firstRun(true);
		String[][] routes = {{"진월", "광주역 광주 | 신안사거리 방면(1001) 광주71 자1234"}, {"160", "나주터미널 나주 | 나주역 방면(n2001) 전남70자1600"},
				{"311", "담양터미널 담양 | 죽녹원 방면(d3001) 전남71 자3110"}, {"218", "화순터미널 화순 | 화순읍 방면(h5001) 전남73자2180"},
				{"500", "함평터미널 함평 | 함평읍 방면(p6001) 전남74자5000"}};
		for (String[] r : routes) {
			openRoute(r[0]);
			assertEquals(r[1], rows(R.id.alllinelist).split("\n")[0]);
			back();
			type(R.id.bus_input, "");
		}
	}

	@Test
	public void stopFinderJumpsToMatchesAndWraps() {
		firstRun(false);
		openRoute("첨단");
		tap(R.id.busViewText4);
		// Typing selects the first match, at position 2. all_next moves to the next match, 3, and
		// from the last match it wraps back to 2.
		type(R.id.all_input, "광주");
		ListView all = list(R.id.alllinelist);
		assertEquals(2, all.getSelectedItemPosition());
		tap(R.id.all_next);
		assertEquals(3, all.getSelectedItemPosition());
		tap(R.id.all_next);
		assertEquals(2, all.getSelectedItemPosition());
	}

	@Test
	public void unknownOrMissingRouteIsRefused() {
		firstRun(true);
		tab(2);
		open(busView.class, "bnum", "999");
		// An unknown route number gets a dialog, and after OK the route screen is gone. An empty
		// number gets only a toast.
		assertEquals("DB에 입력되어 있지 않는 노선입니다.", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(screen() instanceof busView);
		open(busView.class, "bnum", "");
		assertEquals("정상적인 접근이 아닙니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeMapShowsTheStopsAndListsThem() {
		firstRun(true);
		openRoute("진월");
		tap(R.id.imgmap);
		assertTrue(screen() instanceof mapBus);
		touch(R.id.imglist);
		assertTrue(screen() instanceof com.tellera.android.gjcitybus.station.stationlist);
		assertEquals(4, list(R.id.stationlist).getCount());
		assertTrue(rows(R.id.stationlist).contains("용봉동 광주 | 종점 방면(1005)"));
	}

	@Test
	public void timetableByDateWithWeekendIntervals() {
		firstRun(false);
		openRoute("진월");
		tap(R.id.btnSearchView);
		assertTrue(screen() instanceof busTimeSearch);
		assertTrue(text(R.id.txtdate).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("광주역", text(R.id.dirFirstName));
		tap(R.id.txtdate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 picks the twelfth month.
		picker.updateDate(2026, 11, 16);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("2026-12-16 (수)", text(R.id.txtdate));
		// A weekday lists 69 departures, and each row shows two times. The later pick, a weekend
		// day, lists 35.
		assertEquals(69, list(R.id.timelist).getCount());
		assertEquals("05:30(저상) 06:00", rows(R.id.timelist).split("\n")[0]);
		tap(R.id.txtdate);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 11, 19);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(35, list(R.id.timelist).getCount());
	}

	@Test
	public void webTimetableOpenedByItsIntent() {
		firstRun(false);
		tab(2);
		open(busTimeInfo.class, "bnum", "101", "bname", "진월07", "betc", "광주역~용봉동");
		WebView web = (WebView) view(R.id.wview);
		// The page address is Appinfo.KCWZZ + "bus/" + bnum + ".html". btn_time_h switches to the
		// "bus/h/" path for the same number.
		assertEquals(Appinfo.KCWZZ + "bus/101.html", shadowOf(web).getLastLoadedUrl());
		tap(R.id.btn_time_h);
		assertEquals(Appinfo.KCWZZ + "bus/h/101.html", shadowOf(web).getLastLoadedUrl());
	}
}
