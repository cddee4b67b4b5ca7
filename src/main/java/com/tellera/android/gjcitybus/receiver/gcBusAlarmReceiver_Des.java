/*
 * Receives start, stop and view broadcasts for the destination alarm, which follows one bus
 * vehicle until it reaches a chosen destination stop. A start copies the vehicle number, route
 * name, destination stop number and name, and display route name into public static fields. It
 * then restarts gcBusAlarmService_Des with them, on every Android version and without a job. A
 * stop clears the running flag and, on arrival, opens notific_arrive. A view opens notific_arrive
 * with type "view".
 */
package com.tellera.android.gjcitybus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.notific_arrive;
import com.tellera.android.gjcitybus.service.gcBusAlarmService_Des;

public class gcBusAlarmReceiver_Des extends BroadcastReceiver
{
    static final int NAPNOTI = 1;

    /**
     * Same roles as in gcBusAlarmReceiver: gcBusAlarmService_Des clears first on its first poll
     * and resets view in its serviceStop.
     */
    public static boolean stat = false;
    public static boolean first = false;
    public static boolean view = false;

    Context context;
    /**
     * The five strings from curr_bus_num down to bname are copies of the last start's extras. They
     * stay set after the alarm ends.
     */
    public static String curr_bus_num = "";
    public static String DestinationSname = "";
    public static String DestinationSnum = "";
    public static String Real_bname = "";

    public static String bname = "";

    public static String next ="";

    /**
     * Written by gcBusAlarmService_Des on each poll with the time text of the tracked vehicle's
     * entry.
     */
    public static String time ="";

    @Override
    public void onReceive(Context context, Intent intent2)
    {
        Intent intent;
        intent = new Intent(context, gcBusAlarmService_Des.class);

        if (intent2.getAction().equals("gcBusAlarmReceiver_Des_Start"))
        {
            Bundle extras = intent2.getExtras();
            curr_bus_num = extras.getString("curr_bus_num");
            bname = extras.getString("bname");
            DestinationSnum = extras.getString("DestinationSnum");
            DestinationSname = extras.getString("DestinationSname");
            Real_bname = extras.getString("Real_bname");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("curr_bus_num",curr_bus_num);
            intent.putExtra("DestinationSnum",DestinationSnum);
            intent.putExtra("DestinationSname",DestinationSname);
            intent.putExtra("Real_bname",Real_bname);
            intent.putExtra("bname",bname);
            intent.putExtra("check",true);
            
            // Stopping before starting makes the service's onDestroy clear its check flag, so the
            // new start runs with these extras.
            context.stopService(intent);
            context.startService(intent);
            stat = true;
            first = true;
        }
        else if (intent2.getAction().equals("gcBusAlarmReceiver_Des_Stop"))
        {
            stat = false;

            // "arrive" is sent by gcBusAlarmService_Des.notisync(true), "cancel" by its
            // serviceStop.
            String check = intent2.getExtras().getString("type");
            if(check.equals("arrive"))
            {
                // Without the view setting, an arrival leaves the service running and shows no
                // screen.
                if (Appinfo.CONFIG_ALARMVIEW_VIEW == Appinfo.CONFIG_ALARMVIEW)
                {
                    Intent activity = new Intent(context, notific_arrive.class);
                    activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(activity);
                    context.stopService(intent);
                }
            }
            else
            {
                // A cancel only stops the service; unlike the stop-arrival receiver it removes no
                // notification.
                context.stopService(intent);
            }
        }

        else if (intent2.getAction().equals("gcBusAlarmReceiver_Des_View"))
        {
            // Opens notific_arrive with type "view"; no state changes.
            Intent activity = new Intent(context, notific_arrive.class);
            activity.putExtra("type","view");
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
        }
    }
}
