/*
 * Follows one bus vehicle along its route until it is reported at the destination stop, showing
 * progress as notification id 1. It uses the same two-message Handler loop as the stop alarm.
 * Message 1 runs getTime on a worker thread, which reads the route's stations with gcDB.busstation
 * and passes them to gcMethod.buswhere for vehicle positions. Message 0 scans the "al" entries for
 * the vehicle. While the vehicle is at another stop, the notification is refreshed and the next
 * poll waits replace seconds. At the destination, notisync(true) ends the alarm and sends
 * package-limited broadcasts to gcBusAlarmReceiver_Des.
 */
package com.tellera.android.gjcitybus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.notific_arrive;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver_Des;

import java.util.ArrayList;
import java.util.HashMap;

public class gcBusAlarmService_Des extends Service
{
    /**
     * Bus positions of the route, read by getTime.
     */
    private HashMap<?, ?> hm = null;
    private gcMethod gm = new gcMethod();
    private String curr_bus_num = null;
    private String DestinationSnum = null;
    private String DestinationSname = null;
    /**
     * Real_bname is used only in the notification title; bname is the route name used for the
     * station and position lookups.
     */
    private String Real_bname = "";
    private String bname = null;
    private Thread thread = null;
    /**
     * Gate for the loop. It comes from the "check" extra, and onDestroy and serviceStop clear it.
     */
    private boolean check = false;
    /**
     * Seconds between polls while the vehicle is short of the destination, or 20 if reading the
     * setting fails.
     */
    private int replace = 0;
    private ArrayList<String[]> al = null;

    private SQLiteDatabase db = null;
    private SQLiteDatabase db2 = null;

    protected gcDB tdb = null;
    protected gcDB fdb = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        
        // Missing extras are ignored silently. check then stays false on a new instance, so the
        // loop never polls.
        try
        {
            curr_bus_num = intent.getExtras().getString("curr_bus_num");
            DestinationSnum = intent.getExtras().getString("DestinationSnum");
            DestinationSname = intent.getExtras().getString("DestinationSname");
            Real_bname = intent.getExtras().getString("Real_bname");
            bname = intent.getExtras().getString("bname");
            check = intent.getExtras().getBoolean("check");
        }
        catch (Exception e)
        {
        }

        try
        {
            replace = Appinfo.CONFIG_ALARMRE;
        }
        catch(Exception e)
        {
            replace = 20;
        }

        parsingTime();
    }

    private void parsingTime()
    {
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                handler.sendEmptyMessage(1);
            }
        });
        
        thread.start();
    }

    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        check = false;
        
        try
        {
            thread.stop();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Bound to the thread that created the service, like the stop alarm's handler, so results are
     * handled one at a time there.
     */
    private Handler handler = new Handler()
    {
        
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                if(check)
                {
                    // Local flag: true when the vehicle was found at a stop other than the
                    // destination in this poll.
                    boolean check = false;

                    // Each entry is a String[] where index 1 is the vehicle number, 2 the stop
                    // number and 3 the time text.
                    al = (ArrayList<String[]>)hm.get("al");

                    if (al.size() != 0)
                    {
                        for (int i = 0;i < al.size();i++)
                        {
                            String bus_num = al.get(i)[1];
                            String snum = al.get(i)[2];

                            if (!bus_num.equals(curr_bus_num))
                            continue;
                            
                            gcBusAlarmReceiver_Des.time = al.get(i)[3];
                            
                            // Vehicle found but not at the destination. The first poll after a
                            // start opens notific_arrive unless view is set, and later polls only
                            // refresh.
                            if (!snum.equals(DestinationSnum))
                            {
                                if (gcBusAlarmReceiver_Des.first)
                                {
                                    gcBusAlarmReceiver_Des.first = false;

                                    if(!gcBusAlarmReceiver_Des.view)
                                    {
                                        Intent activity = new Intent(gcBusAlarmService_Des.this, notific_arrive.class);
                                        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(activity);
                                    }
                                }
                                
                                check = true;
                                break;
                            }
                            
                            // The vehicle's stop number equals DestinationSnum, so the alarm ends.
                            notisync(true);
                            break;
                        }

                        // bus found but not yet at the destination: poll again later
                        if (check)
                        {
                            notisync(false);
                            handler.sendEmptyMessageDelayed(1,replace * 1000);
                        }
                    }
                    else
                    {
                        //버스 정보를 찾을 수 없습니다.
                        handler.sendEmptyMessage(1);
                    }
                }
            }
            else if (msg.what == 1)
            {
                if (check)
                {
                    getTime();
                }
            }
        }
    };
    
    private void getTime()
    {
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                // 노선의 정류장으로 현재 버스 위치를 읽는다.
                openDB();
                // The main database is open only while the station list is read; buswhere runs
                // after it is closed.
                ArrayList<stationList> stations = tdb.busstation(bname, "", "btype < 3");
                closeDB();
                hm = gm.buswhere(bname, stations);
                handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }
    
    /**
     * Posts notification id 1. With end=true the bus is at the destination: the alarm stops and the
     * receiver is told of the arrival.
     */
    public void notisync(boolean end)
    {
        // The id is 1, while the stop alarm uses 0, so the two alarms' notifications don't replace
        // each other.
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            nm.createNotificationChannel(new NotificationChannel("gjbus999", "광주버스", NotificationManager.IMPORTANCE_LOW));
            nm.createNotificationChannel(new NotificationChannel("gjbus1000", "광주버스", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification.Builder noti = new Notification.Builder(this);
        noti.setSmallIcon(R.drawable.alarm_icon);
        Intent i = new Intent(gcBusAlarmService_Des.this, notific_arrive.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        noti.setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE));
        noti.setContentTitle(Real_bname + "__" + DestinationSname);
        noti.setWhen(System.currentTimeMillis());
        if (end)
        {
            noti.setContentText("목적지에 도착합니다.");
            noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            noti.setAutoCancel(true);
            // serviceStop clears check first, so a pending message 1 does nothing. Then "cancel"
            // is sent, and "arrive" after it.
            serviceStop();
            Intent intent = new Intent("gcBusAlarmReceiver_Des_Stop");
            intent.setPackage(getPackageName());
            intent.putExtra("type","arrive");
            sendBroadcast(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) noti.setChannelId("gjbus1000");
        }
        else
        {
            noti.setContentText(DestinationSname + " 까지 가는 중입니다.");
            // Ongoing so it can't be swiped away while the vehicle is still on its way.
            noti.setOngoing(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) noti.setChannelId("gjbus999");
        }
        nm.notify(1, noti.build());
    }
    
    /**
     * Clears check itself, unlike the stop alarm's serviceStop. setPackage limits the broadcast to
     * this app.
     */
    protected void serviceStop()
    {
        check = false;
        Intent intent = new Intent("gcBusAlarmReceiver_Des_Stop");
        intent.setPackage(getPackageName());
        intent.putExtra("type","cancel");
        sendBroadcast(intent);
        gcBusAlarmReceiver_Des.view = false;
    }

    /**
     * Same lazy opening as in gcBusAlarmService: each database opens only while its field is null.
     */
    protected void openDB()
    {
        if (db == null)
        {
            // 주어진 이름의 데이터베이스 파일을 연다. 만일 해당 데이터베이스 파일이 없으면 새로 파일을 생성한다.
            db = openOrCreateDatabase(Appinfo.APP_FOLDER_DB + Appinfo.APP_DB_MAIN, Context.MODE_PRIVATE,null);
            tdb = new gcDB(db);
        }

        if (db2 == null)
        {
            db2 = openOrCreateDatabase(Appinfo.APP_FOLDER_DB + Appinfo.APP_DB_SETUP, Context.MODE_PRIVATE,null);
            fdb = new gcDB(db2);
        }
    }

    /**
     * Closing and nulling both fields lets the next getTime reopen them.
     */
    protected void closeDB()
    {
        if (db != null)
        {
            db.close();
            db = null;
        }

        if (db2 != null)
        {
            db2.close();
            db2 = null;
        }
    }
}
