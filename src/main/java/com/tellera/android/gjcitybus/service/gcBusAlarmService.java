/*
 * Polls the arrival information of one stop for one route and shows its progress as notification
 * id 0 until the bus is close or lost. onStart reads the extras and starts a Handler loop. Message
 * 1 runs getTime on a worker thread: it opens the databases, calls gcMethod.arrivetime and closes
 * them. Message 0 then searches that list for the route on the main thread. Each match updates
 * gcBusAlarmReceiver's static fields and either polls again after replace seconds or ends through
 * notisync(true), which broadcasts stop actions back to gcBusAlarmReceiver. The loop continues
 * only while check is true, and onDestroy clears it.
 */
package com.tellera.android.gjcitybus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.gcMethod;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.notific;
import com.tellera.android.gjcitybus.receiver.gcBusAlarmReceiver;

import java.util.ArrayList;
import java.util.List;

public class gcBusAlarmService extends Service
{
    private gcMethod gm = new gcMethod();
    private String snum = null;
    private String sname = null;
    private String bname = null;
    private Thread thread = null;
    /**
     * Gate for the whole loop, taken from the "check" extra; while false, message 1 does nothing
     * and polling stops.
     */
    private boolean check = false;

    private boolean timecheck = true;

    /**
     * Set when the arrival text is "정보없음"; makes the final notification use the error text. Reset
     * on every onStart.
     */
    private boolean errorCheck = false;

    /**
     * Seconds between polls while the route is found; for example, 20 gives a 20000 ms delay.
     */
    private int replace = 0;

    private ArrayList<ArriveList> al;

    private SQLiteDatabase db = null;
    private SQLiteDatabase db2 = null;

    protected gcDB tdb = null;
    protected gcDB fdb = null;

    /**
     * Counts consecutive polls whose list lacked the route; reset to 0 each time the route is
     * found.
     */
    protected int replaceCnt = 0;

    /**
     * Minutes left from the latest arrival text. A "정보없음" poll leaves the previous value in place,
     * 99 on the first poll, and the threshold check uses that value.
     */
    protected int ArriveTime = 99;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        // If the extras are missing, the exception is printed and the fields keep their earlier
        // values. check then stays false on a new instance, so the first message 1 stops the loop.
        try
        {
            snum = intent.getExtras().getString("snum");
            sname = intent.getExtras().getString("sname");
            bname = intent.getExtras().getString("bname");
            check = intent.getExtras().getBoolean("check");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            replace = Appinfo.CONFIG_ALARMRE;
        }
        catch(Exception e)
        {
            replace = 20;
        }

        errorCheck = false;
        timecheck = Appinfo.ARRIVE_TIME_FAILE_CHECK;

        // Starts the loop by sending message 1 from a new thread; the handler runs it on the
        // thread that created it.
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
     * Created with the no-argument constructor while the service is built, so it is bound to that
     * thread's Looper. Messages 0 and 1 therefore run there one at a time.
     */
    private Handler handler = new Handler()
    {
        
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                if(check)
                {

                    ArriveList r;
                    // This local shadows the field: it means "route found in this poll", while the
                    // field check above still gates the loop.
                    boolean check = false;
                    for(int i = 0; i < al.size(); i++)
                    {
                        r = al.get(i);
                        String bname_temp = r.getBname();
                        if (bname_temp.equals(bname))
                        {
                            check = true;
                            replaceCnt = 0;

                            gcBusAlarmReceiver.location = r.getSname();

                            gcBusAlarmReceiver.time = r.getAtime();
                            gcBusAlarmReceiver.next = r.getSlast();

                            try
                            {
                                // Text to minutes: "곧 도착" gives 0, and "약 7 분" loses "약", "분" and
                                // spaces to become 7. Text that fails to parse is caught and set
                                // to 0, which ends the alarm at the threshold check.
                                if("곧 도착".equals(r.getAtime()))
                                {
                                    ArriveTime = 0;
                                }
                                else if("정보없음".equals(r.getAtime()))
                                {
                                    errorCheck = true;
                                }
                                else
                                {
                                    // strip "약", "분" and spaces to get the minutes left
                                    String temp = r.getAtime().replace("약","").replace("분","").replace(" ","");
                                    ArriveTime = Integer.parseInt(temp);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                ArriveTime = 0;
                            }

                            // At or under the configured threshold the alarm ends. For example,
                            // with a threshold of 3, "약 3분" parses to 3 and ends it.
                            if (ArriveTime <= Appinfo.CONFIG_ARRIVE_TIME)
                            {
                                notisync(true);
                            }
                            else
                            {
                                // Only the first poll after a start may open notific, and only
                                // when the receiver's view flag is false.
                                if (gcBusAlarmReceiver.first)
                                {
                                    gcBusAlarmReceiver.first = false;

                                    if(!gcBusAlarmReceiver.view)
                                    {
                                        Intent activity = new Intent(gcBusAlarmService.this, notific.class);
                                        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(activity);
                                    }
                                }
                                notisync(false);
                                handler.sendEmptyMessageDelayed(1,replace * 1000);
                            }

                            // Only the first list entry with this route name is used.
                            break;
                        }
                    }

                    if(!check)
                    {
                        replaceCnt++;
                        // After 6 misses in a row, polled a second apart, the alarm ends with the
                        // error text (notisync reads the same count).
                        if(replaceCnt > 5)
                        {
                            notisync(true);
                        }
                        else
                        {
                            handler.sendEmptyMessageDelayed(1,1000);
                        }
                    }
                }
            }
            else if (msg.what == 1)
            {
                // A delayed message 1 that arrives after onDestroy does nothing, because check is
                // then false.
                if (check)
                {
                    getTime();
                }
            }        	
        }
    };

    private void getTime()
    {
        // The lookup runs off the main thread. al is assigned before message 0 is sent, so the
        // handler reads the new list.
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                // Both databases are open only for the duration of the arrivetime call.
                openDB();
                al = gm.arrivetime(snum);
                closeDB();
                handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    public void notisync(boolean end)
    {
        String sub = "";
        
        NotificationManager nm;
        nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Creating the channels on every call is allowed, because creating an existing channel id
        // again does not make a duplicate. gjbus999 is quiet and used for progress; gjbus1000 has
        // sound and vibration and is used for the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel nc = new NotificationChannel("gjbus999", "광주버스", NotificationManager.IMPORTANCE_LOW);
                nc.enableLights(false);
                nc.setLightColor(Color.BLUE);
                nc.enableVibration(false);
                nc.setShowBadge(false);
                nc.setSound(null, null);
                nm.createNotificationChannel(nc);


                NotificationChannel nc2 = new NotificationChannel("gjbus1000", "광주버스", NotificationManager.IMPORTANCE_HIGH);
                nc2.enableLights(true);
                nc2.setLightColor(Color.BLUE);
                nc2.enableVibration(true);
                nc2.setShowBadge(true);
                nm.createNotificationChannel(nc2);
        }

        Notification.Builder noti;
        if (end == true)
        {
            // The bus missing from six polls in a row, or no arrival information, ends with the
            // error text.
            if(replaceCnt > 5 || errorCheck)
            {
                sub = "버스가 지나갔거나 일시적인 오류입니다.";
            }
            else
            {
                sub = "버스가 곧 도착합니다.";
            }
            
            noti = new Notification.Builder(this);
            noti.setSmallIcon(R.drawable.alarm_icon);
            noti.setTicker(sub);
            noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            // serviceStop sends the "cancel" broadcast before the "arrive" broadcast sent further
            // down.
            serviceStop();
        }
        else
        {
            int icon;
            // The icon shows the minutes left: "약 3분" becomes 3 and gives alarm_icon3. Values 1 to
            // 5 map to numbered icons; any other number, or non-numeric text such as "곧 도착", uses
            // alarm_icon.
            String minutesText = gcBusAlarmReceiver.time.replace("약","").replace("분","").replace(" ","");
            try
            {
                int minutes = Integer.parseInt(minutesText);

                if (minutes == 1)
                {
                    icon = R.drawable.alarm_icon1;
                }
                else if (minutes == 2)
                {
                    icon = R.drawable.alarm_icon2;
                }
                else if  (minutes == 3)
                {
                    icon = R.drawable.alarm_icon3;
                }
                else if (minutes == 4)
                {
                    icon = R.drawable.alarm_icon4;
                }
                else if (minutes == 5)
                {
                    icon = R.drawable.alarm_icon5;
                }
                else
                {
                    icon = R.drawable.alarm_icon;
                }
            }
            catch(Exception e)
            {
                icon = R.drawable.alarm_icon;
            }

            // Empty, "null" or "정보없음" text still posts a progress notification here, but the alarm
            // is stopped through serviceStop.
            if (gcBusAlarmReceiver.time.equals("null") || gcBusAlarmReceiver.time.equals("") || gcBusAlarmReceiver.time.equals("정보없음"))
            {
                sub = "버스가 지나갔거나 일시적인 오류입니다.";
                
                noti = new Notification.Builder(this);
                noti.setSmallIcon(R.drawable.alarm_icon);
                noti.setTicker(sub);
                noti.setAutoCancel(true);

                serviceStop();
            }
            else if("곧 도착".equals(gcBusAlarmReceiver.time))
            {
                sub = "버스가 곧 도착 예정입니다.";

                noti = new Notification.Builder(this);
                noti.setSmallIcon(icon);
                noti.setAutoCancel(true);
            }
            else
            {
                sub = "버스가  " +  gcBusAlarmReceiver.time + " 후 도착 예정입니다.";

                noti = new Notification.Builder(this);
                noti.setSmallIcon(icon);
                // Ongoing while minutes are counting down, so the user can't swipe it away between
                // polls.
                noti.setOngoing(true);
                noti.setAutoCancel(false);
            }
        }

        try
        {
            Intent i = new Intent(gcBusAlarmService.this, notific.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent Pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);

            // The title is the route and stop joined by "__", for example "bname__sname".
            noti.setContentTitle(bname + "__"+ sname);
            noti.setWhen(System.currentTimeMillis());
            noti.setContentText(sub);
            noti.setContentIntent(Pi);
        }
        catch (Exception e)
        {
            Log.e(Appinfo.LOGNAME, "Arlam Error");
            e.printStackTrace();
        }

        // Both branches post id 0, so each update replaces the previous notification. The end uses
        // the high-importance channel.
        if (end == true)
        {
            Intent intent = new Intent();
            intent.setAction("gcBusAlarmReceiver_Stop");
            intent.putExtra("type","arrive");
            sendImplicitBroadcast(this, intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                noti.setChannelId("gjbus1000");
            }
            nm.notify(0, noti.build());
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                noti.setChannelId("gjbus999");
            }

            nm.notify(0, noti.build());
        }
    }

    /**
     * Doesn't clear check itself. When the receiver handles the "cancel" broadcast it stops this
     * service, and onDestroy clears check.
     */
    protected void serviceStop()
    {
        Intent intent = new Intent();
        intent.setAction("gcBusAlarmReceiver_Stop");
        intent.putExtra("type","cancel");
        sendImplicitBroadcast(this, intent);

        gcBusAlarmReceiver.view = false;
    }


    // Sends the broadcast explicitly to every receiver that matches it.
    private void sendImplicitBroadcast(Context ctxt, Intent i) {
        // Each matching receiver gets its own copy with an explicit component, since manifest
        // receivers on Android 8.0 and later don't receive most implicit broadcasts.
        PackageManager pm = ctxt.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);

        for (ResolveInfo resolveInfo : matches) {
            Intent explicit = new Intent(i);
            ComponentName cn =
                    new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name);

            explicit.setComponent(cn);
            ctxt.sendBroadcast(explicit);
        }
    }

    /**
     * Opens each database only when its field is null and wraps it in gcDB; tdb holds the main
     * database and fdb the setup database.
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
     * Nulling the fields after closing lets the next openDB reopen both databases on the next
     * poll.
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
