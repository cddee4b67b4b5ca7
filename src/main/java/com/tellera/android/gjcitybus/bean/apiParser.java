/*
 * Fetches live bus data from several regional bus-information services and turns each response
 * into plain String arrays or ArriveList objects for the app. The first letter of the keyword
 * picks the source in both buswhere and arrivetime: 'n', 'd', 'j', 'h' and 'p' each go to a fixed
 * regional reader. Any other keyword goes to the XML open-API reader or to the POST-based remote
 * reader, depending on Appinfo.SERVER_INFO. The position readers return a HashMap that maps stop
 * IDs to four-element String arrays and also holds an "al" key listing every array. arrivetime
 * stores its database in tdb before dispatching, gj and gj2 read tdb afterwards to add routes that
 * had no live data, and the combined list then goes through sortAL.
 */
package com.tellera.android.gjcitybus.bean;

import android.util.Log;

import com.tellera.android.gjcitybus.common.Appinfo;
import com.tellera.android.gjcitybus.common.NavigationActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.htmlparser.jericho.Source;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Groups the fetch-and-parse routines used by the app's screens; its only state of its own is tdb,
 * and every other value is built fresh inside each call.
 */
public class apiParser extends NavigationActivity {

    /**
     * Database handle that arrivetime assigns on every call before it dispatches; gj and gj2 read
     * it after parsing, so they depend on arrivetime having set it first.
     */
    protected gcDB tdb = null;

    /**
     * Returns bus positions for a route keyword. 'n', 'h' and 'p' go to nj_where, hs_where and
     * hp_where, and 'd' and 'j' are scraped from an HTML location page below. Other keywords go to
     * gj_where2 when Appinfo.SERVER_INFO is 1 and to gj_where for 0 or any other value. Each map
     * value is a String[4] of {low-floor flag 'j' or 'y', display text, key, name}.
     */
    public HashMap buswhere(String keyword, gcDB busDb){

        String siteurl = "";
        String busCity = "";
        String busInit = "";
        String kwName[];
        int busNum = 0;

        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();

        // indexOf(...) == 0 means the keyword starts with that letter; the tests run in order, so
        // only the first matching prefix is used.
        if(keyword.indexOf("n") == 0) {
            return nj_where(keyword, busDb);
        }else if(keyword.indexOf("d") == 0){
            busInit = "d";
            busCity = "d";
            busNum = 1;
            // busNum is fixed at 1 and sent as txtKeyword; lID is the keyword with every 'd'
            // removed, so 'd123' gives lID=123.
            siteurl = "http://bis.damyang.go.kr/app/mobile/bus_realtime/bus_location2.jsp?hdMode=NAME_L&txtKeyword=" + busNum + "&lID=" + keyword.replace(busCity,"");
        }else if(keyword.indexOf("j") == 0){
            busInit = "j";
            busCity = "j";
            busNum = 1;
            // Same request shape as the 'd' branch, with every 'j' removed from the keyword to
            // form lID.
            siteurl = "http://bis.jangseong.go.kr/app/mobile/bus_realtime/bus_location2.jsp?hdMode=NAME_L&txtKeyword=" + busNum + "&lID=" + keyword.replace(busCity,"");
        }else if(keyword.indexOf("h") == 0){
            return hs_where(keyword, busDb);
        }else if(keyword.indexOf("p") == 0){
            return hp_where(keyword, busDb);
        }else if(Appinfo.SERVER_INFO == 0){
            return gj_where(keyword);
        }else if(Appinfo.SERVER_INFO == 1){
            return gj_where2(keyword);
        }else {
            return gj_where(keyword);
        }

        try{
            // Jericho fetches the page from the URL; fullSequentialParse runs the complete parse
            // up front, before the rows are queried.
            Source source = new Source(new URL(siteurl));
            source.fullSequentialParse();

            List<net.htmlparser.jericho.Element> el = source.getAllElements("tr");

            Iterator<net.htmlparser.jericho.Element> i = el.iterator();

            // ctmp holds the route number from the most recent header row; it is non-empty only
            // between a header and the first row after it.
            String ctmp = "";

            while(i.hasNext()){
                net.htmlparser.jericho.Element e = i.next();

                // A row whose HTML carries the 'ic4 pd4 bdbx' class text is a route header with
                // text like '[12]Name': splitting on ']' gives '[12' and 'Name', so busNum becomes
                // 12 and busCity becomes 'Name'.
                if(e.toString().indexOf("ic4 pd4 bdbx") > -1){
                    kwName = e.getTextExtractor().toString().split("]");
                    busCity = e.getTextExtractor().toString().split("]")[1];
                    busNum = Integer.parseInt(kwName[0].replace("[",""));
                    ctmp = busNum + "";
                }else{
                    // Only the first row after a header is read, because ctmp is cleared at the
                    // end of this block; any further rows up to the next header are ignored.
                    if(ctmp.equals("") == false){
                        String gbKing = e.toString();
                        String busDic2[] = new String[4];

                        // The raw row HTML, not just its text, is searched for the low-floor
                        // marker 저상; 'j' marks a low-floor bus and 'y' marks every other bus.
                        if(gbKing.indexOf("저상") > -1){
                            busDic2[0] = "j";
                        }else{
                            busDic2[0] = "y";
                        }

                        busDic2[1] = e.getTextExtractor().toString();

                        // The bus-type labels are removed before the split below so they do not
                        // count toward the last five characters.
                        busDic2[1] = busDic2[1].replace("(일반)", "");
                        busDic2[1] = busDic2[1].replace("(저상)", "");
                        // Moves the last five characters onto a new line, e.g. 'ABC12345' becomes
                        // 'ABC', a newline, then '12345'; text shorter than five characters
                        // throws, and the outer catch then ends the whole scan.
                        busDic2[1] = busDic2[1].substring(0,busDic2[1].length() - 5) + "\n" + busDic2[1].substring(busDic2[1].length() - 5,busDic2[1].length());

                        // Keys are the prefix letter plus the route number, e.g. 'd12'. A repeated
                        // route number overwrites the map entry, while 'al' keeps every array.
                        // Slots 2 and 3 are filled after the put, which still shows in the map
                        // because it holds the same array object.
                        busDic.put(busInit + ctmp , busDic2);
                        busDic2[2] = busInit + ctmp;
                        busDic2[3] = busCity;
                        busAl.add(busDic2);
                        
                        ctmp = "";
                    }
                }
            }


        }catch(Exception e){
            e.printStackTrace();
        }
        // 'al' is added even when the fetch failed, so callers get an empty list instead of a
        // missing key.
        busDic.put("al",busAl);

        return busDic;
    }

    /**
     * Reads bus positions for a 'p' route from a JSON-like text response by string replacement
     * rather than a JSON parser. Each bus's stop sequence is mapped to a stop ID through
     * busDb.getStationNum, and the result has the same map-plus-'al' shape as buswhere. This
     * source gives no low-floor data, so every bus is flagged 'y'.
     */
    public HashMap hp_where(String keyword, gcDB busDb){

        String busInit = "";
        busInit = "p";
        // Removes every 'p' to get the bare route ID for the URL; the prefixed form is rebuilt
        // later for the database lookup.
        keyword = keyword.replace(busInit,"");
        String siteurl = "";

        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();

        siteurl = "http://bis.hampyeong.go.kr/busmap/lineBusLocationList?LINE_ID=" + keyword;

        try{
            Source source = new Source(new URL(siteurl));
            source.fullSequentialParse();

            // Drops the opening '{"' and the 'list":[' wrapper, so that splitting on '}' yields
            // one piece per bus object.
            String divideString = source.toString().replace("{\"","");
            divideString = divideString.replace("list\":[","");
            divideString = divideString.replace("list\":[","");

            String strSplit[] = divideString.split("[}]");
            String strSplit2[];
            String strStationId = "";
            // The loop stops before the last piece, which is whatever text follows the final '}'.
            for(int cal = 0 ; cal <strSplit.length-1 ; cal++){
                // ',BUSSTOP_NAME' is removed before the bare key so no stray comma is left. The
                // following replacements turn each remaining field name into a ';' separator, and
                // colons and commas are dropped last, leaving only the values separated by ';'.
                strSplit[cal] = strSplit[cal].replace(",BUSSTOP_NAME","");
                strSplit[cal] = strSplit[cal].replace("BUSSTOP_NAME","");
                strSplit[cal] = strSplit[cal].replace("\"","");
                strSplit[cal] = strSplit[cal].replace("NEXT_BUSSTOP",";");
                strSplit[cal] = strSplit[cal].replace("CURR_BUSSTOP_SEQ",";");
                strSplit[cal] = strSplit[cal].replace("LONGITUDE",";");
                strSplit[cal] = strSplit[cal].replace("BUS_ID",";");
                strSplit[cal] = strSplit[cal].replace("LATITUDE",";");
                strSplit[cal] = strSplit[cal].replace("RETURN_SEQ",";");
                strSplit[cal] = strSplit[cal].replace(":","");
                strSplit[cal] = strSplit[cal].replace(",","");
                // Removes this key together with a value of 0, so that pair never reaches the
                // split; hs_where has no such step.
                strSplit[cal] = strSplit[cal].replace("RUN_FLAG0","");

                // Positions in strSplit2 follow the order of fields in the response. Slot 2 is
                // passed as the stop sequence, slot 4 becomes the display text, and slot 0 goes
                // into the array's last slot.
                strSplit2 = strSplit[cal].split(";");

                // The route key for the database carries the 'p' prefix again, e.g. route '45' is
                // looked up as 'p45'.
                strStationId = busDb.getStationNum("p" + keyword, strSplit2[2]);

                String busDic2[] = new String[4];

                busDic2[0] = "y";
                busDic2[1] = strSplit2[4];
                // Buses that resolve to the same stop ID share a key, so the map keeps the last
                // one while 'al' keeps all of them.
                busDic.put(strStationId, busDic2);
                busDic2[2] = strStationId;
                busDic2[3] = strSplit2[0];
                busAl.add(busDic2);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Added after the try, so a failed fetch still returns a map with an empty 'al' list.
        busDic.put("al",busAl);

        return busDic;

    }

    /**
     * Parses 'h' routes the same way as hp_where. It differs only in the URL, in using 'h' on the
     * database key, and in having no RUN_FLAG removal step.
     */
    public HashMap hs_where(String keyword, gcDB busDb){

        String busInit = "";
        busInit = "h";
        // Every 'h' is removed from the keyword; the prefix is put back for the getStationNum
        // lookup.
        keyword = keyword.replace(busInit,"");
        String siteurl = "";


        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();
        
        siteurl = "http://bis.hwasun.go.kr/busmap/lineBusLocationList?LINE_ID=" + keyword;

        try{
            Source source = new Source(new URL(siteurl));
            source.fullSequentialParse();

            String divideString = source.toString().replace("{\"","");
            divideString = divideString.replace("list\":[","");
            divideString = divideString.replace("list\":[","");

            String strSplit[] = divideString.split("[}]");
            String strSplit2[];
            String strStationId = "";
            // As in hp_where, the last piece, after the final '}', is skipped, and the field names
            // are collapsed into ';' separators before the split.
            for(int cal = 0 ; cal <strSplit.length-1 ; cal++){
                strSplit[cal] = strSplit[cal].replace(",BUSSTOP_NAME","");
                strSplit[cal] = strSplit[cal].replace("BUSSTOP_NAME","");
                strSplit[cal] = strSplit[cal].replace("\"","");
                strSplit[cal] = strSplit[cal].replace("NEXT_BUSSTOP",";");
                strSplit[cal] = strSplit[cal].replace("CURR_BUSSTOP_SEQ",";");
                strSplit[cal] = strSplit[cal].replace("LONGITUDE",";");
                strSplit[cal] = strSplit[cal].replace("BUS_ID",";");
                strSplit[cal] = strSplit[cal].replace("LATITUDE",";");
                strSplit[cal] = strSplit[cal].replace("RETURN_SEQ",";");
                strSplit[cal] = strSplit[cal].replace(":","");
                strSplit[cal] = strSplit[cal].replace(",","");

                strSplit2 = strSplit[cal].split(";");

                // e.g. route '7' is looked up as 'h7' together with the sequence taken from slot
                // 2.
                strStationId = busDb.getStationNum("h" + keyword, strSplit2[2]);

                String busDic2[] = new String[4];

                busDic2[0] = "y";
                busDic2[1] = strSplit2[4];
                busDic.put(strStationId, busDic2);
                busDic2[2] = strStationId;
                busDic2[3] = strSplit2[0];
                busAl.add(busDic2);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The 'al' list is always present in the returned map, empty when the fetch or parse
        // failed.
        busDic.put("al", busAl);

        return busDic;

    }

    /**
     * Reads bus positions for a route from the XML open API using DOM. Each BUSLOCATION element
     * under BUSLOCATION_LIST yields a String[4] keyed by its CURR_STOP_ID, with the car number
     * split across two lines and a 'j' or 'y' low-floor flag. Each optional field has its own try
     * block, so a missing element leaves that field at its default instead of dropping the bus.
     */
    public HashMap gj_where(String keyword){
        // The service key from Appinfo.BUSKEY goes into the query string, and the keyword is used
        // unchanged as LINE_ID.
        String gjURL = "http://api.gwangju.go.kr/xml/busLocationInfo?serviceKey=" + Appinfo.BUSKEY + "&LINE_ID=" + keyword;

        String carNumber;
        String busLowPlate;
        String busCurrStation;
        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();

        try{

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // DocumentBuilder.parse with a String treats it as a URI and fetches it, so network
            // errors and XML errors both end in the outer catch.
            Document doc = db.parse(gjURL);
            Element docEle = doc.getDocumentElement();

            //Normalize
            docEle.normalize();

            //배열 가져오기
            NodeList nl = docEle.getElementsByTagName("BUSLOCATION_LIST");

            if (nl != null && nl.getLength() > 0) {
                // Each list element is searched separately for its own BUSLOCATION children.
                for(int i = 0 ; i < nl.getLength();i++) {

                    Node n = nl.item(i);

                    if (n.getNodeType() == Node.ELEMENT_NODE) {

                        Element el = (Element)n;

                        // getElementsByTagName searches all descendants, and the same call inside
                        // the loop gives the same ordering, so index j lines up with this count.
                        int listSize = el.getElementsByTagName("BUSLOCATION").getLength();

                        for(int j=0 ; j < listSize ; j++){

                            Element elBusLocation = (Element) el.getElementsByTagName("BUSLOCATION").item(j);
                            Element elBusId = (Element)elBusLocation.getElementsByTagName("BUS_ID").item(0);

                            elBusId.getChildNodes();
                            // Reset for each bus so a failed lookup leaves an empty stop ID rather
                            // than the previous bus's value; a missing element or an empty text
                            // node throws and is swallowed.
                            busCurrStation = "";
                            try{
                                Element elBusCurrStation = (Element)elBusLocation.getElementsByTagName("CURR_STOP_ID").item(0);
                                busCurrStation = elBusCurrStation.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e1){

                            }

                            carNumber = "";

                            try{
                                Element elCarNumber = (Element)elBusLocation.getElementsByTagName("CARNO").item(0);

                                carNumber = elCarNumber.getChildNodes().item(0).getNodeValue();
                                try{
                                    // Same five-character split as in buswhere; a car number
                                    // shorter than five characters keeps its original form,
                                    // because only this inner catch fires.
                                    carNumber = carNumber.substring(0,carNumber.length() - 5) + "\n" + carNumber.substring(carNumber.length() - 5,carNumber.length());
                                }catch(Exception e1){

                                }
                            }catch(Exception e1){

                            }

                            busLowPlate = "";
                            try{
                                Element elBusLowPlate = (Element)elBusLocation.getElementsByTagName("LOW_BUS").item(0);
                                String temp  = elBusLowPlate.getChildNodes().item(0).getNodeValue();

                                // LOW_BUS '1' gives 'j'; any other value, or a missing element,
                                // gives 'y'.
                                if(temp.equals("1")){
                                    busLowPlate = "j";
                                }else{
                                    busLowPlate = "y";
                                }
                            }catch(Exception e1){
                                busLowPlate = "y";
                            }
                            String busDic2[] = new String[4];

                            busDic2[0] = busLowPlate;
                            busDic2[1] = carNumber;
                            // Buses without a CURR_STOP_ID are all keyed by the empty string, so
                            // only the last of them stays in the map, while 'al' keeps every bus.
                            busDic.put(busCurrStation, busDic2);
                            busDic2[2] = busCurrStation;
                            // This source supplies no name for slot 3, so it is left empty.
                            busDic2[3] = "";
                            busAl.add(busDic2);

                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        busDic.put("al",busAl);

        return busDic;
    }


    //광주 버스 위치 알려주기 리모트
    public HashMap gj_where2(String keyword){
        // Posts LINE_ID as a UTF-8 form to Appinfo.APP_BUSWHERE_URL, with Host and Referer headers
        // from Appinfo, and reads the whole body. Each '}'-piece that contains BUSSTOP_NAME is
        // treated as one bus: it is split on ',' into fields and each field on ':' into key and
        // value.
        String gjURL = Appinfo.APP_BUSWHERE_URL;

        String carNumber;
        String busLowPlate;
        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();

        try{

            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(gjURL);

            String stString = "";

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("LINE_ID", keyword));

                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                httppost.setHeader("Host",Appinfo.APP_HOST);
                httppost.setHeader("Referer",Appinfo.APP_REFERER);

                HttpResponse response = client.execute(httppost);

                HttpEntity entity = response.getEntity();

                InputStream is = entity.getContent();
                //Read response data
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                is.close();

                stString = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            //데이터 파싱
            String divideString = stString.replace("{\"","");
            divideString = divideString.replace("list\":[","");
            divideString = divideString.replace("list\":[","");

            String strSplit[] = divideString.split("[}]");
            String strSplit2[];
            String strSplit3[];
            String strStationId = "";

            for(int cal = 0 ; cal <strSplit.length ; cal++){

                if(strSplit[cal].indexOf("BUSSTOP_NAME") > -1){

                    // Turns a '],"' boundary into a plain comma, so the key that follows a closed
                    // array splits like any other field.
                    strSplit[cal] = strSplit[cal].replace("],\"",",");
                    strSplit[cal] = strSplit[cal].replace("\"","");
                    strSplit[cal] = strSplit[cal].replace(",BUSSTOP_NAME","BUSSTOP_NAME");

                    // Buses whose CARNO is null are skipped entirely and add nothing to the map or
                    // to 'al'.
                    if(strSplit[cal].indexOf("CARNO:null") > -1){
                        continue;
                    }

                    strSplit2 = strSplit[cal].split(",");

                    // Reset for each bus so no value carries over from the previous piece.
                    strStationId = "";
                    carNumber = "";
                    busLowPlate = "";

                    for(int cal2 = 0 ; cal2 < strSplit2.length ; cal2++){

                        strSplit3 = strSplit2[cal2].split(":");

                        if("BUSSTOP_ID".equals(strSplit3[0])){
                            strStationId = strSplit3[1];
                        }

                        if("CARNO".equals(strSplit3[0])){
                            carNumber = strSplit3[1];
                            // Same five-character split as in the other readers, e.g. 'ABC12345'
                            // becomes 'ABC', a newline, then '12345'.
                            carNumber = carNumber.substring(0,carNumber.length() - 5) + "\n" + carNumber.substring(carNumber.length() - 5,carNumber.length());
                        }

                        // CARDY and LOW_BUS both set the flag, with '1' meaning 'j'. When both
                        // appear, the later one in the text wins, and with neither present the
                        // flag stays empty rather than 'y'.
                        if("CARDY".equals(strSplit3[0])){
                            if("1".equals(strSplit3[1])){
                                busLowPlate = "j";
                            }else{
                                busLowPlate = "y";
                            }
                        }

                        if("LOW_BUS".equals(strSplit3[0])){
                            if("1".equals(strSplit3[1])){
                                busLowPlate = "j";
                            }else{
                                busLowPlate = "y";
                            }
                        }

                    }
                    String busDic2[] = new String[4];

                    busDic2[0] = busLowPlate;
                    busDic2[1] = carNumber;
                    // Buses that share a BUSSTOP_ID overwrite one another in the map, while 'al'
                    // keeps them all.
                    busDic.put(strStationId, busDic2);
                    busDic2[2] = strStationId;
                    busDic2[3] = "";
                    busAl.add(busDic2);


                }

            }


        }catch(Exception e){
            e.printStackTrace();
        }

        busDic.put("al",busAl);

        return busDic;
    }


    /**
     * Returns the arrival list for a stop keyword. 'n', 'd' and 'j' use the HTML reader at, and
     * 'h' and 'p' use hs with a matching code letter. Other keywords use gj or gj2 according to
     * Appinfo.SERVER_INFO, as in buswhere. A null keyword returns an empty list without sorting;
     * every other result goes through sortAL.
     */
    public ArrayList<ArriveList> arrivetime(String keyword, boolean check, gcDB busDb){

        // Must come before dispatch, because gj and gj2 read tdb for their placeholder pass.
        this.tdb = busDb;

        String siteUrl="";
        ArrayList resultal = new ArrayList();
        if(keyword == null){
            return resultal;
        }

        //나주
        if(keyword.indexOf("n") == 0){
            siteUrl = "http://bis.naju.go.kr/gjmap/realTimeBusInfo.do?action=popStationInfo&searchBusStopId=";
            // replace removes every 'n' in the keyword, e.g. 'n1234' becomes the stop ID '1234';
            // the same holds for the other letters below.
            keyword = keyword.replace("n","");
            resultal = at(siteUrl + keyword);
        //담양
        }else if(keyword.indexOf("d") == 0){
            siteUrl = "http://bis.damyang.go.kr/gjmap/realTimeBusInfo.do?action=popStationInfo&searchBusStopId=";
            keyword = keyword.replace("d","");
            resultal = at(siteUrl + keyword);
        //장성
        }else if(keyword.indexOf("j") == 0){
            siteUrl = "http://bis.jangseong.go.kr/gjmap/realTimeBusInfo.do?action=popStationInfo&searchBusStopId=";
            keyword = keyword.replace("j","");
            resultal = at(siteUrl + keyword);
        //화순
        }else if(keyword.indexOf("h") == 0){
            siteUrl = "http://bis.hwasun.go.kr/busmap/lineStationArriveInfoList?BUSSTOP_ID=";
            keyword = keyword.replace("h","");
            // The second argument tells hs which source it is reading: 'P' adds a route prefix to
            // the line name, and both codes are passed on to busType.
            resultal = hs(siteUrl + keyword, "H");
        //함평
        }else if(keyword.indexOf("p") == 0){
            siteUrl = "http://bis.hampyeong.go.kr/busmap/lineStationArriveInfoList?BUSSTOP_ID=";
            keyword = keyword.replace("p","");
            resultal = hs(siteUrl + keyword, "P");
        //광주
        }else if(Appinfo.SERVER_INFO == 0){

            // Times the open-API call and logs it in seconds, e.g. 1530 ms is logged as 1.53; the
            // timing does not change the result.
            long start_ = System.currentTimeMillis();

            resultal = gj(keyword);

            long after = System.currentTimeMillis();

            long getTimes = after - start_;
            float sp = ((float)(getTimes)/1000);

            Log.d("test","@@@@ test = " + Float.toString(sp));

            
        //광주
        }else if(Appinfo.SERVER_INFO == 1){
            resultal = gj2(keyword);
        }else {
            resultal = gj(keyword);
        }
 
        // sortAL's return value is cast back to ArrayList, so the list it returns has to be an
        // ArrayList for this cast to succeed.
        resultal = (ArrayList<ArriveList>) sortAL(resultal);

        return resultal;
    }

    public ArrayList<ArriveList> arrivetime(String busId, gcDB busDb) {
        // Same as the three-argument form, with check set to true.
        return arrivetime(busId, true, busDb);
    }
    
    public ArrayList<ArriveList> arrivetime(String busId) {
        // Passes null as the database, so tdb is null for the rest of this call.
        return arrivetime(busId, true, null);
    }
    

    /**
     * Reads arrivals for an 'h' or 'p' stop from JSON-like text. Every field name is turned into
     * ';', values are picked by position, and one ArriveList is built per '}'-piece. Each piece
     * has its own try block, so a piece with too few fields or a short bus ID is dropped without
     * stopping the rest.
     */
    public ArrayList<ArriveList> hs(String gjURL, String text){

        ArrayList busAl = new ArrayList();
        // Declared outside the loop, but every kept row assigns it in one of three branches, so no
        // value carries over from the previous row.
        String firstLast="";
        String bottom = "";

        try{

            String stString = "";
            String strSplit[];
            String strSplit2[];

            Source source = new Source(new URL(gjURL));
            source.fullSequentialParse();

            stString = source.toString();


            String divideString = stString.replace("{\"","");
            divideString = divideString.replace("list\":[","");
            divideString = divideString.replace("list\":[","");

            strSplit = divideString.split("[}]");

            for(int cal = 0 ; cal <strSplit.length-1 ; cal++){
                // Longer keys are replaced before the keys they contain: ENG_BUSSTOP_NAME before
                // BUSSTOP_NAME, ARS_DIR_START before DIR_START, and ARS_DIR_END before DIR_END.
                // Otherwise a leftover such as 'ARS_' would stay inside a value. REMAIN_MIN is
                // removed rather than replaced, so its value opens the piece.
                strSplit[cal] = strSplit[cal].replace(",REMAIN_MIN","");
                strSplit[cal] = strSplit[cal].replace("REMAIN_MIN","");
                strSplit[cal] = strSplit[cal].replace("\"","");
                strSplit[cal] = strSplit[cal].replace("ENG_BUSSTOP_NAME",";");
                strSplit[cal] = strSplit[cal].replace("REMAIN_STOP",";");
                strSplit[cal] = strSplit[cal].replace("ARS_DIR_START",";");
                strSplit[cal] = strSplit[cal].replace("DIR_START",";");
                strSplit[cal] = strSplit[cal].replace("TURN_TYPE",";");
                strSplit[cal] = strSplit[cal].replace("SPEED",";");
                strSplit[cal] = strSplit[cal].replace("BUS_ID",";");
                strSplit[cal] = strSplit[cal].replace("ETA",";");
                strSplit[cal] = strSplit[cal].replace("ARS_DIR_START",";");
                strSplit[cal] = strSplit[cal].replace("BUSSTOP_NAME",";");
                strSplit[cal] = strSplit[cal].replace("ARS_DIR_END",";");
                strSplit[cal] = strSplit[cal].replace("ARS_DIR_END",";");
                strSplit[cal] = strSplit[cal].replace("FIRST_LAST_BUS",";");
                strSplit[cal] = strSplit[cal].replace("STOP_SEQ",";");
                strSplit[cal] = strSplit[cal].replace("DIR_END",";");
                strSplit[cal] = strSplit[cal].replace("DIR_PASS",";");
                strSplit[cal] = strSplit[cal].replace("CURR_DIR",";");
                strSplit[cal] = strSplit[cal].replace("LOW_BUS",";");
                strSplit[cal] = strSplit[cal].replace("CURR_STOP_ID",";");
                strSplit[cal] = strSplit[cal].replace("DIR_MAIN",";");
                strSplit[cal] = strSplit[cal].replace("ARRIVE_FLAG",";");
                strSplit[cal] = strSplit[cal].replace("CURR_SEQ",";");
                strSplit[cal] = strSplit[cal].replace("LINE_ID",";");
                strSplit[cal] = strSplit[cal].replace("LINE_KIND",";");
                strSplit[cal] = strSplit[cal].replace("LINE_NAME",";");
                // Colons and commas go last, so the values end up separated only by the ';'
                // markers.
                strSplit[cal] = strSplit[cal].replace(":","");
                strSplit[cal] = strSplit[cal].replace(",","");

                strSplit2 = strSplit[cal].split(";");

                try{
                    bottom = "";

                    // Slot 0 is used below as the remaining minutes; a ']' from an array boundary
                    // can cling to it, so it is stripped.
                    strSplit2[0] = strSplit2[0].replace("]","");

                    // Slot 16 equal to '1' marks a low-floor bus, shown as (저상); slot 11 set to
                    // '1' or '2' gives the first-bus tag [첫차] or the last-bus tag [막차].
                    if(strSplit2[16].equals("1")){
                        bottom = "(저상)";
                    }

                    String strfirstLast = strSplit2[11];
                    if(strfirstLast.equals("1")){
                        firstLast = "[첫차]";
                    }else if(strfirstLast.equals("2")){
                        firstLast = "[막차]";
                    }else{
                        firstLast = "";
                    }

                    ArriveList al = new ArriveList();

                    //번호
                    al.setBnum(strSplit2[23]);

                    if("P".equals(text)){
                        // For 'P' the line name gets a three-digit prefix from slot 21 through
                        // LPAD, e.g. '7' and name 'X' give '[007] X'.
                        al.setBnum("[" + LPAD(strSplit2[21],3,"0") + "] " + strSplit2[23]);
                    }

                    //버스번호
                    al.setBusNumber("(" + strSplit2[6].substring(2,6) + ")");

                    al.setSname(strSplit2[9]);

                    al.setSnum(strSplit2[17]);

                    al.setLowPlate(bottom);
                    al.setFirstLast(firstLast);

                    //종점명
                    al.setDirEnd(strSplit2[13]);

                    // A '1' in the minutes or in slot 2 counts as arriving now (곧 도착). Otherwise
                    // minutes and stops are shown with their units, e.g. '5' and '3' give '5 분'
                    // and '3 정거장 전'.
                    if(strSplit2[0].equals("1") || strSplit2[2].equals("1")){
                        al.setAtime("곧 도착");
                        al.setSlast("잠시 후 도착");
                    }else{
                        al.setAtime(strSplit2[0] + " 분");
                        al.setSlast(strSplit2[2] + " 정거장 전");
                    }

                    al.setBusKind(busType(al.getBname(),text));

                    busAl.add(al);
                   
                }catch(Exception e1){


                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return busAl;
    }


    /**
     * Scrapes arrival rows from an HTML page laid out as a flat run of li cells. Known header
     * labels are skipped, and the first cell containing 번 ends the scan. Every other cell fills
     * the next field of the current ArriveList in a cycle of four: line number, arrival time,
     * current stop name, then position, after which the entry is added and the cycle restarts.
     */
    public ArrayList<ArriveList> at(String gjURL){

        ArrayList busAl = new ArrayList();
        // cal counts 1 to 4 within the current entry, and a new ArriveList is created whenever it
        // is 1.
        int cal = 1;
        ArriveList al = null;

        try{

            Source source = new Source(new URL(gjURL));
            source.fullSequentialParse();

            List<net.htmlparser.jericho.Element> el = source.getAllElements("li");
            Iterator<net.htmlparser.jericho.Element> i = el.iterator();

            while(i.hasNext()){
                net.htmlparser.jericho.Element e = i.next();
                String gbKing = e.getTextExtractor().toString();

                //문자열 지우기
                if(gbKing.equals("노선번호")){
                }else if(gbKing.equals("도착예정시간")){
                }else if(gbKing.equals("버스위치")){
                }else if(gbKing.equals("위치")){
                }else if(gbKing.equals("운행횟수")){
                }else if(gbKing.equals("첫차")){
                }else if(gbKing.equals("막차")){
                }else if(gbKing.indexOf("번") > -1){
                    // Parsing stops at the first such cell, so no later cells are read.
                    break;
                }else{
                    if(cal == 1){
                        al = new ArriveList();
                        // The exact text 나주160 becomes '160'; other names containing 나주 only lose
                        // their hyphens, e.g. '나주-1' becomes '나주1'.
                        if(gbKing.equals("나주160")){
                            gbKing = "160";
                        }
                        //나주 버스번호 숫자만 보이게
                        if(gbKing.indexOf("나주") > -1){
                            gbKing = gbKing.replace("-","");
                        }
                        al.setBnum(gbKing);
                    }else if(cal == 2){
                        // Adds a space before the minute unit and removes the 'about' marker 약,
                        // e.g. '약5분' becomes '5 분'.
                        gbKing = gbKing.replace("분"," 분");
                        if(gbKing.indexOf("약") > -1){
                            al.setAtime(gbKing.replace("약",""));
                        }else{
                            al.setAtime(gbKing);
                        }
                    }else if(cal == 3){
                        al.setSname(gbKing);
                    }else if(cal == 4){

                        // The position cell can override the time: '잠시후 도착' sets the time to 곧 도착,
                        // and a time of 곧 도착 shows '잠시후 도착' as the position.
                        if(gbKing.equals("잠시후 도착")){
                            al.setAtime("곧 도착");
                        }
                        if(al.getAtime().equals("곧 도착")){
                            gbKing = "잠시후 도착";
                        }

                        // The code letter for busType depends on which service's host name appears
                        // in the URL; a URL that matches none leaves the kind unset.
                        if(gjURL.indexOf("naju") > -1){
                            al.setBusKind(busType(al.getBnum(),"N"));
                        } else if (gjURL.indexOf("damyang") > -1) {
                            al.setBusKind(busType(al.getBnum(),"D"));
                        } else if (gjURL.indexOf("jang") > -1) {
                            al.setBusKind(busType(al.getBnum(),"J"));
                        }

                        al.setSlast(gbKing);
                        busAl.add(al);
                        //초기화
                        cal = 0;
                    }
                    // Resetting cal to 0 just before this increment makes the next cell start a
                    // new entry at 1; a trailing entry with fewer than four cells is never added.
                    cal ++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return busAl;

    }

    /**
     * Reads arrivals at a stop from the XML open API, one ArriveList per ARRIVE element that has
     * live data. It then gives tdb the stop and the routes already found, and adds a placeholder
     * 정보없음 entry for each returned route that produced no live entry. The parameter holds the bare
     * stop ID and is used both in the query and in the database call.
     */
    public ArrayList<ArriveList> gj(String gjURL){

        // Shared flag in Appinfo, set to false at the start of every call.
        Appinfo.ARRIVE_TIME_FAILE_CHECK = false;

        // Starts as the quoted '0' so the list is never empty, e.g. after finding L1 and L2 it
        // reads '0','L1','L2'.
        String routeString = "'0'";
        String website = "";
        ArrayList busAL = new ArrayList();
        boolean check = false;
        // Line IDs that produced a live entry, used later to leave those routes out of the
        // placeholder pass.
        HashMap resultHash = new HashMap();

        website = "http://api.gwangju.go.kr/xml/arriveInfo?serviceKey=" + Appinfo.BUSKEY + "&BUSSTOP_ID=" + gjURL;

        // 서비스 키가 로그에 남지 않도록 정류장 ID만 기록
        Log.d("test","BUSSTOP_ID = " + gjURL);

        ArriveList al = null;

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(website);

            Element docEle = doc.getDocumentElement();

            //Normalize
            docEle.normalize();

            //배열 가져오기
            NodeList nl = docEle.getElementsByTagName("ARRIVE_LIST");

            if (nl != null && nl.getLength() > 0) {
                for(int i = 0 ; i < nl.getLength();i++) {

                    Node n = nl.item(i);

                    if (n.getNodeType() == Node.ELEMENT_NODE) {

                        Element el = (Element)n;
                        int listSize = el.getElementsByTagName("ARRIVE").getLength();

                        for(int j=0 ; j < listSize ; j++){
                            al = new ArriveList();

                            Element elBnum = (Element)el.getElementsByTagName("ARRIVE").item(j);
                            String strBnum = "";
                            String strStationId = "";
                            String strStationName = "";
                            String strBnumName = "";
                            String strBnumName2 = "";
                            String strRemainTxt = "";
                            String strRemainStop = "";
                            String bottom = "";
                            String firstLast = "";
                            String dirEnd = "";
                            String metroFlag = "";

                            //노선 ID
                            Element elBnumName = (Element)elBnum.getElementsByTagName("LINE_ID").item(0);
                            // LINE_ID has no try block of its own, so an ARRIVE without it aborts
                            // the whole parse through the outer catch and check stays false.
                            strBnum = elBnumName.getChildNodes().item(0).getNodeValue();

                            //버스 번호별로
                            elBnumName = (Element)elBnum.getElementsByTagName("LINE_NAME").item(0);
                            try{
                                strBnumName2 = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }
                            //버스번호
                            elBnumName = (Element)elBnum.getElementsByTagName("BUS_ID").item(0);
                            try{
                                strBnumName = elBnumName.getChildNodes().item(0).getNodeValue();
                                // IDs that do not contain 광주 are shortened to characters 2 to 5 in
                                // parentheses, e.g. 'AB1234CD' becomes '(1234)'; IDs that contain
                                // it are kept whole.
                                if(strBnumName.indexOf("광주") < 0){
                                    strBnumName = "(" + strBnumName.substring(2,6) + ")";
                                }
                            }catch(Exception e){

                            }

                            //정류장Id
                            elBnumName = (Element)elBnum.getElementsByTagName("CURR_STOP_ID").item(0);
                            try{
                                strStationId = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }


                            //정류장Name
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("BUSSTOP_NAME").item(0);
                                strStationName = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }
                            //남은시간
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("REMAIN_MIN").item(0);
                                strRemainTxt = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }
                            //남은정거장
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("REMAIN_STOP").item(0);
                                strRemainStop = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }

                            //저상여부
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("LOW_BUS").item(0);
                                bottom = elBnumName.getChildNodes().item(0).getNodeValue();

                                if(bottom.equals("1")){
                                    bottom= "(저상)";
                                }else{
                                    bottom= "";
                                }
                            }catch(Exception e){
                                bottom = "";
                            }

                            //첫/막차 구분
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("FIRST_LAST_BUS").item(0);
                                firstLast = elBnumName.getChildNodes().item(0).getNodeValue();

                                if("1".equals(firstLast)){

                                    firstLast = "[첫차]";

                                }else if("2".equals(firstLast)){
                                    firstLast = "[막차]";
                                }else{
                                    firstLast = "";
                                }
                            }catch(Exception e){
                                firstLast = "";
                            }

                            //종점명
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("DIR_END").item(0);
                                dirEnd = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){
                                dirEnd = "";
                            }


                            //메트로 플래그
                            try{
                                elBnumName = (Element)elBnum.getElementsByTagName("METRO_FLAG").item(0);
                                metroFlag = elBnumName.getChildNodes().item(0).getNodeValue();
                            }catch(Exception e){

                            }

                            al.setBnum(strBnumName2);
                            al.setBusNumber(strBnumName);
                            al.setSname(strStationName);
                            al.setSnum(strStationId);
                            al.setFirstLast(firstLast);
                            al.setDirEnd(dirEnd);
                            al.setMetroFlag(metroFlag);

                            //도착 시간이 있는경우
                            if(strBnumName2 != null && strBnumName2.equals("")==false && strRemainTxt != null && strRemainTxt.equals("") == false  && strRemainTxt.equals("null") == false){

                                // '1' minute or '1' stop counts as arriving now; otherwise e.g.
                                // '5' and '3' give '5 분' and '3 정거장 전'.
                                if("1".equals(strRemainTxt) || "1".equals(strRemainStop)){
                                    al.setAtime("곧 도착");
                                    al.setSlast("잠시 후 도착");
                                }else{
                                    al.setAtime(strRemainTxt  + " 분");
                                    al.setSlast(strRemainStop + " 정거장 전");
                                }
                                al.setLowPlate(bottom);
                                // A 999 in minutes or stops drops the entry; its route is then not
                                // recorded, so the placeholder pass can list it as 정보없음.
                                if("999".equals(strRemainTxt)==false && "999".equals(strRemainStop)==false){
                                    al.setBusKind(busType(strBnumName2,"G"));
                                    routeString = routeString + "," + "'" + strBnum + "'";
                                    resultHash.put(strBnum, "Y");
                                    busAL.add(al);
                                }

                            }

                        }
                    }
                }
            }

            // check becomes true only when the whole XML parse has finished; after any failure the
            // placeholder pass is skipped and the partial list is returned.
            check = true;

        } catch(Exception e) {
            e.printStackTrace();
        }

        try{

            if(check){
                // Each line ID returned for this stop that is not in resultHash gets a placeholder
                // entry named by tdb.busName, with 정보없음 as its time, stop and position.
                ArrayList<String> checkAL = tdb.getStationInBus(gjURL,routeString);
                for(int i = 0 ; i < checkAL.size() ; i++){

                    if(resultHash.get(checkAL.get(i)) == null){
                        al = new ArriveList();
                        al.setBnum(tdb.busName(checkAL.get(i)));
                        al.setBusKind(busType(al.getBnum(),"G"));
                        al.setSname("정보없음");
                        al.setSlast("정보없음");
                        al.setAtime("정보없음");
                        busAL.add(al);
                    }
                }
            }

        }catch(Exception e){

            e.printStackTrace();

        }

        return busAL;

    }

    /**
     * Does the same job as gj, but gets the data as JSON-like text by posting BUSSTOP_ID to
     * Appinfo.APP_STATION_URL with the Host and Referer headers from Appinfo. It then reads
     * key:value fields, split on ',' and ':', from each '}'-piece that contains REMAIN_MIN. The
     * filtering rules and the placeholder pass through tdb match gj.
     */
    public ArrayList<ArriveList> gj2(String gjURL){

        Appinfo.ARRIVE_TIME_FAILE_CHECK = false;

        String routeString = "'0'";
        ArrayList busAL = new ArrayList();
        boolean check = false;

        HashMap resultHash = new HashMap();

        String website = "";

        website = Appinfo.APP_STATION_URL;

        try {
            DefaultHttpClient client   = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(website);

            String stString = "";

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("BUSSTOP_ID", gjURL));

                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                httppost.setHeader("Host",Appinfo.APP_HOST);
                httppost.setHeader("Referer",Appinfo.APP_REFERER);

                HttpResponse response = client.execute(httppost);

                HttpEntity entity = response.getEntity();

                InputStream is = entity.getContent();
                //Read response data
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                is.close();

                stString = sb.toString();

            } catch (Exception e) {
                // A failed POST leaves stString empty, so no arrival pieces are parsed from it.
                e.printStackTrace();
            }

            Source source = new Source(new URL(website));
            source.fullSequentialParse();

            //데이터 파싱
            String divideString = stString.replace("{\"","");
            divideString = divideString.replace("list\":[","");
            divideString = divideString.replace("list\":[","");

            String strSplit[] = divideString.split("[}]");
            String strSplit2[];
            String strSplit3[];
            String strBnum = "";
            String strStationId = "";
            String strStationName = "";
            String strRemainStop = "";
            String strRemainTxt = "";

            // Every piece is examined, including the last, and only pieces holding REMAIN_MIN are
            // treated as arrivals.
            for(int cal = 0 ; cal <strSplit.length ; cal++){

                if(strSplit[cal].indexOf("REMAIN_MIN") > -1) {

                    // Same boundary clean-up as in gj_where2, with REMAIN_MIN in place of
                    // BUSSTOP_NAME.
                    strSplit[cal] = strSplit[cal].replace("],\"",",");
                    strSplit[cal] = strSplit[cal].replace("\"","");
                    strSplit[cal] = strSplit[cal].replace(",REMAIN_MIN","REMAIN_MIN");

                    ArriveList al = new ArriveList();

                    strSplit2 = strSplit[cal].split(",");

                    // Every field is reset for each piece, so nothing carries over from the
                    // previous bus.
                    strBnum = "";
                    strStationId = "";
                    strStationName = "";
                    String strBnumName = "";
                    String strBnumName2 = "";
                    strRemainTxt = "";
                    strRemainStop = "";
                    String dirEnd = "";
                    String strBnumBottom = "";
                    String firstLast = "";
                    String metroFlag = "";

                    for(int cal2 = 0 ; cal2 < strSplit2.length ; cal2++){

                        strSplit3 = strSplit2[cal2].split(":");

                        //현재 정거장 ID
                        if("CURR_STOP_ID".equals(strSplit3[0])){
                            strStationId = strSplit3[1];
                        }
                        //정거장 이름
                        if("BUSSTOP_NAME".equals(strSplit3[0])){
                            strStationName = strSplit3[1];
                        }

                        //남은 시간
                        if("REMAIN_MIN".equals(strSplit3[0])){
                            strRemainTxt = strSplit3[1];
                        }

                        //남은 정거장 갯수
                        if("REMAIN_STOP".equals(strSplit3[0])){
                            strRemainStop = strSplit3[1];
                        }

                        //노선 ID
                        if("LINE_ID".equals(strSplit3[0])){
                            strBnum = strSplit3[1];
                        }

                        if("LINE_NAME".equals(strSplit3[0])){
                            strBnumName2 = strSplit3[1];
                        }

                        if("BUS_ID".equals(strSplit3[0])){
                            strBnumName = strSplit3[1];
                            // Same shortening as in gj, e.g. 'AB1234CD' becomes '(1234)'.
                            if(strBnumName.indexOf("광주") < 0){
                                strBnumName = "(" + strBnumName.substring(2,6) + ")";
                            }
                        }

                        if("LOW_BUS".equals(strSplit3[0])){
                            if("1".equals(strSplit3[1])){
                                strBnumBottom = "(저상)";
                            }else{
                                strBnumBottom = "";
                            }
                        }

                        if("FIRST_LAST_BUS".equals(strSplit3[0])){

                            firstLast = strSplit3[1];

                            if("1".equals(firstLast)){

                                firstLast = "[첫차]";

                            }else if("2".equals(firstLast)){
                                firstLast = "[막차]";
                            }else{
                                firstLast = "";
                            }

                        }

                        //종점명
                        if("DIR_END".equals(strSplit3[0])){
                            dirEnd = strSplit3[1];
                        }

                        //메트로 플래그
                        if("METRO_FLAG".equals(strSplit3[0])){
                            metroFlag = strSplit3[1];
                        }

                    }

                    al.setBnum(strBnumName2);
                    al.setBusNumber(strBnumName);

                    al.setSname(strStationName);
                    al.setSnum(strStationId);
                    al.setFirstLast(firstLast);
                    al.setDirEnd(dirEnd);
                    al.setMetroFlag(metroFlag);

                    // Same keep rules as gj: a non-empty line name and a remaining time that is
                    // neither empty nor 'null'.
                    if(strBnumName2 != null && strBnumName2.equals("")==false && strRemainTxt != null && strRemainTxt.equals("") == false  && strRemainTxt.equals("null") == false){

                        if("1".equals(strRemainTxt) || "1".equals(strRemainStop)){
                            al.setAtime("곧 도착");
                            al.setSlast("잠시 후 도착");
                        }else{
                            al.setAtime(strRemainTxt  + " 분");
                            al.setSlast(strRemainStop + " 정거장 전");
                        }

                        al.setLowPlate(strBnumBottom);
                        // A 999 in minutes or stops drops the entry and leaves its route for the
                        // placeholder pass.
                        if("999".equals(strRemainTxt)==false && "999".equals(strRemainStop)==false){
                            al.setBusKind(busType(strBnumName2,"G"));
                            routeString = routeString + "," + "'" + strBnum + "'";
                            resultHash.put(strBnum, "Y");
                            busAL.add(al);
                        }

                    }

                }

            }

            check = true;

        } catch(Exception e) {
            e.printStackTrace();
        }

        ArriveList al = null;

        try{

            if(check){

                // Routes listed for this stop but missing from resultHash get 정보없음 placeholder
                // entries, as in gj.
                ArrayList<String> checkAL = tdb.getStationInBus(gjURL,routeString);
                for(int i = 0 ; i < checkAL.size() ; i++){

                    if(resultHash.get(checkAL.get(i)) == null){
                        al = new ArriveList();
                        al.setBnum(tdb.busName(checkAL.get(i)));
                        al.setBusKind(busType(al.getBnum(),"G"));
                        al.setSname("정보없음");
                        al.setSlast("정보없음");
                        al.setAtime("정보없음");
                        busAL.add(al);
                    }
                }
            }

        }catch(Exception e){

        }


        return busAL;

    }

    /**
     * Fetches a route's timetable for a day and returns one String[] per schedule row. The field
     * markers are turned into tabs, so a piece like
     * BUS_ID_FROM:a,SCH_TIME_FROM:t1,SCH_TIME_TO:t2,BUS_ID_TO:b becomes {a, t1, t2, b}. The text
     * 'null' in the two time slots is replaced by an empty string.
     */
    public ArrayList<String[]> searchTime(String busId, String searchDay){

        String website="";
        // Dashes are removed from the date, e.g. 'YYYY-MM-DD' becomes 'YYYYMMDD'.
        searchDay = searchDay.replace("-","");
        ArrayList<String[]> al = new ArrayList<>();

        website = "http://bus.gwangju.go.kr/guide/bustime/busTimeList?LINE_ID=" + busId + "&BASE_DATE=" + searchDay;

        try{

            Source source = new Source(new URL(website));
            source.fullSequentialParse();
            
            String[] stockinfo = source.toString().replace("{\"", "").replace("list\":[", "").split("[}]");
            for (int cal = 0; cal < stockinfo.length; cal++) {
                // Pieces without BUS_ID_FROM, such as the text after the last '}', are skipped.
                if (stockinfo[cal].indexOf("BUS_ID_FROM") > -1) {
                    stockinfo[cal] = stockinfo[cal].replace("\"","");
                    stockinfo[cal] = stockinfo[cal].replace(",BUS_ID_FROM:","");
                    stockinfo[cal] = stockinfo[cal].replace("BUS_ID_FROM:","");
                    stockinfo[cal] = stockinfo[cal].replace(",SCH_TIME_FROM:", "\t");
                    stockinfo[cal] = stockinfo[cal].replace(",SCH_TIME_TO:", "\t");
                    stockinfo[cal] = stockinfo[cal].replace(",BUS_ID_TO:", "\t");

                    // A piece with fewer than three fields throws when slot 1 or 2 is read, and
                    // the outer catch then ends the scan, returning the rows gathered so far.
                    String[] ls2 = stockinfo[cal].split("\t");

                    if("null".equals(ls2[1])){
                        ls2[1] = "";
                    }

                    if("null".equals(ls2[2])){
                        ls2[2] = "";
                    }

                    al.add(ls2);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return al;

    }

    /**
     * Left-pads str with padStr up to size characters, or cuts it to its first size characters:
     * ('7', 3, '0') gives '007', ('1234', 3, '0') gives '123', and a string already of length size
     * comes back unchanged. A multi-character padStr is prepended once for each missing character.
     */
    private static String LPAD(String str,int size,String padStr){

        if(str.length() < size){
            int i = size - str.length();
            for(;i > 0 ; i--){
                str = padStr + str;
            }
        }else{
            str = str.substring(0,size);
        }

        return str;
    }

    /**
     * Reads bus positions for an 'n' route by posting to a JSON endpoint and parsing the reply
     * with json-simple. Each object in 'list' supplies BUS_ID as the display text and
     * CURR_BUSSTOP_SEQ, which busDb.getStationNum turns into the stop ID used as key. Missing
     * fields become empty strings, and a missing 'list' leaves only the empty 'al' list.
     */
    public HashMap nj_where(String keyword, gcDB busDb){
        String busInit;
        busInit = "n";
        // Every 'n' is removed from the keyword, and 'n' is added back for the database key.
        keyword = keyword.replace(busInit,"");
        String siteurl = "";

        HashMap busDic = new HashMap();
        ArrayList busAl = new ArrayList();

        siteurl = "http://bis.naju.go.kr/busmap/lineBusLocationList.do?searchLineId=" + keyword;

        JSONParser jsonparser = new JSONParser();

        try {
            DefaultHttpClient client   = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(siteurl);

            HttpResponse response = client.execute(httppost);

            HttpEntity entity = response.getEntity();

            InputStream isr = entity.getContent();

            // Parses straight from the stream as UTF-8; a top level that is not a JSON object
            // raises ClassCastException, which is not among the caught types and reaches the
            // caller.
            JSONObject jsonobject = (JSONObject) jsonparser.parse(new InputStreamReader(isr, "UTF-8"));

            JSONArray jsonListArr = (JSONArray) jsonobject.get("list");
            int i = 0;
            JSONObject jsontemp = null;

            String strBusId;
            String strStation;
            String strStationId;

            if(jsonListArr != null) {

                for (i = 0; i < jsonListArr.size(); i++) {
                    jsontemp = (JSONObject) jsonListArr.get(i);

                    strBusId = jsontemp.get("BUS_ID") != null ? jsontemp.get("BUS_ID").toString() : "";
                    strStation = jsontemp.get("CURR_BUSSTOP_SEQ") != null ? jsontemp.get("CURR_BUSSTOP_SEQ").toString() : "";

                    // e.g. route '12' and sequence '5' are looked up as getStationNum('n12', '5').
                    strStationId = busDb.getStationNum("n" + keyword, strStation);

                    String busDic2[] = new String[4];

                    // This source has no low-floor data, so every bus gets 'y', and slot 3 stays
                    // empty.
                    busDic2[0] = "y";
                    busDic2[1] = strBusId;
                    busDic.put(strStationId, busDic2);
                    busDic2[2] = strStationId;
                    busDic2[3] = "";
                    busAl.add(busDic2);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        busDic.put("al", busAl);

        return busDic;
    }
}
