/*
 * Hosts the favorites screen inside a NavigationGroupActivity. onCreate starts favorites through
 * the local activity manager under the id "CounselMainActivity" and hands its decor view to
 * replaceView as the group's shown content. onBackPressed only defers to the parent class.
 */
package com.tellera.android.gjcitybus.favorites;

import android.content.Intent;
import android.os.Bundle;

import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

public class favoritesGroup extends NavigationGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent i_next = new Intent(this, favorites.class);
		i_next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		replaceView(getLocalActivityManager().startActivity("CounselMainActivity", i_next).getDecorView(), "CounselMainActivity");
	}
	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	
	
}
