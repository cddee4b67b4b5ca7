/*
 * Lets the user pick a departure and a destination bus stop, then opens findlist with both stop
 * numbers and names. Typing in either field runs a TextWatcher that queries tdb for matching stops
 * and rebinds the shared ListView and its item listener to that field. The favorites buttons
 * instead fill a field from fdb's saved stations. Button listeners are attached only when
 * Appinfo.CONFIG_DBUSEYN is "Y"; otherwise a dialog asks for a DB update and the buttons stay
 * inert, though the text watchers added in compomentSetup still run.
 */
package com.tellera.android.gjcitybus.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;

import java.util.ArrayList;

public class find extends NavigationActivity implements commonInterface, View.OnClickListener {
	
	private EditText i_start=null;
	private EditText i_end=null;
	private TextView submit=null;
	private TextView reset=null;
	private ListView lv=null;
	private ImageButton fa1=null;
	private ImageButton fa2=null;
	/**
	 * Each entry from fdb.faList("station") is split on "--". The first part is the stop number
	 * and is also passed to findRegion, the second is the stop name, and the third is shown in
	 * parentheses.
	 */
	private ArrayList<String> stationfa;
	private paStation padp;	
	/**
	 * St_num and En_num are set only by picking from the list or from favorites, and typing in a
	 * field clears its number; submit needs both to be non-null.
	 */
	private String St_num=null;
	private String En_num=null;

	/**
	 * Shared by both watchers: whichever ran last replaces it, and the item listener reads it by
	 * row position, so it always matches the adapter currently on lv.
	 */
	private ArrayList<stationList> al;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find);	
		compomentSetup();
		skinSetup();

		if(!"Y".equals(Appinfo.CONFIG_DBUSEYN)){
			// The dialog is built on getParent(), the hosting group activity, rather than on this
			// embedded activity.
			new AlertDialog.Builder(getParent())
			.setMessage("DB를 사용하지 않으면 조회할 수 없습니다.\n환경설정 > DB업데이트를 해주세요.")
			.setPositiveButton("확인", new DialogInterface.OnClickListener(){							
				public void onClick(DialogInterface arg0, int arg1) {
				}        
			}).show();			
		}else{
			listenerSetup();
		}
	}
	
	TextWatcher textWatcherInput = new TextWatcher(){ 
	    public void afterTextChanged(Editable arg0) {}
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	    // This watcher also fires on programmatic setText, so tapping a row first clears St_num
	    // and reruns the query. The item listener then assigns St_num from the row it captured
	    // beforehand, so the number survives.
	    public void onTextChanged(CharSequence s, int start, int before, int count) { 
	    	String sqlCmd="";
	    	St_num=null;
	    	//텍스트 입력 전 listview 비우기
	    	if(i_start.getText().toString().length() < 1){
	    		al=new ArrayList<stationList>();
	    	}else{
	    	//텍스트 입력 후 listview 보여주기
		    	sqlCmd=sqlExch(i_start.getText().toString());
		    	openDB();
	    		 al = tdb.selectList(sqlCmd);
	    		closeDB();
	    	}
    		padp = new paStation(find.this,R.layout.stationlist_row, al);
    		lv.setAdapter(padp);
    		
			// The listener is replaced on every change so that a tap fills the field edited most
			// recently.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				{
					stationList cr = al.get(position);
					i_start.setText(cr.getSname());
					St_num=cr.getSnum();
					fa1.setImageResource(R.drawable.ico_check_s_on);
					
				}});	
    	}
	}; 
	TextWatcher textWatcherInput2 = new TextWatcher(){ 
	    public void afterTextChanged(Editable arg0) {}
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	    // Mirror of the departure watcher for the destination field: it clears En_num, requeries,
	    // and rebinds the list to i_end.
	    public void onTextChanged(CharSequence s, int start, int before, int count) { 
	    	String sqlCmd="";
	    	En_num=null;
	    	//텍스트 입력 전 listview 비우기
	    	if(i_end.getText().toString().length() < 1){
	    		al=new ArrayList<stationList>();
	    	}else{
	    	//텍스트 입력 후 listview 보여주기
		    	sqlCmd=sqlExch(i_end.getText().toString());
		    	openDB();
	    		 al = tdb.selectList(sqlCmd);
	    		closeDB();
	    	}
    		padp = new paStation(find.this,R.layout.stationlist_row, al);
    		lv.setAdapter(padp);
    		
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				{
					stationList cr = al.get(position);
					i_end.setText(cr.getSname());
					En_num=cr.getSnum();
					fa2.setImageResource(R.drawable.ico_check_s_on);
					
				}});
    	}

	}; 
	/**
	 * With no saved stations, faview shows message 3. Otherwise it opens a single-choice list with
	 * the first row preselected; type 1 fills the departure, type 2 the destination, and any other
	 * value only closes the dialog. For example, an entry "123--Name--X" is shown as
	 * findRegion("123")+"Name(X)" and sets the number to "123".
	 */
	public void faview(final int type){
		String[] _stationfa;
		openDB();
		stationfa=fdb.faList("station");
		closeDB();
		if(stationfa.size()<1){
			alertDialog(3);
		}else{
			
		
		String[] arr= new String[stationfa.size()];
		for(int i=0;i<stationfa.size();i++){
			_stationfa=stationfa.get(i).split("--");
			arr[i]=findRegion(_stationfa[0])+_stationfa[1]+"("+_stationfa[2]+")"; 
		}
		
		Activity parent = getParent();
		AlertDialog.Builder ADB = new AlertDialog.Builder(parent);
		ADB.setTitle("즐겨찾기(정류장)");
		ADB.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() { 
               
              public void onClick(DialogInterface dialog, int which) { 
            	  String[] picked;
            	  if(type==1){
						picked=stationfa.get(which).split("--");
						i_start.setText(picked[1]);
						St_num=picked[0];
						fa1.setImageResource(R.drawable.ico_check_s_on);
					}else if(type==2){
						picked=stationfa.get(which).split("--");
						i_end.setText(picked[1]);
						En_num=picked[0];
						fa2.setImageResource(R.drawable.ico_check_s_on);
					} 
					
					dialog.cancel(); 
				} 
			});
		ADB.create().show();
		}//즐겨찾기 정류장 있을 떄 
	}
	
	/**
	 * Hides the soft keyboard for both fields so that the dialog or next screen is not covered.
	 */
	private void keydown (){
		InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.i_start.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(this.i_end.getWindowToken(), 0);
		
	}
	//정류장 정보를 선택하지 않았을 때 메시지 보여주기
	public void alertDialog(final int num){
		Activity parent = getParent();
		String msg="";
		AlertDialog.Builder IS = new AlertDialog.Builder(parent);
			if(num==1){msg="출발지와 목적지를 선택하세요.";}
			else if(num==2){
				msg="출발지와 목적지를 같습니다.";
				i_start.setText("");
				St_num=null;
				i_end.setText("");
				En_num=null;	
				
				fa1.setImageResource(R.drawable.favo1);
				fa2.setImageResource(R.drawable.favo1);
				
			}else if(num==3){
				msg="등록된 정류장가 없습니다.";
			}
			IS.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		         
		        public void onClick(DialogInterface dialog, int which) { 
		        	dialog.dismiss();
		        }
		});
		IS.create().show();
	}	
	 
	public void compomentSetup(){
		i_start=(EditText)findViewById(R.id.input_start);
		i_end=(EditText)findViewById(R.id.input_end);
		submit=(TextView)findViewById(R.id.input_submit);
		reset=(TextView)findViewById(R.id.input_reset);
		lv=(ListView)findViewById(R.id.stationlist);
		
		fa1=(ImageButton)findViewById(R.id.imgfa1);
		fa2=(ImageButton)findViewById(R.id.imgfa2);
		
		// The watchers are attached here, before onCreate's DB check, so they are active whether
		// or not listenerSetup runs.
		i_start.addTextChangedListener(textWatcherInput); 
		i_end.addTextChangedListener(textWatcherInput2); 
		
	}
		
	public void skinSetup(){
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
			
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
			
		}
	}
		
	public void listenerSetup(){
		submit.setOnClickListener(this);
		reset.setOnClickListener(this);
		fa1.setOnClickListener(this);
		fa2.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id=v.getId();
		Intent i_next;
		
		switch(id){
		case R.id.input_submit:
			keydown();
			// Both numbers must be set, and only picks set them. For example, choosing the same
			// stop twice gives equal numbers, which leads to alertDialog(2).
			if(St_num==null || En_num==null){alertDialog(1);}
			else if(St_num.equals(En_num))	{alertDialog(2);}
			else
			{	
				i_next = new Intent(this,findlist.class);
				i_next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				// Passes the stop numbers under st_num and en_num, and the current field texts as
				// st_name and en_name.
				i_next.putExtra("st_num", St_num);
				i_next.putExtra("en_num", En_num);
				i_next.putExtra("st_name", i_start.getText().toString());
				i_next.putExtra("en_name", i_end.getText().toString());
				goNextHistory("ViewCounselMainActivity",i_next);
			}
			break;
		case R.id.input_reset:
				i_start.setText("");
				St_num=null;
				i_end.setText("");
				En_num=null;
				
				fa1.setImageResource(R.drawable.ico_check_s_off);
				fa2.setImageResource(R.drawable.ico_check_s_off);
			break;
		case R.id.imgfa1:
			faview(1);
			break;
		case R.id.imgfa2:
			faview(2);
			break;
		}
	}
	
	

}
