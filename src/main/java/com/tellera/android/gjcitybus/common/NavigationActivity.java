/*
 * Base for screens hosted in a tab group: navigation and Back go through the parent
 * NavigationGroupActivity when there is one and fall back to normal activity behavior otherwise.
 * It gives shared, reference-counted access to the main and setup databases, and tdb and fdb can
 * be used only between an openDB call and its matching closeDB. Region handling keys off the first
 * character of a stop or route number (n, d, j, h, p, else 광주) in findRegionTxt, regionOrder,
 * regionSql and the paBus color choice, and the inner adapters build list rows from beans or from
 * "--"-separated strings.
 */
package com.tellera.android.gjcitybus.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.ArriveList;
import com.tellera.android.gjcitybus.bean.busList;
import com.tellera.android.gjcitybus.bean.gcDB;
import com.tellera.android.gjcitybus.bean.stationList;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/*
 * 탭 그룹(NavigationGroupActivity) 안에서 동작하는 화면들의 베이스 액티비티
 * gcMethod, webParser, apiParser 처럼 new 로만 만드는 클래스도 상속하므로 Context 없이 쓰는 메소드가 있다.
 */
public class NavigationActivity extends Activity  {
	/**
	 * Raw handles behind tdb and fdb; a null handle means closed, which is how openDB knows to
	 * reopen it.
	 */
	private SQLiteDatabase db=null;
	private SQLiteDatabase db2=null;
	protected gcDB tdb=null;		//메인디비
	protected gcDB fdb=null;		//설정디비
	
	
	private int dbCount=0;		//openDB 횟수 (스레드와 중첩 호출이 같은 핸들을 쓴다)
	private AlertDialog loadingDialog=null;
	
	public NavigationActivity() 
	{
		
	}

	
	public void goNextHistory(String id,Intent intent,boolean next)
	{ 
		 // Outside a NavigationGroupActivity this is an ordinary startActivity, and id is ignored.
		 if(!(getParent() instanceof NavigationGroupActivity)){
			 startActivity(intent);
			 return;
		 }
		 NavigationGroupActivity parentActivity = (NavigationGroupActivity)getParent();
		 // Starts the activity under id in the parent's LocalActivityManager, then passes its
		 // decor view and id to the group's replaceView.
		 Window window = parentActivity.group.getLocalActivityManager().startActivity(id, intent);
		 View view = window.getDecorView();              
		 
		 parentActivity.group.replaceView(view,id); 
		
	}
	public void goNextHistory(String id,Intent intent)
	{
		
		goNextHistory(id, intent, false);
	}
	
    public void tost(final String str)
    {
    	// Posted to the UI thread so that worker threads can call tost; any exception from showing
    	// the toast is printed, not thrown.
    	runOnUiThread(new Runnable() {
			public void run() {
		    	try{
		    		Toast.makeText(NavigationActivity.this, str, Toast.LENGTH_SHORT).show();
		    	}catch (Exception e) {
		             e.printStackTrace();	
		        }
			}
		});
    }
    
    protected synchronized void openDB()
    {
    	
    	// Counts every call but opens each database only when its handle is null, so nested or
    	// concurrent callers share one pair of handles; synchronized keeps the count and the
    	// handles consistent across threads.
    	dbCount++;
    	if(db==null)
    	{
    		db=openOrCreateDatabase(Appinfo.APP_DB_MAIN, MODE_PRIVATE, null);
    		tdb=new gcDB(db);
    	}
    	
    	if(db2==null)
    	{
    		db2=openOrCreateDatabase(Appinfo.APP_DB_SETUP, MODE_PRIVATE, null);
    		fdb=new gcDB(db2);
    	}
    		
    	
    }
    
	public String findRegionTxt(String str)
	{
		String returns="";
		try{
			
		
			
			// Only the first character decides: "d103" gives 담양, an empty string or a leading
			// digit falls through to 광주, and a null str throws inside the try, so "" is returned.
			if(str.indexOf("n")==0)
			{
				returns="<font color=\"#E39D17\"><strong>나주</strong></font>";
				
			}else if(str.indexOf("d")==0)
			{
				returns="<font color=\"#004238\"><strong>담양</strong></font>";
				
			}else if(str.indexOf("j")==0)
			{
				returns="<font color=\"#003EA4\"><strong>장성</strong></font>";
				
			}else if(str.indexOf("h")==0)
			{
				returns="<font color=\"#03A803\"><strong>화순</strong></font>";
				
			}else if(str.indexOf("p")==0)
			{
				returns="<font color=\"#03A803\"><strong>함평</strong></font>";
				
			}else
			{
				returns="<font color=\"#E3471A\"><strong>광주</strong></font>";
				
			}
			
		}catch (Exception e) {
			
		}
		
		return returns;
		
	}
	
	

	
	protected synchronized void closeDB()
    {
    	// 마지막 closeDB 에서만 닫는다.
    	if(dbCount>1){
    		dbCount--;
    		return;
    	}
    	dbCount=0;
    	if(db!=null)
    	{
    		db.close();
			db=null;
    	}
    	
    	if(db2!=null)
    	{
    		db2.close();
			db2=null;
    	}
    	
    }

    @Override
	public void onBackPressed() {
    	// Inside the tab group, Back is handed to the parent's back() instead of finishing this
    	// activity.
    	if(!(getParent() instanceof NavigationGroupActivity)){
    		super.onBackPressed();
    		return;
    	}
		NavigationGroupActivity parentActivity = (NavigationGroupActivity)getParent();
		parentActivity.back();
	}
    
    //탭 그룹 밖에서 열린 화면(알람)의 뒤로가기
    public void onBackPressedNotific()
    {
    	super.onBackPressed();
    }
    
	//텍스트 지역명 ("[광주] ")
	public String findRegion(String snum)
	{
		// Html.fromHtml drops the font markup, so "n12" becomes "[나주] ".
		return "["+Html.fromHtml(findRegionTxt(snum)).toString()+"] ";
	}
	
	//지역 접두어 순서 (광주, 나주, 담양, 장성, 화순, 함평)
	private static int regionOrder(String num)
	{
		// Maps 광주 and unknown prefixes to 0, and n, d, j, h, p to 1 through 5: "j7" gives indexOf
		// 2 plus 1, so 3; "57" gives -1 plus 1, so 0.
		return (num==null || num.length()==0) ? 0 : "ndjhp".indexOf(num.charAt(0))+1;
	}
	
	//노선 종류 (Appinfo.BUS_TYPE_*)
	public String busType(String bname, String region)
	{
		// Regions other than 광주 are decided by their uppercase code alone, and "N" always gives
		// NA2; for 광주 the first configured name list that contains bname wins, and no match
		// returns "".
		if("H".equals(region)) return Appinfo.BUS_TYPE_HWA;
		if("J".equals(region)) return Appinfo.BUS_TYPE_JANG;
		if("D".equals(region)) return Appinfo.BUS_TYPE_DAM;
		if("P".equals(region)) return Appinfo.BUS_TYPE_HAM;
		if("N".equals(region)) return Appinfo.BUS_TYPE_NA2;
		String[][] names = {Appinfo.CONFIG_BUS_TYPE_GP, Appinfo.CONFIG_BUS_TYPE_GAN, Appinfo.CONFIG_BUS_TYPE_JI, Appinfo.CONFIG_BUS_TYPE_MA, Appinfo.CONFIG_BUS_TYPE_GONG};
		String[] types = {Appinfo.BUS_TYPE_GP, Appinfo.BUS_TYPE_GAN, Appinfo.BUS_TYPE_JI, Appinfo.BUS_TYPE_MA, Appinfo.BUS_TYPE_GONG};
		for(int i=0;i<names.length;i++){
			for(String n : names[i]){
				if(n.equals(bname)) return types[i];
			}
		}
		return "";
	}
	
	//json 값을 문자로 (없으면 "")
	public String getJsonValue(JSONObject obj, String key)
	{
		Object v = obj.get(key);
		// Non-string values come back through toString, so a number 5 becomes "5".
		return v==null ? "" : v.toString();
	}
	
	//도착시간 분 ("곧 도착" 0, "정보없음" 맨뒤)
	private static int arriveMin(ArriveList a)
	{
		if("곧 도착".equals(a.getAtime())) return 0;
		try{
			// Trace: "약 12분" strips to "12" and gives 12; "정보없음" fails to parse and gives
			// Integer.MAX_VALUE, as does a null atime, so such rows sort last.
			return Integer.parseInt(a.getAtime().replace("약", "").replace("분", "").trim());
		}catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}
	
	public ArrayList<ArriveList> sortAL(ArrayList<ArriveList> al)
	{
		// Sorts in place and returns the same list; Collections.sort is stable, so rows with equal
		// minutes keep their incoming order.
		Collections.sort(al, new Comparator<ArriveList>() {
			public int compare(ArriveList a, ArriveList b) {
				return Integer.compare(arriveMin(a), arriveMin(b));
			}
		});
		return al;
	}
	
	public ArrayList<busList> sortBL(ArrayList<busList> al)
	{
		Collections.sort(al, new Comparator<busList>() {
			public int compare(busList a, busList b) {
				// Sorts by region order first, then by bname using String.compareTo, which throws
				// if either bname is null.
				int r = Integer.compare(regionOrder(a.getBnum()), regionOrder(b.getBnum()));
				return r!=0 ? r : a.getBname().compareTo(b.getBname());
			}
		});
		return al;
	}
	
	public ArrayList<stationList> sortSL(ArrayList<stationList> al)
	{
		Collections.sort(al, new Comparator<stationList>() {
			public int compare(stationList a, stationList b) {
				int r = Integer.compare(regionOrder(a.getSnum()), regionOrder(b.getSnum()));
				return r!=0 ? r : a.getSname().compareTo(b.getSname());
			}
		});
		return al;
	}
	
	//지역 선택에 따른 조건 ("전체" 는 조건 없음), 뒤에 조건이 이어진다.
	private String regionSql(String region, String col)
	{
		// Trace: "담양" is index 3, so charAt(1) gives 'd' and the result is "snum like 'd%' and ".
		// An unknown name gives -1 and, like "전체", produces no condition; the trailing "and "
		// means the caller must append a further condition.
		int idx = java.util.Arrays.asList(Appinfo.SERVICE_LOCAL_LIST).indexOf(region);
		if(idx<=0) return "";
		if(idx==1) return "substr("+col+",1,1) not in ('n','d','j','h','p') and ";
		return col+" like '"+"ndjhp".charAt(idx-2)+"%' and ";
	}
	
	public String sql(String region)
	{
		return regionSql(region, "snum");
	}
	
	public String bussql(String region)
	{
		return regionSql(region, "bnum");
	}
	
	//정류장 이름 또는 번호 검색 조건
	public String sqlExch(String text)
	{
		// sqlEscapeString quotes the pattern and doubles any single quote, but % and _ typed by
		// the user still act as LIKE wildcards.
		String like = DatabaseUtils.sqlEscapeString("%"+text+"%");
		return "(sname like "+like+" or sfnum like "+like+")";
	}
	
	//노선명으로 노선번호 찾기 (없으면 "")
	public String bname2bnum(ArriveList a)
	{
		// Looks the number up in three steps: a non-empty bnum is returned as is, then
		// Appinfo.setBusList is scanned by bname, then the main database is queried when
		// CONFIG_DBUSEYN is "Y". The openDB and closeDB pair can run inside a caller's own open
		// section, because the count keeps the handles open until the caller's closeDB.
		if(!"".equals(a.getBnum())) return a.getBnum();
		for(busList b : Appinfo.setBusList){
			if(a.getBname().equals(b.getBname())) return b.getBnum();
		}
		String bnum = "";
		if("Y".equals(Appinfo.CONFIG_DBUSEYN)){
			openDB();
			bnum = tdb.busfind(a.getBname());
			closeDB();
		}
		return bnum;
	}
	
	public void fadein(View v)
	{
		// Returns early when the view is already visible, so a repeated call does not restart the
		// animation.
		if(v.getVisibility()==View.VISIBLE) return;
		AlphaAnimation ani = new AlphaAnimation(0, 1);
		ani.setDuration(300);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(ani);
	}
	
	public void fadeout(View v)
	{
		if(v.getVisibility()!=View.VISIBLE) return;
		AlphaAnimation ani = new AlphaAnimation(1, 0);
		ani.setDuration(300);
		v.startAnimation(ani);
		v.setVisibility(View.GONE);
	}
	
	//로딩중 다이얼로그
	public void showDialog(String title, String msg)
	{
		// Dismisses any earlier dialog first, so this activity shows at most one loading dialog;
		// the dialog is built on the parent activity when one exists.
		closeDialog();
		try{
			Activity ac = getParent()==null ? this : getParent();
	        LinearLayout lay = new LinearLayout(ac);
	        ProgressBar mpro = new ProgressBar(ac);
	        mpro.setPadding(15, 15, 15, 15);
	        TextView mMessageView = new TextView(ac);
	        mMessageView.setPadding(15, 15, 15, 15);
	        mMessageView.setText(msg);
	        lay.addView(mpro);
	        lay.addView(mMessageView);
			loadingDialog = new AlertDialog.Builder(ac).setTitle(title).setView(lay).create();
			loadingDialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeDialog()
	{
		try{
			if(loadingDialog!=null) loadingDialog.dismiss();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss throws, so the next closeDialog does not try to dismiss a
		// stale dialog.
		loadingDialog=null;
	}
	
	//즐겨찾기 메뉴 (정류장): 0 즐겨찾기, 1 지도
	public ListAdapter stAdt(String snum)
	{
		openDB();
		// Only the label of item 0 depends on the setup database; the item positions stay fixed,
		// so callers can act by index.
		boolean fa = fdb.facheck("station", snum);
		closeDB();
		return menuAdt(fa ? "즐겨찾기 삭제" : "즐겨찾기 추가", "지도 보기");
	}
	
	//즐겨찾기 메뉴 (버스): 0 노선, 1 삭제
	public ListAdapter busAdt(String bnum)
	{
		return menuAdt("노선 보기", "즐겨찾기 삭제");
	}
	
	//즐겨찾기 메뉴 (정류장+버스): 0 삭제, 1 지도
	public ListAdapter b_sAdt(String snum, String bnum)
	{
		return menuAdt("즐겨찾기 삭제", "지도 보기");
	}
	
	private ListAdapter menuAdt(String... titles)
	{
		Vector<SubList> data = new Vector<SubList>();
		for(String t : titles){
			data.add(new SubList(t));
		}
		// Each SubList here is built from a title alone; CustomAdapter hides the image view
		// whenever getImg returns null.
		return new CustomAdapter(this, R.layout.station_sub_row, data, this);
	}
	
	public String[] list2Array(ArrayList<String> list)
	{
		return list.toArray(new String[list.size()]);
	}
	
	//노선 종류 색
	private static int busColor(String bt)
	{
		String[] types = {Appinfo.BUS_TYPE_GP, Appinfo.BUS_TYPE_GAN, Appinfo.BUS_TYPE_JI, Appinfo.BUS_TYPE_GONG, Appinfo.BUS_TYPE_MA, Appinfo.BUS_TYPE_NA1, Appinfo.BUS_TYPE_NA2, Appinfo.BUS_TYPE_HWA, Appinfo.BUS_TYPE_DAM, Appinfo.BUS_TYPE_JANG, Appinfo.BUS_TYPE_HAM};
		// Matched to types by position, so both arrays must keep the same order and length; "" or
		// any unknown type gives black.
		int[] colors = {0xFFE3471A, 0xFFD2A303, 0xFF137E09, 0xFF0375AA, 0xFF4B4A92, 0xFFDA42F6, 0xFFE39D17, 0xFF03A803, 0xFF004238, 0xFF003EA4, 0xFF03A803};
		int i = java.util.Arrays.asList(types).indexOf(bt);
		return i<0 ? Color.BLACK : colors[i];
	}
	
	//행 하나를 채운다 (이름, 부가정보, 줄 배경)
	private View row(int layout, View v, int position, String name, CharSequence sub)
	{
		if(v==null){
			v = getLayoutInflater().inflate(layout, null);
		}
		// Recycled rows keep their old state, so background, sizes and color are set on every
		// bind; odd positions get rowcolor and even ones white.
		v.findViewById(R.id.row_bg).setBackgroundResource(position%2==1 ? R.color.rowcolor : R.color.white);
		TextView nameView = (TextView)v.findViewById(R.id.stationName);
		TextView subView = (TextView)v.findViewById(R.id.nextStation);
		nameView.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
		subView.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
		nameView.setTextColor(Color.BLACK);
		nameView.setText(name);
		subView.setText(sub);
		return v;
	}
	
	/*
	 * 정류장 목록: "번호--이름--다음" 문자열 또는 stationList, 노선 정류장 목록이면 버스 위치(hm)를 표시한다.
	 */
	public class paStation extends ArrayAdapter<Object> {
		private int layout;
		/**
		 * Maps snum to a two-element String array: element 1 is the text shown, and element 0
		 * picks the color, "j" for orange and anything else for blue.
		 */
		private HashMap<?, ?> where;

		@SuppressWarnings("unchecked")
		public paStation(Context context, int layout, ArrayList<?> items) {
			super(context, layout, (List<Object>) items);
			this.layout = layout;
		}

		public paStation(Context context, int layout, ArrayList<?> items, HashMap<?, ?> where) {
			this(context, layout, items);
			this.where = where;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			View v;
			if(item instanceof stationList){
				stationList s = (stationList)item;
				// The subtitle shows the region, then the next stop with sfnum in parentheses, for
				// example 나주 | next(1234).
				v = row(layout, convertView, position, s.getSname(), Html.fromHtml(findRegionTxt(s.getSnum())+" | "+s.getSnext()+"("+s.getSfnum()+")"));
				TextView busView = (TextView)v.findViewById(R.id.busWhere);
				if(busView!=null){
					String[] bus = where==null ? null : (String[])where.get(s.getSnum());
					// Visibility is reset on every bind because a recycled row may still show
					// another stop's bus.
					busView.setVisibility(bus==null ? View.GONE : View.VISIBLE);
					if(bus!=null){
						busView.setText(bus[1]);
						busView.setTextColor("j".equals(bus[0]) ? Color.rgb(255, 120, 0) : Color.BLUE);
					}
				}
			}else{
				// String items need at least three parts, as in "n101--name--next"; s[0] gives the
				// region, and fewer parts throw ArrayIndexOutOfBoundsException.
				String[] s = item.toString().split("--");
				v = row(layout, convertView, position, s[1], Html.fromHtml(findRegionTxt(s[0])+" | "+s[2]));
			}
			return v;
		}
	}
	
	/*
	 * 노선 목록: "번호--이름--설명" 문자열 또는 busList (번호가 없는 줄은 제목)
	 */
	public class paBus extends ArrayAdapter<Object> {
		private int layout;

		@SuppressWarnings("unchecked")
		public paBus(Context context, int layout, ArrayList<?> items) {
			super(context, layout, (List<Object>) items);
			this.layout = layout;
		}

		public paBus(Context context, int layout, ArrayList<?> items, String mode) {
			this(context, layout, items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				v = getLayoutInflater().inflate(layout, null);
			}
			Object item = getItem(position);
			String bnum, name, etc;
			if(item instanceof busList){
				busList b = (busList)item;
				bnum = b.getBnum();
				name = b.getBname();
				etc = b.getBetc();
			}else{
				String[] s = item.toString().split("--");
				bnum = s[0];
				name = s[1];
				etc = s[2];
			}
			TextView busName = (TextView)v.findViewById(R.id.busName);
			TextView busEtc = (TextView)v.findViewById(R.id.busEtc);
			busName.setTextSize(Appinfo.CONFIG_MAINFONTSIZE);
			busEtc.setTextSize(Appinfo.CONFIG_SUBFONTSIZE);
			busName.setText(name);
			busEtc.setText(etc==null ? "" : etc);
			// Trace: a null bnum gives gray; "d12" has region order 2, so "D" yields DAM's color;
			// "123" and "" both become "G", so the color comes from the configured 광주 name lists,
			// matched by bus name.
			busName.setTextColor(bnum==null ? Color.GRAY : busColor(busType(name, bnum.length()>0 && regionOrder(bnum)>0 ? bnum.substring(0,1).toUpperCase() : "G")));
			return v;
		}
	}
	
	/*
	 * 즐겨찾기 정류장+버스: "번호__노선--이름--설명"
	 */
	public class paB_S extends ArrayAdapter<String> {
		private int layout;

		public paB_S(Context context, int layout, ArrayList<String> items) {
			super(context, layout, items);
			this.layout = layout;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// s[0] holds the stop number and route joined by "__", and findRegionTxt reads only
			// its first character.
			String[] s = getItem(position).split("--");
			return row(layout, convertView, position, s[1], Html.fromHtml(findRegionTxt(s[0])+" | "+s[2]));
		}
	}
	
	/*
	 * 다이얼로그 메뉴 (SubList 의 제목과 그림)
	 */
	public class CustomAdapter extends ArrayAdapter<SubList> {
		private int layout;

		public CustomAdapter(Context context, int layout, Vector<SubList> items, Activity activity) {
			super(context, layout, items);
			this.layout = layout;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				v = getLayoutInflater().inflate(layout, null);
			}
			SubList s = getItem(position);
			((TextView)v.findViewById(R.id.subTitle)).setText(s.getTitle());
			ImageView img = (ImageView)v.findViewById(R.id.subImg);
			img.setImageDrawable(s.getImg());
			img.setVisibility(s.getImg()==null ? View.GONE : View.VISIBLE);
			return v;
		}
	}
}
