/*
 * Checks favourites for stations, for a route at a stop and for routes. Each is saved from its
 * screen through the name dialog, shown on the favourites tab (tab 0), and opens its own screen
 * from there. Removal and reordering are checked both in the lists and in the favorites table of
 * Appinfo.APP_DB_SETUP. Long-press menus are triggered by calling the list's listener directly.
 */
package com.tellera.android.gjcitybus;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tellera.android.gjcitybus.bean.DraggableListView;
import com.tellera.android.gjcitybus.bus.busView;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.map.map;
import com.tellera.android.gjcitybus.station.Arrive_detail;
import com.tellera.android.gjcitybus.station.Arrive_time;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourite jobs J11-J14. */
public class FavoritesTest extends AppTest {

	/**
	 * Saves the station, goes back and clears the search field, so the next openStation call
	 * searches from an empty field.
	 */
	private void saveStation(String name) {
		openStation(name);
		tap(R.id.imgfa);
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		back();
		type(R.id.station_input, "");
	}

	@Test
	public void savedStationOpensFromItsFavouritesPage() {
		firstRun(false);
		openStation("용봉");
		tap(R.id.imgfa);
		// The save dialog's view is the name editor, filled in advance with the station's full
		// name.
		assertEquals("용봉동", ((android.widget.EditText) shadowOf(Host.dialog()).getView()).getText().toString());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("즐겨찾기에 등록되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.imgfa2).getVisibility());
		tab(0);
		// A row reads as the station name, then the region and direction, then the stop number in
		// parentheses, each as the row lays it out.
		assertEquals("용봉동 광주 | 종점 방면(1005) ≡\n", rows(R.id.stationfalist));
		assertEquals(View.GONE, view(R.id.notfa2).getVisibility());
		tapRow(R.id.stationfalist, 0);
		assertTrue(screen() instanceof Arrive_time);
		assertEquals("용봉동", text(R.id.stitle));
	}

	@Test
	public void routeAtAStopAndARouteAreSavedAndRemovedFromTheirScreens() {
		firstRun(false);
		openStation("용봉");
		tapRow(R.id.arrivelist_main, 1);
		tap(R.id.imgfa);
		// A route at a stop is named with the station name followed by the route in parentheses.
		assertEquals("용봉동(진월07)", ((android.widget.EditText) shadowOf(Host.dialog()).getView()).getText().toString());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		tab(2);
		type(R.id.bus_input, "진월");
		tapRow(R.id.buslist, 0);
		tap(R.id.imgfa);
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		// The 'bs' entry's fa_num joins the stop number and route name with two underscores, and
		// the route entry's fa_next holds the name plus its end points.
		assertEquals("1005__진월07", query(Appinfo.APP_DB_SETUP, "select fa_num from favorites where fa_class='bs'"));
		assertEquals("진월07(광주역 ~ 용봉동)", query(Appinfo.APP_DB_SETUP, "select fa_next from favorites where fa_class='bus'"));
		tab(0);
		tap(R.id.favotitletxt1);
		tapRow(R.id.busstationfalist, 0);
		assertTrue(screen() instanceof Arrive_detail);
		assertEquals("진월07", text(R.id.btitle));
		// On a screen that is already saved, imgfa2 deletes the entry, so the 'bs' query
		// afterwards finds no row.
		tap(R.id.imgfa2);
		assertEquals("즐겨찾기에서 삭제되었습니다", ShadowToast.getTextOfLatestToast());
		assertNull(query(Appinfo.APP_DB_SETUP, "select fa_num from favorites where fa_class='bs'"));
		back();
		tapRow(R.id.busfalist, 0);
		assertTrue(screen() instanceof busView);
	}

	@Test
	public void routeSavedFromItsTimetableIsListed() {
		firstRun(false);
		tab(2);
		type(R.id.bus_input, "진월");
		tapRow(R.id.buslist, 0);
		tap(R.id.btnSearchView);
		tap(R.id.imgfa);
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("즐겨찾기에 등록되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.imgfa2).getVisibility());
		tab(0);
		assertEquals("진월07 진월07(광주역 ~ 용봉동)\n", rows(R.id.busfalist));
	}

	@Test
	public void dragReordersTheStoredFavourites() {
		firstRun(false);
		saveStation("용봉");
		saveStation("금남로");
		tab(0);
		DraggableListView lv = (DraggableListView) view(R.id.stationfalist);
		assertEquals("용봉동", rows(R.id.stationfalist).split(" ")[0]);
		View first = lv.getChildAt(0);
		View second = lv.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// Both touches land 5 pixels inside the list's right edge. The down is over the first row
		// and the up is over the second, 200 ms later.
		float x = lv.getWidth() - 5;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, first.getTop() + 5, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, second.getTop() + 5, 0));
		Host.settle();
		assertEquals("금남로4가", rows(R.id.stationfalist).split(" ")[0]);
		// The drop swaps the two rows both on screen and in fa_idx order, so the first stored
		// station is now 1006.
		assertEquals("1006", query(Appinfo.APP_DB_SETUP, "select fa_num from favorites where fa_class='station' order by fa_idx"));
	}

	@Test
	public void longPressMenusDeleteAndOpenTheMap() {
		firstRun(false);
		saveStation("용봉");
		tab(0);
		ListView lv = list(R.id.stationfalist);
		// The listener must return true. For a station favourite, menu item 0 deletes it and item
		// 1 opens the map.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		Host.settle();
		assertEquals("선택메뉴", shadowOf(Host.dialog()).getTitle().toString());
		assertEquals("즐겨찾기 삭제", Host.texts(Host.dialog().getListView().getAdapter().getView(0, null, lv)).trim());
		shadowOf(Host.dialog()).clickOnItem(1);
		Host.settle();
		assertTrue(screen() instanceof map);
		back();
		lv = list(R.id.stationfalist);
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		Host.settle();
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertEquals("즐겨찾기에서 삭제되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(R.id.stationfalist).getCount());
		// Once the last station is deleted, the list is empty and the notfa2 view becomes visible.
		assertEquals(View.VISIBLE, view(R.id.notfa2).getVisibility());
	}

	@Test
	public void routeFavouriteMenuOpensOrDeletesTheRoute() {
		firstRun(false);
		tab(2);
		type(R.id.bus_input, "진월");
		tapRow(R.id.buslist, 0);
		tap(R.id.imgfa);
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		back();
		tab(0);
		ListView lv = list(R.id.busfalist);
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		Host.settle();
		// For a route favourite the menu order differs: item 0 opens the route and item 1 deletes
		// it.
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertTrue(screen() instanceof busView);
		assertEquals("진월07", text(R.id.title));
		back();
		lv = list(R.id.busfalist);
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		Host.settle();
		shadowOf(Host.dialog()).clickOnItem(1);
		Host.settle();
		assertNull(query(Appinfo.APP_DB_SETUP, "select fa_num from favorites"));
		assertEquals(0, list(R.id.busfalist).getCount());
	}
}
