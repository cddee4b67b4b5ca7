// Stand-in for TedPermission 2.x (no registry serves that API).
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
