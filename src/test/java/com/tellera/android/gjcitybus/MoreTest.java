/*
 * Tests the More tab (tab 4): notices, the mail and home-page links, settings and the database
 * update. Links are checked through the Intent each one starts rather than by opening anything.
 * Settings are checked both in Appinfo's static fields and in the setup table of
 * Appinfo.APP_DB_SETUP.
 */
package com.tellera.android.gjcitybus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.setup.setup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** More-tab and settings jobs J28-J31. */
public class MoreTest extends AppTest {

	private Intent started() {
		// Takes the next Intent from the shadow application's queue of started activities, so each
		// call returns the next one in start order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the settings row whose key (the first part of its "key&&title&&text" entry) is given. */
	private void row(Activity setup, String title) {
		ListView lv = setup.findViewById(R.id.setuplist);
		for (int i = 0; i < lv.getCount(); i++) {
			// Matches when the row's joined texts start with the title. The first match is
			// clicked, and if no row matches the test fails with that title.
			if (Host.texts(lv.getAdapter().getView(i, null, lv)).startsWith(title)) {
				lv.performItemClick(null, i, i);
				Host.settle();
				return;
			}
		}
		fail(title);
	}

	@Test
	public void noticesListExpandsAndUpdateNoticeLinksToTheStore() throws Exception {
		firstRun(false);
		tab(4);
		tap(R.id.link_notice);
		Activity notice = Host.follow();
		ListView lv = notice.findViewById(R.id.setuplist);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(3, lv.getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("공지 | 2026-12-01", ((TextView) first.findViewById(R.id.num)).getText().toString());
		// Notice rows start collapsed, and tapping the subject area shows the content.
		assertEquals(View.GONE, first.findViewById(R.id.contll).getVisibility());
		first.findViewById(R.id.subjll).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.contll).getVisibility());
		View update = lv.getAdapter().getView(1, null, lv);
		assertEquals("업데이트 | 2026-11-20", ((TextView) update.findViewById(R.id.num)).getText().toString());
		update.findViewById(R.id.mktxt).performClick();
		// The update notice's link starts an Intent whose data is Appinfo.MARKET_ID.
		assertEquals(Appinfo.MARKET_ID, started().getDataString());
		// Opening the notices stores the newest notice's date in setup.notice as digits only.
		assertEquals("20261201", query(Appinfo.APP_DB_SETUP, "select notice from setup"));
	}

	@Test
	public void mailAndHomePageIntents() {
		firstRun(false);
		tab(4);
		tap(R.id.link_email);
		// The mail link starts a chooser whose EXTRA_INTENT holds the ACTION_SEND Intent, with its
		// subject and recipient.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("[광주버스] 버그신고", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		tap(R.id.link_email2);
		assertEquals("[광주버스] 의견보내기", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		tap(R.id.link_home);
		assertEquals(Appinfo.HOME_KCWZZ, started().getDataString());
	}

	@Test
	public void settingsRowsAreStoredAndFollowed() throws Exception {
		firstRun(false);
		tab(4);
		tap(R.id.link_config);
		Activity setup = Host.follow();
		assertTrue(setup instanceof setup);
		row(setup, "지역 설정");
		shadowOf(Host.dialog()).clickOnItem(5);
		Host.settle();
		assertEquals("화순", Appinfo.CONFIG_LOC_CHOICE);
		assertEquals("화순", query(Appinfo.APP_DB_SETUP, "select location from setup"));
		row(setup, "도착알람 새로고침");
		shadowOf(Host.dialog()).clickOnItem(2);
		Host.settle();
		// Item 2 of the refresh chooser sets 30 seconds, the interval AlarmTest.poll advances the
		// looper by.
		assertEquals(30, Appinfo.CONFIG_ALARMRE);
		// The slider and vibration rows switch on a single tap with no dialog, and vibration is
		// written to setup.notific.
		row(setup, "슬라이드 사용");
		assertEquals(Appinfo.CONFIG_SLIDER_NO_USE, Appinfo.CONFIG_SLIDER);
		row(setup, "알람 진동 여부");
		assertEquals(Appinfo.CONFIG_VIBRATION_OFF, query(Appinfo.APP_DB_SETUP, "select notific from setup"));
		row(setup, "글자크기");
		shadowOf(Host.dialog()).clickOnItem(6);
		Host.settle();
		assertEquals(20, Appinfo.CONFIG_MAINFONTSIZE);
		tab(1);
		type(R.id.station_input, "터미널");
		// getTextSize is in pixels, so dividing by scaledDensity gives sp. At xhdpi with font
		// scale 1, 40 px / 2 = 20, matching the size picked by item 6.
		assertEquals(20, ((TextView) list(R.id.stationlist).getAdapter().getView(0, null, list(R.id.stationlist)).findViewById(R.id.stationName)).getTextSize() / screen().getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void hintsFollowTheHelpSetting() throws Exception {
		firstRun(false);
		tab(4);
		tap(R.id.link_config);
		Activity setup = Host.follow();
		row(setup, "도움말보기");
		// After the first tap, help holds "1" and opening a station shows no hint toast. The
		// second tap brings the hint back.
		assertEquals("1", query(Appinfo.APP_DB_SETUP, "select help from setup"));
		ShadowToast.reset();
		openStation("용봉");
		assertNull(ShadowToast.getTextOfLatestToast());
		row(setup, "도움말보기");
		back();
		tapRow(R.id.stationlist, 0);
		assertEquals("해당 노선을 누르면 다음 버스 위치를 확인 할 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesAndRecentSearchesAreDeletedFromSettings() throws Exception {
		firstRun(false);
		openStation("용봉");
		tap(R.id.imgfa);
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		tab(4);
		tap(R.id.link_config);
		Activity setup = Host.follow();
		row(setup, "즐겨찾기 삭제");
		assertEquals("즐겨찾기를 삭제 합니까 ?", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("즐겨 찾기가 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(query(Appinfo.APP_DB_SETUP, "select fa_num from favorites"));
		row(setup, "최근검색 삭제");
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(query(Appinfo.APP_DB_SETUP, "select la_num from lastest"));
		tab(0);
		assertEquals(0, list(R.id.stationfalist).getCount());
	}

	@Test
	public void dbUpdateFromSettings() throws Exception {
		firstRun(false);
		tab(4);
		tap(R.id.link_config);
		Activity setup = Host.follow();
		// While the named host is down, the update ends with a failure toast and no dialog.
		// Host.down() with no host lets the next attempt succeed.
		Host.down("bus-server.example");
		row(setup, "DB업데이트");
		assertTrue(Host.until(() -> "DB 업데이트에 실패했습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Host.dialog());
		Host.down();
		row(setup, "DB업데이트");
		assertTrue(Host.until(() -> "DB 업데이트가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Y", Appinfo.CONFIG_DBUSEYN);
		// A successful update sets CONFIG_DBUSEYN to "Y" and the database version to 3, and it
		// fills the station table of the main database.
		assertEquals(3, Appinfo.CONFIG_DB_VER);
		assertEquals("광주역", query(Appinfo.APP_DB_MAIN, "select sname from station where snum='1001'"));
	}
}
