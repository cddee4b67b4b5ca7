// Stand-in for TedPermission 2.x (no registry serves that API): check() ends in exactly one
// callback, granted when the app holds every permission, else denied with the ones it lacks.
// It asks the system for nothing: the permissions are whatever the device (or host) granted.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class TedPermission {

	private final Context context;
	private PermissionListener listener;
	private String[] permissions = new String[0];

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		final ArrayList<String> denied = new ArrayList<String>();
		for (String p : permissions) {
			if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				denied.add(p);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (denied.isEmpty()) {
					listener.onPermissionGranted();
				} else {
					listener.onPermissionDenied(denied);
				}
			}
		});
	}
}
