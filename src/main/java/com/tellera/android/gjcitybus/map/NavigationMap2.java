package com.tellera.android.gjcitybus.map;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationGroupActivity;

/*
 * 탭 그룹(NavigationGroupActivity) 안에서 동작하는 지도 화면의 베이스 액티비티
 */
public class NavigationMap2 extends Activity  {
	private SQLiteDatabase db=null;
	private SQLiteDatabase db2=null;
	protected gcDB tdb=null;		//메인디비
	protected gcDB fdb=null;		//설정디비
	
	
	public NavigationMap2() 
	{
		
	}

	
	public void goNextHistory(String campifier,Intent intent,boolean next)
	{ 
		
		 NavigationGroupActivity parentActivity = (NavigationGroupActivity)getParent();
		 Window window = parentActivity.group.getLocalActivityManager().startActivity(campifier, intent);
		 View view = window.getDecorView();              
		 
		 parentActivity.group.replaceView(view,campifier); 
		
	}
	public void goNextHistory(String campifier,Intent intent)
	{
		
		goNextHistory(campifier, intent, false);
	}
	
    public void tost(String str)
    {
    	try{
    		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    	}catch (Exception e) {
             e.printStackTrace();	
        }
    }
    
    protected void openDB()
    {
    	
    	closeDB();
    	if(db==null)
    	{
    		db=openOrCreateDatabase(Appinfo.APP_DB_MAIN, MODE_PRIVATE, null);
    		tdb=new gcDB(db);
    	}
    	
    	if(db2==null)
    	{
    		db2=openOrCreateDatabase(Appinfo.APP_DB_SETUP, MODE_PRIVATE, null);
    		fdb=new gcDB(db2);
    	}
    		
    	
    }
    
	public String findRegionTxt(String str)
	{
		String returns="";
		try{
			
		
			
			if(str.indexOf("n")==0)
			{
				returns="<font color=\"#E39D17\"><strong>나주</strong></font>";
				
			}else if(str.indexOf("d")==0)
			{
				returns="<font color=\"#004238\"><strong>담양</strong></font>";
				
			}else if(str.indexOf("j")==0)
			{
				returns="<font color=\"#003EA4\"><strong>장성</strong></font>";
				
			}else if(str.indexOf("h")==0)
			{
				returns="<font color=\"#03A803\"><strong>화순</strong></font>";
				
			}else
			{
				returns="<font color=\"#E3471A\"><strong>광주</strong></font>";
				
			}
			
		}catch (Exception e) {
			
		}
		
		return returns;
		
	}
	
	

	
	protected void closeDB()
    {
    	
    	if(db!=null)
    	{
    		db.close();
			db=null;
    	}
    	
    	if(db2!=null)
    	{
    		db2.close();
			db2=null;
    	}
    	
    }

    @Override
	public void onBackPressed() {
		NavigationGroupActivity parentActivity = (NavigationGroupActivity)getParent();
		parentActivity.back();
	}
    
    
    public int findimg(String str)
	{
		return R.drawable.ico_busstop;
		
	}  
}
