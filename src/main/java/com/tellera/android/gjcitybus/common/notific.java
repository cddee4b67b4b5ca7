/*
 * Alarm screen that shows a bus's arrival details (location, time, next stop, bus and stop names)
 * taken from its launch extras. onCreate requests the notification permission through
 * TedPermission, and both outcomes lead to noti_view. noti_view sets the layout, runs the three
 * setup steps in order, reads the extras, broadcasts a start action to matching receivers and
 * colours the bus name by bus type. The values are mirrored into static fields on
 * gcBusAlarmReceiver, and its view flag marks the screen as open. When the extras cannot be read,
 * the values last saved there are used instead.
 */
package com.tellera.android.gjcitybus.common;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver;

import java.util.ArrayList;
import java.util.List;

public class notific extends NavigationActivity implements commonInterface, View.OnClickListener
{
	private NotificationManager mNotiManager;
	private TextView location_1, time_1, next_1, bt1, bt2, btitle, stitle;
	private String snum = null;
	private String sname = null;
	private String bname = null;
	private String time = null;
	private String location = null;
	private String next = null;
	private Intent it = null;
	
	private gcMethod gm = new gcMethod();
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		

		PermissionListener permissionlistener = new PermissionListener()
		{
			public void onPermissionGranted()
			{
				// If an alarm screen is already marked open, this instance finishes without
				// showing itself.
				if (gcBusAlarmReceiver.view)
				{
					// Clearing the flag here lets the next launch show normally.
					gcBusAlarmReceiver.view = false;
					finish();
					return;
				}
				
				it = getIntent();
				noti_view();
			}

			// A denied permission still shows the screen; only the granted path checks the open
			// flag.
			public void onPermissionDenied(ArrayList<String> deniedPermissions)
			{
				it = getIntent();
				noti_view();
			}
		};

		TedPermission.with(this).setPermissionListener(permissionlistener).setPermissions("android.permission.POST_NOTIFICATIONS").check();
	}
	
	
	
	public void noti_view()
	{
		// The layout must be set before compomentSetup, because its findViewById lookups feed
		// skinSetup and listenerSetup.
		setContentView(R.layout.notific);
		compomentSetup();
		skinSetup();
		listenerSetup();
		
		try
		{
			// A null extras bundle throws here, which sends control to the catch branch and the
			// saved values.
			snum = it.getExtras().getString("snum");
			sname = it.getExtras().getString("sname");
			bname = it.getExtras().getString("bname");
			time = it.getExtras().getString("time");
			next = it.getExtras().getString("next");
			location = it.getExtras().getString("location");
			
			// Sent to each matching receiver explicitly, carrying the stop and bus names with
			// check=true.
			Intent ban = new Intent();
			ban.setAction("gcBusAlarmReceiver_Start");
			ban.putExtra("snum", snum);
			ban.putExtra("sname", sname);
			ban.putExtra("bname",bname);
			ban.putExtra("check", true);
			sendImplicitBroadcast(notific.this, ban);
			
			gcBusAlarmReceiver.view = true;
			
			// Saved so a later launch whose extras cannot be read can restore them through
			// reciver().
			gcBusAlarmReceiver.snum = snum;
			gcBusAlarmReceiver.sname = sname;
			gcBusAlarmReceiver.bname = bname;
			gcBusAlarmReceiver.time = time;
			gcBusAlarmReceiver.next = next;
			gcBusAlarmReceiver.location = location;
			
			// This exact time string closes the screen at once, though the views below are still
			// filled in. A null time throws here instead and swaps every field for the saved
			// values.
			if (time.equals("곧 도착"))
			{
				finish();
			}
		}
		catch (Exception e)
		{
			gcBusAlarmReceiver.view = true;
			
			reciver();
		}
		
		location_1.setText(location);
		time_1.setText(time);
		next_1.setText(next);
		btitle.setText(bname);
		stitle.setText(sname);
		
		String snst = "";
		// The letters are tested in the order n, h, j, d, and the first one found picks the code,
		// with G as the fallback. Example: "d12n" contains n, so the code is N.
		if (snum.indexOf("n") > -1) snst = "N";
		else if (snum.indexOf("h") > -1) snst = "H";
		else if (snum.indexOf("j") > -1) snst = "J";
		else if (snum.indexOf("d") > -1) snst = "D";
		else snst = "G";
		
		// The result selects a title colour; a type that matches none of the constants keeps the
		// layout's colour.
		String busType = busType(bname, snst);
		
		if (busType.equals(Appinfo.BUS_TYPE_GP))
		{
			btitle.setTextColor(Color.argb(255, 227, 71, 26));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_GAN))
		{
			btitle.setTextColor(Color.argb(255, 210, 163, 3));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_JI))
		{
			btitle.setTextColor(Color.argb(255, 19, 126, 9));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_GONG))
		{
			btitle.setTextColor(Color.argb(255, 3, 117, 170));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_MA))
		{
			btitle.setTextColor(Color.argb(255, 75, 74, 146));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_NA1))
		{
			btitle.setTextColor(Color.argb(255, 218, 66, 246));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_NA2))
		{
			btitle.setTextColor(Color.argb(255, 227, 157, 22));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_HWA))
		{
			btitle.setTextColor(Color.argb(255, 3, 168, 3));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_DAM))
		{
			btitle.setTextColor(Color.argb(255, 0, 66, 56));
		}
		else if (busType.equals(Appinfo.BUS_TYPE_JANG))
		{
			btitle.setTextColor(Color.argb(255, 0, 62, 164));
		}
	}
	
	
	
	/**
	 * 일치하는 모든 리시버에 명시적으로 Broadcast 전송
	 */
	private void sendImplicitBroadcast(Context context, Intent ii)
	{
		// queryBroadcastReceivers lists the receivers declared for this action, and each gets its
		// own copy of the intent with its component set. With no matches, nothing is sent.
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> matches = pm.queryBroadcastReceivers(ii, 0);
		for (ResolveInfo resolveInfo : matches)
		{
			Intent explicit = new Intent(ii);
			ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			explicit.setComponent(cn);
			context.sendBroadcast(explicit);
		}
	}

	public void reciver()
	{
		// Copies back the static values written by noti_view, so the screen shows the last alarm
		// seen.
		snum = gcBusAlarmReceiver.snum;
		sname = gcBusAlarmReceiver.sname;
		bname = gcBusAlarmReceiver.bname;
		time = gcBusAlarmReceiver.time;
		next = gcBusAlarmReceiver.next;
		location = gcBusAlarmReceiver.location;
	}
	
	@Override
	public void onBackPressed()
	{
		// The open flag is cleared before the inherited back handling runs.
		gcBusAlarmReceiver.view = false;
		onBackPressedNotific();
	}

	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.noti_sub:
			gcBusAlarmReceiver.view = false;
			finish();
			break;
			
		case R.id.noti_end:
			// Cancels notification id 1 and broadcasts a stop with type=cancel before clearing the
			// flag and closing.
			mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotiManager.cancel(1);
			
			Intent end = new Intent();
			end.setAction("gcBusAlarmReceiver_Stop");
			end.putExtra("type", "cancel");
			sendImplicitBroadcast(notific.this, end);
			
			gcBusAlarmReceiver.view = false;
			finish();
			break;
		}
	}

	
	
	@Override
	public void compomentSetup()
	{
		location_1 = (TextView)findViewById(R.id.location_1);
		time_1 = (TextView)findViewById(R.id.time_1);
		next_1 = (TextView)findViewById(R.id.next_1);
		bt1 = (TextView)findViewById(R.id.noti_sub);
		bt2 = (TextView)findViewById(R.id.noti_end);
		btitle = (TextView)findViewById(R.id.btitle);
		stitle = (TextView)findViewById(R.id.stitle);
	}

	

	@Override
	public void skinSetup()
	{
		if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_RED)
		{

		}
		else if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE)
		{

		}
		else if (Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_ORANGE)
		{

		}
		
		// Only the three detail lines follow the configured font size; the titles and buttons keep
		// their layout sizes.
		location_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		time_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		next_1.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
	}

	

	@Override
	public void listenerSetup()
	{
		// Both buttons share this activity's onClick, which tells them apart by view id.
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
	}
}
