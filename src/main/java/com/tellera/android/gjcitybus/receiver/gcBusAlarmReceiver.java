/*
 * Receives three custom broadcast actions that start, stop or show the stop-arrival alarm, and
 * keeps the alarm's details in public static fields that gcBusAlarmService reads and writes. A
 * start copies the stop number, stop name and route name from the extras. On API 21 and later it
 * schedules gcBusAlarmJob with them; on older versions it restarts gcBusAlarmService directly. A
 * stop clears the running flags. Its "type" extra then either opens the notific screen on arrival,
 * or stops the service and removes notifications on cancel. A view only opens notific.
 */
package com.tellera.android.gjcitybus.receiver;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.notific;
import com.tellera.android.gjcitybus.job.gcBusAlarmJob;
import com.tellera.android.gjcitybus.service.gcBusAlarmService;

public class gcBusAlarmReceiver extends BroadcastReceiver
{
    static final int NAPNOTI = 1;

    /**
     * True from a start until a stop is received; set on both the job path and the service path.
     */
    public static boolean stat = false;
    /**
     * Marks the first poll after a start: gcBusAlarmService clears it the first time the bus is
     * still far away, and opens notific then.
     */
    public static boolean first = false;
    /**
     * Read by gcBusAlarmService to skip opening notific on that first poll; its serviceStop sets
     * it back to false.
     */
    public static boolean view = false;

    Context context;
    /**
     * location, time and next are written by gcBusAlarmService on every poll where the route is
     * found: the stop name where the bus is, the arrival text, and the value of getSlast().
     */
    public static String location = "";
    public static String bname = "";
    public static String time ="";
    public static String next ="";

    public static String snum = "";
    public static String sname = "";

    /**
     * Only assigned on API 21 and later, and only used inside the start branch under the same
     * version check.
     */
    private JobScheduler jobScheduler;

    @Override
    public void onReceive(Context context, Intent intent2)
    {
        this.context = context;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }

        Intent intent;
        intent = new Intent(context, gcBusAlarmService.class);

        if (intent2.getAction().equals("gcBusAlarmReceiver_Start"))
        {
            Appinfo.alarmOn = true;
            
            Bundle extras = intent2.getExtras();
            // snum, sname and bname stay in these static fields after the alarm ends, so later
            // screens can still read the last alarm's values.
            snum = extras.getString("snum");
            sname = extras.getString("sname");
            bname = extras.getString("bname");
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("snum",snum);
                bundle.putString("sname",sname);
                bundle.putString("bname",bname);
                // "check" goes into the job extras as the string "true", while the older-version
                // path below passes it as a boolean, so the two receivers of these extras read it
                // differently.
                bundle.putString("check","true");

                // alarmKey is reset to 0 here and again on cancel.
                Appinfo.alarmKey = 0;

                // Job id 1 is fixed, so scheduling again replaces any pending job with that id
                // instead of adding a second one; the job waits until some network is connected.
                final JobInfo job = new JobInfo.Builder(1,
                        new ComponentName(context, gcBusAlarmJob.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setExtras(bundle)
                        .build();
                jobScheduler.schedule(job);
            }
            else
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("snum",snum);
                intent.putExtra("sname",sname);
                intent.putExtra("bname",bname);
                intent.putExtra("check",true);

                // Stopping first ends any running poll loop (the service's onDestroy clears its
                // check flag), so the start that follows runs with the new extras.
                context.stopService(intent);
                context.startService(intent);
            }

            stat = true;
            first = true;
        }
        else if (intent2.getAction().equals("gcBusAlarmReceiver_Stop"))
        {
            Appinfo.alarmOn = false;
            stat = false;

            // "arrive" comes from gcBusAlarmService.notisync when the alarm ends; "cancel" comes
            // from its serviceStop.
            String check = intent2.getExtras().getString("type");
            if(check.equals("arrive"))
            {
                // Unless the alarm-view setting equals CONFIG_ALARMVIEW_VIEW, an "arrive" stop
                // only clears the flags above and leaves the service running.
                if (Appinfo.CONFIG_ALARMVIEW_VIEW == Appinfo.CONFIG_ALARMVIEW)
                {
                    Intent activity = new Intent(context, notific.class);
                    activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(activity);
                    context.stopService(intent);
                }
            }
            else
            {
                context.stopService(intent);

                Appinfo.alarmKey = 0;
                // Any other "type" stops the service, resets alarmKey and removes the alarm's
                // notification.
                notiDel();
            }
        }

        else if (intent2.getAction().equals("gcBusAlarmReceiver_View"))
        {
            // Opens notific with type "view", without changing any alarm state.
            Intent activity = new Intent(context, notific.class);
            activity.putExtra("type","view");
            activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
        }
    }

    /**
     * On Android 8.0 and later this deletes the notification channel whose id is "999"; on older
     * versions it cancels all of this app's notifications.
     */
    public void notiDel(){
        android.app.NotificationManager nm;
        nm = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            nm.deleteNotificationChannel(String.valueOf(999));
        } else {

            nm.cancelAll();
        }
    }
}
