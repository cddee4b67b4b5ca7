// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib.util;

import android.util.Log;

public class LogUtil {

	private static final LogUtil instance = new LogUtil();

	public static LogUtil getInstance() {
		return instance;
	}

	private static String tag(Class<?> c) {
		return c == null ? "adlib" : c.getSimpleName();
	}

	public void privateLog(Class<?> c, String msg) {
		Log.d(tag(c), msg);
	}

	public void privateInfoLog(Class<?> c, String msg) {
		Log.i(tag(c), msg);
	}

	public void privateErrorLog(Class<?> c, String msg) {
		Log.e(tag(c), msg);
	}

	public void privateErrorLog(Class<?> c, Throwable t) {
		Log.e(tag(c), "", t);
	}
}
