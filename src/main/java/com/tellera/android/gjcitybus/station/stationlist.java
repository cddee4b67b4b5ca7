/*
 * Shows bus stations, passed in by stop number, ordered from nearest to farthest from the device's
 * last known location. list looks up each stop in the station table. sort computes distances into
 * dis and reorders al and dis together, and PersonAdapter renders each row with its distance. A
 * tap opens arrival times for the stop, and a long press opens a menu for the map location or
 * removing a favorite. Nothing loads unless the app's DB-use setting is "Y".
 */
package com.tellera.android.gjcitybus.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.stationList;
import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;
import com.tellera.android.gjcitybus.common.SubList;
import com.tellera.android.gjcitybus.common.commonInterface;
import com.tellera.android.gjcitybus.map.map;

import java.util.ArrayList;
import java.util.Vector;

public class stationlist extends NavigationActivity implements
                                                    commonInterface, View.OnClickListener {
    private TextView tv;
    private ListView lv;
    /**
     * Stations in display order; after sort, index i here matches index i in dis.
     */
    private ArrayList<stationList> al;
    /**
     * Distances in meters, parallel to al, read by PersonAdapter.getView by row position.
     */
    private ArrayList<Double> dis;
    private LocationManager locationMgr;
    private Location location;
    /**
     * Set to this activity in compomentSetup and used as the adapter's context.
     */
    private Context cont = null;

    private PersonAdapter padp;

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maplist);

        compomentSetup();
        skinSetup();
        listenerSetup();

        tv.setText("맵 검색리스트");

        // Without the local DB there is no station data. The dialog asks the user to update the DB
        // in settings, and the method returns before list, so the list stays empty.
        if(!"Y".equals(Appinfo.CONFIG_DBUSEYN)){

            // Built on the parent activity, as setCustomDialog also does.
            new AlertDialog.Builder(getParent())
                .setMessage("DB를 사용하지 않으면 조회할 수 없습니다.\n환경설정 > DB업데이트를 해주세요.")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                .show();

            return;
        }
        list();
    }

    void list(){
        Bundle bun = getIntent().getExtras();
        // The caller passes stop numbers under "stationlist". Each becomes one lookup and one row,
        // in this order until sort reorders them.
        String[] temp = bun.getStringArray("stationlist");

        al = new ArrayList<stationList>();
        
        openDB();

        for(int x = 0; x < temp.length; x ++){
            // sqlEscapeString quotes the stop number, so a quote inside it cannot break the where
            // clause.
            stationList stl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(temp[x]));
            al.add(stl);
        }
        closeDB();

        // Must run before the adapter is built, because getView reads dis by position and dis is
        // filled only by sort.
        sort();

        padp = new PersonAdapter(cont, R.layout.maplist_row, al);
        lv.setAdapter(padp);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                stationList stl = al.get(pos);

                Intent it = new Intent(stationlist.this, Arrive_time.class);
                // CLEAR_TOP reuses an Arrive_time already in the stack and closes the screens
                // above it instead of stacking another one.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("snum", stl.getSnum());
                goNextHistory("ViewCounselMainActivity", it);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                stationList stl = al.get(position);
                // Opens the per-stop menu; the stop is read from the database again to get its
                // name for the title.
                setCustomDialog(stl.getSnum(), "result");

                // The long click is consumed, so no item click follows it.
                return true;
            }

        });

    }

    public void sort(){
        locationMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Passing true limits the choice to enabled providers, preferring a fine-accuracy one.
        String bestProvider = locationMgr.getBestProvider(criteria, true);
        try{
            // Any exception here falls back to the same fixed coordinate used when there is no
            // last fix, so distances are always measured from some point.
            location = locationMgr.getLastKnownLocation(bestProvider);
        } catch(Exception e){
            location = new Location("gps");
            location.setLatitude(34.981473);
            location.setLongitude(126.687590);
        }
        if(location==null){
            location = new Location("gps");
            location.setLatitude(34.981473);
            location.setLongitude(126.687590);
        }

        try{
            dis = new ArrayList<Double>();
            double distance = 0; 
            for(int x = 0; x < al.size(); x++){
                try{
                    stationList stl = al.get(x);
                    // getSx is used as the latitude and getSy as the longitude.
                    double saveLat = stl.getSx();
                    double saveLon = stl.getSy();

                    Location sPoint = new Location("gps"); 
                    sPoint.setLatitude(saveLat); 
                    sPoint.setLongitude(saveLon); 
                    
                    // distanceTo gives meters as a float, widened to double here.
                    distance = location.distanceTo(sPoint); 
    
                    dis.add(distance);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
    
            // An exchange sort: each pass moves the smallest remaining distance to index x and
            // swaps al in step, so rows keep their distances. For distances 300, 120, 50, pass x=0
            // gives 120, 300, 50 and then 50, 300, 120, and pass x=1 gives 50, 120, 300.
            for(int x = 0; x < al.size(); x ++){
                for(int y = x + 1; y < al.size(); y ++){
    
                    if(dis.get(x) > dis.get(y)){
                        double temp = dis.get(x);
                        stationList temp2 = al.get(x);
    
                        dis.set(x, dis.get(y));
                        al.set(x, al.get(y));
                        dis.set(y, temp);
                        al.set(y, temp2);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            // Shown only if the outer block throws; errors for a single station are caught and
            // logged inside the loop.
            tost("(13)일시적인 에러입니다. 이 메시지가 계속 된다면 개발자에게 문의바랍니다.");
        }
    }

    public void tost(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a list dialog titled with the stop's name. The index of the chosen item selects the
     * action: 0 opens the map, 1 removes the favorite, 2 opens arrival times.
     */
    private void setCustomDialog(final String snum, final String ddate){
        openDB();
        stationList stl = tdb.selectData("snum = " + DatabaseUtils.sqlEscapeString(snum));
        closeDB();
        Activity mTabs = getParent();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mTabs);

        alertDialogBuilder.setTitle(stl.getSname())
        .setCancelable(true)
        .setAdapter(setAdapter(snum), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 exists only when setAdapter found the stop among favorites, and the
                // check is repeated here before deleting.
                if(which == 1){
                    openDB();
                    if(fdb.facheck("station", snum)){
                        fdb.deleteData("station", snum);
                        tost("즐겨찾기에서 삭제되었습니다");
                    }
                    closeDB();
                }
                if(which == 0){
                    // Opens the map screen for this stop, using the same clear-top navigation and
                    // history key as a row tap.
                    Intent it = new Intent(stationlist.this, map.class);
                    it.putExtra("snum",snum);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goNextHistory("ViewCounselMainActivity", it);
                }
                if(which == 2){
                    Intent it = new Intent(stationlist.this, Arrive_time.class);
                    it.putExtra("snum",snum);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goNextHistory("ViewCounselMainActivity", it);
                }
            }
        });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    private CustomAdapter setAdapter(String snum){
        // The order of entries sets the indexes the dialog handler tests: "위치 검색" (location
        // search) is always 0, and "즐겨찾기 삭제" (remove favorite) is 1 only for a saved favorite.
        Vector data = new Vector();
        
        openDB();
        data.add(new SubList("위치 검색"));
        if(fdb.facheck("station", snum)){
            data.add(new SubList("즐겨찾기 삭제"));
        }
        closeDB();

        CustomAdapter adapter = new CustomAdapter(this, R.layout.station_sub_row, data, this);
        return adapter;
    }


    public void compomentSetup() {
        cont = this;
        lv = (ListView)findViewById(R.id.stationlist);
        tv = (TextView)findViewById(R.id.title);
    }

    public void skinSetup() {
        if(Appinfo.CONFIG_SKIN != Appinfo.CONFIG_SKIN_RED){
            if(Appinfo.CONFIG_SKIN == Appinfo.CONFIG_SKIN_BLUE){
            }
        }
    }

    public void listenerSetup() {
    }

    @Override
    public void onClick(View v) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }


    
    /**
     * Renders rows from the list it was given, which is al itself, and reads distances from the
     * outer dis at the same position.
     */
    private class PersonAdapter extends ArrayAdapter<stationList> {

        private int textViewResourceId;
        private ArrayList<stationList> items;

        public PersonAdapter(Context context, int textViewResourceId, ArrayList<stationList> items){
            super(context, textViewResourceId, items);
            this.items = items;
            this.textViewResourceId = textViewResourceId;
        }
        
        public View getView(int position, View convertView, ViewGroup parent){
            View v = convertView;
            // Inflates a new row only when the list has no recycled view to reuse.
            if(v == null){
                LayoutInflater vi = (LayoutInflater)getSystemService("layout_inflater");
                v = vi.inflate(textViewResourceId, null);
            }
            
            LinearLayout row = (LinearLayout)v.findViewById(R.id.row_bg);
            // The background is set in both branches because a recycled row keeps the color of
            // whatever row used it before. Odd positions get rowcolor and even positions get
            // white.
            if(position % 2 == 1){
                row.setBackgroundResource(R.color.rowcolor);
            }else{
                row.setBackgroundResource(R.color.white);
            }

            stationList stl = items.get(position);
            TextView stationNameView = (TextView)v.findViewById(R.id.stationName);
            TextView nextStationView = (TextView)v.findViewById(R.id.nextStation);
            TextView distanceView = (TextView)v.findViewById(R.id.distance);

            stationNameView.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
            nextStationView.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
            stationNameView.setText(stl.getSname());
            // The text is parsed as HTML, so any markup returned by findRegionTxt is rendered
            // rather than shown literally.
            nextStationView.setText(Html.fromHtml(findRegionTxt(stl.getSnum()) + " | " + stl.getSnext() + "(" + stl.getSfnum() + ")"));
            // Rounds to whole meters, so 123.6 becomes 124 and shows as "124m".
            distanceView.setText(Integer.parseInt(String.valueOf(Math.round(dis.get(position)))) + "m");

            return v;
        }
    }

}
