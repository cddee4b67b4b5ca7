/*
 * Hosts the bus search screen inside a tab group: onCreate starts bus through the local activity
 * manager under the id "CounselMainActivity" and shows that window's decor view through
 * replaceView.
 */
package com.tellera.android.gjcitybus.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

public class busGroup extends NavigationGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		Intent intent = new Intent(busGroup.this,bus.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Window w = getLocalActivityManager().startActivity("CounselMainActivity",intent);
		View v = w.getDecorView();
		replaceView(v,"CounselMainActivity");

	}

	/**
	 * Back handling is left entirely to NavigationGroupActivity.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
