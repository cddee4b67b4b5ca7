/*
 * Hosts the find screen inside a NavigationGroupActivity. onCreate starts find through the local
 * activity manager under the id "CounselMainActivity" and hands its decor view to replaceView as
 * the group's content. onBackPressed only defers to the parent class.
 */
package com.tellera.android.gjcitybus.find;

import android.content.Intent;
import android.os.Bundle;

import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

public class findGroup extends NavigationGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent i_next = new Intent(this, find.class);
		i_next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		replaceView(getLocalActivityManager().startActivity("CounselMainActivity", i_next).getDecorView(), "CounselMainActivity");
	}
	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	
	
}
