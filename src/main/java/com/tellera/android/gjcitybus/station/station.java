/*
 * Station search screen shown inside a navigation tab. It starts by listing recent searches. The
 * text watcher then picks an action by length: an empty field restores the recent list, one
 * character shows a hint, and two or more run a search. In web mode the search is scheduled
 * through handler message 99 and runs on a worker thread, which posts message 0 with the query and
 * its results. In local mode the database is queried directly on the main thread. Tapping a row
 * opens Arrive_time with the station number through goNextHistory. A broadcast and the region
 * dialog can refresh the list.
 */
package com.tellera.android.gjcitybus.station;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;

import java.util.ArrayList;

public class station extends NavigationActivity implements commonInterface {
	/**
	 * Current search results; the click listeners read rows from it by position, so it is replaced
	 * only together with the adapter.
	 */
	private ArrayList<stationList> al;
	private TextView tv,sp;
	private ListView lv;
	private EditText ti;
	private Button cl;
	private Context cont = null;
	private paStation padp;
	private paStation padpl;
	private gcMethod gm = new gcMethod();
	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station);
		compomentSetup();
		skinSetup();
		listenerSetup();
		lastsearch();
		// registered once, as the refresh also comes while another screen of the tab is shown
		IntentFilter filter;
		filter=new IntentFilter();
		filter.addAction("tab.Receiver.station");
		// The receiver is unregistered in onDestroy, which pairs with this single registration in
		// onCreate.
		registerReceiver(tBRstation, filter);
	}
	
	public void onStop()
	{
		super.onStop();
	}
	
	public void onDestroy()
	{
		unregisterReceiver(tBRstation);
		super.onDestroy();
	}

	BroadcastReceiver tBRstation = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	// The recent list is refreshed only while the field is empty, so a broadcast never
        	// replaces results the user has typed for.
        	if(ti.getText().toString().length()<1)
        		lastsearch();
        }
    };

	private ArrayList<String> allast;
	TextWatcher textWatcherInput = 
			new TextWatcher(){
				public void afterTextChanged(Editable s)
				{
					if(s.toString().length()<1)
					{
						// Clearing the field brings back the recent list and hides the clear
						// button.
						fadeout(cl);
						lastsearch();
						cl.setVisibility(View.GONE);
					}
					else if(s.toString().length()==1)
					{
						fadein(cl);
						tv.setText("2 글자 이상부터 검색됩니다.");
					}
					else
					{
						fadein(cl);
						if(Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB)
						{
							// web search is delayed briefly so fast typing triggers one request
							if(!changeTxt.equals(s.toString()) && !searchStationChk)
							{
								// The flag blocks further scheduling until message 99 runs. For
								// example, if "ab" is typed and then "abc" within 200 ms, only one
								// search runs, and it reads the field's text at that moment,
								// "abc".
								searchStationChk = true;
								handler.sendEmptyMessageDelayed(99, 200);
							}
						}
						else
						{
							textsearchDb();
						}
					}
				}
				public void beforeTextChanged(CharSequence s,
						int start, int count, int after)
				{
					// Records the text before each edit so afterTextChanged can tell whether it
					// really changed.
					changeTxt = s.toString();
				}
				public void onTextChanged(CharSequence s,
						int start, int before, int count)
				{
					
				}
			};
	
	private String changeTxt = ""; 
	private boolean searchStationChk = false;
	
	private Handler handler = new Handler(){
   		public void handleMessage(Message msg)
   		{
   			if(msg.what == 0)
   			{
   				// only the results for the text now in the field are shown, and clicks use them
   				Object[] result = (Object[]) msg.obj;
   				if(result[0].equals(ti.getText().toString()))
   				{
   					// result[1] is the sorted list built in textsearchWeb for the query held in
   					// result[0].
   					al = (ArrayList<stationList>) result[1];
   					tv.setText(ti.getText().toString() +" 검색결과");
   					padp = new paStation(cont,R.layout.stationlist_row, al);
   					lv.setAdapter(padp);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   			        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
	   			           try
	   			           {
	   			        	   stationList ss = al.get(position);
	   			        	   // Rows whose number is "title" are not stations, so tapping them
	   			        	   // opens nothing.
	   			        	   if(!"title".equals(ss.getSnum()))
	   			        	   {
	   			        		   keydown();
	   				   			   Intent intent = new Intent(station.this, Arrive_time.class);
	   				   			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   				   			   intent.putExtra("snum", ss.getSnum());
	   				   			   goNextHistory("vcma", intent);
	   			        	   }
	   			           } catch(Exception e){tost("(14)일시적인 에러가 발생했습니다.\n계속 이 메시지가 보내신다면 개발자에게 연락해주세요");}
	   			        	keydown();
	   			        }
	   			    });
   				}
   			}
   			else if(99 == msg.what)
   			{
   				textsearchWeb();
   				// The flag is cleared once the worker thread is started, not when its result
   				// arrives, so a later edit can schedule another request while one is still
   				// running.
   				searchStationChk = false;
   			}
   		}
   };

	public void compomentSetup()
    {
		tv = (TextView) findViewById(R.id.title);
		ti = (EditText) findViewById(R.id.station_input);
		lv = (ListView) findViewById(R.id.stationlist);
		tv = (TextView) findViewById(R.id.title);
		sp = (TextView) findViewById(R.id.spner);
		cl = (Button) findViewById(R.id.clearable_button_clear);

		sp.setText(Appinfo.CONFIG_LOC_CHOICE);
		ti.addTextChangedListener(textWatcherInput);
		cont = this;
    }
    public void skinSetup()
    {
    	if(Appinfo.CONFIG_SKIN != Appinfo.CONFIG_SKIN_RED)
    	{
    		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE)
    		{
    		}
    	}
    }
    public void listenerSetup()
    {
    	sp.setOnClickListener(new View.OnClickListener() {
	 	   		public void onClick(View v) {
	 	   			Choice();
	 	   		}
    	});
    	cl.setOnClickListener(new View.OnClickListener() {
 	   		public void onClick(View v) {
 	   			ti.setText(null);
 	   			fadeout(cl);
 	   		}
	 	   		});
    }
    void Choice()
    {
    	 AlertDialog.Builder alt_bld = null;
    	 // The dialog is built on the parent activity because this screen runs inside a group
    	 // activity.
    	 alt_bld = new AlertDialog.Builder(getParent());
         alt_bld.setTitle("지역을 선택하세요.");
         // If the stored region is not in SERVICE_LOCAL_LIST, the first entry is preselected.
         int target = 0;
         for(int i=0;i<Appinfo.SERVICE_LOCAL_LIST.length;i++)
         {
        	 if(Appinfo.CONFIG_LOC_CHOICE.equals(Appinfo.SERVICE_LOCAL_LIST[i]))
        		 target = i;
         }
         alt_bld.setSingleChoiceItems(Appinfo.SERVICE_LOCAL_LIST, target, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int item) {
            sp.setText(Appinfo.SERVICE_LOCAL_LIST[item]);
            // The choice is written to the shared Appinfo setting, which every later search reads.
            Appinfo.CONFIG_LOC_CHOICE = Appinfo.SERVICE_LOCAL_LIST[item];
            dialog.cancel();
            // A non-empty field is searched again at once for the newly chosen region, bypassing
            // the delay used while typing.
            if(ti.getText().toString().length()>0)
            {
            	if(Appinfo.SERVER_DB_TYPE == Appinfo.CONFIG_DB_TYPE_WEB)
            		textsearchWeb();
            	else
            		textsearchDb();
            }
         }
        });
         AlertDialog alert = alt_bld.create();
         alert.show();
    }
    private void keydown()
    {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
    	imm.hideSoftInputFromWindow(ti.getWindowToken(), 0); 
    }
    
    void lastsearch()
    {
    	tv.setText("최근 검색결과");
   	 	openDB();
   	 	// allast holds the saved "station" entries; the click listener below reads it by position,
   	 	// so it must match the adapter set here.
   	 	allast = fdb.laList("station");
	 	closeDB();
		padpl = new paStation(cont,R.layout.stationlist_row, allast);
		lv.setAdapter(padpl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
	        	// entries are stored as "stationNumber--..."
	        	String[] ss = allast.get(position).split("--");
	        	try
	        	{
	        		// As with search results, "title" entries are skipped.
	        		if(!"title".equals(ss[0]))
	        		{
	        		   keydown();
	        		   Intent intent = new Intent(station.this, Arrive_time.class);
	        		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		   intent.putExtra("snum", ss[0]);
	        		   goNextHistory("vcma", intent);
	        		}
	        	} catch(Exception e){tost("(14)일시적인 에러가 발생했습니다.\n계속 이 메시지가 보내신다면 개발자에게 연락해주세요");}
	        }
	    });
    }
    
    private void textsearchWeb()
    {
    	new Thread(new Runnable(){
      	   		@Override
      	   		public void run() {
      	   			try
      	   			{
	      	   			String text = ti.getText().toString();
	      	   			// An empty field produces no message, so the list shown stays as it is.
	      	   			if(!"".equals(text))
	      	   			{
	      	   				// The query text travels with its results so handler can drop results
	      	   				// for text that has since changed.
	      	   				handler.obtainMessage(0, new Object[] {text, sortSL(gm.stationSearch(Appinfo.CONFIG_LOC_CHOICE,text))}).sendToTarget();
	      	   			}
      	   			}catch(Exception e){tost("(3)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");}
      	   		}
		   	}).start();	
    }
    
    void textsearchDb()
    {
		// The typed text, passed through sqlExch, is appended to the query built by sql for the
		// current region.
		String s = sqlExch(ti.getText().toString());
		openDB();
		// The local search runs synchronously on the main thread, so the results are shown without
		// a length check against the field.
		al = sortSL(tdb.selectList(sql(Appinfo.CONFIG_LOC_CHOICE)+s));
		closeDB();
		tv.setText(ti.getText().toString() +" 검색결과");
		padp = new paStation(cont,R.layout.stationlist_row, al);
		lv.setAdapter(padp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
	           try
	           {
	        	   stationList ss = al.get(position);
	        	   if(!"title".equals(ss.getSnum()))
	        	   {
	        		   keydown();
		   			   Intent intent = new Intent(station.this, Arrive_time.class);
		   			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   			   intent.putExtra("snum", ss.getSnum());
		   			   goNextHistory("vcma", intent);
	        	   }
	           } catch(Exception e){tost("(14)일시적인 에러가 발생했습니다.\n계속 이 메시지가 보내신다면 개발자에게 연락해주세요");}
	        	keydown();
	      }
	    });
    	
    }

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
