/*
 * Covers the transfer tab: picking start and end stops, the route search, its result and stop
 * lists, the map, and the input checks. The search helper waits for the progress text to hide
 * before any result is read. Searches run with the local DB installed by firstRun(true), and the
 * last test shows the tab refusing without it.
 */
package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.tellera.android.gjcitybus.find.findlist;
import com.tellera.android.gjcitybus.find.findstationlist;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.map.mapfind;
import com.tellera.android.gjcitybus.station.Arrive_time;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Transfer jobs J22-J23. */
public class TransferTest extends AppTest {

	/**
	 * Takes the first suggestion for each end. The result of Host.until is not checked, so a
	 * search that never ends shows up in the assertions that follow.
	 */
	private void search(String from, String to) {
		tab(3);
		type(R.id.input_start, from);
		tapRow(R.id.stationlist, 0);
		type(R.id.input_end, to);
		tapRow(R.id.stationlist, 0);
		tap(R.id.input_submit);
		Host.until(() -> view(R.id.pbtext) != null && view(R.id.pbtext).getVisibility() == View.GONE);
		Host.settle();
	}

	@Test
	public void directRouteWithItsStopsAndMap() {
		firstRun(true);
		search("광주역", "용봉");
		assertTrue(screen() instanceof findlist);
		assertEquals("광주역 → 용봉동 환승 검색 결과", text(R.id.title));
		assertTrue(rows(R.id.buslist), rows(R.id.buslist).startsWith("진월07 총 소요 정류장 : 3개  |  총 거리 : "));
		// A direct route counts three stops, and the result also vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		tapRow(R.id.buslist, 0);
		assertTrue(screen() instanceof findstationlist);
		assertEquals("진월07", text(R.id.title));
		// The route's stop list holds four rows, start included. Map marker 3 is 용봉동, imghere
		// returns to the start, and imgstation opens its arrivals.
		assertEquals(4, list(R.id.stationlist).getCount());
		assertTrue(rows(R.id.stationlist).startsWith("광주역 광주 | 신안사거리 방면(1001)\n신안사거리"));
		tap(R.id.imgmap);
		assertTrue(screen() instanceof mapfind);
		assertEquals("광주역", text(R.id.stationtitle));
		ListView markers = (ListView) screen().getFragmentManager().findFragmentById(R.id.map2).getView();
		markers.performItemClick(null, 3, 3);
		Host.settle();
		assertEquals("용봉동", text(R.id.stationtitle));
		tap(R.id.imghere);
		assertEquals("광주역", text(R.id.stationtitle));
		tap(R.id.imgstation);
		assertEquals("광주역", text(R.id.stitle));
		back();
		// Back on the stop list, row 3 opens 용봉동's arrivals.
		tapRow(R.id.stationlist, 3);
		assertTrue(screen() instanceof Arrive_time);
		assertEquals("용봉동", text(R.id.stitle));
	}

	@Test
	public void transferRouteThroughACommonStop() {
		firstRun(true);
		search("금남로", "용봉");
		String rows = rows(R.id.buslist);
		assertTrue(rows, rows.contains("첨단09") && rows.contains("진월07"));
		tapRow(R.id.buslist, 0);
		assertTrue(screen() instanceof findstationlist);
		// The first result pairs two routes, both named in the title, and the stop list marks the
		// change as "(환승)".
		assertEquals("첨단09 → 진월07", text(R.id.title));
		assertTrue(rows(R.id.stationlist).contains("(환승)"));
		assertTrue(rows(R.id.stationlist).startsWith("금남로4가"));
	}

	@Test
	public void noRouteShowsTheEmptyPage() {
		firstRun(true);
		search("금남로", "혁신");
		// When no route is found, the empty page is shown.
		assertEquals(View.VISIBLE, view(R.id.findlistno).getVisibility());
	}

	@Test
	public void searchChecks() {
		firstRun(true);
		tab(3);
		// Checks run in this order: nothing chosen, no favourites for imgfa1, the same stop at
		// both ends (which clears the start), and a start retyped without picking a suggestion,
		// which counts as unchosen.
		tap(R.id.input_submit);
		assertEquals("출발지와 목적지를 선택하세요.", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		tap(R.id.imgfa1);
		assertEquals("등록된 정류장가 없습니다.", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		type(R.id.input_start, "용봉");
		tapRow(R.id.stationlist, 0);
		type(R.id.input_end, "용봉");
		tapRow(R.id.stationlist, 0);
		tap(R.id.input_submit);
		assertEquals("출발지와 목적지를 같습니다.", message());
		assertEquals("", text(R.id.input_start));
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		type(R.id.input_start, "광주역");
		tapRow(R.id.stationlist, 0);
		type(R.id.input_start, "금남로");
		type(R.id.input_end, "용봉");
		tapRow(R.id.stationlist, 0);
		tap(R.id.input_submit);
		assertEquals("출발지와 목적지를 선택하세요.", message());
	}

	@Test
	public void searchNeedsTheLocalDb() {
		firstRun(false);
		tab(3);
		// Without the local DB the tab refuses as soon as it opens.
		assertEquals("DB를 사용하지 않으면 조회할 수 없습니다.\n환경설정 > DB업데이트를 해주세요.", message());
	}
}
