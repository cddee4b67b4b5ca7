/*
 * Shows the app's notices as a list of rows that expand and collapse. onCreate finds the views
 * and, when Appinfo.SERVER_NOITCE is positive, passes that value to the setup database's
 * updatenoti2 inside one open/close pair. load then fetches the notices on a worker thread and
 * posts message 0 to handler. handler, on the main thread, swaps the progress bar for the list,
 * builds the expansion array and installs PersonAdapter. The adapter and its click listeners share
 * that array, indexed by list position, so a row's open state survives view recycling.
 */
package com.tellera.android.gjcitybus.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.Notice;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.commonInterface;

import java.util.ArrayList;

public class setup_notice extends Activity implements commonInterface , View.OnClickListener{
	private ArrayList<Notice> al;
	private LinearLayout ll;
	private Context con;
	private ListView lv;
	private PersonAdapter padp;
	/**
	 * One flag per notice, indexed by list position, true when that row's content is shown; it is
	 * created in handler with the same length as al.
	 */
	private boolean[] type;
	private gcMethod gm = new gcMethod();
	private SQLiteDatabase db = null;
	private SQLiteDatabase db2 = null;
	protected gcDB tdb = null;
	protected gcDB fdb = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
    	compomentSetup();
    	skinSetup();
    	listenerSetup();
    	// The database work runs only for a positive value, and the databases are closed again
    	// before the notice list is loaded.
    	if(Appinfo.SERVER_NOITCE >0)
    	{
    		openDB();
    		fdb.updatenoti2(Appinfo.SERVER_NOITCE);
    		closeDB();
    	}
    	load();
	}
	private void load()
	{
		 new Thread(new Runnable(){
	      	   		@Override
	      	   		public void run() {
	      	   				// al is assigned here on the worker thread and read in handler only
	      	   				// after the message below arrives, so the message must stay after this
	      	   				// assignment.
	      	   				al = gm.loadnoti();
	                		handler.sendEmptyMessage(0);
	      	   			}
			   }).start();
	}


	public void listenerSetup() {
	}
	
	private class PersonAdapter extends ArrayAdapter<Notice> {

		  private ArrayList<Notice> items;
	      private int textViewResourceId;

	      public PersonAdapter(Context context, int textViewResourceId,
	    		  ArrayList<Notice> items) {
	         super(context, textViewResourceId, items);
	         this.items = items;
	         this.textViewResourceId = textViewResourceId;
	      }

	      public View getView(final int position, View convertView, ViewGroup parent) {
	         View v = convertView;

	         if (v == null) {
	            final LayoutInflater vi = (LayoutInflater) getSystemService(
	                  Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(textViewResourceId, null);
	         }
	         // position indexes both items and type, which are sized from the same list in
	         // handler.
	         final Notice notice = items.get(position);
	         TextView tv = (TextView) v.findViewById(R.id.subj);
	         TextView na = (TextView) v.findViewById(R.id.num);
	         TextView ad = (TextView) v.findViewById(R.id.cont);
	         final LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.contll);
	         LinearLayout llll = (LinearLayout) v.findViewById(R.id.subjll);
	         
	         // "#1" and "#2" become angle brackets before HTML parsing, so a subject such as
	         // "#1b#2New#1/b#2" is shown as a bold "New".
	         tv.setText(Html.fromHtml(notice.getSubject().replace("#1", "<").replace("#2", ">")));
	         String temp = null;
	         // Type 0, 1 and 2 each map to a category label that is shown in front of the date.
	         if(notice.getType() ==0)
	        	 temp = "공지";
	         	else if(notice.getType() ==2)
	        		 temp = "업데이트";
	         	else if(notice.getType() ==1)
	        		 temp = "알림";
	         na.setText(temp+" | "+notice.getDate());
		   	 ad.setText(Html.fromHtml(notice.getContent().replace("#1", "<").replace("#2", ">")));
		   	 ad.setMovementMethod(LinkMovementMethod.getInstance());
		   	 tv.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		   	 na.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		   	 ad.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		   	// Visibility is set on every call because a recycled convertView may still carry
		   	// another row's expanded state.
		   	if(!type[position])
		   		ll2.setVisibility(View.GONE);
		   	else
		   		ll2.setVisibility(View.VISIBLE);
		   	// Only type 2 rows get the tappable link that opens Appinfo.MARKET_ID; other rows hide
		   	// it explicitly, again because of recycled views.
		   	if(notice.getType() == 2)
		   	{
			   	final TextView go = (TextView) v.findViewById(R.id.mktxt);
			   	go.setVisibility(View.VISIBLE);
			   	go.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
			   	go.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v1) {
	    				 Intent goMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(Appinfo.MARKET_ID));
	    		         startActivity(goMarket);
	    			}
	    		});
		   	}
		   	else v.findViewById(R.id.mktxt).setVisibility(View.GONE);
		   	final ImageView img = (ImageView) v.findViewById(R.id.img);
		   	img.setImageResource(type[position] ? R.drawable.img_up : R.drawable.down);
	    	llll.setOnClickListener(new View.OnClickListener() {
	 	   		public void onClick(View v1) {
	 	   		// 0 is the value of View.VISIBLE, so a shown content area is collapsed and a
	 	   		// hidden one is expanded, and the flag in type is updated to match.
	 	   		if(ll2.getVisibility()==0)
	 	   		{
	 	   			type[position] = false;
	 	   			ll2.setVisibility(View.GONE);
	 	   			img.setImageResource(R.drawable.down);
	 	   		}
	 	   		else
	 	   		{
	 	   			type[position] = true;
	 	   			ll2.setVisibility(View.VISIBLE);
	 	   			img.setImageResource(R.drawable.img_up);
	 	   		}
	 	   		}
	 	   		});
	         return v;
	      }
	   }
	
	
	
	
	 public void onClick(View v) {
	 }
	 public void compomentSetup() {
		 lv = (ListView) findViewById(R.id.setuplist);
		 ll = (LinearLayout) findViewById(R.id.progbar);
		 con = this;
	 }
	 public void skinSetup() {
	    	if(Appinfo.CONFIG_SKIN != Appinfo.CONFIG_SKIN_RED)
	    	{
	    		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE)
	    		{
	    		}
	    	}
	 }
	 
	   public void tost(String str)
	   {
		   Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	   }
	   
	   /**
	    * The Handler is created with the activity, so handleMessage runs on the main thread, where
	    * the views may be touched.
	    */
	   private Handler handler = new Handler(){
	   		public void handleMessage(Message msg)
	   		{
	   			ll.setVisibility(View.GONE);
	   			lv.setVisibility(View.VISIBLE);
	   			// A new array is made on each load, so every row starts collapsed.
	   			type = new boolean[al.size()];
	   			for(int i=0;i<type.length;i++)
	   				type[i] = false;
	   			padp = new PersonAdapter(con,R.layout.setup_noti, al);
	   			lv.setAdapter(padp);
	   		}
	   };
	   
    	
    	/**
    	 * Each database is opened only while its field is null, so repeated calls reuse the open
    	 * handle; tdb wraps the main database and fdb the setup database.
    	 */
    	protected void openDB() {
    		if (db == null) {
    	    	 db = this.openOrCreateDatabase(Appinfo.APP_DB_MAIN, MODE_PRIVATE, null);
    	    	 tdb = new gcDB(db);
    	     }
    		if (db2 == null) {
    	    	 db2 = this.openOrCreateDatabase(Appinfo.APP_DB_SETUP, MODE_PRIVATE, null);
    	    	 fdb = new gcDB(db2);
    	     }
    	 }

    	/**
    	 * Fields are reset to null after closing so the next openDB opens fresh handles.
    	 */
    	protected void closeDB() {
    		 if (db != null) {
    			 db.close();
    		     db = null;
    	     }
    		 if (db2 != null) {
    			 db2.close();
    			 db2 = null;
    	     }
    	 }
}
