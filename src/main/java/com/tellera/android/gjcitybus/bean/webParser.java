/*
 * Loads the app's runtime settings and bus route list from a JSON setup page into static Appinfo
 * fields, reads notices from a web page, and sends page-view logs over HTTP. loadServer requests
 * the setup page with uid and ver, and hands any failure to loadServerTmp, which parses a fixed
 * page the same way. Both group bus names into five type arrays through list2Array. Other screens
 * read these Appinfo fields: for example, bus compares SERVER_DB_TYPE with CONFIG_DB_TYPE_WEB to
 * choose between web search and local DB search. UserLog sends a request only while SERVER_LOG is
 * above zero.
 */
package com.tellera.android.gjcitybus.bean;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Jericho Open Source HTML Parser 를 이용해서 웹페이지를 분석한다.
 *
 */
public class webParser extends NavigationActivity {

	protected gcDB tdb = null;

	/**
	 * Requests the setup JSON with 3-second connect and read timeouts. Any exception, including a
	 * parse, cast or number error partway through, is printed and handed to loadServerTmp. Appinfo
	 * fields written before the failure keep their new values until the fallback overwrites them.
	 */
	public void loadServer( String uid , int ver){

		try {

			final URL serverData = new URL("http://bus-server.example:8080/set/server.jsp?num="+ uid +"&ver="+ver);
			URLConnection conn = serverData.openConnection();

			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			InputStreamReader in = new InputStreamReader(conn.getInputStream(),"UTF-8");
			JSONObject root = (JSONObject) JSONValue.parse(in);
			in.close();

		    JSONArray servers = (JSONArray) root.get("setup");

		    // Each element overwrites the same static fields, so when there are several setup
		    // entries the last one wins. An empty array leaves them all unchanged.
		    for ( int i = 0 ; i < servers.size() ;i++ ){

				JSONObject obj = (JSONObject) servers.get(i);

				// Numeric settings arrive as JSON strings. A missing key or non-numeric text makes
				// Integer.parseInt throw, which sends control to the catch.
				Appinfo.SERVER_VER = Integer.parseInt((String) obj.get("ver"));
				Appinfo.SERVER_NOITCE =  Integer.parseInt((String) obj.get("noti"));
				Appinfo.SERVER_INFO = Integer.parseInt((String) obj.get("infoserver"));
				Appinfo.SERVER_DB = Integer.parseInt((String) obj.get("db"));
				Appinfo.SERVER_DB_TYPE =  Integer.parseInt((String) obj.get("dbtype"));
				Appinfo.SERVER_BDB =  Integer.parseInt((String) obj.get("bdb"));
				Appinfo.SERVER_LOG = Integer.parseInt((String) obj.get("log"));

				Appinfo.APP_BUSWHERE_URL = (String) obj.get("b_url");
				Appinfo.APP_STATION_URL = (String) obj.get("s_url");
				Appinfo.APP_HOST = (String) obj.get("host");
				Appinfo.APP_REFERER = (String) obj.get("referer");

				Appinfo.SERVER_CF = (String) obj.get("cf");
				Appinfo.SERVER_CFTIME = Integer.parseInt((String) obj.get("cftime"));
				Appinfo.SERVER_CFH = Integer.parseInt((String) obj.get("cfh"));

				Appinfo.expTimeGj = (String) obj.get("exptgj");
				Appinfo.expTimeNj = (String) obj.get("exptnj");
				Appinfo.expTimeJs = (String) obj.get("exptjs");
				Appinfo.expTimeDy = (String) obj.get("exptdy");
				Appinfo.expTimeHs = (String) obj.get("expths");
				Appinfo.expTimeHp = (String) obj.get("expthp");

				// Tags the first expiry text with the info server in use. For example, infoserver
				// "1" gives "(Server2) " followed by the exptgj value.
				if (Appinfo.SERVER_INFO == 0) {
					Appinfo.expTimeGj = "(Server1) " + Appinfo.expTimeGj;
				} else {
					Appinfo.expTimeGj = "(Server2) " + Appinfo.expTimeGj;
				}

				// A local setting of "N" overrides the server's dbtype, so bus searches over the
				// web instead of the local database.
				if ("N".equals(Appinfo.CONFIG_DBUSEYN)) {
					Appinfo.SERVER_DB_TYPE = Appinfo.CONFIG_DB_TYPE_WEB;
				}

				Appinfo.adamkey = ((String) obj.get("adfitkey"));
		    }


		    JSONArray buses = (JSONArray) root.get("bus");

			final ArrayList<String> gp = new ArrayList<String>();
			final ArrayList<String> gan = new ArrayList<String>();
			final ArrayList<String> ji = new ArrayList<String>();
			final ArrayList<String> ma = new ArrayList<String>();
			final ArrayList<String> gong = new ArrayList<String>();

			// A new list replaces the old one, so it holds exactly this response's bus entries, in
			// response order.
			Appinfo.setBusList = new ArrayList<busList>();

		    for ( int i = 0 ; i < buses.size() ;i++ ){

				JSONObject obj = (JSONObject) buses.get(i);

				String bnum = (String) obj.get("bnum");
				String bname = (String) obj.get("bname");
				String btype = (String) obj.get("btype");

				busList al = new busList();

				al.setBnum(bnum);
				al.setBname(bname);

				// Every entry goes into setBusList. Its name also joins one of five type lists
				// when btype is "1" to "5"; any other btype, or none, leaves it only here.
				Appinfo.setBusList.add(al); 
				// Save Array List.

				if ("1".equals(btype)) { gp.add(bname); }
				else if ("2".equals(btype)) { gan.add(bname); }
				else if ("3".equals(btype)) { ji.add(bname); }
				else if ("4".equals(btype)) { ma.add(bname); }
				else if ("5".equals(btype)) { gong.add(bname); }

		    }

		    // Each array is rebuilt even when empty, so a type with no buses becomes zero-length
		    // rather than keeping names from an earlier response.
		    Appinfo.CONFIG_BUS_TYPE_GP = list2Array(gp);
		    Appinfo.CONFIG_BUS_TYPE_GAN = list2Array(gan);
		    Appinfo.CONFIG_BUS_TYPE_JI = list2Array(ji);
		    Appinfo.CONFIG_BUS_TYPE_MA = list2Array(ma);
		    Appinfo.CONFIG_BUS_TYPE_GONG = list2Array(gong);


		} catch (Exception e) {
			e.printStackTrace();
			// If the fallback page fails as well, that error is only printed and no further
			// attempt is made.
			loadServerTmp( uid , ver);
		}

	}


	/**
	 * Reads a fixed setup page and applies the same field mapping, Server1/Server2 tag, local DB
	 * override and bus-type grouping as loadServer. Keep both methods in step when the JSON keys
	 * change.
	 */
	public void loadServerTmp( String uid , int ver ){

		try {

			final URL serverData = new URL("http://bus-server.example/set/server.html");
			URLConnection conn = serverData.openConnection();

			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			InputStreamReader in = new InputStreamReader(conn.getInputStream(),"UTF-8");
			JSONObject root = (JSONObject) JSONValue.parse(in);
			in.close();

		    JSONArray servers = (JSONArray) root.get("setup");

		    for ( int i = 0 ; i < servers.size() ;i++ ){

				JSONObject obj = (JSONObject) servers.get(i);

				Appinfo.SERVER_VER = Integer.parseInt((String) obj.get("ver"));
				Appinfo.SERVER_NOITCE =  Integer.parseInt((String) obj.get("noti"));
				Appinfo.SERVER_INFO = Integer.parseInt((String) obj.get("infoserver"));
				Appinfo.SERVER_DB = Integer.parseInt((String) obj.get("db"));
				Appinfo.SERVER_DB_TYPE =  Integer.parseInt((String) obj.get("dbtype"));
				Appinfo.SERVER_BDB =  Integer.parseInt((String) obj.get("bdb"));
				Appinfo.SERVER_LOG = Integer.parseInt((String) obj.get("log"));

				Appinfo.APP_BUSWHERE_URL = (String) obj.get("b_url");
				Appinfo.APP_STATION_URL = (String) obj.get("s_url");
				Appinfo.APP_HOST = (String) obj.get("host");
				Appinfo.APP_REFERER = (String) obj.get("referer");

				Appinfo.SERVER_CF = (String) obj.get("cf");
				Appinfo.SERVER_CFTIME = Integer.parseInt((String) obj.get("cftime"));
				Appinfo.SERVER_CFH = Integer.parseInt((String) obj.get("cfh"));

				Appinfo.expTimeGj = (String) obj.get("exptgj");
				Appinfo.expTimeNj = (String) obj.get("exptnj");
				Appinfo.expTimeJs = (String) obj.get("exptjs");
				Appinfo.expTimeDy = (String) obj.get("exptdy");
				Appinfo.expTimeHs = (String) obj.get("expths");
				Appinfo.expTimeHp = (String) obj.get("expthp");

				if (Appinfo.SERVER_INFO == 0) {
					Appinfo.expTimeGj = "(Server1) " + Appinfo.expTimeGj;
				} else {
					Appinfo.expTimeGj = "(Server2) " + Appinfo.expTimeGj;
				}

				if ("N".equals(Appinfo.CONFIG_DBUSEYN)) {
					Appinfo.SERVER_DB_TYPE = Appinfo.CONFIG_DB_TYPE_WEB;
				}

				Appinfo.adamkey = ((String) obj.get("adfitkey"));
		    }


		    JSONArray buses = (JSONArray) root.get("bus");

			final ArrayList<String> gp = new ArrayList<String>();
			final ArrayList<String> gan = new ArrayList<String>();
			final ArrayList<String> ji = new ArrayList<String>();
			final ArrayList<String> ma = new ArrayList<String>();
			final ArrayList<String> gong = new ArrayList<String>();

			Appinfo.setBusList = new ArrayList<busList>();

		    for ( int i = 0 ; i < buses.size() ;i++ ){

				JSONObject obj = (JSONObject) buses.get(i);

				String bnum = (String) obj.get("bnum");
				String bname = (String) obj.get("bname");
				String btype = (String) obj.get("btype");

				busList al = new busList();

				al.setBnum(bnum);
				al.setBname(bname);

				Appinfo.setBusList.add(al); 
				// Save Array List.

				if ("1".equals(btype)) { gp.add(bname); }
				else if ("2".equals(btype)) { gan.add(bname); }
				else if ("3".equals(btype)) { ji.add(bname); }
				else if ("4".equals(btype)) { ma.add(bname); }
				else if ("5".equals(btype)) { gong.add(bname); }

		    }

		    Appinfo.CONFIG_BUS_TYPE_GP = list2Array(gp);
		    Appinfo.CONFIG_BUS_TYPE_GAN = list2Array(gan);
		    Appinfo.CONFIG_BUS_TYPE_JI = list2Array(ji);
		    Appinfo.CONFIG_BUS_TYPE_MA = list2Array(ma);
		    Appinfo.CONFIG_BUS_TYPE_GONG = list2Array(gong);

		} catch (Exception e) {
			// An unreadable fallback page ends here too, like the first page's errors in loadServer.
			e.printStackTrace();
		}


	}


	/**
	 * Copies the list into a new array of the same length and order. An empty list gives a
	 * zero-length array.
	 */
	@Override
	public String[] list2Array ( ArrayList<String> al ){

		String arr[] = new String[al.size()];

		for ( int i = 0 ; i < al.size() ;i++ ){
			arr[i] = al.get(i);
		}

		return arr;

	}


	/**
	 * Turns every td cell of the notice page into a Notice from its type, date and content
	 * attributes and its text. The result is never null; after an error it holds only the notices
	 * added before the failure.
	 */
	public ArrayList<Notice> loadnoti(){

		ArrayList<Notice> al = new ArrayList<Notice>();

		try {

			final URL noticeUrl = new URL(Appinfo.KCWZZ_URL_NOTI);
						
			Source source = new Source(noticeUrl);
			source.fullSequentialParse();
				
			List<Element> cells = source.getAllElements("td");

			for (Iterator<Element> e = cells.iterator(); e.hasNext();) {

				Element cell = e.next();
				// A cell whose type attribute is missing or non-numeric throws here, so the first
				// bad cell ends both passes.
				int type = Integer.parseInt(cell.getAttributeValue("type"));

				String date = cell.getAttributeValue("date");
				String url = cell.getAttributeValue("content");
				String str = cell.getTextExtractor().toString();

				if (type == 0) {
					al.add(new Notice(type, date, str, url));
				}
			}

			// The second pass over the same cells appends the non-zero types. Type 0 notices
			// therefore come first, and page order is kept inside each group: types 2,0,1,0 come
			// out as 0,0,2,1.
			for (Iterator<Element> e = cells.iterator(); e.hasNext();) {

				Element cell = e.next();
				int type = Integer.parseInt(cell.getAttributeValue("type"));

				String date = cell.getAttributeValue("date");
				String url = cell.getAttributeValue("content");
				String str = cell.getTextExtractor().toString();

				if (type != 0) {
					al.add(new Notice(type, date, str, url));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return al;

	}// loadnoti


	/**
	 * Reports a page view by requesting userlog.php with the phone number and title. The response
	 * is parsed and discarded, and errors are only printed.
	 */
	public void UserLog( String title ) {

		if ( Appinfo.SERVER_LOG > 0 ) {

			// Level 2 overwrites the stored phone number itself with dashes, so the change stays
			// in Appinfo for every later call.
			if ( Appinfo.SERVER_LOG == 2 ) {

				Appinfo.PHONE_NUMBER = "----------";

			}

			final String userLog = Appinfo.KCWZZ + "userlog.php?phone="+ Appinfo.PHONE_NUMBER +"&page="+ title;

			try {

				final URL kcwzz = new URL(userLog);
				Source source = new Source(kcwzz);
				source.fullSequentialParse();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}// UserLog


}
