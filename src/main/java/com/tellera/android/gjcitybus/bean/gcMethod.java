/*
 * Fetches live bus locations, stop arrivals, timetables, notices, server settings and station or
 * line records from remote sources and turns them into the app's bean objects. Location and
 * arrival lookups dispatch on the first letter of the id: n, h, p, d and j pick per-region
 * parsers, while other ids go to gj_where or gj_where2 for locations and gj or gj2 for arrivals,
 * chosen by Appinfo.SERVER_INFO. loadServer fills that choice from a config page, together with
 * the endpoint, Host and Referer the POST-based paths use. Location results map stop numbers to
 * String[4] rows and hold the full row list under al; arrival results are ArriveList items.
 */
package com.tellera.android.gjcitybus.bean;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Declares no fields of its own. Each lookup method opens its own connection. Shared state lives
 * in static Appinfo fields: they are read for keys, URLs and the server choice, and they are
 * written by loadServer, nj, gj and gj2.
 */
public class gcMethod extends NavigationActivity {

	public gcMethod() {
		super();
	}
	
	/**
	 * Returns s, or the fallback ws only when s is null; an empty string is returned unchanged. A
	 * value built by string concatenation is never null, so a missing field reaches this method as
	 * the four-letter text null and passes through.
	 */
	public String isNull(String s,String ws){
		String r = ws;
		if(s==null)
			r = ws;
		else
			r = s;
		return r;
	}
	
	/**
	 * Dispatches a line id on its first character. Ids starting with n, h or p return from their
	 * own parsers. Ids starting with d or j fall through to the HTML table scrape below, with that
	 * letter removed. Any other id goes to gj_where or gj_where2 depending on Appinfo.SERVER_INFO,
	 * and gj_where is used when it matches neither constant.
	 */
	public HashMap buswhere(String snum,ArrayList<stationList> station){
		String url="";
		String preFix="";
		
		if(snum.indexOf("n")==0){
			return nj_where(snum,station); //나주 실시간 위치
		}else if(snum.indexOf("d")==0){
			// replace removes every d in the id, not only the leading one; for example d123
			// becomes the lID value 123.
			snum = snum.replace("d", "");
			url="http://bis.damyang.go.kr/app/mobile/bus_realtime/bus_location2.jsp?hdMode=NAME_L&txtKeyword=1&lID="+snum;
			preFix = "d";//담양
		}else if(snum.indexOf("j")==0){
			snum = snum.replace("j", "");
			url="http://bis.jangseong.go.kr/app/mobile/bus_realtime/bus_location2.jsp?hdMode=NAME_L&txtKeyword=1&lID="+snum;
			preFix = "j";//장성
		}else if(snum.indexOf("h")==0){
			return hs_where(snum,station);//화순
		}else if(snum.indexOf("p")==0){
			return hp_where(snum,station);//함평
		} else if(Appinfo.SERVER_INFO==Appinfo.CONFIG_INFOTYPE_API) {
			return gj_where(snum);//광주
		} else if(Appinfo.SERVER_INFO==Appinfo.CONFIG_INFOTYPE_BUS) {
			return gj_where2(snum);//광주
		}else{
			return gj_where(snum);//광주
		}
		
		// From here on, only d and j ids run. The page's tr rows are scanned in order, so a stop
		// header row must come before the bus row that belongs to it.
		HashMap whereMap = new HashMap();
		String[] cal;
		List<Element> rows;
		ArrayList<String[]> locList = new ArrayList<String[]>();
		String lpItem = "";
		String lpArs = "";
		// snums holds the stop number of the last header row until a bus row uses it, then it is
		// reset to empty.
		String snums = "";
		try{
			// Jericho fetches and parses the page itself. A network or parse failure jumps to the
			// catch below, and the caller gets a map holding only the al list.
			Source source = new Source(new URL(url));
			source.fullSequentialParse();
			rows = source.getAllElements("tr");
			
			for(Element list : rows){
				String content = list.toString();
				// A row whose markup contains this class string is a stop header. Its text starts
				// with a bracketed number: for example "[0012]Name" gives snums "12", because
				// parseInt drops the leading zeros, and lpArs "Name".
				if (content.indexOf("ic4 pd4 bdbx")>-1) {// 정거장 번호
					lpItem = list.getTextExtractor().toString();
					snums = ""+Integer.parseInt(lpItem.split("]")[0].replace("[", ""));//정거장번호
					lpArs = list.getTextExtractor().toString().split("]")[1];//정거장명(반대방향)
				} else {
					// Only the first non-header row after each header produces an entry, because
					// snums is cleared once it is used. Rows before the first header are ignored.
					if (!snums.equals("")) {
						String lowPlate ="y"; // 노선 저상여부
						cal = new String[4];
						// A low-floor marker anywhere in the row's markup switches the plate flag
						// from y to j. The other location parsers use the same two codes.
						if (content.indexOf("저상")>-1) {
							lowPlate ="j"; //저상버스
						}
						cal[0] = lowPlate;
						cal[1] = list.getTextExtractor().toString();;
						cal[1] = cal[1].replace("(일반)", "");
						cal[1] = cal[1].replace("(저상)", "");
						// Moves the last five characters onto a new line; for example "AB12345"
						// becomes "AB\n12345". Text shorter than five characters throws, and the
						// outer catch then ends the whole scan with the entries gathered so far.
						cal[1] = cal[1].substring(0,cal[1].length()-5)+"\n"+cal[1].substring(cal[1].length()-5,cal[1].length());
						// The key is the region letter plus the stop number, for example d plus 12
						// gives "d12". The map holds the same array whose slots 2 and 3 are filled
						// next, so the entry sees them. A later bus at the same stop replaces the
						// map entry, but both rows stay in locList.
						whereMap.put(preFix+snums,cal);
						cal[2] = preFix+snums;
						cal[3] = lpArs;//도착안내
						locList.add(cal);
						snums = "";
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The al entry holds an ArrayList, not a String[], so anyone iterating the map's values
		// must treat that key separately.
		whereMap.put("al",locList);
		return whereMap;
	}

	/**
	 * Location parser for p-prefixed lines. It does not parse the response as JSON. It strips the
	 * wrapper text, splits on closing braces, and turns known field names into semicolons, so that
	 * each bus object becomes a semicolon-separated run of values that is read by position.
	 */
	public HashMap hp_where(String snum, ArrayList<stationList> station) {
		HashMap whereMap = new HashMap();
		String[] cal;
		ArrayList<String[]> locList;
		String url = "";
		
		snum = snum.replace("p", "");
		
		locList = new ArrayList<String[]>();
	
		url = "http://bis.hampyeong.go.kr/busmap/lineBusLocationList?LINE_ID="+snum;
		try{
			Source source = new Source(new URL(url));
			source.fullSequentialParse();
			
			String html = source.toString();					
			html = html.replace("{\"", "");
			html = html.replace("list\":[", "");
			html = html.replace("list\":[", "");
			
			// Splitting on } gives one chunk per object plus a remainder after the last brace,
			// which the loop leaves out by stopping at length-1.
			String[] buss = html.split("[}]");
			
			String curBussIdx =""; 
			String curBussLoc ="";
			String curBnum ="";
			
			for (int j = 0; j < buss.length-1; j++) {
				// After these replacements, quotes, colons and commas are gone and the values sit
				// between semicolons. The positions read below depend on the field order the
				// server sends, so an added or reordered field shifts every index.
				buss[j] = buss[j].replace(",BUSSTOP_NAME","");
				buss[j] = buss[j].replace("BUSSTOP_NAME","");
				buss[j] = buss[j].replace("\"", "");
				buss[j] = buss[j].replace("NEXT_BUSSTOP", ";");
				buss[j] = buss[j].replace("CURR_BUSSTOP_SEQ", ";");
				buss[j] = buss[j].replace("LONGITUDE", ";");
				buss[j] = buss[j].replace("BUS_ID", ";");
				buss[j] = buss[j].replace("LATITUDE", ";");
				buss[j] = buss[j].replace("RETURN_SEQ", ";");
				buss[j] = buss[j].replace(":", "");
				buss[j] = buss[j].replace(",", "");
				// Removing RUN_FLAG0 is the only cleanup step that hs_where does not also perform.
				buss[j] = buss[j].replace("RUN_FLAG0", "");
				// Fewer than five parts makes the index reads below throw; the outer catch then
				// ends the loop and keeps the rows built so far.
				String[] jsql = buss[j].split(";");
				
				// Position 0 becomes cal[3] and position 4 becomes cal[1], the bus label. Position
				// 2 is matched against the station list.
				curBussIdx = jsql[0];
				curBussLoc = jsql[4];
				curBnum = curBussIdx;
				// station number of the current stop, empty when not found
				snum = "";
				// Linear scan for the first station whose Bsidx equals the parsed value. With no
				// match the key stays empty, so all unmatched buses share the empty key in
				// whereMap, each overwriting the last, while locList keeps every one.
				for(int i=0;i<station.size();i++){
					stationList tmpSl = station.get(i);
					if(jsql[2].equals(tmpSl.getBsidx())){
						snum = tmpSl.getSnum();
						break;
					}
				}
				cal = new String[4];
				// The plate flag is fixed at y here; none of the parsed values can set j.
				cal[0] = "y";
				cal[1] = curBussLoc;
				whereMap.put(snum,cal);
				cal[2] = snum;
				cal[3] = curBnum;
				locList.add(cal);
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		whereMap.put("al",locList);
		return whereMap;
	}
	

	/**
	 * Location parser for h-prefixed lines, using the same chunk-and-position approach as
	 * hp_where. The two differ only in host and in the RUN_FLAG0 step, so any change to the
	 * cleanup must keep the value positions the same for both.
	 */
	public HashMap hs_where(String snum, ArrayList<stationList> station) {
		HashMap whereMap = new HashMap();
		String[] cal;
		ArrayList<String[]> locList;
		String url = "";
		
		snum = snum.replace("h", "");
		
		locList = new ArrayList<String[]>();
	
		url = "http://bis.hwasun.go.kr/busmap/lineBusLocationList?LINE_ID="+snum;
		try{
			Source source = new Source(new URL(url));
			source.fullSequentialParse();
			
			String html = source.toString();					
			html = html.replace("{\"", "");
			html = html.replace("list\":[", "");
			html = html.replace("list\":[", "");
			
			String[] buss = html.split("[}]");
			
			String curBussIdx =""; 
			String curBussLoc ="";
			String curBnum ="";
			
			for (int j = 0; j < buss.length-1; j++) {
				buss[j] = buss[j].replace(",BUSSTOP_NAME","");
				buss[j] = buss[j].replace("BUSSTOP_NAME","");
				buss[j] = buss[j].replace("\"", "");
				buss[j] = buss[j].replace("NEXT_BUSSTOP", ";");
				buss[j] = buss[j].replace("CURR_BUSSTOP_SEQ", ";");
				buss[j] = buss[j].replace("LONGITUDE", ";");
				buss[j] = buss[j].replace("BUS_ID", ";");
				buss[j] = buss[j].replace("LATITUDE", ";");
				buss[j] = buss[j].replace("RETURN_SEQ", ";");
				buss[j] = buss[j].replace(":", "");
				buss[j] = buss[j].replace(",", "");
				// As in hp_where, the value at position 2 is compared with each station's Bsidx,
				// and a chunk with fewer than five parts ends the loop through the outer catch.
				String[] jsql = buss[j].split(";");
				
				curBussIdx = jsql[0];
				curBussLoc = jsql[4];
				curBnum = curBussIdx;
				// station number of the current stop, empty when not found
				snum = "";
				// The first matching station wins. Without a match the row is keyed by the empty
				// string.
				for(int i=0;i<station.size();i++){
					stationList tmpSl = station.get(i);
					if(jsql[2].equals(tmpSl.getBsidx())){
						snum = tmpSl.getSnum();
						break;
					}
				}
				cal = new String[4];
				cal[0] = "y";
				cal[1] = curBussLoc;		
				whereMap.put(snum,cal);
				
				cal[2] = snum;
				cal[3] = curBnum;
				locList.add(cal);
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		whereMap.put("al",locList);
		return whereMap;
	}

	/**
	 * Location lookup for unprefixed line ids through the XML API, with Appinfo.BUSKEY in the
	 * query. For each BUSLOCATION under every BUSLOCATION_LIST it reads the current stop id, the
	 * car number and the low-floor flag. Each of these reads has its own try, so a missing tag
	 * leaves that value at its default of empty or y.
	 */
	public HashMap gj_where(String snum) {
		HashMap whereMap = new HashMap();
		String[] cal;
		ArrayList<String[]> locList;
		String url = "";		
		url = "http://api.gwangju.go.kr/xml/busLocationInfo?serviceKey="+Appinfo.BUSKEY+"&LINE_ID="+snum;
		
		locList = new ArrayList<String[]>();
		
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
	
	
			// DocumentBuilder.parse fetches the URL directly. A failure here, or anywhere outside
			// the inner tries, leaves only the entries gathered before it.
			Document doc = db.parse(url);
			org.w3c.dom.Element root = doc.getDocumentElement();
			root.normalize();
			
			NodeList n_list1 = root.getElementsByTagName("BUSLOCATION_LIST");
	
			for (int q = 0; q < n_list1.getLength(); q++) {
				Node item1 = n_list1.item(q);
				if (item1.getNodeType() == Node.ELEMENT_NODE) {// ITEM 갯수만큼
	
					org.w3c.dom.Element element2 = (org.w3c.dom.Element) item1;
					NodeList n_list2 = element2.getElementsByTagName("BUSLOCATION");
					for (int w = 0; w < n_list2.getLength(); w++) {// for 내부 시작
						String jStr = "y";
						org.w3c.dom.Element element3 = (org.w3c.dom.Element) element2.getElementsByTagName("BUSLOCATION").item(w);
						// Requires a BUS_ID child even though its value is not read. Without one
						// this line throws outside the inner tries, and the outer catch ends the
						// whole scan.
						element3.getElementsByTagName("BUS_ID").item(0).getChildNodes();
						String curBussIdx = ""; //정거장 번호
						String curBussLoc = ""; //차량 번호
						try{ //정거장 번호
							curBussIdx = ((org.w3c.dom.Element)element3.getElementsByTagName("CURR_STOP_ID").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{//버스 번호
							
							curBussLoc = ((org.w3c.dom.Element)element3.getElementsByTagName("CARNO").item(0)).getChildNodes().item(0).getNodeValue();
							try{
								// Moves the last five characters onto a new line; for example
								// "AB1234567" gives "AB12\n34567". For a shorter value the
								// exception is swallowed before the assignment, so the raw car
								// number stays.
								curBussLoc = curBussLoc.substring(0,curBussLoc.length()-5)+"\n"+curBussLoc.substring(curBussLoc.length()-5,curBussLoc.length());
							}catch(Exception ignored){
							}
						}catch(Exception ex){
							
						}
						try{
							String lowBus = ((org.w3c.dom.Element)element3.getElementsByTagName("LOW_BUS").item(0)).getChildNodes().item(0).getNodeValue();
							// LOW_BUS equal to 1 gives j; any other value, or a missing tag, keeps
							// y.
							if(lowBus.equals("1")){
								jStr = "j";
							}
						}catch(Exception ex){}
						
						cal = new String[4];
						cal[0] = jStr;
						cal[1] = curBussLoc;
						
						// Keyed by the raw stop id without any region letter. A missing
						// CURR_STOP_ID puts the row under the empty key.
						whereMap.put(curBussIdx,cal);
						cal[2] = curBussIdx;
						cal[3] = "";//도착안내
						locList.add(cal);
					}// for 내부 끝
				}
			} // 버스위치 for끝
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		whereMap.put("al",locList);
		return whereMap;
	}
	

    /**
     * Location lookup used when Appinfo.SERVER_INFO equals CONFIG_INFOTYPE_BUS. It posts LINE_ID
     * as a UTF-8 form to Appinfo.APP_BUSWHERE_URL, with Host and Referer headers taken from
     * Appinfo. loadServer is what sets all three values.
     */
    public HashMap gj_where2(String snum) {
        String url = Appinfo.APP_BUSWHERE_URL;
        HashMap whereMap = new HashMap();
        ArrayList<String[]> locList = new ArrayList<>();
        InputStream is;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);


            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("LINE_ID", snum));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            httppost.setHeader("Host", Appinfo.APP_HOST);
            httppost.setHeader("Referer", Appinfo.APP_REFERER);

            // If the request fails, is becomes null. The read below then throws, aLoc becomes
            // empty, and the result holds only an empty al list.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
            is = null;
        }

        try {
            String aLoc;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line2;
                while ((line2 = reader.readLine()) != null) {
                    sb.append(line2 + "\n");
                }
                is.close();
                aLoc = sb.toString();
            } catch (Exception e2) {
                e2.printStackTrace();
                aLoc = "";
            }

            aLoc = aLoc.replace("{\"", "");
            aLoc = aLoc.replace("list\":[", "");
            aLoc = aLoc.replace("list\":[", "");
            // Splitting on } gives one chunk per object. Only chunks containing BUSSTOP_NAME are
            // treated as bus entries, and the rest, including the final remainder, are passed
            // over.
            String[] buss = aLoc.split("[}]");
            boolean isFirst = true;
            for (int i = 0; i < buss.length; i++) {
                if (buss[i].indexOf("BUSSTOP_NAME") > -1) {
                    // Cleanup turns the chunk into comma-separated KEY:value items: the
                    // list-closing sequence becomes a comma, quotes are removed, and the comma
                    // before BUSSTOP_NAME is dropped.
                    buss[i] = buss[i].replace("],\"", ",");
                    buss[i] = buss[i].replace("\"", "");
                    buss[i] = buss[i].replace(",BUSSTOP_NAME","BUSSTOP_NAME");

                    isFirst = true;
                } else {
                    isFirst = false;
                }
                if(isFirst) {
                    // Because quotes are already removed, this matches a car number sent as JSON
                    // null, and such a chunk creates no row.
                    if(buss[i].indexOf("CARNO:null") > -1) {//버스 정보가 없다면 생략
                        continue;
                    }
                    // Each item is split on colons and the value is taken from index 1. If a
                    // matched key has an empty value, the split leaves a single part, the read
                    // throws, and the outer catch ends the parse with the rows built so far.
                    String[] itemVal = buss[i].split(",");
                    String[] dataCheck = null;
                    String strVlunPlate = "";
                    String strVlunSteop = "";
                    String strVlunSteopNum = "";
                    for (int j = 0; j < itemVal.length; j++) {
                        dataCheck = itemVal[j].split(":");
                        "BUS_ID".equals(dataCheck[0]);
                        if("BUSSTOP_ID".equals(dataCheck[0])) {
                            strVlunSteopNum = dataCheck[1];
                        }
                        if("CARNO".equals(dataCheck[0])) {
                            String strVal = dataCheck[1];
                            // Same five-character split as the other parsers; a car number shorter
                            // than five characters throws and ends the parse through the outer
                            // catch.
                            strVal = strVal.substring(0, strVal.length() - 5) + "\n" + strVal.substring(strVal.length() - 5, strVal.length());
                            strVlunSteop = strVal;
                        }
                        // CARDY and LOW_BUS both set the plate flag, so whichever appears later in
                        // the chunk wins. With neither present the flag stays empty rather than y.
                        if("CARDY".equals(dataCheck[0])) {//0 일반 버스 1 저상 버스
                            strVlunPlate = "1".equals(dataCheck[1]) ? "j" : "y";
                        }
                        if("LOW_BUS".equals(dataCheck[0])) {//0 일반 버스 1 저상 버스
                            strVlunPlate = "1".equals(dataCheck[1]) ? "j" : "y";
                        }
                    }

                    String[] cal = new String[4];
                    cal[0] = strVlunPlate;
                    cal[1] = strVlunSteop;
                    // Keyed by the BUSSTOP_ID value. A chunk without that key is stored under the
                    // empty string.
                    whereMap.put(strVlunSteopNum, cal);
                    cal[2] = strVlunSteopNum;
                    cal[3] = "";//도착안내
                    locList.add(cal);
                }
            }


        } catch (Exception e3) {
            e3.printStackTrace();
        }
        whereMap.put("al",locList);
        return whereMap;
    }
	

	/**
	 * Collects arrivals for num and, when withNum is not empty, for a second stop, then sorts them
	 * together with sortAL. Both lookups share the same bus list, which gj and gj2 shrink as lines
	 * receive arrivals, so removals made by the first call carry into the second.
	 */
	public ArrayList<ArriveList> arrivetime(String num, ArrayList<busList> bus, String withNum) {
		ArrayList<ArriveList> at = arrivetimeParsing(num, bus, true);
		if(!"".equals(withNum)) {
			// Passes false so that the gj path adds no 정보없음 placeholders for the second stop; gj2
			// takes no such flag and adds them anyway.
			ArrayList<ArriveList> at2 = arrivetimeParsing(withNum, bus, false);
			for (int i = 0; i < at2.size(); i++) {
				at.add(at2.get(i));
			}
		}

		return sortAL(at);
	}

	/**
	 * Single-stop form; behaves like the three-argument form with an empty withNum.
	 */
	public ArrayList<ArriveList> arrivetime(String num, ArrayList<busList> bus) {
		ArrayList<ArriveList> at = arrivetimeParsing(num, bus, true);
		return sortAL(at);
	}

	/**
	 * Unsorted lookup with placeholders enabled for the gj path.
	 */
	public ArrayList<ArriveList> arrivetimeParsing(String num, ArrayList<busList> bus) {
		return arrivetimeParsing(num, bus, true);
	}

	/**
	 * Routes a stop id on its first character. n, h and p share the JSON parser nj, d and j scrape
	 * an HTML list through at, and other ids use gj or gj2 according to Appinfo.SERVER_INFO. A
	 * null id returns an empty list. Only gj and gj2 read bus.
	 */
	public ArrayList<ArriveList> arrivetimeParsing(String num, ArrayList<busList> bus, boolean olt_check) {
		tdb =tdb;
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		if(num==null){
			return at;
		}

		if(num.indexOf("n")==0){
			return nj(num); // 나주
		}else if(num.indexOf("d")==0){
			// The letter is stripped for the query, but the prefixed id is passed on as the search
			// number stored in each result.
			String url = "http://bis.damyang.go.kr/gjmap/realTimeBusInfo.do?action=popStationInfo&searchBusStopId="+num.replace("d", "");
			return at(url,num);
		}else if(num.indexOf("j")==0){
			String url = "http://bis.jangseong.go.kr/gjmap/realTimeBusInfo.do?action=popStationInfo&searchBusStopId="+num.replace("j", "");
			return at(url,num);
		}else if(num.indexOf("h")==0){
			return nj(num); // 화순
		}else if(num.indexOf("p")==0){
			return nj(num); // 함평
		} else if(Appinfo.SERVER_INFO==Appinfo.CONFIG_INFOTYPE_API) {
			return gj(num,bus, olt_check); // 광주 도착정보
		} else if(Appinfo.SERVER_INFO==Appinfo.CONFIG_INFOTYPE_BUS) {
			return gj2(num, bus); // 광주 도착정보
		}else{
			return gj(num,bus, olt_check); // 광주 도착정보
		}
	}
	
	/**
	 * Arrival parser for n, h and p stop ids. It picks the endpoint from the first letter and
	 * reads a JSON object, taking the list array, or ARRIVE_LIST for n. Numeric fields are cast to
	 * Long, so a field sent as text throws, and the catch returns the rows built so far. An id
	 * with none of these letters leaves url empty, and the result is an empty list.
	 */
	public ArrayList<ArriveList> nj(String snum) {
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		String url = "";
		String preFix = "";
		
		if (snum.indexOf("n") == 0) {
			url = "http://121.147.206.212/json/arriveApi?BUSSTOP_ID="+snum.replace("n", "");
			preFix = "n";
		} else if (snum.indexOf("h") == 0) {
			url = "http://m.bis.hwasun.go.kr/mobile/busArriveInfoList?BUSSTOP_ID="+snum.replace("h", "");
			preFix = "h";
		}
		
		if (snum.indexOf("p") == 0) {
			url = "http://bis.hampyeong.go.kr/busmap/lineStationArriveInfoList.do?BUSSTOP_ID="+snum.replace("p", "");
			preFix = "p";
		}
		
		
		try {		
			String lineID = "";
			String busID = "";
			String remainTIME = "";
			String busSTOP_ID = "";
			String busSTOP_NAME = "";
			String remainStop = "";
			String lineName = "";
			String lowBus = "";
			String firstLastBus = "";
			String dirPass = "";
			
			URL requestUrl = new URL(url);
			URLConnection conn = requestUrl.openConnection();
			// Connect and read both time out after 3000 ms; a timeout lands in the catch and
			// yields an empty list, because the whole body is parsed before any row is built.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("list");
			
			if("n".equals(preFix)){
				jsonArray = (JSONArray)obj.get("ARRIVE_LIST");
			}
			
			// Replaces the shared Appinfo.setBusList with a new empty list on each call that gets
			// this far. Nothing in this method adds to it.
			Appinfo.setBusList = new ArrayList<>();
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				// The prefix is prepended so that line and stop ids carry the same letter as the
				// search id; for example LINE_ID 12 with prefix n gives n12. A missing value
				// becomes the text null after the prefix.
				lineID = preFix+(Long)jsonObject.get("LINE_ID");
				busID = (String)jsonObject.get("BUS_ID");
				remainTIME = ""+(Long)jsonObject.get("REMAIN_MIN");
				busSTOP_ID = preFix+(Long)jsonObject.get("CURR_STOP_ID");
				busSTOP_NAME = (String)jsonObject.get("BUSSTOP_NAME");
				remainStop = ""+(Long)jsonObject.get("REMAIN_STOP");
				lineName = (String)jsonObject.get("LINE_NAME");
				lowBus = ""+(Long)jsonObject.get("LOW_BUS");
				dirPass = (String)jsonObject.get("DIR_PASS");
				firstLastBus = ""+(Long)jsonObject.get("FIRST_LAST_BUS");
				
				String lpArs  = "";
				
				// FIRST_LAST_BUS 1 marks the first run and 2 the last run; any other value leaves
				// the label empty, which replaces the blank set just below.
				if ("1".equals(firstLastBus)) {
					lpArs = "[첫차]";
				}else if("2".equals(firstLastBus)) {
					lpArs = "[막차]";
				}
				
				ArriveList tmp_at = new ArriveList();						
				tmp_at.setBnum(lineID);
				tmp_at.setBname(lineName);
				tmp_at.setBusNumber(busID);
				tmp_at.setSname(busSTOP_NAME);
				tmp_at.setSnum(busSTOP_ID);
				tmp_at.setFirstLast("");
				tmp_at.setDirEnd(dirPass);
				tmp_at.setMetroFlag("");
				tmp_at.setSearchNum(snum);
				
				tmp_at.setFirstLast(lpArs);
				// busType receives the prefixed line id and the prefix in upper case as the region
				// code, for example n12 and N.
				tmp_at.setBusKind(busType(tmp_at.getBnum(),preFix.toUpperCase()));
				
				// If either the minutes or the stops left equal 1, both texts switch to the
				// arriving-soon pair. Otherwise, for example, 5 and 3 give "5 분" and "3 정거장 전".
				if (!"1".equals(remainTIME) && !"1".equals(remainStop)) {
					tmp_at.setAtime(remainTIME + " 분");
					tmp_at.setSlast(remainStop + " 정거장 전");
				} else {
					tmp_at.setAtime("곧 도착");
					tmp_at.setSlast("잠시 후 도착");
				}
				tmp_at.setLowPlate(("1".equals(lowBus) ? "(저상)" : ""));
				tmp_at.setSearchNum(snum);
				at.add(tmp_at);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return at;
	}
	
	/**
	 * Convenience form with no bus list, so neither gj nor gj2 adds placeholder rows for lines
	 * without arrivals.
	 */
	public ArrayList<ArriveList> arrivetime(String num) {
		return arrivetime(num,null);
	}
	/**
	 * Arrival parser using the same strip-and-split approach as hp_where: every known field name
	 * becomes a semicolon and the values are read by position. Each chunk is parsed inside its own
	 * try, so a chunk with fewer than 24 parts or a short bus id is dropped without affecting the
	 * other chunks.
	 */
	public ArrayList<ArriveList> hs(String url, String type, String num) {
		String[] buss = null;
		String[] path1 = null;
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		try {
			Source source = new Source(new URL(url));
			source.fullSequentialParse();

			String html = source.toString();
			html = html.replace("{\"", "");
			html = html.replace("list\":[", "");
			html = html.replace("list\":[", "");

			buss = html.split("[}]");


			for (int j = 0; j < buss.length - 1; j++) {
				// REMAIN_MIN is removed rather than turned into a separator, so its value is
				// whatever comes before the first semicolon, and it is read below as the minutes.
				buss[j] = buss[j].replace(",REMAIN_MIN", "");
				buss[j] = buss[j].replace("REMAIN_MIN", "");
				buss[j] = buss[j].replace("\"", "");
				// Longer names are replaced before the shorter names they contain:
				// ENG_BUSSTOP_NAME before BUSSTOP_NAME, ARS_DIR_START before DIR_START, and
				// ARS_DIR_END before DIR_END. Reversing that order would leave stray fragments and
				// shift every position.
				buss[j] = buss[j].replace("ENG_BUSSTOP_NAME", ";");
				buss[j] = buss[j].replace("REMAIN_STOP", ";");
				buss[j] = buss[j].replace("ARS_DIR_START", ";");
				buss[j] = buss[j].replace("DIR_START", ";");
				buss[j] = buss[j].replace("TURN_TYPE", ";");
				buss[j] = buss[j].replace("SPEED", ";");
				buss[j] = buss[j].replace("BUS_ID", ";");
				buss[j] = buss[j].replace("ETA", ";");
				buss[j] = buss[j].replace("ARS_DIR_START", ";");
				buss[j] = buss[j].replace("BUSSTOP_NAME", ";");
				buss[j] = buss[j].replace("ARS_DIR_END", ";");
				buss[j] = buss[j].replace("ARS_DIR_END", ";");
				buss[j] = buss[j].replace("FIRST_LAST_BUS", ";");
				buss[j] = buss[j].replace("STOP_SEQ", ";");
				buss[j] = buss[j].replace("DIR_END", ";");
				buss[j] = buss[j].replace("DIR_PASS", ";");
				buss[j] = buss[j].replace("CURR_DIR", ";");
				buss[j] = buss[j].replace("LOW_BUS", ";");
				buss[j] = buss[j].replace("CURR_STOP_ID", ";");
				buss[j] = buss[j].replace("DIR_MAIN", ";");
				buss[j] = buss[j].replace("ARRIVE_FLAG", ";");
				buss[j] = buss[j].replace("CURR_SEQ", ";");
				buss[j] = buss[j].replace("LINE_ID", ";");
				buss[j] = buss[j].replace("LINE_KIND", ";");
				buss[j] = buss[j].replace("LINE_NAME", ";");
				buss[j] = buss[j].replace(":", "");
				buss[j] = buss[j].replace(",", "");
				path1 = buss[j].split(";");

				// entries that cannot be parsed are skipped
				try {
					path1[0] = path1[0].replace("]", "");//Line
					String lpArs = "";
					String lpArs2 = "";

					// Positions used: 0 minutes, 2 stops left, 6 bus id, 9 stop name, 11
					// first/last code, 13 direction end, 16 low-floor code, 17 current stop, and
					// 21 and 23 for the line label.
					if (path1[16].equals("1")) {
						lpArs = "(저상)";//low bus
					}
					if (path1[11].equals("1")) {
						lpArs2 = "[첫차]";//first_last bus 첫차
					} else if (path1[11].equals("2")) {
						lpArs2 = "[막차]";//first_last bus 막차
					}
					ArriveList tmp_at = new ArriveList();

					if (!"P".equals(type)) {
						// For type P the label is a zero-padded three-digit value from position 21
						// in brackets, followed by position 23; for example 7 and a name give
						// "[007] name".
						tmp_at.setBnum(path1[23]);
					} else {
						//bnums
						tmp_at.setBnum("[" + LPAD(path1[21], 3, "0") + "] " + path1[23]);
					}
					tmp_at.setSearchNum(num);
					// Keeps characters 2 through 5 of the bus id inside parentheses, so "AB1234"
					// gives "(1234)"; an id shorter than six characters throws and drops the
					// chunk.
					tmp_at.setBusNumber("(" + path1[6].substring(2, 6) + ")");
					tmp_at.setSname(path1[9]);
					tmp_at.setSnum(path1[17]);
					tmp_at.setLowPlate(lpArs);
					tmp_at.setFirstLast(lpArs2);
					tmp_at.setDirEnd(path1[13]);

					// If either count equals 1, the arriving-soon pair is used; otherwise, for
					// example, 4 and 2 give "4 분" and "2 정거장 전".
					if (!path1[0].equals("1") && !path1[2].equals("1")) {
						tmp_at.setAtime(path1[0] + " 분");
						tmp_at.setSlast(path1[2] + " 정거장 전");
					} else {
						tmp_at.setAtime("곧 도착");
						tmp_at.setSlast("잠시 후 도착");
					}
					tmp_at.setBusKind(busType(tmp_at.getBname(), type));
					at.add(tmp_at);
				} catch (Exception ex) {
				}

			}//for

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return at;
	}

	/**
	 * Scrapes the li elements of the page as one flat sequence. Header labels are skipped, and the
	 * remaining values are read four at a time: line, arrival time, current stop, and stops-left
	 * text. step cycles from 1 to 4 and back, and a row is added only when its fourth value
	 * arrives.
	 */
	public ArrayList<ArriveList> at(String url, String searchNum) {
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		try{
			Source source = new Source(new URL(url));
			source.fullSequentialParse();
			List<Element> rows = source.getAllElements("li");
			ArriveList tmp_at = null;
			int step = 1;
			for(Element list : rows){ //line
				String val = list.getTextExtractor().toString();
				if(!val.equals("노선번호") && !val.equals("도착예정시간") && !val.equals("버스위치") && !val.equals("위치") && !val.equals("운행횟수") && !val.equals("첫차") && !val.equals("막차")){
					// The first value containing 번 returns at once, so a group that has not
					// reached its fourth value is discarded.
					if(val.indexOf("번")>-1){
						return at;
					}
					if(step==1){ //line
						tmp_at = new ArriveList();
						if(val.equals("나주160")){
							val = "160";
						}
						if(val.indexOf("나주")>-1) { //나주 -
							val = val.replace("-", "");
						}
						tmp_at.setBname(val);
						tmp_at.setBnum(searchNum.substring(0,1)+val);//bnum: 지역 접두어 + 노선번호
					}else if(step==2){ //atime
						// A space is put before 분, and the 약 marker is dropped, so 약5분 becomes "5
						// 분".
						val = val.replace("분", " 분");
						if(val.indexOf("약")>-1){
							tmp_at.setAtime(val.replace("약",""));
						}else{
							tmp_at.setAtime(val);
						}
					}else if(step==3){//sname
						tmp_at.setSname(val);
					}else if(step==4){//slast
						// Either arriving text sets the other: a stops text of 잠시후 도착 forces the
						// time to 곧 도착, and a time already at 곧 도착 forces the stops text to 잠시후
						// 도착.
						if(val.equals("잠시후 도착")){
							tmp_at.setAtime("곧 도착");
						}
						if(tmp_at.getAtime().equals("곧 도착")){
							val = "잠시후 도착";
						}
						// The region code for busType comes from the URL text. A URL matching none
						// of the three leaves the bus kind unset.
						if(url.indexOf("naju")>-1){
							tmp_at.setBusKind(busType(tmp_at.getBnum(),"N"));
						}else if(url.indexOf("damyang")>-1){
							tmp_at.setBusKind(busType(tmp_at.getBnum(),"D"));
						}else if(url.indexOf("jang")>-1){
							tmp_at.setBusKind(busType(tmp_at.getBnum(),"J"));
						}
						tmp_at.setSlast(val);
						tmp_at.setSearchNum(searchNum);
						at.add(tmp_at);
						// Set to 0 so that the increment below starts the next group at step 1.
						step = 0;
					}
					step++;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return at;
	}

	/**
	 * Arrival lookup for unprefixed stop ids through the XML API. Each ARRIVE element can become
	 * an ArriveList. Each line that gets a row is removed from bus. When olt_check is set and the
	 * parse did not fail, every line still left in bus is added once with 정보없음 texts.
	 */
	public ArrayList<ArriveList> gj(String snum,ArrayList<busList> bus, boolean olt_check) {
		// Clears the shared failure flag on entry; this method never sets it to true.
		Appinfo.ARRIVE_TIME_FAILE_CHECK = false;
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		String url = "http://api.gwangju.go.kr/xml/arriveInfo?serviceKey="+Appinfo.BUSKEY+"&BUSSTOP_ID="+snum;
		boolean isErrorBusStation = false;
		try{
			org.w3c.dom.Element element2;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(url);
			org.w3c.dom.Element root = doc.getDocumentElement();
			root.normalize();
			NodeList n_list1 = root.getElementsByTagName("ARRIVE_LIST");
			for (int q = 0; q < n_list1.getLength(); q++) {
				Node item1 = n_list1.item(q);
				if(item1.getNodeType() == Node.ELEMENT_NODE) {
					element2 = (org.w3c.dom.Element) item1;

					NodeList n_list2 = element2.getElementsByTagName("ARRIVE");

					for(int w=0; w < n_list2.getLength(); w++){ //for 내부 시작
						org.w3c.dom.Element element3 = (org.w3c.dom.Element) element2.getElementsByTagName("ARRIVE").item(w);
						ArriveList tmp_at = new ArriveList();
						String lineID = "";
						String lineName = "";
						String busID = "";
						String busSTOP_ID = "";
						String busSTOP_NAME = "";
						String remainTIME = "";
						String remainStop = "";
						String lowBus = "";
						String firstLastBus = "";
						String dirEnd = "";
						String metroFlag = "";
						// a missing line id aborts the whole lookup
						lineID = ((org.w3c.dom.Element)element3.getElementsByTagName("LINE_ID").item(0)).getChildNodes().item(0).getNodeValue();
						try{
							lineName = ((org.w3c.dom.Element)element3.getElementsByTagName("LINE_NAME").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{
							busID = ((org.w3c.dom.Element)element3.getElementsByTagName("BUS_ID").item(0)).getChildNodes().item(0).getNodeValue();
							// An id that lacks 광주 is cut to characters 2 through 5 in parentheses,
							// for example AB1234 gives (1234); an id containing it is kept whole.
							// A short id throws before the assignment, so the full text stays.
							if(busID.indexOf("광주")<0){
								busID = "("+busID.substring(2,6)+")";
							}
						}catch(Exception ex){}
						try{
							busSTOP_ID = ((org.w3c.dom.Element)element3.getElementsByTagName("CURR_STOP_ID").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{
							busSTOP_NAME = ((org.w3c.dom.Element)element3.getElementsByTagName("BUSSTOP_NAME").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{
							remainTIME = ((org.w3c.dom.Element)element3.getElementsByTagName("REMAIN_MIN").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{
							remainStop = ((org.w3c.dom.Element)element3.getElementsByTagName("REMAIN_STOP").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){}
						try{
							lowBus = ((org.w3c.dom.Element)element3.getElementsByTagName("LOW_BUS").item(0)).getChildNodes().item(0).getNodeValue();
							// Only 1 gives the low-floor label; any other value, or a missing tag,
							// leaves it empty.
							if (lowBus.equals("1")) {
								lowBus = "(저상)";
							} else {
								lowBus = "";
							}
						}catch(Exception ex){
							lowBus = "";
						}
						try{
							firstLastBus = ((org.w3c.dom.Element)element3.getElementsByTagName("FIRST_LAST_BUS").item(0)).getChildNodes().item(0).getNodeValue();
							if("1".equals(firstLastBus)){
								firstLastBus = "[첫차]";
							} else if("2".equals(firstLastBus)){
								firstLastBus = "[막차]";
							} else{
								firstLastBus = "";
							}
						}catch(Exception ex){
							firstLastBus = "";
						}
						try{
							dirEnd = ((org.w3c.dom.Element)element3.getElementsByTagName("DIR_END").item(0)).getChildNodes().item(0).getNodeValue();
						}catch(Exception ex){
							dirEnd = "";
						}
						try{
							metroFlag = ((org.w3c.dom.Element)element3.getElementsByTagName("METRO_FLAG").item(0)).getChildNodes().item(0).getNodeValue();

						}catch(Exception ex){
							metroFlag = "";
						}

						tmp_at.setBnum(lineID);
						tmp_at.setBname(lineName);
						tmp_at.setBusNumber(busID);
						tmp_at.setSname(busSTOP_NAME);
						tmp_at.setSnum(busSTOP_ID);
						tmp_at.setFirstLast(firstLastBus);
						tmp_at.setDirEnd(dirEnd);
						tmp_at.setMetroFlag(metroFlag);
						tmp_at.setSearchNum(snum);
						// The row is skipped when LINE_NAME is missing or empty, or when
						// REMAIN_MIN is missing, empty or the text null. A skipped line stays in
						// bus and so may come back later as a placeholder.
						if (lineName == null || lineName.equals("") || remainTIME == null || remainTIME.equals("") ||remainTIME.equals("null")) {//도착시간정보가 없으면
							continue;
						}else {
							if (!"1".equals(remainTIME) && !"1".equals(remainStop)) {//아닐땐
								tmp_at.setAtime(remainTIME + " 분");//--> 시간 표시문구
								tmp_at.setSlast(remainStop + " 정거장 전");//--> 정거장 표시문구
							} else {//정거장이 1일때
								tmp_at.setAtime("곧 도착");//도착 메시지
								tmp_at.setSlast("잠시 후 도착");//--> 정거장 표시문구
							}
							tmp_at.setLowPlate(lowBus);
							// A value of 999 in either the minutes or the stops keeps the row out
							// of the result and leaves its line in bus, so with olt_check on it is
							// shown as 정보없음 instead.
							if("999".equals(remainTIME)||"999".equals(remainStop)){

							} else {
								tmp_at.setBusKind(busType(lineName, "G"));
								at.add(tmp_at);
								if(bus != null){
									for(int i=0;i<bus.size();i++){
										busList tmpListBus = bus.get(i);
										// Removes the first bus entry whose name matches this row,
										// which changes the caller's list. The break means a
										// second entry with the same name stays in the list.
										if( tmpListBus.getBname().equals(tmp_at.getBname()) ){
											bus.remove(i);
											break;
										}
									}
								}
							}
						}
					}
				}
			}

		}catch(Exception ex){
			// Any failure outside the inner tries, including a missing LINE_ID, marks the lookup
			// as failed. Rows already built are still returned, but no placeholders are added.
			isErrorBusStation = true;
			ex.printStackTrace();
		}

		//도착정보를 못가져오는 버스는 정보없음으로 출력
		if(!isErrorBusStation && olt_check){
			try{
				ArriveList tmp_at = null;
				HashMap<String , String> tmphm = new HashMap<String , String>();
				String shown = "";
				if(bus != null){
					for(int i=0;i<bus.size();i++){
						busList tmpListBus = bus.get(i);
						tmp_at = new ArriveList();
						tmp_at.setBname(tmpListBus.getBname());
						tmp_at.setBnum(tmpListBus.getBnum());
						tmp_at.setBusKind(busType(tmpListBus.getBname(),"G"));
						tmp_at.setSearchNum(tmpListBus.getSnum());
						tmp_at.setSname("정보없음");
						tmp_at.setSlast("정보없음");
						tmp_at.setAtime("정보없음");
						shown = tmphm.get(tmpListBus.getBname());
						// tmphm makes each remaining line name produce at most one placeholder;
						// for example, two leftover entries named 1 give a single row.
						if(shown == null || !"Y".equals(shown)){
							tmphm.put(tmpListBus.getBname(),"Y");
							at.add(tmp_at);
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return at;
	}

	/**
	 * Arrival lookup used when Appinfo.SERVER_INFO equals CONFIG_INFOTYPE_BUS. It posts BUSSTOP_ID
	 * to Appinfo.APP_STATION_URL with the configured Host and Referer, then builds rows from the
	 * JSON list array through getJsonValue. Unlike gj, it adds placeholders for lines left in bus
	 * even after a failure.
	 */
	public ArrayList<ArriveList> gj2(String snum,ArrayList<busList> bus) {
		Appinfo.ARRIVE_TIME_FAILE_CHECK = false;
		HashMap<String , String> tmphm = new HashMap<String , String>();
		ArrayList<ArriveList> at = new ArrayList<ArriveList>();
		String url = Appinfo.APP_STATION_URL;
		InputStream is;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("BUSSTOP_ID", snum));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

			httppost.setHeader("Host", Appinfo.APP_HOST);
			httppost.setHeader("Referer", Appinfo.APP_REFERER);


			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
			is = null;
		}

		try {
			String line;
			try {
				// If the request failed, is is null and this line throws, line becomes empty, and
				// the JSON step below fails into the outer catch.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuilder sb = new StringBuilder();
				String readLine;
				while ((readLine = reader.readLine()) != null) {
					sb.append(readLine + "\n");
				}

				is.close();

				line = sb.toString();
			} catch (Exception e2) {
				e2.printStackTrace();
				line = "";
			}

			Source Remotesource = new Source(new URL(url));
			Remotesource.fullSequentialParse();


			// A body that does not parse into an object makes the following get or cast throw. The
			// catch then skips every row and only placeholders are added.
			JSONObject obj = (JSONObject)JSONValue.parse(line);

			JSONArray line2JsonArray = (JSONArray)obj.get("line");
			JSONArray jsonArray = (JSONArray)obj.get("list");

			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				ArriveList tmp_at = new ArriveList();
				String lineName = getJsonValue(jsonObject,"LINE_NAME");
				String remainTime = getJsonValue(jsonObject,"REMAIN_MIN");
				String remainStop = getJsonValue(jsonObject,"REMAIN_STOP");
				String lowBus = getJsonValue(jsonObject,"LOW_BUS"); //(저상)
				String firstLastBus = getJsonValue(jsonObject,"FIRST_LAST_BUS"); //첫차,막차
				String busid = getJsonValue(jsonObject,"BUS_ID"); //버스번호

				tmp_at.setBnum(getJsonValue(jsonObject,"LINE_ID"));
				tmp_at.setBname(lineName);
				tmp_at.setSname(getJsonValue(jsonObject,"BUSSTOP_NAME"));
				tmp_at.setSnum(getJsonValue(jsonObject,"CURR_STOP_ID"));
				tmp_at.setDirEnd(getJsonValue(jsonObject,"DIR_END"));
				tmp_at.setMetroFlag(getJsonValue(jsonObject,"METRO_FLAG"));

				// The bus id is cut to characters 2 through 5 without the check gj makes. A short
				// id throws, and the catch ends the loop while keeping the earlier rows.
				tmp_at.setBusNumber("("+busid.substring(2,6)+")");
				tmp_at.setSearchNum(snum);

				// 1 maps to [첫차], 2 to [막차], and any other value to empty.
				firstLastBus = "1".equals(firstLastBus) ? "[첫차]" : ("2".equals(firstLastBus) ? "[막차]" : "");
				tmp_at.setFirstLast(firstLastBus);

				if (!"1".equals(remainTime) && !"1".equals(remainStop)) {//아닐땐
					tmp_at.setAtime(remainTime + " 분");//--> 시간 표시문구
					tmp_at.setSlast(remainStop + " 정거장 전");//--> 정거장 표시문구
				} else {//정거장이 1일때
					tmp_at.setAtime("곧 도착");//도착 메시지
					tmp_at.setSlast("잠시 후 도착");//--> 정거장 표시문구
				}

				// The low-floor label is set only when the value is 1; otherwise the ArriveList
				// keeps its own default.
				if("1".equals(lowBus)) {
					lowBus = "(저상)";
					tmp_at.setLowPlate(lowBus);
				}
				// As in gj, a 999 row is left out and its line stays in bus, so it later appears
				// as a 정보없음 placeholder.
				if("999".equals(remainTime)||"999".equals(remainStop)){
				}else{
					tmp_at.setBusKind(busType(lineName,"G"));
					at.add(tmp_at);
					if(bus != null){
						for(int k=0;k<bus.size();k++){
							busList tmpListBus = bus.get(k);
							if( tmpListBus.getBname().equals(tmp_at.getBname()) ){
								bus.remove(k);
								break;
							}
						}
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		//도착정보를 못가져오는 버스는 정보없음으로 출력
		try{
			ArriveList tmp_at = null;
			String shown = "";
			if(bus != null){
				for(int i=0;i<bus.size();i++){
					busList tmpListBus = bus.get(i);
					tmp_at = new ArriveList();
					tmp_at.setBname(tmpListBus.getBname());
					tmp_at.setBnum(tmpListBus.getBnum());
					tmp_at.setBusKind(busType(tmpListBus.getBname(),"G"));
					tmp_at.setSearchNum(tmpListBus.getSnum());
					tmp_at.setSname("정보없음");
					tmp_at.setSlast("정보없음");
					tmp_at.setAtime("정보없음");
					shown = tmphm.get(tmpListBus.getBname());
					if(shown == null || !"Y".equals(shown)){
						tmphm.put(tmpListBus.getBname(),"Y");
						at.add(tmp_at);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return at;
	}

	/**
	 * Loads the config page for an app number and version and copies the attributes of each td
	 * into static Appinfo fields. These include SERVER_INFO, which buswhere and arrivetimeParsing
	 * branch on, and the URL, Host and Referer that gj_where2 and gj2 send. If there are several
	 * td elements, the last one wins.
	 */
	public void loadServer(String num,int serverVer) {
		try {
			String url = Appinfo.KCWZZ_URL_SERVER+"?num="+num+"&ver="+serverVer;
			Source source = new Source(new URL(url));
			source.fullSequentialParse();
			List<Element> elements = source.getAllElements("td");
			for(Element e : elements){
				// A missing or non-numeric attribute in any parseInt throws and stops the copy
				// partway, leaving the fields set before it already updated.
				Appinfo.SERVER_VER = Integer.parseInt(e.getAttributeValue("ver"));
				Appinfo.SERVER_NOITCE = Integer.parseInt(e.getAttributeValue("noti"));
				Appinfo.SERVER_INFO = Integer.parseInt(e.getAttributeValue("infoserver"));
				Appinfo.SERVER_DB = Integer.parseInt(e.getAttributeValue("db"));
				Appinfo.SERVER_DB_TYPE = Integer.parseInt(e.getAttributeValue("dbtype"));
				Appinfo.SERVER_BDB = Integer.parseInt(e.getAttributeValue("bdb"));
				Appinfo.SERVER_LOG = Integer.parseInt(e.getAttributeValue("log"));
				Appinfo.APP_BUSWHERE_URL = e.getAttributeValue("b_url");
				Appinfo.APP_STATION_URL = e.getAttributeValue("s_url");
				Appinfo.APP_HOST = e.getAttributeValue("host");
				Appinfo.APP_REFERER = e.getAttributeValue("referer");
				Appinfo.SERVER_CF = e.getAttributeValue("cf");
				Appinfo.SERVER_CFTIME = Integer.parseInt(e.getAttributeValue("cftime"));
				Appinfo.expTimeGj = e.getAttributeValue("exptgj");
				Appinfo.expTimeNj = e.getAttributeValue("exptnj");
				Appinfo.expTimeJs = e.getAttributeValue("exptjs");
				Appinfo.expTimeDy = e.getAttributeValue("exptdy");
				Appinfo.expTimeHs = e.getAttributeValue("expths");
				Appinfo.expTimeHp = e.getAttributeValue("expthp");
				// SERVER_INFO 0 prefixes the label with (Server1); any other value prefixes it
				// with (Server2).
				if(Appinfo.SERVER_INFO==0) {
					Appinfo.expTimeGj = "(Server1) "+Appinfo.expTimeGj;
				}else {
					Appinfo.expTimeGj = "(Server2) "+Appinfo.expTimeGj;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reads td elements into Notice objects in two passes, so all type 0 notices come first and
	 * the others follow, each group in page order.
	 */
	public ArrayList<Notice> loadnoti() {
		ArrayList<Notice> notiList = new ArrayList<Notice>();
		
		try{
			Source source = new Source(new URL(Appinfo.KCWZZ_URL_NOTI));
			source.fullSequentialParse();
			List<Element> elements = source.getAllElements("td");
			for(Element e : elements) {
				// A td without a numeric type attribute throws and ends the load; if that happens
				// in the second pass, the type 0 notices are still returned.
				int type = Integer.parseInt(e.getAttributeValue("type"));
				String date = e.getAttributeValue("date");
				String content = e.getAttributeValue("content");
				String subject = e.getTextExtractor().toString();
				if (type==0) {
					notiList.add(new Notice(type,date,subject,content));
				}
			}
			for(Element e : elements) {
				int type = Integer.parseInt(e.getAttributeValue("type"));
				String date = e.getAttributeValue("date");
				String content = e.getAttributeValue("content");
				String subject = e.getTextExtractor().toString();
				if (type!=0) {
					notiList.add(new Notice(type,date,subject,content));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return notiList;
	}


	/**
	 * Timetable for one line on a date. The date's dashes are removed, e.g. "2000-01-02" becomes
	 * "20000102". Each row is {from-bus id, from-time, to-bus id, to-time}.
	 */
	public ArrayList<String[]> searchTime(String bnum,String date) {
		// Uses 3-second connect and read timeouts. A failure returns the rows read so far, which
		// is none if the body did not parse.
		ArrayList<String[]> times = new ArrayList<String[]>();
		String url = "http://bus.gwangju.go.kr/guide/bustime/busTimeList?LINE_ID="+bnum+"&BASE_DATE="+date.replace("-", "");

		try {
			URL requestUrl = new URL(url);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				// The ids are built by concatenation, so a missing id comes out as the text null.
				// The times are cast and passed through isNull, so a missing time becomes empty.
				times.add(new String[]{isNull(""+jsonObject.get("BUS_ID_FROM"),""),isNull((String)jsonObject.get("SCH_TIME_FROM"),""),isNull(""+jsonObject.get("BUS_ID_TO"),""),isNull((String)jsonObject.get("SCH_TIME_TO"),"")});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return times;
	}
	
	/**
	 * Text-splitting form of searchTime over the same endpoint. Each chunk containing BUS_ID_FROM
	 * has its keys turned into tabs and is split into one row. The text null at positions 1 and 2
	 * becomes empty.
	 */
	public ArrayList<String[]> searchTime_old(String bnum,String date) {
		ArrayList<String[]> times = new ArrayList<String[]>();
		String url = "http://bus.gwangju.go.kr/guide/bustime/busTimeList?LINE_ID="+bnum+"&BASE_DATE="+date.replace("-", "");
		try{
			Source source = new Source(new URL(url));
			source.fullSequentialParse();

			String html = source.toString();					
			html = html.replace("{\"", "");
			html = html.replace("list\":[", "");
			
			
		 
			String[] buss = html.split("[}]");
			
			for (int j = 0; j < buss.length; j++) { 
				if (buss[j].indexOf("BUS_ID_FROM")>-1) {
					buss[j] = buss[j].replace("\"", "");
					buss[j] = buss[j].replace(",BUS_ID_FROM:", "");
					buss[j] = buss[j].replace("BUS_ID_FROM:", "");
					buss[j] = buss[j].replace(",SCH_TIME_FROM:", "\t");
					buss[j] = buss[j].replace(",SCH_TIME_TO:", "\t");
					buss[j] = buss[j].replace(",BUS_ID_TO:", "\t");
					// The row length and the order of its values follow the field order in the
					// response. A chunk with fewer than three parts throws, and the catch keeps
					// the rows already added.
					String[] tStr =buss[j].split("\t");
					if ("null".equals(tStr[1])) {
						tStr[1] = "";
					}
					if ("null".equals(tStr[2])) {
						tStr[2] = "";
					}
					times.add(tStr);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return times;
	}
	
	/**
	 * Left-pads str with pad until it reaches maxLength, or cuts it to its first maxLength
	 * characters when it is already that long or longer. For example, ("7", 3, "0") gives "007"
	 * and ("1234", 3, "0") gives "123". A pad longer than one character is added whole on each
	 * step.
	 */
	private static String LPAD(String str, int maxLength, String pad) {
		if (str.length() < maxLength) {
			int cipher = maxLength - str.length();
			for (; cipher > 0; cipher--) {
				str = pad + str;
			}
		} else {
			str = str.substring(0, maxLength);
		}

		return str;
	}

	// 나주 실시간 위치
	public HashMap nj_where(String snum_nj,ArrayList<stationList> station) {
		// Posts to the line location endpoint with n removed and parses the JSON list. Each bus
		// becomes a row with flag y, the BUS_ID text, and the station number found by matching
		// CURR_BUSSTOP_SEQ against each station's Bsidx. Only I/O and JSON parse errors are
		// caught, so runtime failures reach the caller.
		HashMap whereMap = new HashMap();
		ArrayList<String[]> locList;
		
		snum_nj = snum_nj.replace("n", "");
		locList = new ArrayList<String[]>();
		String url = "http://bis.naju.go.kr/busmap/lineBusLocationList?LINE_ID="
				+ snum_nj;
		JSONParser parser = new JSONParser();

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			Object obj = parser.parse(new InputStreamReader(is,"UTF-8"));
			JSONObject jsonObject = (JSONObject) obj;
			JSONArray jsonArray = (JSONArray) jsonObject.get("list");

			// A response without a list array gives only an empty al list.
			if (jsonArray!=null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject obj1 = (JSONObject) jsonArray.get(i);
					String curBussIdx = "";
					String cSnum = "";
					String busSeq = "";
					curBussIdx = obj1.get("BUS_ID") != null ? obj1.get(
							"BUS_ID").toString() : "";
					busSeq = obj1.get("CURR_BUSSTOP_SEQ") != null ? obj1.get(
							"CURR_BUSSTOP_SEQ").toString()
							: "";
					// The first station whose Bsidx matches wins. Without a match cSnum stays
					// empty, so all unmatched buses share the empty key in whereMap, while locList
					// keeps every row.
					for(int ii=0;ii<station.size();ii++){
						stationList tmpSl = station.get(ii);
						if(busSeq.equals(tmpSl.getBsidx())){
							cSnum = tmpSl.getSnum();
							break;
						}
					}
					String[] cal = null;
					cal = new String[4];
					cal[0] = "y";
					cal[1] = curBussIdx;
					whereMap.put(cSnum, cal);
					cal[2] = cSnum;
					cal[3] = "";
					locList.add(cal);
				}
			}
		} catch (FileNotFoundException f1) {
			f1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		whereMap.put("al",locList);
		return whereMap;
	}
	
	/**
	 * Queries the station database with a URL-encoded name and area and returns one stationList
	 * per list item. Only IOException is caught, so a missing field makes toString throw a
	 * NullPointerException that reaches the caller.
	 */
	public ArrayList<stationList> stationSearch(String area,String name){
		HashMap<String, String> params = new HashMap<String, String>();
		ArrayList<stationList> returnList = new ArrayList<stationList>();
		try{
			area = URLEncoder.encode(area,"UTF-8");
			name = URLEncoder.encode(name,"UTF-8");
			
			URL requestUrl = new URL("http://busdata.example:8080/db/stationList.jsp?searchTxt="+name+"&searchArea="+area);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				stationList sl = new stationList();
				sl.setSnum(jsonObject.get("snum").toString());
				sl.setSname(jsonObject.get("sname").toString());
				sl.setSnext(jsonObject.get("snext").toString());
				sl.setSfnum(jsonObject.get("sfnum").toString());
				returnList.add(sl);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return returnList;
	}
	/**
	 * Fetches every station with its coordinates. sx and sy must parse as doubles, and as in
	 * stationSearch only IOException is caught.
	 */
	public ArrayList<stationList> stationMapSearch(){
		HashMap<String, String> params = new HashMap<String, String>();
		ArrayList<stationList> returnList = new ArrayList<stationList>();
		try{
			URL requestUrl = new URL("http://busdata.example:8080/db/stationMapList.jsp");
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				stationList sl = new stationList();
				sl.setSnum(jsonObject.get("snum").toString());
				sl.setSname(jsonObject.get("sname").toString());
				sl.setSnext(jsonObject.get("snext").toString());
				sl.setSx(Double.parseDouble(jsonObject.get("sx").toString()));
				sl.setSy(Double.parseDouble(jsonObject.get("sy").toString()));
				sl.setSfnum(jsonObject.get("sfnum").toString());
				returnList.add(sl);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return returnList;
	}
	
	/**
	 * Returns the station under station and its lines under list. With several station items the
	 * last one wins; with none, or after an I/O failure, an empty stationList is returned.
	 */
	public HashMap<String,Object> stationInfo(String snum){
		HashMap<String,Object> hmInfo = new HashMap<String,Object>();
		stationList sl = new stationList();
		ArrayList<busList> bl = new ArrayList<busList>();
		try{
			URL requestUrl = new URL("http://busdata.example:8080/db/stationInfo.jsp?searchTxt="+snum);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("station");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				sl = new stationList();
				sl.setSnum(jsonObject.get("snum").toString());
				sl.setSname(jsonObject.get("sname").toString());
				sl.setSnext(jsonObject.get("snext").toString());
				sl.setSx(Double.parseDouble(jsonObject.get("sx").toString()));
				sl.setSy(Double.parseDouble(jsonObject.get("sy").toString()));
				sl.setSfnum(jsonObject.get("sfnum").toString());
				sl.setSnum2(jsonObject.get("snum2").toString());
				sl.setSnum3(jsonObject.get("snum3").toString());
				sl.setSnum4(jsonObject.get("snum4").toString());
			}
			
			jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				busList bl00 = new busList();
				bl00.setBnum(jsonObject.get("bnum").toString());
				bl00.setBname(jsonObject.get("bname").toString());
				bl00.setBetc(jsonObject.get("betc").toString());
				bl00.setBtype(jsonObject.get("btype").toString());
				// Each busList also records the station number from its own item.
				bl00.setSnum(jsonObject.get("snum").toString());
				bl.add(bl00);
			}
			
		}catch(IOException ex){
			ex.printStackTrace();
		}
		
		hmInfo.put("station", sl);
		hmInfo.put("list", bl);
		
		
		return hmInfo;
	}
	
	/**
	 * Like stationInfo but narrowed to one line name, and it also returns the top-level bnum
	 * string. That string is null when the field is absent and empty after an I/O failure.
	 */
	public HashMap<String,Object> stationDetail(String snum,String bname){
		HashMap<String,Object> hmInfo = new HashMap<String,Object>();
		stationList sl = new stationList();
		ArrayList<busList> bl = new ArrayList<busList>();
		String tmpbnum="";
		try{
			snum = URLEncoder.encode(snum,"UTF-8");
			bname = URLEncoder.encode(bname,"UTF-8");
			URL requestUrl = new URL("http://busdata.example:8080/db/stationDetail.jsp?searchTxt="+snum+"&searchBname="+bname);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("station");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				sl = new stationList();
				sl.setSnum(jsonObject.get("snum").toString());
				sl.setSname(jsonObject.get("sname").toString());
				sl.setSnext(jsonObject.get("snext").toString());
				sl.setSx(Double.parseDouble(jsonObject.get("sx").toString()));
				sl.setSy(Double.parseDouble(jsonObject.get("sy").toString()));
				sl.setSfnum(jsonObject.get("sfnum").toString());
			}
			
			jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				busList bl00 = new busList();
				bl00.setBnum(jsonObject.get("bnum").toString());
				bl00.setBname(jsonObject.get("bname").toString());
				bl00.setBetc(jsonObject.get("betc").toString());
				bl00.setBtype(jsonObject.get("btype").toString());
				bl.add(bl00);
			}
			tmpbnum=(String)obj.get("bnum");
			
		}catch(IOException ex){
			ex.printStackTrace();
			tmpbnum="";
		}
		
		hmInfo.put("station", sl);
		hmInfo.put("list", bl);
		hmInfo.put("bnum", tmpbnum);
		
		return hmInfo;
	}
	
	/**
	 * Line search by URL-encoded name and area, with the same request shape and error handling as
	 * stationSearch.
	 */
	public ArrayList<busList> busSearch(String area,String name){
		HashMap<String, String> params = new HashMap<String, String>();
		ArrayList<busList> returnList = new ArrayList<busList>();
		try{
			area = URLEncoder.encode(area,"UTF-8");
			name = URLEncoder.encode(name,"UTF-8");
			
			URL requestUrl = new URL("http://busdata.example:8080/db/busList.jsp?searchTxt="+name+"&searchArea="+area);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				busList bl = new busList();
				bl.setBnum(jsonObject.get("bnum").toString());
				bl.setBname(jsonObject.get("bname").toString());
				bl.setBetc(jsonObject.get("betc").toString());
				bl.setBtype(jsonObject.get("btype").toString());
				returnList.add(bl);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return returnList;
	}
	
	/**
	 * Fills a single busList from the bus array; each item overwrites the same object, so the last
	 * item wins. Also builds the ordered station list whose Bsidx values hp_where, hs_where and
	 * nj_where match against.
	 */
	public HashMap<String,Object> busInfo(String bname){
		HashMap<String,Object> hmInfo = new HashMap<String,Object>();
		busList bl = new busList();
		ArrayList<stationList> sl = new ArrayList<stationList>();
		try{
			URL requestUrl = new URL("http://busdata.example:8080/db/busInfo.jsp?searchTxt="+URLEncoder.encode(bname,"UTF-8"));
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			JSONArray jsonArray = (JSONArray)obj.get("bus");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				
				bl.setBnum(jsonObject.get("bnum").toString());
				bl.setBname(jsonObject.get("bname").toString());
				bl.setBftime(jsonObject.get("firsttime").toString());
				bl.setBltime(jsonObject.get("lasttime").toString());
				bl.setBterm(jsonObject.get("term").toString());
				bl.setBtotal(jsonObject.get("longtime").toString());
				bl.setBcom(jsonObject.get("company").toString());
				bl.setBtel(jsonObject.get("tel").toString());
				bl.setBetc(jsonObject.get("betc").toString());
				bl.setBtype(jsonObject.get("btype").toString());
			}
			
			jsonArray = (JSONArray)obj.get("list");
			for(int i=0;i<jsonArray.size();i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				stationList sl00 = new stationList();
				sl00.setSnum(jsonObject.get("snum").toString());
				sl00.setSname(jsonObject.get("sname").toString());
				sl00.setSnext(jsonObject.get("snext").toString());
				sl00.setSx(Double.parseDouble(jsonObject.get("sx").toString()));
				sl00.setSy(Double.parseDouble(jsonObject.get("sy").toString()));
				sl00.setSfnum(jsonObject.get("sfnum").toString());
				sl00.setBtype(jsonObject.get("btype").toString());
				sl00.setBsidx(jsonObject.get("bsidx").toString());
				sl.add(sl00);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		
		hmInfo.put("bus", bl);
		hmInfo.put("list", sl);
		
		return hmInfo;
	}

	/**
	 * Sends a line name, a station number and a location string, all URL-encoded, and returns only
	 * the result string under snum. A result that is not a string throws a ClassCastException,
	 * which this method does not catch.
	 */
	public HashMap<String,Object> stationFind2nd(String bname,String snum,String gps){
		HashMap<String,Object> hmInfo = new HashMap<String,Object>();
		stationList sl = new stationList();
		ArrayList<stationList> sl2 = new ArrayList<stationList>();
		String snumRst = "";
		try{
			bname = URLEncoder.encode(bname,"UTF-8");
			snum = URLEncoder.encode(snum,"UTF-8");
			gps = URLEncoder.encode(gps,"UTF-8");
			URL requestUrl = new URL("http://busdata.example:8080/db/stationFind2nd.jsp?searchBnum="+bname+"&searchSnum="+snum+"&searchLoc="+gps);
			URLConnection conn = requestUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			JSONObject obj = (JSONObject)JSONValue.parse(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			String jsonArray = (String)obj.get("result");
			snumRst = jsonArray;
		}catch(IOException ex){
			ex.printStackTrace();
			snumRst = "";
		}
		hmInfo.put("snum", snumRst);
		return hmInfo;
	}
	
}
