/*
 * Hosts the station search screen inside the navigation group, starting it with CLEAR_TOP under
 * the id "CounselMainActivity" and showing its window's decor view through replaceView.
 */
package com.tellera.android.gjcitybus.station;

import android.content.Intent;
import android.os.Bundle;

import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

public class stationGroup extends NavigationGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = new Intent(this, station.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        replaceView(getLocalActivityManager().startActivity("CounselMainActivity", intent).getDecorView(),"CounselMainActivity");       
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
