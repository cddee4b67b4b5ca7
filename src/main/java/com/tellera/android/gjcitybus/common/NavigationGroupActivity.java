/*
 * Keeps a stack of content views with a parallel stack of string ids, and swaps the activity's
 * content as screens are pushed and popped. replaceView pushes a screen, back pops one and sends
 * broadcasts chosen by the popped id and the current tab of Appinfo.tabh. When no earlier screen
 * remains, back calls apclose, which asks for a second back press within two seconds before
 * closing. Every view change first broadcasts "tab.Receiver.cf". onCreate must run before any
 * other method, since it creates both lists.
 */
package com.tellera.android.gjcitybus.common;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class NavigationGroupActivity extends ActivityGroup
{
    /**
     * history and classid are parallel: entry i of each describes the same screen, so both are
     * always pushed and popped together.
     */
    public ArrayList<View> history;
    public ArrayList<String> classid;
    /**
     * Set to this in onCreate; onBackPressed goes through it.
     */
    public NavigationGroupActivity group;
    
    
    
    /**
     * Message 0 arms the exit confirmation and schedules message 1 two seconds later to disarm it,
     * so the closing back press must come within 2000 ms.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				tost("종료 할려면 '뒤로가기'를  한번 더 누르세요");
				Appinfo.APP_END = true;
				handler.sendEmptyMessageDelayed(1, 2000);
			}
			else if (msg.what == 1)
			{
				Appinfo.APP_END = false;
			}
		}
	};
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        history = new ArrayList<View>();
        classid = new ArrayList<String>();
        group = this;
    }
    
    
    
    public void replaceView(View v,String cls) 
    {
        Intent it = new Intent();
        it.setAction("tab.Receiver.cf");
        sendBroadcast(it);
        history.add(v);
        classid.add(cls);
        setContentView(v);
    }
    
    
    
    /**
     * Shows a view without recording it, so back pops the last recorded screen, not this view.
     */
    public void replaceView_map(View v,String cls) 
    {
        Intent it = new Intent();
        it.setAction("tab.Receiver.cf");
        sendBroadcast(it);
        
        setContentView(v);
    }
    


    public void back() 
    {
        if (history.size() > 1)
        {
            Intent it = new Intent();
            it.setAction("tab.Receiver.cf");
            sendBroadcast(it);
            
            // When the screen being left has an arrive_time or arrive_detail id, that id is also
            // broadcast as an action so the screen can react.
            if (classid.get(classid.size() - 1).indexOf("Receiver.arrive_time") > -1 || classid.get(classid.size() - 1).indexOf("Receiver.arrive_detail") > -1)
            {
            	Intent it1 = new Intent();
            	it1.setAction(classid.get(classid.size() - 1));
                sendBroadcast(it1);
            }
            
            // A history size of 2 means the pop below returns to a tab's root screen; the tab
            // index selects which root's action is broadcast.
            if ((Appinfo.tabh.getCurrentTab() == 0) && (history.size() == 2))
            {
            	Intent it1 = new Intent();
            	it1.setAction("tab.Receiver.fa");
                sendBroadcast(it1);
            }
            else if ((Appinfo.tabh.getCurrentTab() == 1) && (history.size() == 2))
            {
            	Intent it1 = new Intent();
            	it1.setAction("tab.Receiver.station");
                sendBroadcast(it1);
            }
            else if ((Appinfo.tabh.getCurrentTab() == 2) && (history.size() == 2))
            {
            	Intent it1 = new Intent();
            	it1.setAction("tab.Receiver.bus");
                sendBroadcast(it1);
            }
            
            
            // An id containing "map" drops one extra entry. Example: ids [A, B, mapC] lose mapC
            // here and B below, so A is shown.
            if (classid.get(classid.size() - 1).indexOf("map") > -1)
            {
                history.remove(history.size() - 1);
                classid.remove(classid.size() - 1);
            }
            
            // If the extra pop left nothing to show, for example [A, mapB], get(-1) throws and the
            // close path runs instead.
            try
            {
            	history.remove(history.size() - 1);
                classid.remove(classid.size() - 1);
                setContentView(history.get(history.size() - 1));
                
            }
            catch(Exception e)
            {
            	apclose();
            }
           
        }
        else
        {
            apclose();
        }
    }
    
    
    
    @Override
    public void onBackPressed()
    {
    	// Does not call super.onBackPressed(), so the default back handling never finishes the
    	// activity here.
        group.back();     

    }
    
    
    
    /**
     * A NullPointerException from finish ends the whole process; any other exception is only
     * logged.
     */
    public void end()
    {
    	try
		{
    		super.finish();
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
			System.exit(0);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    	
    }
    
    
    
    public void tost(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
    
    
    /**
     * While armed, the app closes; with alarmOn it only finishes, otherwise it first asks
     * ActivityManager to kill this package's background processes, logging and ignoring any
     * failure of that call.
     */
    public void apclose()
    {
    	if (Appinfo.APP_END)
		{
			if (Appinfo.alarmOn)
			{
				end();

			}
			else
			{
				try 
				{
					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
					am.killBackgroundProcesses(getPackageName());
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				end();
			}
		}
		else
		{
			handler.sendEmptyMessage(0);
		}
    }
    
}
