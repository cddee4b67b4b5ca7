/*
 * Runs the "etc" menu screen, where each of seven text links opens another screen, a web page or a
 * mail chooser, or quits the app. compomentSetup looks up the links, and listenerSetup makes this
 * activity their click listener. onCreate must call these in that order, since listenerSetup
 * dereferences the fields that compomentSetup fills. onClick then routes each tap by view id. The
 * mymap link goes through goNextHistory, while the notice and config links call startActivity
 * directly.
 */
package com.tellera.android.gjcitybus.etc;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.mymap;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver;
import com.tellera.android.gjcitybus.setup.setup;
import com.tellera.android.gjcitybus.setup.setup_notice;

public class etc extends NavigationActivity implements commonInterface, View.OnClickListener {
	private TextView link_mymap = null; //마이맵
	private TextView link_notice = null;	//공지사항
	private TextView link_home = null;		//홈페이지
	private TextView link_config = null;	//환경설정
	private TextView link_exit = null;		//종료 or 취소
	private TextView link_email = null;   //이메일
	private TextView link_email2 = null;   //이메일(의견,기타)
	
	@Override
	public void onCreate(Bundle savedInstanceState){	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc);
		compomentSetup();
		skinSetup();
        listenerSetup();
     }
		
	public void compomentSetup(){
		link_mymap = (TextView) findViewById(R.id.link_mymap);
		link_notice = (TextView) findViewById(R.id.link_notice);
		link_home = (TextView) findViewById(R.id.link_home);
		link_config = (TextView) findViewById(R.id.link_config);
		link_exit = (TextView) findViewById(R.id.link_exit);
		link_email = (TextView) findViewById(R.id.link_email);
		link_email2 = (TextView) findViewById(R.id.link_email2);
		
	}
	public void skinSetup(){
		if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED){
			
		}else if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
			
		}
	}
	
	public void listenerSetup(){
        link_mymap.setOnClickListener(this);
		link_notice.setOnClickListener(this);
		link_home.setOnClickListener(this);
		link_config.setOnClickListener(this);
		link_exit.setOnClickListener(this);
		link_email.setOnClickListener(this);
		link_email2.setOnClickListener(this);
	}

	/**
	 * Dispatches on the tapped view's id; an id not listed in the switch does nothing.
	 */
	public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.link_mymap:
		 		Intent i_next = new Intent(this,mymap.class);
		 		// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing instance of the target
		 		// if one is already on the stack, removing the activities above it, rather than
		 		// stacking a second copy.
		 		i_next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 		goNextHistory("mymap",i_next);
		 		break;

		 	case R.id.link_notice:
		 		Intent i_next2 = new Intent(this,setup_notice.class);
		 		i_next2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i_next2);
		 		break;

		 	case R.id.link_home:
		 		// Opens Appinfo.HOME_KCWZZ in whichever app handles ACTION_VIEW for that URI; if
		 		// no app can handle it, startActivity throws ActivityNotFoundException.
		 		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Appinfo.HOME_KCWZZ));
		 		startActivity(intent);
		 		 
		 		break;
		 		
		 	case R.id.link_email:
		 	    // Builds a plain-text ACTION_SEND with the recipient and subject already filled
		 	    // in; createChooser makes the user pick the mail app each time instead of using a
		 	    // default.
		 	    Intent email = new Intent(android.content.Intent.ACTION_SEND);  
		 	    email.setType("text/plain");  
		 	    String[] tos = {"support@mail.example"};  
		 	    email.putExtra(android.content.Intent.EXTRA_EMAIL, tos);  
		 	    email.putExtra(android.content.Intent.EXTRA_SUBJECT, "[광주버스] 버그신고");  
		 	    
		 	    startActivity(Intent.createChooser(email, "send mail"));
		 		break;
		 	case R.id.link_email2:
		 	    // Same as the link_email case, differing only in the subject line.
		 	    Intent email2 = new Intent(android.content.Intent.ACTION_SEND);  
		 	    email2.setType("text/plain");  
		 	    String[] tos2 = {"support@mail.example"};  
		 	    email2.putExtra(android.content.Intent.EXTRA_EMAIL, tos2);  
		 	    email2.putExtra(android.content.Intent.EXTRA_SUBJECT, "[광주버스] 의견보내기");  
		 	    startActivity(Intent.createChooser(email2, "send mail"));
		 		break;
	 		case R.id.link_config:
		 		Intent i_next5 = new Intent(this,setup.class);
		 		i_next5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i_next5);
		 		break;
		 		
	 		case R.id.link_exit:
	 			// gcBusAlarmReceiver.stat is read as a static flag, so no receiver instance is
	 			// needed. System.exit(0) does not return, so the break below is only reached on
	 			// the finish() path.
	 			if(gcBusAlarmReceiver.stat){
	 				finish();
	 			//서비스를 돌고 있으면 그냥 종료를 해준다.	
        		}else{
					//서비스를 돌고 있지 않으면 restartPackage 메쏘드를 이용하여 프로세스 자체를 죽여준다.
        			ActivityManager a = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
        			a.restartPackage(getPackageName());
					System.exit(0);
        		}
	 			break;
		} 
	}

}
