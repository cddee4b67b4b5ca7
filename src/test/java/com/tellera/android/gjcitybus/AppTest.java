/*
 * Base class for the UI tests. Each test starts with Host.prepare, launches the tab activity
 * gjCityBus under Robolectric with the shadow classes for tabs and activity groups, and acts on
 * the screen Host.screen reports for the selected tab. Most helpers end with Host.settle so posted
 * work finishes before the next assertion. The database helpers open the app's SQLite files under
 * Appinfo.APP_FOLDER_DB to check what the screens stored.
 */
package com.tellera.android.gjcitybus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.host.NoSdkSandbox;
import com.tellera.android.gjcitybus.host.RealActivityGroup;
import com.tellera.android.gjcitybus.host.RealParentActivity;
import com.tellera.android.gjcitybus.host.RealTabActivity;
import com.tellera.android.gjcitybus.host.RealTabHost;
import com.tellera.android.gjcitybus.host.RealTabSpec;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Every test runs the app under the host, against the stand-in server, and drives it as a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealParentActivity.class, RealTabHost.class, RealTabSpec.class, RealTabActivity.class, RealActivityGroup.class, NoSdkSandbox.class})
public abstract class AppTest {

	// Kept from launch so restart can take the running instance through pause, stop and destroy
	// before launching again.
	protected ActivityController<gjCityBus> controller;
	protected gjCityBus app;

	@Before
	public void host() throws Exception {
		Host.prepare();
	}

	protected gjCityBus launch() {
		controller = Host.launch();
		return app = controller.get();
	}

	/** First run: the DB prompt is answered, the DB downloaded if accepted, and the notice closed. */
	protected gjCityBus firstRun(boolean useDb) {
		launch();
		// The first dialog after launch must be the database download question. The answer picks
		// between downloading and using the server only.
		assertTrue(message().startsWith("광주버스 이용을 위해DB를 다운받습니다."));
		Host.answer(useDb ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
		if (useDb) {
			// Host.until keeps checking until the completion message appears, and that dialog is
			// then confirmed.
			assertTrue(Host.until(() -> "DB가 업데이트되었습니다.".equals(message())));
			Host.answer(AlertDialog.BUTTON_POSITIVE);
		}
		// A notice dialog may still be open after the prompts, and it is closed so later taps
		// reach the tab screens.
		closeNotice();
		return app;
	}

	/** The app started again after an earlier run. */
	protected gjCityBus restart() {
		controller.pause().stop().destroy();
		Host.settle();
		return launch();
	}

	protected void closeNotice() {
		// Only a dialog that is still showing and whose message contains the given marker text is
		// closed, through its negative button. Any other dialog is left open.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			android.widget.TextView t = d.findViewById(android.R.id.message);
			if (d.isShowing() && t != null && t.getText().toString().contains("첫차")) {
				((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				Host.settle();
			}
		}
	}

	protected String message() {
		AlertDialog d = Host.dialog();
		// Returns an empty string rather than null when no dialog or no message view exists, so
		// callers' startsWith and equals checks cannot throw.
		if (d == null) {
			return "";
		}
		android.widget.TextView t = d.findViewById(android.R.id.message);
		return t == null ? "" : t.getText().toString();
	}

	protected Activity tab(int i) {
		app.getTabHost().setCurrentTab(i);
		Host.settle();
		return Host.screen(app);
	}

	protected Activity screen() {
		return Host.screen(app);
	}

	protected void type(int id, String text) {
		((EditText) screen().findViewById(id)).setText(text);
		Host.settle();
	}

	protected void tapRow(int listId, int position) {
		ListView lv = list(listId);
		// Builds the row view with the adapter's getView so the click works even when the row is
		// not laid out. The position is passed as both the position and the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Host.settle();
	}

	protected void tap(int id) {
		Host.tap(screen().findViewById(id));
	}

	/** A tap on a view that listens for touches. */
	protected void touch(int id) {
		View v = view(id);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same time and at (1, 1) inside the view reach touch listeners
		// that would not react to performClick.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		Host.settle();
	}

	protected String text(int id) {
		return ((android.widget.TextView) screen().findViewById(id)).getText().toString();
	}

	protected String texts() {
		return Host.texts(screen().getWindow().getDecorView());
	}

	protected SQLiteDatabase db(String name) {
		// Opens the file read-write on every call, and the caller must close it. query does this
		// in its finally block.
		return SQLiteDatabase.openDatabase(Appinfo.APP_FOLDER_DB + name, null, SQLiteDatabase.OPEN_READWRITE);
	}

	protected String query(String name, String sql) {
		SQLiteDatabase db = db(name);
		try (android.database.Cursor c = db.rawQuery(sql, null)) {
			// Returns only the first column of the first row. It gives null for an empty result,
			// which tests use to assert that a table has no matching rows.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** The rows of a list; a pull-to-refresh list's header row counts as row 0. */
	protected ListView list(int id) {
		View v = view(id);
		// For a wrapper view, its first child is taken as the list.
		return v instanceof ListView ? (ListView) v : (ListView) ((android.view.ViewGroup) v).getChildAt(0);
	}

	/** The texts of every row of a list, one row per line. */
	protected String rows(int id) {
		ListView lv = list(id);
		StringBuilder sb = new StringBuilder();
		// Starts after the header views so header rows are skipped. Each row's texts go on one
		// line with their own newlines replaced by spaces, and every row ends with a newline, so
		// an empty list gives "".
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			sb.append(Host.texts(lv.getAdapter().getView(i, null, lv)).replace('\n', ' ').trim()).append('\n');
		}
		return sb.toString();
	}

	/** Opens a station's arrivals from the station tab's search. */
	protected void openStation(String name) {
		tab(1);
		type(R.id.station_input, name);
		tapRow(R.id.stationlist, 0);
	}

	/** Opens a screen in the current tab the way the app's own screens do. */
	protected void open(Class<?> screen, String... extras) {
		Intent i = new Intent(screen(), screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Extras come as key, value pairs. For example, "snum", "1001" puts one string extra, and
		// an odd count throws at extras[k + 1].
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		((NavigationActivity) screen()).goNextHistory("ViewCounselMainActivity", i);
		Host.settle();
	}

	protected void back() {
		screen().onBackPressed();
		Host.settle();
	}

	protected View view(int id) {
		return screen().findViewById(id);
	}
}
