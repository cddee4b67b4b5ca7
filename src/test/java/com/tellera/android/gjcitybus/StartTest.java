package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.favorites.favorites;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.station.Arrive_time;
import com.tellera.android.gjcitybus.station.station;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start and the start-up jobs J1-J10. */
public class StartTest extends AppTest {

	@Test
	public void tabBarWithFiveTabsAndTheStoredOptions() {
		// Each tab view holds its label in R.id.txt01, and the five labels must appear in this
		// order. Tab 0 must open on favorites, and the stored options must start at font size 16
		// and region "전체".
		firstRun(false);
		TabWidget tabs = app.getTabHost().getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] labels = {"즐겨찾기", "정류장", "노선", "환승", "더보기"};
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.txt01)).getText().toString());
		}
		assertTrue(screen() instanceof favorites);
		assertEquals(16, Appinfo.CONFIG_MAINFONTSIZE);
		assertEquals("전체", Appinfo.CONFIG_LOC_CHOICE);
		// tab(1) opens the station tab, whose empty search shows the recent-results title.
		assertTrue(tab(1) instanceof station);
		assertEquals("최근 검색결과", text(R.id.title));
	}

	@Test
	public void textTabsWhenTheMenuIsMinimised() {
		firstRun(false);
		// Writes the option straight into the setup table. The restart then builds a new tab bar,
		// which must hide the icon layout and show the text label.
		db(Appinfo.APP_DB_SETUP).execSQL("update setup set menuview=0");
		restart();
		View tab = app.getTabHost().getTabWidget().getChildTabViewAt(0);
		assertEquals(View.GONE, tab.findViewById(R.id.LinearLayout01).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.text).getVisibility());
	}

	@Test
	public void firstRunCopiesTheSettingsAndDecliningTheDbKeepsTheWebData() throws Exception {
		// Before the DB question is answered, the setup DB file already exists and the data source
		// is the web one.
		launch();
		assertTrue(new File(Appinfo.APP_FOLDER_DB + Appinfo.APP_DB_SETUP).exists());
		assertEquals(Appinfo.CONFIG_DB_TYPE_WEB, Appinfo.SERVER_DB_TYPE);
		// Declining the DB stores "N" and keeps the web source. A null from the sqlite_master
		// query means the main DB has no station table.
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("N", query(Appinfo.APP_DB_SETUP, "select dbuse from setup"));
		assertEquals(Appinfo.CONFIG_DB_TYPE_WEB, Appinfo.SERVER_DB_TYPE);
		assertNull(query(Appinfo.APP_DB_MAIN, "select name from sqlite_master where name='station'"));
	}

	@Test
	public void dbDownloadIsUnzippedAndMergedIntoTheMainDb() {
		// firstRun(true) accepts the download, so dbuse becomes "Y" and the served DB's version 3
		// and its station rows land in the main DB.
		firstRun(true);
		assertEquals("Y", query(Appinfo.APP_DB_SETUP, "select dbuse from setup"));
		assertEquals("3", query(Appinfo.APP_DB_MAIN, "select dbver from setup"));
		assertEquals("광주역", query(Appinfo.APP_DB_MAIN, "select sname from station where snum='1001'"));
		// Both the downloaded archive and its unpacked "gjdb00" file must be gone after the merge.
		assertFalse(new File(Appinfo.ZIPURL + Appinfo.ZIPFILE).exists());
		assertFalse(new File(Appinfo.ZIPURL + "gjdb00").exists());
		assertEquals(3, Appinfo.CONFIG_DB_VER);
		// With matching versions no update dialog follows, and after a restart the version read
		// back is still 3.
		assertNull(Host.dialog());
		restart();
		assertEquals(3, Appinfo.CONFIG_DB_VER);
		assertNull(Host.dialog());
	}

	@Test
	public void laterRunLoadsTheServerSettingsAndChecksInToday() {
		firstRun(false);
		// The restart is the later run. The station URL and host come from the server settings,
		// and the bus list holds seven entries with the group "첨단09". lastcon must equal today's
		// date in six-digit yyMMdd form.
		restart();
		assertEquals("http://bus-server.example:8080/bis/arrive", Appinfo.APP_STATION_URL);
		assertEquals("bus-server.example:8080", Appinfo.APP_HOST);
		assertEquals(7, Appinfo.setBusList.size());
		assertArrayEquals(new String[] {"첨단09"}, Appinfo.CONFIG_BUS_TYPE_GP);
		assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), query(Appinfo.APP_DB_SETUP, "select lastcon from server"));
	}

	@Test
	public void settingsComeFromTheFallbackPageWhenTheFirstDoesNotAnswer() throws Exception {
		// Marking the first settings host down before the first run leaves the fallback page to
		// answer. The station URL is still set, and the notice number is read from that page.
		Host.down("bus-server.example:8080");
		firstRun(false);
		assertEquals("http://bus-server.example:8080/bis/arrive", Appinfo.APP_STATION_URL);
		assertEquals(20261201, Appinfo.SERVER_NOITCE);
	}

	@Test
	public void newerAppVersionOpensTheStore() throws Exception {
		// The setting is written before launch so that the launch reads it. The first dialog is
		// declined, and the update question follows it.
		Host.setting("ver", "99");
		launch();
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("새로운 업데이트가 있습니다.\n\n업데이트 하시겠습니까 ? ", message());
		// Accepting finishes the app, and the next started activity is the store, with MARKET_ID
		// as its data.
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Appinfo.MARKET_ID, store.getDataString());
	}

	@Test
	public void newNoticeShowsOnceAndIsMarkedRead() {
		launch();
		// Declining the first dialog brings up the notice. Declining the notice stores its number
		// in setup.notice, and a restart with the same number shows no dialog.
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(message().contains("12월부터 첫차 시간이 10분 늦춰집니다."));
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("20261201", query(Appinfo.APP_DB_SETUP, "select notice from setup"));
		restart();
		assertNull(Host.dialog());
	}

	@Test
	public void newerDbOnTheServerIsOffered() throws Exception {
		firstRun(true);
		// The installed DB is version 3, so server version 4 makes the restart offer an update.
		// Declining keeps dbuse "Y", and nothing else is asked.
		Host.setting("db", "4");
		restart();
		assertTrue(message().startsWith("새로운 DB가 있습니다."));
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Y", query(Appinfo.APP_DB_SETUP, "select dbuse from setup"));
		assertNull(Host.dialog());
		restart();
		// On the next restart the offer is accepted, and Host.until keeps running the looper until
		// the success message shows.
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.until(() -> "DB가 업데이트되었습니다.".equals(message())));
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		// the served DB is still version 3, so the check after completion offers it again
		Host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(Host.dialog());
		assertEquals(1, ((LinearLayout) app.findViewById(R.id.cflayout)).getChildCount());
	}

	@Test
	public void dbThatCannotBeUnpackedIsReportedAndOfferedAgain() throws Exception {
		// With this name down, accepting the download ends in the failure message. Confirming that
		// message shows the new-DB offer again.
		Host.down("bus-server.example");
		launch();
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.until(() -> "DB 업데이트에 실패했습니다.".equals(message())));
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(message().startsWith("새로운 DB가 있습니다."));
	}

	@Test
	public void unreadableFallbackSettingsStillCheckInToday() throws Exception {
		// The fallback page together with an unreadable "log" value ("x") must still leave lastcon
		// set to today.
		Host.down("bus-server.example:8080");
		Host.setting("log", "x");
		firstRun(false);
		assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), query(Appinfo.APP_DB_SETUP, "select lastcon from server"));
	}

	@Test
	public void adsRotateThroughTheServersLetters() {
		firstRun(false);
		LinearLayout cf = app.findViewById(R.id.cflayout);
		// The first ad is the AdFit banner. Idling the looper for SERVER_CFTIME seconds reaches
		// the next turn, which empties cflayout and shows the AdMob view.
		assertTrue(cf.getChildAt(0) instanceof BannerAdView);
		ShadowLooper.idleMainLooper(Appinfo.SERVER_CFTIME, TimeUnit.SECONDS);
		Host.settle();
		assertEquals(0, cf.getChildCount());
		AdView admob = app.findViewById(R.id.ad_view);
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertEquals("AD (AdMob)", admob.getText().toString());
	}

	@Test
	public void adlibTakesItsTurnInTheRotation() throws Exception {
		// Server letter "Z" makes the Adlib view the one shown.
		Host.setting("cf", "Z");
		firstRun(false);
		TextView ads = app.findViewById(R.id.ads);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals("AD (Adlib)", ads.getText().toString());
	}

	@Test
	public void backToAnArrivalScreenRefetchesIt() throws Exception {
		firstRun(false);
		openStation("혁신");
		tapRow(R.id.arrivelist_main, 1);
		// The bus moves to stop 1 while the detail screen is open. Going back must fetch the
		// arrival list again, so its row now reads "곧 도착".
		Host.moveBus("전남70자1600", 1);
		back();
		assertTrue(screen() instanceof Arrive_time);
		assertEquals("160(저상) 곧 도착 현재 : 나주역 잠시 후 도착 종점 : 혁신도시\n", rows(R.id.arrivelist_main));
	}

	@Test
	public void backReturnsInsideTheTabAndRefreshesTheRecentList() {
		firstRun(false);
		tab(1);
		type(R.id.station_input, "신안");
		assertEquals("신안 검색결과", text(R.id.title));
		// The station screen's own back returns to the search, and the recent results then list
		// the visited stop.
		tapRow(R.id.stationlist, 0);
		assertTrue(screen() instanceof Arrive_time);
		screen().onBackPressed();
		Host.settle();
		assertTrue(screen() instanceof station);
		type(R.id.station_input, "");
		assertEquals("최근 검색결과", text(R.id.title));
		assertTrue(texts().contains("신안사거리"));
		// the back key that reaches the tab group itself
		type(R.id.station_input, "용봉");
		tapRow(R.id.stationlist, 0);
		// Back sent to the group's current activity must pop to the station screen without
		// destroying it. The recent list must then include the second visited stop.
		app.getLocalActivityManager().getCurrentActivity().onBackPressed();
		Host.settle();
		assertTrue(screen() instanceof station);
		assertFalse(screen().isDestroyed());
		type(R.id.station_input, "");
		assertTrue(texts().contains("용봉동"));
	}

	/** The app goes to the background and comes back. */
	private void background() {
		// Settling after each pair lets posted work run before the next lifecycle step, as when
		// the app really leaves the screen and returns.
		controller.pause().stop();
		Host.settle();
		controller.restart().resume();
		Host.settle();
	}

	/** How many registered receivers listen for an action that starts with this. */
	private int listening(String action) {
		int n = 0;
		// Only a filter's first action is compared, and filters with no actions are skipped before
		// getAction(0) is read. Because startsWith matches from the first character, an action
		// beginning "tab.Receiver.fa" counts for prefix "tab.Receiver." but not for "Receiver.".
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			n += w.getIntentFilter().countActions() > 0 && w.getIntentFilter().getAction(0).startsWith(action) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eachScreenListensOnceWhileItLives() {
		// Each screen is checked after a background round trip, so a receiver registered again on
		// resume would show as a count of 2.
		firstRun(false);
		background();
		assertEquals(1, listening("tab.Receiver.fa"));
		tab(2);
		background();
		assertEquals(1, listening("tab.Receiver.bus"));
		tab(1);
		background();
		assertEquals(1, listening("tab.Receiver.station"));
		openStation("용봉");
		background();
		assertEquals(1, listening("Receiver.arrive_time"));
		tapRow(R.id.arrivelist_main, 1);
		background();
		assertEquals(1, listening("Receiver.arrive_detail"));
		// The variant opens on top of the still-live Arrive_time, and both match the
		// "Receiver.arrive_time" prefix, so 2 is expected.
		open(com.tellera.android.gjcitybus.station.Arrive_time_not_sub.class, "snum", "1005");
		background();
		assertEquals(2, listening("Receiver.arrive_time"));
		// After the whole app is destroyed, no receiver of either prefix family may remain.
		controller.pause().stop().destroy();
		Host.settle();
		assertEquals(0, listening("tab.Receiver.") + listening("Receiver."));
	}

	@Test
	public void doubleBackAtATabRootLeavesTheApp() {
		// The first back at a tab root only shows the toast and keeps the app open; the second
		// press finishes it.
		firstRun(false);
		screen().onBackPressed();
		Host.settle();
		assertEquals("종료 할려면 '뒤로가기'를  한번 더 누르세요", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());
		screen().onBackPressed();
		assertTrue(app.isFinishing());
	}
}
