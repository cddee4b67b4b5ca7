package com.tellera.android.gjcitybus.host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationGroupActivity;
import com.tellera.android.gjcitybus.gjCityBus;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver_Des;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host part: what a device and the system give the app. It starts the stand-in server once
 * per JVM (on a copy of its data file that a test may change), points the app's data folder at the
 * emulated device's, grants the permissions a user would grant, and launches gjCityBus.
 */
public class Host {

	/**
	 * One server process per JVM, shared by all tests.
	 */
	private static Process server;
	private static File data;
	private static final Map<Field, Object> initial = new HashMap<Field, Object>();
	/** Every activity the app created, newest first (a tab's history may show one its group has replaced). */
	private static final List<Activity> created = new java.util.ArrayList<Activity>();

	public static synchronized void server() throws Exception {
		if (server == null) {
			// The server reads a temporary copy, so tests can edit its data without touching
			// stubs/data.json.
			data = File.createTempFile("gjbus", ".json");
			data.deleteOnExit();
			ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server.py").inheritIO();
			// The server finds its data file through GJBUS_DATA.
			pb.environment().put("GJBUS_DATA", data.getPath());
			// Copied before the start, so the server's first read sees the data.
			Files.copy(Paths.get("stubs/data.json"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			server = pb.start();
			final Process p = server;
			// The process is destroyed when the JVM exits, even if tests fail.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Waits up to 100 × 100 ms = 10 s for port 8080 to accept. If it never does, the
			// method carries on anyway.
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket("127.0.0.1", 8080)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
		}
		// Every call resets the data, so setting, down and moveBus changes last for one test only.
		Files.copy(Paths.get("stubs/data.json"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	private static JSONObject read() throws Exception {
		// Read and written as UTF-8 because stop and route names are not ASCII.
		return new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
	}

	private static void write(JSONObject d) throws Exception {
		Files.write(data.toPath(), d.toString().getBytes("UTF-8"));
	}

	/** Changes one value of the settings the stand-in server hands out. */
	public static void setting(String key, String value) throws Exception {
		JSONObject d = read();
		d.getJSONObject("settings").put(key, value);
		write(d);
	}

	/** Makes the stand-in server stop answering for these host:port names. */
	public static void down(String... hosts) throws Exception {
		JSONObject d = read();
		// This replaces the down list, so a second call keeps only its own names.
		d.put("down", new org.json.JSONArray(java.util.Arrays.asList(hosts)));
		write(d);
	}

	private static Location fix;

	/** The device's location providers get a fix here, for every screen (each has its own LocationManager). */
	public static void locate(double latitude, double longitude) {
		// Kept so that activities created later also get the fix.
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		for (Activity a : created) {
			locate(a, fix);
		}
		settle();
	}

	private static void locate(Activity a, Location l) {
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			// Each provider gets its own copy. GPS and network both report, so a screen gets the
			// fix whichever provider it listens to.
			Location at = new Location(l);
			at.setProvider(provider);
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(at);
		}
	}

	/** Moves a bus of the stand-in server's data to the n-th stop of its route; a negative n takes it off the road. */
	public static void moveBus(String plate, int n) throws Exception {
		JSONObject d = read();
		org.json.JSONArray buses = d.getJSONArray("buses");
		// Walks backwards so that remove(i) does not skip the next entry; every bus with this
		// plate is affected.
		for (int i = buses.length() - 1; i >= 0; i--) {
			if (buses.getJSONArray(i).getString(1).equals(plate)) {
				if (n < 0) {
					buses.remove(i);
				} else {
					// Index 1 of a bus entry is the plate and index 2 is the stop number that is
					// set here.
					buses.getJSONArray(i).put(2, n);
				}
			}
		}
		write(d);
	}

	/** The system's part: starts the activities and services the app asked for, and runs the jobs it scheduled. */
	@SuppressWarnings("unchecked")
	public static Activity follow() throws Exception {
		Activity started = null;
		Application app = RuntimeEnvironment.getApplication();
		// At most 5 rounds. A round may cause more starts, and the loop stops early after a round
		// that started nothing.
		for (int round = 0; round < 5; round++) {
			boolean any = false;
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				// Only the last activity built is returned.
				started = Robolectric.buildActivity((Class<? extends Activity>) cls(i), i).setup().get();
				any = true;
			}
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService((Class<? extends android.app.Service>) cls(i), i).create().startCommand(0, 1);
				any = true;
			}
			JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			for (JobInfo job : js.getAllPendingJobs()) {
				// Cancelled before it runs, so getAllPendingJobs does not hand it out again next
				// round.
				js.cancel(job.getId());
				JobService service = (JobService) Robolectric.buildService((Class<? extends android.app.Service>) cls(new Intent().setComponent(job.getService()))).create().get();
				service.onStartJob(parameters(job));
				any = true;
			}
			settle();
			if (!any) {
				break;
			}
		}
		return started;
	}

	private static Class<?> cls(Intent i) {
		return ReflectionHelpers.loadClass(Host.class.getClassLoader(), i.getComponent().getClassName());
	}

	/** The JobParameters the system hands a job: its id and extras. */
	private static JobParameters parameters(JobInfo job) throws Exception {
		for (java.lang.reflect.Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			// Uses the first constructor with more than three parameters. Ints get the job id,
			// booleans false, a PersistableBundle the extras, and anything else null. Null is
			// returned if no such constructor exists.
			if (types.length > 3) {
				Object[] args = new Object[types.length];
				for (int k = 0; k < types.length; k++) {
					args[k] = types[k] == int.class ? (Object) job.getId() : types[k] == boolean.class ? (Object) false
							: types[k] == PersistableBundle.class ? job.getExtras() : null;
				}
				c.setAccessible(true);
				return (JobParameters) c.newInstance(args);
			}
		}
		return null;
	}

	/** Before each test: a fresh device for the app, as after installing it. */
	public static void prepare() throws Exception {
		server();
		for (Class<?> c : new Class<?>[] {Appinfo.class, gcBusAlarmReceiver.class, gcBusAlarmReceiver_Des.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Static non-final fields are recorded on the first prepare and restored on each
				// later one, so a value set by one test does not reach the next.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					if (initial.containsKey(f)) {
						f.set(null, initial.get(f));
					} else {
						initial.put(f, f.get(null));
					}
				}
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		created.clear();
		fix = null;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, android.os.Bundle b) {
				// Added at index 0 to keep the list newest first.
				created.add(0, a);
				// A fix set before the activity existed is handed to it as it is created.
				if (fix != null) {
					locate(a, fix);
				}
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		// The trailing slash is needed because file names are appended directly, as in
		// APP_FOLDER_DB + APP_DB_SETUP.
		Appinfo.APP_FOLDER = app.getApplicationInfo().dataDir + "/";
		Appinfo.APP_FOLDER_DB = Appinfo.APP_FOLDER + "databases/";
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.VIBRATE);
	}

	public static ActivityController<gjCityBus> launch() {
		ActivityController<gjCityBus> c = Robolectric.buildActivity(gjCityBus.class).setup();
		settle();
		return c;
	}

	/** Runs the main looper (and its clock) while the app's threads work, until it has stayed idle for a while. */
	public static void settle() {
		// Needs 8 quiet checks in a row. Each check advances the looper clock by 40 ms and sleeps
		// 40 ms, so the wait is capped at 400 checks, about 16 s.
		for (int quiet = 0, i = 0; quiet < 8 && i < 400; i++) {
			quiet = ShadowLooper.shadowMainLooper().isIdle() && !working() ? quiet + 1 : 0;
			ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt ends settling early without an error.
				return;
			}
		}
	}

	/** Whether one of the app's own threads (or an AsyncTask) is still at work. */
	private static boolean working() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Because && binds tighter than ||, a Thread- thread counts whenever alive. An
			// AsyncTask thread counts only while RUNNABLE, since its pool threads stay alive when
			// idle.
			if (t.isAlive() && (t.getName().startsWith("Thread-") || t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE)) {
				return true;
			}
		}
		return false;
	}

	/** Waits, running the main looper, until the condition holds. */
	public static boolean until(BooleanSupplier condition) {
		// Polls up to 200 times with 50 ms sleeps, about 10 s, then reports false.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The screen shown in the current tab: the one whose view is on top of its group's history. */
	public static Activity screen(gjCityBus app) {
		NavigationGroupActivity group = (NavigationGroupActivity) app.getLocalActivityManager().getCurrentActivity();
		// The last entry of the group's history is the view on top.
		View top = group.history.get(group.history.size() - 1);
		for (Activity a : created) {
			if (a.getWindow() != null && a.getWindow().getDecorView() == top) {
				return a;
			}
		}
		// If no created activity owns that view, the group's current activity is used.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	public static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at. If it is not a showing AlertDialog the result is
		// null, even when an older dialog is still showing.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Answers the showing dialog with one of its buttons (AlertDialog.BUTTON_*). */
	public static void answer(int button) {
		// Needs a showing AlertDialog, since dialog() returns null otherwise.
		dialog().getButton(button).performClick();
		settle();
	}

	public static void tap(View v) {
		v.performClick();
		settle();
	}

	/** Every text on a view tree, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is GONE or INVISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank lines never appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
