package com.tellera.android.gjcitybus.map;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.common.NavigationActivity;

/*
 * 탭 그룹(NavigationGroupActivity) 안에서 동작하는 지도 화면의 베이스 액티비티
 */
public class NavigationMap2 extends NavigationActivity  {
	
	public NavigationMap2() 
	{
		
	}

    public int findimg(String str)
	{
		return R.drawable.ico_busstop;
		
	}  
}
