/*
 * Drives the arrival and destination alarms through the user interface. alarmFor opens a station,
 * picks a route row, taps the alarm icon and follows the screen that starts. Host.moveBus sets
 * where a bus is, and poll advances the main looper by one refresh interval so the alarm service
 * checks again. Results are read from the posted notifications, id 0 for the arrival alarm and id
 * 1 for the destination alarm, and from the receivers' static stat flags.
 */
package com.tellera.android.gjcitybus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.notific;
import com.tellera.android.gjcitybus.common.notific_arrive;
import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver_Des;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarm jobs J32-J34. */
public class AlarmTest extends AppTest {

	/**
	 * Reads the notification's body text for an id. It returns null when nothing is posted under
	 * that id.
	 */
	private String notice(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The next poll of a running alarm service. */
	private void poll() throws Exception {
		// Advances time by exactly Appinfo.CONFIG_ALARMRE seconds, one refresh interval, so one
		// pending check runs. settle and follow then let its work and any started screen finish.
		ShadowLooper.idleMainLooper(Appinfo.CONFIG_ALARMRE, TimeUnit.SECONDS);
		Host.settle();
		Host.follow();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity alarmFor(String station) throws Exception {
		firstRun(true);
		openStation(station);
		tapRow(R.id.arrivelist_main, 1);
		tap(R.id.imgalarm);
		return Host.follow();
	}

	@Test
	public void arrivalAlarmPollsAndNotifiesWhenTheBusComes() throws Exception {
		Activity alarm = alarmFor("혁신");
		assertTrue(alarm instanceof notific);
		assertEquals("160", text(alarm, R.id.btitle));
		assertEquals("4 분", text(alarm, R.id.time_1));
		assertTrue(Appinfo.alarmOn);
		assertEquals("버스가  4 분 후 도착 예정입니다.", notice(0));
		// a second alarm screen over the open one closes; the one after that shows
		Activity second = Robolectric.buildActivity(notific.class).setup().get();
		Host.settle();
		assertTrue(second.isFinishing());
		Activity third = Robolectric.buildActivity(notific.class).setup().get();
		Host.settle();
		assertFalse(third.isFinishing());
		// Moving the bus to position 1 makes the next check report it as about to arrive. The
		// alarm receiver then clears its stat flag.
		Host.moveBus("전남70자1600", 1);
		poll();
		assertEquals("버스가 곧 도착합니다.", notice(0));
		assertFalse(gcBusAlarmReceiver.stat);
	}

	@Test
	public void alarmStopsWhenTheBusIsGone() throws Exception {
		alarmFor("혁신");
		// Position -1 takes the bus off the route. The six one-second idles after the poll let any
		// short delayed work run before the notification is read.
		Host.moveBus("전남70자1600", -1);
		poll();
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Host.settle();
		}
		Host.follow();
		assertEquals("버스가 지나갔거나 일시적인 오류입니다.", notice(0));
	}

	@Test
	public void alarmScreenEndsTheAlarm() throws Exception {
		Activity alarm = alarmFor("혁신");
		alarm.findViewById(R.id.noti_end).performClick();
		Host.settle();
		Host.follow();
		assertFalse(Appinfo.alarmOn);
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void alarmWithoutArrivalsIsRefused() throws Exception {
		firstRun(true);
		openStation("용봉");
		tapRow(R.id.arrivelist_main, 1);
		// With both buses of the route removed and the list synced again, there is no arrival to
		// follow, so tapping the alarm icon only brings up a dialog.
		Host.moveBus("광주71자5678", -1);
		Host.moveBus("광주71자1234", -1);
		tap(R.id.anisync);
		tap(R.id.imgalarm);
		assertEquals("도착정보가 없습니다.", message());
	}

	@Test
	public void destinationAlarmFollowsTheChosenBus() throws Exception {
		firstRun(true);
		tab(2);
		type(R.id.bus_input, "진월");
		tapRow(R.id.buslist, 0);
		tap(R.id.imgalarm);
		Activity alarm = Host.follow();
		assertTrue(alarm instanceof notific_arrive);
		assertEquals("진월07", text(alarm, R.id.location_1));
		// The position field opens a chooser of running buses, and picking item 0 writes that
		// bus's stop and plate into the field. The next field opens the destination chooser in the
		// same way.
		alarm.findViewById(R.id.time_1).performClick();
		Host.settle();
		assertEquals("현재 운행중인 버스 위치", shadowOf(Host.dialog()).getTitle().toString());
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertEquals("광주역 (광주71자1234)", text(alarm, R.id.time_1));
		alarm.findViewById(R.id.next_1).performClick();
		Host.settle();
		assertEquals("목적지 선택", shadowOf(Host.dialog()).getTitle().toString());
		shadowOf(Host.dialog()).clickOnItem(0);
		Host.settle();
		assertEquals("전남대후문", text(alarm, R.id.next_1));
		alarm.findViewById(R.id.noti_end).performClick();
		Host.settle();
		Host.follow();
		// Confirming with the end button starts the destination alarm, and its stat stays true
		// until the bus reaches the chosen stop.
		assertTrue(gcBusAlarmReceiver_Des.stat);
		assertEquals("전남대후문 까지 가는 중입니다.", notice(1));
		// Position 2 is the chosen destination, so the next check posts the arrival text and
		// clears stat.
		Host.moveBus("광주71자1234", 2);
		poll();
		assertEquals("목적지에 도착합니다.", notice(1));
		assertFalse(gcBusAlarmReceiver_Des.stat);
	}

	@Test
	public void destinationAlarmNeedsARunningBusAndAChoice() throws Exception {
		firstRun(true);
		// The only bus of route 160 is removed before the search. The end button with nothing
		// chosen asks for both choices, and the position chooser has no bus to list.
		Host.moveBus("전남70자1600", -1);
		tab(2);
		type(R.id.bus_input, "160");
		tapRow(R.id.buslist, 0);
		tap(R.id.imgalarm);
		Activity alarm = Host.follow();
		alarm.findViewById(R.id.noti_end).performClick();
		Host.settle();
		assertEquals("현재버스위치, 목적지를 선택하세요", message());
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		alarm.findViewById(R.id.time_1).performClick();
		Host.settle();
		assertEquals("운행중인 버스가 없습니다.", message());
	}
}
