/*
 * Hosts the map screens inside this navigation group: on creation it starts mymap through the
 * local activity manager under the key "CounselMainActivity" and shows that activity's window as
 * the group's view.
 */
package com.tellera.android.gjcitybus.map;

import android.content.Intent;
import android.os.Bundle;

import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

/**
 * MAP GROUP 할당
 * */
public class mapGroup extends NavigationGroupActivity { 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent settingsActivity = new Intent(this, mymap.class); 
		settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		replaceView(getLocalActivityManager().startActivity("CounselMainActivity",settingsActivity).getDecorView(), "CounselMainActivity"); 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
