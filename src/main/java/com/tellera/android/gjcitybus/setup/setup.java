/*
 * Settings screen for a bus app that lists options and stores each choice in a setup database and
 * in static fields on Appinfo. It can also download a zipped database, unpack it and join it into
 * the main database file. listSet fills a list with "key&&label&&subtitle" strings, and
 * PersonAdapter draws them, showing checkboxes from the current Appinfo values. Each tap opens
 * both databases, then toggles a value or opens a choice dialog, then closes them. The database
 * update runs as a message chain on the handler: download done (100), unpack on a thread (101),
 * join on a thread (102 success or 103 failure), then clean up and rebuild the list.
 */
package com.tellera.android.gjcitybus.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.HttpDownloader;
import com.tellera.android.gjcitybus.bean.HttpDownloaderImpl;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.common.Appinfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class setup extends  Activity{
	/**
	 * Only its declaration appears here; nothing in this class calls it.
	 */
	private gcMethod gm = new gcMethod();
	private ListView lv;
	private ArrayList<String> al ;
	/**
	 * Activity context kept for the handler, which has no this-activity reference of its own when
	 * it shows toasts.
	 */
	private Context con = null;
	/**
	 * Main database handle behind tdb; openDB creates it lazily and closeDB sets it back to null
	 * so the next openDB reopens it.
	 */
	private SQLiteDatabase db =null;
	/**
	 * Setup database handle behind fdb, managed the same way as db.
	 */
	private SQLiteDatabase db2 =null;
	/**
	 * Wrapper over the main database; the handler reads the new database version through it after
	 * an update.
	 */
	protected gcDB tdb =null;
	/**
	 * Wrapper over the setup database; every settings write goes through it.
	 */
	protected gcDB fdb =null;
	private AlertDialog.Builder alert;
	/**
	 * The current progress dialog from showDialog. Each call replaces it, so the handler's dismiss
	 * calls close whichever one was shown last.
	 */
	private AlertDialog ar;
	/**
	 * Horizontal download dialog. The download listeners update it in kilobytes and cancel it when
	 * the download finishes.
	 */
	private ProgressDialog downloadProgress;

	/**
	 * Names of the entries written by decompress. zipfileAddtion sorts and joins them, and message
	 * 102 deletes them, so all three steps share this list across threads.
	 */
	private ArrayList<String> dbfilelist = null;
    
    private PersonAdapter padp;
	/**
	 * Sets the layout and title, keeps the context for the handler, then builds the option list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	
	    setContentView(R.layout.setup);  
	    setTitle("환경설정");
	    this.con = this;
	    listSet();
	}
	
	
	public void listSet(){
		lv  = (ListView) findViewById(R.id.setuplist);
	    // Each entry is "key&&label&&subtitle"; the key picks the tap branch and the row style.
	    // Rows with key "title" are section headers whose middle field is hidden.
	    al= new ArrayList<String>();
	    
	    //app정보
	    al.add("title&&1&&기본정보");
	    al.add("notice&&공지사항&&업데이트  등 정보 알림");
	    al.add("version&&광주광역시 버스 버전&&"+getString(R.string.app_ver_Name));
	    al.add("dbupdate&&DB업데이트&&최신 DB 버전 : "+Appinfo.CONFIG_DB_VER);
	    
	    //보기설정
	    al.add("title&&1&&보기설정");
	    al.add("location&&지역 설정&&자주사용하는 지역 설정");
	    
	    al.add("slider&&슬라이드 사용&&도착정보 슬라이드 기능 사용여부");
	    al.add("favorites&&즐겨찾기 표시&&즐겨찾기 첫번째 화면 설정");
	    al.add("transview&&환승 거리 표시&&환승 정보 확인시 거리정보  보기설정");
	    al.add("fontsize&&글자크기&&글자크기변경(재시작 적용)");
	    al.add("menuview&&메뉴 최소화&&상단메뉴의 그림을 삭제(재시작 적용)");
	    al.add("help&&도움말보기&&각 페이지별 도움말 보기(재시작 적용)");
	    
	    //알람설정
	    al.add("title&&1&&알람설정");
	    al.add("arrivetime&&도착알람 시간&&원하는 알람 시간설정");
	    al.add("arrivearlam&&도착알람 새로고침&&알람 설정시 새로고침 시간설정");
	    al.add("alarm&&알람 진동 여부&&내위치&환승정보 완료시 알람설정");
	    al.add("alarmview&&알람 팝업 여부&&알람 종료시 팝업설정");
	    
	    //개인정보
	    al.add("title&&1&&개인정보");
	    al.add("whereinfo&&위치기반 서비스 이용약관&&위치기반 서비스 이용약관 사용자동의");
	    al.add("delfavo&&즐겨찾기 삭제&&등록된 즐겨찾기를 삭제");
	    al.add("dellast&&최근검색 삭제&&등록된 최근검색을 삭제");
	    
	    // Wraps the same list that the tap handler reads, so a row's position maps to the same
	    // string in both.
	    padp =  new PersonAdapter(this,R.layout.setuplist_row,al);
	  
	    lv.setAdapter(padp);
	    
	    
	    // Every branch runs between openDB at the start and closeDB at the end. Dialog buttons
	    // fire later, after that close, so each button listener opens and closes the databases
	    // again itself.
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openDB();
				// Index 0 is the key; header rows also split into three parts because their middle
				// field is "1".
				String[] va = al.get(position).split("&&");
				// Header rows do nothing except clear any list selection.
				if(va[0].equals("title")){
					lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
					lv.setSelected(false);
					return;
				}else if(va[0].equals("dbupdate")){
					
					// Marks database use as "Y" in the setup database and in Appinfo before the
					// download chain starts.
					fdb.setDbUseYn("Y");
					Appinfo.CONFIG_DBUSEYN = "Y";
					onDBDownload();
				}else if(va[0].equals("notice")){
					Intent intent = new Intent(setup.this,setup_notice.class);
					startActivity(intent);
				}else if(va[0].equals("favorites")){
    				
    				favoChoice();
    			}else if(va[0].equals("transview")){
    				
    				disChoice();
    			}else if(va[0].equals("arrivearlam")){
    				reChoice();
    			}else if(va[0].equals("arrivetime")){
    				atChoice();
    			}else if(va[0].equals("infotype")){
    				infoChoice();
    			}else if(va[0].equals("location")){
    				locChoice();
    			}else if(va[0].equals("skin")){
    				skinChoice();
    			}else if(va[0].equals("fontsize")){
    				fontsizeChoice();
    			}else if(va[0].equals("slider")){
    				// Each toggle follows the same pattern: read the stored value from fdb, write
    				// the opposite one, and mirror it in Appinfo. notifyDataSetChanged then
    				// redraws the checkbox, because the adapter reads Appinfo rather than the
    				// database.
    				if(fdb.setupslider() == Appinfo.CONFIG_SLIDER_USE){
    					fdb.updateslider(Appinfo.CONFIG_SLIDER_NO_USE);
    					Appinfo.CONFIG_SLIDER = Appinfo.CONFIG_SLIDER_NO_USE;
    				}else{
    					fdb.updateslider(Appinfo.CONFIG_SLIDER_USE);
    					Appinfo.CONFIG_SLIDER = Appinfo.CONFIG_SLIDER_USE;
    				}
    				padp.notifyDataSetChanged();
    			}else if(va[0].equals("alarm")){
    				if(fdb.setupvib().equals(Appinfo.CONFIG_VIBRATION_VIBRATION)){
    					fdb.updatevib(Appinfo.CONFIG_VIBRATION_OFF);
    					Appinfo.CONFIG_VIBRATION = Appinfo.CONFIG_VIBRATION_OFF;
    				}else{
    					fdb.updatevib(Appinfo.CONFIG_VIBRATION_VIBRATION);
    					Appinfo.CONFIG_VIBRATION = Appinfo.CONFIG_VIBRATION_VIBRATION;
    				}
    				padp.notifyDataSetChanged();
    				
    			}else if(va[0].equals("alarmview")){
    				if(fdb.setupalarm() == Appinfo.CONFIG_ALARMVIEW_VIEW){
    					fdb.updatealarm(Appinfo.CONFIG_ALARMVIEW_NO);
    					Appinfo.CONFIG_ALARMVIEW = Appinfo.CONFIG_ALARMVIEW_NO;
    				}else{
    					fdb.updatealarm(Appinfo.CONFIG_ALARMVIEW_VIEW);
    					Appinfo.CONFIG_ALARMVIEW = Appinfo.CONFIG_ALARMVIEW_VIEW;
    				}
    				padp.notifyDataSetChanged();
    				
    			}else if(va[0].equals("menuview")){
    				if(fdb.setupmenu() == Appinfo.CONFIG_TOPMENUVIEW_LAYOUT){
    					fdb.updatemenu(Appinfo.CONFIG_TOPMENUVIEW_TEXT);
    					Appinfo.CONFIG_TOPMENUVIEW = Appinfo.CONFIG_TOPMENUVIEW_TEXT;
    				}else{
    					fdb.updatemenu(Appinfo.CONFIG_TOPMENUVIEW_LAYOUT);
    					Appinfo.CONFIG_TOPMENUVIEW = Appinfo.CONFIG_TOPMENUVIEW_LAYOUT;
    				}
    				padp.notifyDataSetChanged();
    				
    			}else if(va[0].equals("help")){
    				if(fdb.setuphelp() == Appinfo.CONFIG_HELP_VIEW){
    					fdb.updatehelp(Appinfo.CONFIG_HELP_NO);
    					Appinfo.CONFIG_HELP = Appinfo.CONFIG_HELP_NO;
    				}else{
    					fdb.updatehelp(Appinfo.CONFIG_HELP_VIEW);
    					Appinfo.CONFIG_HELP = Appinfo.CONFIG_HELP_VIEW;
    				}
    				padp.notifyDataSetChanged();
    				
    			}else if(va[0].equals("delfavo")){
    				// Favorites are deleted only after confirmation; cancel does nothing.
    				new AlertDialog.Builder(setup.this)//context
                    .setMessage("즐겨찾기를 삭제 합니까 ?")//메세지설정
                    .setPositiveButton("확인",new DialogInterface.OnClickListener() {//버튼 생성 및 동작
    					public void onClick(DialogInterface dialog,int which) {
    						openDB();
    						// The same Intent is sent twice, first with action "tab.Receiver" and
    						// then, after the toast and close, with "tab.Receiver.fa".
    						fdb.deletefa();
    						Intent intent = new Intent();
    						intent.setAction("tab.Receiver");
    						sendBroadcast(intent);
    						
    						tost("즐겨 찾기가 삭제 되었습니다.");
    						closeDB();
    						intent.setAction("tab.Receiver.fa");
    						sendBroadcast(intent);
    					}
    				})
    				.setNegativeButton("취소",new DialogInterface.OnClickListener() {//버튼 생성 및 동작
	    					public void onClick(DialogInterface dialog,int which) {
	    						
	    						
	    					}
    				}).show();
    				
    			}else if(va[0].equals("dellast")){
    				new AlertDialog.Builder(setup.this)//context
                    .setMessage("최근 검색을 삭제 합니까 ?")//메세지설정
                    .setPositiveButton("확인",new DialogInterface.OnClickListener() {//버튼 생성 및 동작
    					public void onClick(DialogInterface dialog,int which) {
    						// After the recent searches are deleted, two separate broadcasts go
    						// out, one for stations and one for buses.
    						openDB();
    						fdb.deletelast();
    						tost("최근 검색이 삭제 되었습니다.");
    						closeDB();
    						Intent intent = new Intent();
        					intent.setAction("tab.Receiver.station");
        					sendBroadcast(intent);
    						Intent intent2 = new Intent();
        					intent2.setAction("tab.Receiver.bus");
        					sendBroadcast(intent2);
    					}
    				})
    				.setNegativeButton("취소",new DialogInterface.OnClickListener() {//버튼 생성 및 동작
	    					public void onClick(DialogInterface dialog,int which) {
	    						
	    						
	    					}
    				}).show();
    				
    			}else if(va[0].equals("whereinfo")){
    				// Location-service consent. Refusing or agreeing writes the matching MYMAP
    				// value to both the setup database and Appinfo.
    				AlertDialog.Builder builder = new AlertDialog.Builder(setup.this);
    				builder.setTitle(Appinfo.WHERE_USER_INFO_TITLE)

    				.setMessage(Appinfo.WHERE_USER_INFO_CONTEXT)
    								

    				.setNegativeButton("거부함", new DialogInterface.OnClickListener(){
    				    
    					public void onClick(DialogInterface dialog,int id){
    						openDB();
    						Appinfo.CONFIG_MYMAP = Appinfo.CONFIG_MYMAP_NO_USE;
    						fdb.updatemymap(Appinfo.CONFIG_MYMAP_NO_USE);
    						closeDB();
    						dialog.dismiss();
    				    }
    				})

    				.setPositiveButton("동의함", new DialogInterface.OnClickListener()
                    {
    				    
    					public void onClick(DialogInterface dialog,int id)
                        {
    						openDB();
    						Appinfo.CONFIG_MYMAP = Appinfo.CONFIG_MYMAP_USE;
    						fdb.updatemymap(Appinfo.CONFIG_MYMAP_USE);
    						closeDB();
    				        dialog.dismiss();
                        }
    				     
    				    
    				}); 

    				AlertDialog ad = builder.create();

    				ad.show();
                    
    			}
    			// Closes the databases opened at the top of the tap, including for branches that
    			// only show a dialog.
    			closeDB();
			}
		});
	}
	public void tost(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Dialog for the arrival alarm time. The stored value is the list index, so CONFIG_ARRIVE_TIME
	 * serves directly as the preselected row and which is saved as is.
	 */
	void atChoice(){
		AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
		choiceDlg.setTitle("선택");
		int sel = Appinfo.CONFIG_ARRIVE_TIME;
		choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_ARRIVE_TIME_LIST, sel, new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				openDB();
				
				fdb.updateattime(which);
				Appinfo.CONFIG_ARRIVE_TIME = which;
				dialog.cancel();
				closeDB();
			}
    		});
    		choiceDlg.create().show();
    }
	/**
	 * Dialog for the refresh interval. Entries end in "초" and are saved as plain numbers; for
	 * example, "30초" becomes 30.
	 */
	void reChoice(){
		AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
		choiceDlg.setTitle("선택");
		// Turns the stored seconds back into a row index by dividing by 10 and subtracting 1; for
		// example, a stored 30 preselects row 2.
		int sel = (Appinfo.CONFIG_ALARMRE/10)-1;
		choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_ALARMRE_LIST, sel, new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				openDB();
				
				// Strips the suffix and parses the rest, so a list entry with any other text
				// throws NumberFormatException here.
				fdb.updatere(Integer.parseInt(Appinfo.CONFIG_ALARMRE_LIST[which].replace("초","")));
				Appinfo.CONFIG_ALARMRE = Integer.parseInt(Appinfo.CONFIG_ALARMRE_LIST[which].replace("초",""));
				closeDB();
				dialog.cancel();
			}
    		});
    		choiceDlg.create().show();
    }
	
	 
	/**
	 * Dialog for the info provider. Entries have the form "정보제공처N", and only the number N is
	 * stored.
	 */
	void infoChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("선택");
    	int sel = Appinfo.CONFIG_INFOTYPE;
    	int count = 0;
    	// Finds the row whose number equals the stored value. The last match wins, and row 0 is
    	// the default if none matches.
    	for(int i = 0 ; i < Appinfo.CONFIG_INFOTYPE_LIST.length ; i++){
			if(sel == Integer.parseInt(Appinfo.CONFIG_INFOTYPE_LIST[i].replace("정보제공처", ""))){
				count = i;
			}
		}
    
    	choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_INFOTYPE_LIST, count, new DialogInterface.OnClickListener(){

    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			// For example, "정보제공처2" is stored as 2, both in the setup database and in Appinfo.
    			fdb.updateinfo(Integer.parseInt(Appinfo.CONFIG_INFOTYPE_LIST[which].replace("정보제공처","")));
    			Appinfo.CONFIG_INFOTYPE = Integer.parseInt(Appinfo.CONFIG_INFOTYPE_LIST[which].replace("정보제공처","")) ;
				closeDB();
    			dialog.cancel();
    		}
    	});
    	choiceDlg.create().show();
    }
	/**
	 * Dialog for the transfer distance display. The stored value is the entry text itself, matched
	 * against the list to find the preselected row, with row 0 if nothing matches.
	 */
	void disChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("선택");
    	String sel = Appinfo.CONFIG_TRANS_DIS_VIEW;
    	int count = 0;
    	for(int i = 0 ; i < Appinfo.CONFIG_TRANS_DIS_VIEW_LIST.length ; i++){
			if(sel.equals(Appinfo.CONFIG_TRANS_DIS_VIEW_LIST[i])){
				count = i;
			}
		}
    
    	choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_TRANS_DIS_VIEW_LIST, count, new DialogInterface.OnClickListener(){
    		// 각각의 항목을 선택했을때 선택된 항목을 넘겨주고 해당 항목을 보여주도록 한다. 
    		// 항목을 선택했을때는 창을 닫아주도록 한다. 
    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			fdb.updatedis(Appinfo.CONFIG_TRANS_DIS_VIEW_LIST[which]);
    			Appinfo.CONFIG_TRANS_DIS_VIEW = Appinfo.CONFIG_TRANS_DIS_VIEW_LIST[which];
    			dialog.cancel();
    			closeDB();
    		}
    	});
    	choiceDlg.create().show();
    }
	
	
	/**
	 * Dialog for the region. The stored value is the region text, and the row is preselected by
	 * exact string match, defaulting to row 0.
	 */
	void locChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("지역을 선택하세요.");
    	String sel = Appinfo.CONFIG_LOC_CHOICE;
    	int count = 0;
    	for(int i = 0 ; i < Appinfo.SERVICE_LOCAL_LIST.length ; i++){
			if(sel.equals(Appinfo.SERVICE_LOCAL_LIST[i])){
				count = i;
			}
		}
    
    	choiceDlg.setSingleChoiceItems(Appinfo.SERVICE_LOCAL_LIST, count, new DialogInterface.OnClickListener(){
    		// 각각의 항목을 선택했을때 선택된 항목을 넘겨주고 해당 항목을 보여주도록 한다. 
    		// 항목을 선택했을때는 창을 닫아주도록 한다. 
    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			fdb.updateloc(Appinfo.SERVICE_LOCAL_LIST[which]);
    			Appinfo.CONFIG_LOC_CHOICE = Appinfo.SERVICE_LOCAL_LIST[which] ;
    			dialog.cancel();
    			closeDB();
    			
    		}
    	});
    	choiceDlg.create().show();
    }
	
	
	/**
	 * Dialog for the first favorites screen. The chosen entry text is stored in the setup database
	 * and in Appinfo.
	 */
	void favoChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("선택");
    	// Swaps "정거장" for "정류장" before matching, so a stored value using the first word still
    	// selects the list entry that uses the second.
    	String sel = Appinfo.CONFIG_FAVO_CHOICE.replace("정거장", "정류장");
    	int count = 0;
    	for(int i = 0 ; i < Appinfo.FAVO_CHOICE_LIST.length ; i++){
			if(sel.equals(Appinfo.FAVO_CHOICE_LIST[i])){
				count = i;
			}
		}
    
    	choiceDlg.setSingleChoiceItems(Appinfo.FAVO_CHOICE_LIST, count, new DialogInterface.OnClickListener(){
    		// 각각의 항목을 선택했을때 선택된 항목을 넘겨주고 해당 항목을 보여주도록 한다. 
    		// 항목을 선택했을때는 창을 닫아주도록 한다. 
    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			fdb.updatefavo(Appinfo.FAVO_CHOICE_LIST[which]);
    			Appinfo.CONFIG_FAVO_CHOICE = Appinfo.FAVO_CHOICE_LIST[which] ;
    			dialog.cancel();
    			closeDB();
    		}
    	});
    	choiceDlg.create().show();
    }
    
	/**
	 * Dialog for the skin. Like atChoice, it stores the row index directly.
	 */
	void skinChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("선택");
    	int sel = Appinfo.CONFIG_SKIN;
    	choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_SKIN_LIST, sel, new DialogInterface.OnClickListener(){
    		// 각각의 항목을 선택했을때 선택된 항목을 넘겨주고 해당 항목을 보여주도록 한다. 
    		// 항목을 선택했을때는 창을 닫아주도록 한다. 
    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			fdb.updateskin(which);
    			Appinfo.CONFIG_SKIN = which;
    			dialog.cancel();
    			closeDB();
    			
    		}
    	});
    	choiceDlg.create().show();
    	
    }
	
	
	/**
	 * Dialog for font size. The list holds a base size, while Appinfo keeps the base plus 2 as the
	 * main size and the main size minus 5 as the sub size.
	 */
	void fontsizeChoice(){
    	AlertDialog.Builder choiceDlg = new AlertDialog.Builder(this);
    	choiceDlg.setTitle("선택");
    	// Undoes the +2 so the stored main size can be matched against list entries; for example,
    	// a main size of 18 matches entry "16".
    	int sel = Appinfo.CONFIG_MAINFONTSIZE-2;
    	int count = 0;
    	for(int i = 0 ; i < Appinfo.CONFIG_MAINFONTSIZE_LIST.length ; i++){
			if(sel == Integer.parseInt(Appinfo.CONFIG_MAINFONTSIZE_LIST[i])){
				count = i;
			}
		}
    
    	choiceDlg.setSingleChoiceItems(Appinfo.CONFIG_MAINFONTSIZE_LIST, count, new DialogInterface.OnClickListener(){
    		// 각각의 항목을 선택했을때 선택된 항목을 넘겨주고 해당 항목을 보여주도록 한다. 
    		// 항목을 선택했을때는 창을 닫아주도록 한다. 
    		public void onClick(DialogInterface dialog, int which) {
    			openDB();
    			
    			fdb.updatefontsize(Integer.parseInt(Appinfo.CONFIG_MAINFONTSIZE_LIST[which]));
    			// The setup database keeps the raw list value, for example 16, while Appinfo gets
    			// 18 and, on the next line, a sub size of 13.
    			Appinfo.CONFIG_MAINFONTSIZE = Integer.parseInt(Appinfo.CONFIG_MAINFONTSIZE_LIST[which])+2 ;
    			Appinfo.CONFIG_SUBFONTSIZE =Appinfo.CONFIG_MAINFONTSIZE-5;
				 dialog.cancel();
				 closeDB();
    		}
    	});
    	choiceDlg.create().show();
    }
	
	
	public void onBackPressed() {
		super.onBackPressed(); 
		
	}
	  //핸들러
    private Handler handler = new Handler() { 
        // Runs on the thread that created the activity, so the worker threads hand their results
        // back here for all dialog, toast and list changes.
        public void handleMessage(Message msg) { 
            // 100 means the download finished; unpacking starts on a new thread.
            if (msg.what == 100) { 
            	//압축해제함수
            	decompress();
            }else if (msg.what == 101) { 
            	// 101 means unpacking finished; its progress dialog is closed before the joining
            	// step opens a new one.
            	ar.dismiss();
            	
            	zipfileAddtion();
            	
            }else if (msg.what == 102) {
            	// 102 means joining succeeded; the downloaded zip and every extracted piece named
            	// in dbfilelist are deleted.
            	File fd = new File(Appinfo.ZIPURL+Appinfo.ZIPFILE);
            	fd.delete();
            	for(int i  = 0 ; i < dbfilelist.size() ; i++){
            		
            		fd = new File(Appinfo.ZIPURL+dbfilelist.get(i));
                	fd.delete();
            	}
            	
            	ar.dismiss();
            	Toast.makeText(con, "DB 업데이트가 완료되었습니다.", Toast.LENGTH_LONG).show();
            	
            	// Reads the version from the new main database so the rebuilt list shows it.
            	openDB();
            	Appinfo.CONFIG_DB_VER = Integer.parseInt(tdb.db());
            	closeDB();
            	
            	// Rebuilds the list with a new adapter and tap listener to show the updated
            	// version text.
            	listSet();
            }else if (msg.what == 103) {
            	// 압축해제나 DB 합치기가 실패하면 진행창을 닫고 알린다.
            	ar.dismiss();
            	Toast.makeText(con, "DB 업데이트에 실패했습니다.", Toast.LENGTH_LONG).show();
            }
        }
    };
   
	//디비 다운로드 함수
    public void onDBDownload() {
        // Starts the download in the background; the completion listener hands off to message 100,
        // and the progress listener updates the dialog.
        HttpDownloader hd = new HttpDownloader();
        hd.setOnDownloadFileCompletedListener(new HttpDownloaderImpl.OnDownloadFileCompletedListener() {
            public void onDownloadFileCompleted(HttpDownloaderImpl.DownloadFileCompleted args) {
                // Closes the download dialog before unpacking starts, because decompress opens its
                // own dialog.
                downloadProgress.cancel();
                handler.sendEmptyMessage(100);
            }
        });
        hd.setOnDownloadProgressChangedListener(new HttpDownloaderImpl.OnDownloadProgressChangedListener() {
            public void onDownloadProgressChanged(long everReadedLength, long totalLength) {
                // Progress is shown in kilobytes. The maximum is reset only when the total
                // changes; for example, 2,560,000 bytes gives a max of 2500.
                long max = downloadProgress.getMax();
                long total = totalLength / 1024;
                if (max != total) {
                	downloadProgress.setMax((int) total);
                }
                downloadProgress.setProgress((int) (everReadedLength / 1024));
            }
        });
        // Saves the download to ZIPURL + ZIPFILE, the same path that decompress opens and message
        // 102 deletes.
        hd.downloadFileAsync(Appinfo.KCWZZ_URL_DB,  Appinfo.ZIPURL+Appinfo.ZIPFILE,null);
        // The dialog is created after the download call; the listeners use the field, so they
        // depend on it being set by the time they fire.
        downloadProgress = new ProgressDialog(this);
        downloadProgress.setIndeterminate(false);
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setTitle("파일 다운로드");
        downloadProgress.show();
        
    }
    //디비 압축해제 함수
    public void decompress(){
    	// Shows the spinner dialog on the UI thread; the extraction itself runs on the thread
    	// below.
    	showDialog("압축해제중");
        // Each entry is unpacked into ZIPURL. Its name is added to dbfilelist, then message 101 is
        // sent, or 103 on an IOException.
        Thread tmp = new Thread(new Runnable() {

			public void run() {
				try{
					ZipFile zipFile = new ZipFile(Appinfo.ZIPURL+Appinfo.ZIPFILE);
					Enumeration<? extends ZipEntry> en = zipFile.entries();
					
					// Starts a new list on each run, so names from an earlier update are not
					// joined again.
					dbfilelist = new ArrayList<String>();
					
					while (en.hasMoreElements()) {
						ZipEntry ze = en.nextElement();
						String strzipFile = ze.getName();
						
						// Entries whose resolved path falls outside ZIPURL are skipped and never
						// added to dbfilelist.
						if (!isInsideFolder(Appinfo.ZIPURL, strzipFile))
							continue;
						
						boolean bDirectory = false;
						
						// Walks each "/" in the entry name and creates the folder for every
						// prefix. For "db/p1", it creates ZIPURL+"db" and then ends with i=3,
						// which is not the length 5, so the entry is a file. For "db/", it ends
						// with i=3, which equals the length, so the entry is a directory.
						for (int i = 0;; i = strzipFile.indexOf('/', i) + 1) {
							int nIndex = strzipFile.indexOf('/', i);
							
							if (nIndex == -1){
								if (i == strzipFile.length())
									bDirectory = true;
								
								break;
							}
							
							// 디렉토리가 있을때 만든다.
							File dirfile = new File(
									Appinfo.ZIPURL + strzipFile.substring(0, nIndex));
							if (!dirfile.exists())
								dirfile.mkdir();
						}
						
						// Directory entries already got their folder from the loop above and have
						// no content to write.
						if (bDirectory == true)// 디렉토리는 만들필요가 없습니다.
							continue;
						
						// 압축되어 있는 항목의 내용을 읽어온다.
						InputStream is = zipFile.getInputStream(zipFile
								.getEntry(strzipFile));
						
						  // Reads the whole entry into memory in 1024-byte chunks before writing
						  // it out, so each piece's size is limited by available heap.
						  int len; 
						  ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
						  byte [] buf = new byte [1024];
						  while ((len = is.read(buf)) > 0) { 
							  bout.write(buf, 0 , len); 
						  } 
						  is.close(); 
						  byte [] byts = bout.toByteArray();
						  
						FileOutputStream fos = new FileOutputStream(
								Appinfo.ZIPURL + strzipFile);
						
						 // The name is recorded before the write. An entry whose write fails is
						 // still in the list, but the IOException sends 103, so the join never
						 // runs.
						 dbfilelist.add(strzipFile);
						
						fos.write(byts);
						fos.close(); 
						 
					}
					// Sent before the zip is closed. zipfileAddtion reads only the extracted
					// files, not the zip.
					handler.sendEmptyMessage(101);
					
					
					zipFile.close();
					
					
					
				} catch (IOException errex) {
					errex.getStackTrace();
					handler.sendEmptyMessage(103);
				}
			}
		});
        tmp.start();
    }
    
    
    /**
     * Reports whether base + name resolves to a path inside base, comparing canonical paths. For
     * example, a name of "../x" resolves to the parent folder and returns false. An empty base is
     * treated as ".".
     */
    private static boolean isInsideFolder(String base, String name) throws IOException {
    	String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
    	String target = new File(base + name).getCanonicalPath();
    	// Adds a trailing separator so a sibling folder whose name starts with the base name, such
    	// as "/data/dbx" against "/data/db", does not match.
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return target.startsWith(prefix);
    }
    
    /**
     * Concatenates the extracted pieces, in sorted name order, into the main database file on a
     * new thread, then sends 102 on success or 103 on failure.
     */
    public void zipfileAddtion(){
    	showDialog("파일 복사 중");
    	Thread tmp = new Thread(new Runnable() {
			
			public void run() {
				// Makes sure the app's databases folder exists before the main database file is
				// created inside it.
				File realfile = new File( Appinfo.APP_FOLDER ,"databases");
				if(!realfile.exists()) {
					realfile.mkdirs();
				}
				
				File firstfile = new File(Appinfo.APP_FOLDER_DB+Appinfo.APP_DB_MAIN);
				// Plain string order decides the join order, so "p10" comes before "p2"; piece
				// names need equal-width numbering to join correctly.
				Collections.sort(dbfilelist);
				FileInputStream in = null;
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				// Set only after every piece has been copied, so any exception makes the final
				// message 103.
				boolean joined = false;
				
				try {
				    // Truncates the main DB file before the first piece is appended. If a read
				    // fails partway through, the file is left partly written and message 103
				    // reports the failure.
				    bos = new BufferedOutputStream(new FileOutputStream(firstfile));
				   
					// 분할된 파일들을 이름 순서대로 하나의 DB 파일로 이어 붙인다.
					for(int i = 0 ; i < dbfilelist.size() ; i++){
					    
				    	in = new FileInputStream(Appinfo.ZIPURL + dbfilelist.get(i));
					    bis = new BufferedInputStream(in);
				    	
					    byte[] buf = new byte[1024];
				        int size = 0;
				    	
				    	while ((size=bis.read(buf,0,1024))!=-1) {
				    		bos.write(buf,0,size);
				    	} 
				    	bos.flush();
				    	bis.close();
				    }
				    // Reached only when every piece was read and written without an exception.
				    joined = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
				    if (in != null) {
				        try {
				            in.close();
				        } catch (Exception e) {
				        }
				    }
				    if (bis != null) {
				        try {
				            bis.close();
				        } catch (Exception e) {
				        }
				    }
				   
				}
				// The output is closed outside the finally block, after the input streams, and any
				// close error is ignored.
				if (bos != null) {
			        try {
			            bos.close();
			        } catch (Exception e) {
			        }
			    }
				// Reports the result to the handler, which then cleans up or shows the failure
				// message.
				handler.sendEmptyMessage(joined ? 102 : 103);
    		}
		});
       tmp.start();
    }
    
    
    /**
     * Shows a non-blocking dialog with a spinner and a message and keeps it in ar for the handler
     * to dismiss.
     */
    public void showDialog(String message) {
    	try {
    		alert = new AlertDialog.Builder(this);
    		LinearLayout ll=new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar pr = new ProgressBar(this);
    		
			pr.setPadding(15,15,15,30);
            TextView tx = new TextView(this);
            tx.setPadding(15, 35, 15, 30);
            tx.setTextSize(18);
            tx.setText(message);
            ll.addView(pr);
            ll.addView(tx);
    		// The spinner and text go in a custom title, so the dialog has no body. Its one button
    		// only dismisses the dialog; the worker thread keeps running.
    		alert.setCustomTitle(ll)
    		.setPositiveButton("취소", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				ar.dismiss();
    			}
    		});
    		ar = alert.create();
    		ar.show();
    	} catch (Exception e) {
    		// If the dialog cannot be built, the message is shown as a long toast instead.
    		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    	}
    }
    
	/**
	 * Draws the "key&&label&&subtitle" rows: headers, rows with an arrow icon that open a dialog,
	 * rows with a checkbox, and plain rows.
	 */
	private class PersonAdapter extends ArrayAdapter<String>{

		private ArrayList<String> items;
		private int textViewResourceId;

		public PersonAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.textViewResourceId = textViewResourceId;
		}

		/**
		 * Row views are reused, so visibility, background and padding are reset on every call
		 * before the key-specific branch changes them.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);			
			}
				// For header rows, perf[1] is the placeholder "1", which is set on a text view
				// that is hidden for headers.
				String[] perf = items.get(position).split("&&");

				TextView tt = (TextView) v.findViewById(R.id.text1);
				TextView bt = (TextView) v.findViewById(R.id.text2);
				CheckedTextView checktv = (CheckedTextView) v.findViewById(R.id.checkview);
				ImageView tvv = (ImageView) v.findViewById(R.id.imgtemp);
				
				tvv.setVisibility(View.GONE);
				checktv.setVisibility(View.GONE);
				tt.setVisibility(View.VISIBLE);
				RelativeLayout rl =  (RelativeLayout) v.findViewById(R.id.row_bg);
				rl.setBackgroundResource(R.color.nobg);
				bt.setPadding(15,2,0,2);
				// Keys whose tap opens a choice dialog show the expander icon.
				if(perf[0].equals("favorites")||perf[0].equals("transview")||perf[0].equals("arrivearlam")
						||perf[0].equals("arrivetime")||perf[0].equals("location")||perf[0].equals("infotype")
						||perf[0].equals("skin")||perf[0].equals("fontsize")){
					tvv.setVisibility(View.VISIBLE);
					tvv.setImageResource(R.drawable.expander_ic_minimized);
				}
				else if(perf[0].equals("alarm")){
					checktv.setVisibility(View.VISIBLE);
					// Checkbox state comes from Appinfo, which the tap handler updates before
					// calling notifyDataSetChanged.
					if(Appinfo.CONFIG_VIBRATION.equals(Appinfo.CONFIG_VIBRATION_VIBRATION)){
						checktv.setChecked(true);
					}else {
						checktv.setChecked(false);
					}
				}else if(perf[0].equals("alarmview")){
					checktv.setVisibility(View.VISIBLE);
					if(Appinfo.CONFIG_ALARMVIEW == Appinfo.CONFIG_ALARMVIEW_VIEW){
						checktv.setChecked(true);
					}else {
						checktv.setChecked(false);
					}
				}else if(perf[0].equals("menuview")){
					checktv.setVisibility(View.VISIBLE);
					if(Appinfo.CONFIG_TOPMENUVIEW == Appinfo.CONFIG_TOPMENUVIEW_TEXT){
						checktv.setChecked(true);
					}else {
						checktv.setChecked(false);
					}
				}else if(perf[0].equals("help")){
					checktv.setVisibility(View.VISIBLE);
					if(Appinfo.CONFIG_HELP == Appinfo.CONFIG_HELP_VIEW){
						checktv.setChecked(true);
					}else {
						checktv.setChecked(false);
					}
				}else if(perf[0].equals("slider")){
					checktv.setVisibility(View.VISIBLE);
					if(Appinfo.CONFIG_SLIDER == Appinfo.CONFIG_SLIDER_USE){
						checktv.setChecked(true);
					}else {
						checktv.setChecked(false);
					}
				}else if(perf[0].equals("dellast")||perf[0].equals("delfavo")||perf[0].equals("notice")
						||perf[0].equals("whereinfo")||perf[0].equals("version")
						||perf[0].equals("dbver")||perf[0].equals("dbupdate")){
				}else if(perf[0].equals("title")){
					// Header rows hide the label and use the search background, so only the
					// section name in the subtitle view shows.
					tt.setVisibility(View.GONE);
					rl.setBackgroundResource(R.color.searchbg);
				}
				
				// Every row sets both texts, so a string with fewer than three parts would throw
				// here.
				tt.setText(perf[1]);
				bt.setText(perf[2]);
				// Headers get the sub font size plus 2; other rows use the main and sub sizes from
				// fontsizeChoice.
				if(perf[0].equals("title")){
					bt.setTextSize(Appinfo.CONFIG_SUBFONTSIZE+2);
				}else {
					tt.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
					bt.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
				}	
			
			return v;
		}
	}
    //디비 설정 함수
	protected void openDB() {
	    // Opens each database only if it is closed and wraps it in a new gcDB, so repeated calls
	    // in one tap reuse the same handles.
	    if(db == null) {
	        db = openOrCreateDatabase(Appinfo.APP_DB_MAIN,Context.MODE_PRIVATE,null);
	        tdb = new gcDB(db);
	    }
	    // The setup database backs fdb, which every settings read and write in this class goes
	    // through.
	    if(db2 == null) {
	        db2 = openOrCreateDatabase(Appinfo.APP_DB_SETUP,Context.MODE_PRIVATE,null);
	        fdb = new gcDB(db2);
	    }
	}
    //디비 닫기
	protected void closeDB() {
	    // Closes and clears both handles so the next openDB builds new wrappers. tdb and fdb still
	    // refer to the closed databases until then.
	    if(db != null) {
	        db.close();
	        db = null;
	    }
	    if(db2 != null) {
	        db2.close();
	        db2 = null;
	    }
	}
	
	
}
