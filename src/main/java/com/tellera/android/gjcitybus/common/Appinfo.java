/*
 * Process-wide settings and state, kept in public static fields that every screen reads and may
 * reassign. Final fields are fixed constants, while non-final fields hold defaults that code can
 * overwrite at run time. Some int settings are indexes whose meaning comes from the matching
 * *_LIST array or constant group; others store the chosen label or value itself.
 */
package com.tellera.android.gjcitybus.common;

import android.widget.TabHost;

import com.tellera.android.gjcitybus.R;
import com.tellera.android.gjcitybus.bean.busList;

import java.util.ArrayList;

/*
 * 앱 전체에서 쓰는 상수와 상태값
 */
public class Appinfo {

	//=========== 앱 정보 ===========
	public static final String LOGNAME = "gjCityBus";
	public static String APP_FOLDER = "/data/data/com.tellera.android.gjcitybus/";
	/**
	 * Computed once when the class loads, so a later change to APP_FOLDER does not reach
	 * APP_FOLDER_DB or ZIPURL.
	 */
	public static String APP_FOLDER_DB = APP_FOLDER + "databases/";
	public static final String APP_DB_MAIN = "gjcitybus.db";		//메인디비
	public static final String APP_DB_SETUP = "gjsetup.db";		//설정디비 (assets)
	public static final String ZIPFILE = "gjcitybus.zip";
	public static String ZIPURL = APP_FOLDER;
	public static final String MARKET_ID = "market://details?id=com.tellera.android.gjcitybus";
	public static String PHONE_NUMBER = "";

	//=========== 서버 주소 ===========
	public static final String KCWZZ = "http://bus-server.example/";
	/**
	 * The server URLs below are built by concatenating onto KCWZZ when the class loads.
	 */
	public static final String HOME_KCWZZ = KCWZZ;
	public static final String KCWZZ_URL_DB = KCWZZ + "db/gjcitybus.zip";
	public static final String KCWZZ_URL_NOTI = KCWZZ + "notice.html";
	public static final String KCWZZ_URL_SERVER = KCWZZ + "set/server_info.html";
	public static final String BUSKEY = "gjcitybus";
	public static String APP_BUSWHERE_URL = "";
	public static String APP_STATION_URL = "";
	public static String APP_HOST = "";
	public static String APP_REFERER = "";

	//=========== 서버 설정값 ===========
	public static int SERVER_VER = 0;
	public static int SERVER_NOITCE = 0;
	public static int SERVER_INFO = 0;
	public static int SERVER_DB = 0;
	public static int SERVER_DB_TYPE = 0;
	public static int SERVER_BDB = 0;
	public static int SERVER_LOG = 0;
	public static String SERVER_CF = "C";
	public static int SERVER_CFTIME = 30;
	public static int SERVER_CFH = 0;
	public static String expTimeGj = "";
	public static String expTimeNj = "";
	public static String expTimeJs = "";
	public static String expTimeDy = "";
	public static String expTimeHs = "";
	public static String expTimeHp = "";
	/**
	 * NavigationActivity.bname2bnum scans this in-memory list by bname before it falls back to the
	 * main database.
	 */
	public static ArrayList<busList> setBusList = new ArrayList<busList>();

	//=========== 광고 ===========
	public static String adamkey = "gjcitybus-adfit";
	public static final String adlibKey = "gjcitybus-adlib";

	//=========== 노선 종류 ===========
	public static final String BUS_TYPE_GP = "GP";
	public static final String BUS_TYPE_GAN = "GAN";
	public static final String BUS_TYPE_JI = "JI";
	public static final String BUS_TYPE_MA = "MA";
	public static final String BUS_TYPE_GONG = "GONG";
	public static final String BUS_TYPE_NA1 = "NA1";
	public static final String BUS_TYPE_NA2 = "NA2";
	public static final String BUS_TYPE_DAM = "DAM";
	public static final String BUS_TYPE_JANG = "JANG";
	public static final String BUS_TYPE_HWA = "HWA";
	public static final String BUS_TYPE_HAM = "HAM";
	/**
	 * Empty until filled, so NavigationActivity.busType returns "" for any route outside the five
	 * prefixed regions, and paBus then draws its name in black.
	 */
	public static String[] CONFIG_BUS_TYPE_GP = new String[0];
	public static String[] CONFIG_BUS_TYPE_GAN = new String[0];
	public static String[] CONFIG_BUS_TYPE_JI = new String[0];
	public static String[] CONFIG_BUS_TYPE_MA = new String[0];
	public static String[] CONFIG_BUS_TYPE_GONG = new String[0];

	//=========== 설정 ===========
	public static final int CONFIG_DB_TYPE_WEB = 1;
	public static int CONFIG_DBTYPE = 0;
	/**
	 * "Y" lets bname2bnum query the main database; any other value skips that lookup and leaves
	 * the route number as "".
	 */
	public static String CONFIG_DBUSEYN = "Y";
	public static int CONFIG_DB_VER = 0;

	public static int CONFIG_HELP = 0;
	public static final int CONFIG_HELP_VIEW = 0;
	public static final int CONFIG_HELP_NO = 1;

	public static int CONFIG_INFOTYPE = 0;
	public static final int CONFIG_INFOTYPE_API = 0;
	public static final int CONFIG_INFOTYPE_BUS = 1;
	public static final String[] CONFIG_INFOTYPE_LIST = {"정보제공처0", "정보제공처1"};

	/**
	 * The value 1 equals CONFIG_SKIN_BLUE and selects "블루" in CONFIG_SKIN_LIST, so the skin
	 * constants double as list indexes.
	 */
	public static int CONFIG_SKIN = 1;
	public static final int CONFIG_SKIN_RED = 0;
	public static final int CONFIG_SKIN_BLUE = 1;
	public static final int CONFIG_SKIN_ORANGE = 2;
	public static final String[] CONFIG_SKIN_LIST = {"레드", "블루", "오렌지"};
	/**
	 * Holds a color resource id, not a color value.
	 */
	public static int CONFIG_SKIN_TITLEBAR = R.color.searchbg;

	/**
	 * An actual point size, not an index: 16 is the fifth entry of CONFIG_MAINFONTSIZE_LIST.
	 */
	public static int CONFIG_MAINFONTSIZE = 16;
	public static int CONFIG_SUBFONTSIZE = 11;
	public static final String[] CONFIG_MAINFONTSIZE_LIST = {"12", "13", "14", "15", "16", "17", "18", "19", "20"};

	public static int CONFIG_TOPMENUVIEW = 1;
	public static final int CONFIG_TOPMENUVIEW_TEXT = 0;
	public static final int CONFIG_TOPMENUVIEW_LAYOUT = 1;

	public static int CONFIG_TODAYCON = 0;

	/**
	 * Holds the value itself: 20 lies outside the six-entry CONFIG_ALARMRE_LIST and matches its
	 * "20초" label.
	 */
	public static int CONFIG_ALARMRE = 20;
	public static final String[] CONFIG_ALARMRE_LIST = {"10초", "20초", "30초", "40초", "50초", "60초"};

	public static final String CONFIG_TRANS_DIS_VIEW_NO = "표시안함";
	public static final String CONFIG_TRANS_DIS_VIEW_5 = "5개";
	public static final String CONFIG_TRANS_DIS_VIEW_10 = "10개";
	public static final String CONFIG_TRANS_DIS_VIEW_ALL = "전체";
	public static final String[] CONFIG_TRANS_DIS_VIEW_LIST = {CONFIG_TRANS_DIS_VIEW_NO, CONFIG_TRANS_DIS_VIEW_5, CONFIG_TRANS_DIS_VIEW_10, CONFIG_TRANS_DIS_VIEW_ALL};
	/**
	 * Stores the chosen label string rather than an index and is compared against the
	 * CONFIG_TRANS_DIS_VIEW_* constants.
	 */
	public static String CONFIG_TRANS_DIS_VIEW = CONFIG_TRANS_DIS_VIEW_5;

	public static int CONFIG_ALARMVIEW = 1;
	public static final int CONFIG_ALARMVIEW_NO = 0;
	public static final int CONFIG_ALARMVIEW_VIEW = 1;

	/**
	 * Order matters: NavigationActivity.regionSql treats index 0 as no filter, index 1 as stops
	 * and routes without a region prefix, and indexes 2 to 6 as the prefixes n, d, j, h, p in that
	 * order.
	 */
	public static final String[] SERVICE_LOCAL_LIST = {"전체", "광주", "나주", "담양", "장성", "화순", "함평"};
	public static String CONFIG_LOC_CHOICE = SERVICE_LOCAL_LIST[0];

	public static final String CONFIG_FAVO_CHOIVE_STATION_BUS = "정류장+버스";
	public static final String CONFIG_FAVO_CHOIVE_STATION = "정류장";
	public static final String CONFIG_FAVO_CHOIVE_BUS = "버스";
	public static final String[] FAVO_CHOICE_LIST = {CONFIG_FAVO_CHOIVE_STATION_BUS, CONFIG_FAVO_CHOIVE_STATION, CONFIG_FAVO_CHOIVE_BUS};
	public static String CONFIG_FAVO_CHOICE = CONFIG_FAVO_CHOIVE_STATION;

	public static final String CONFIG_VIBRATION_VIBRATION = "vibration";
	public static final String CONFIG_VIBRATION_OFF = "off";
	public static String CONFIG_VIBRATION = CONFIG_VIBRATION_VIBRATION;

	/**
	 * Index into CONFIG_ARRIVE_TIME_LIST; 0 selects "곧 도착".
	 */
	public static int CONFIG_ARRIVE_TIME = 0;
	public static final String[] CONFIG_ARRIVE_TIME_LIST = {"곧 도착", "1분 전", "2분 전", "3분 전", "4분 전", "5분 전"};

	/**
	 * Starts at 3, which matches neither CONFIG_MYMAP_USE nor CONFIG_MYMAP_NO_USE.
	 */
	public static int CONFIG_MYMAP = 3;
	public static final int CONFIG_MYMAP_USE = 1;
	public static final int CONFIG_MYMAP_NO_USE = 2;

	public static int CONFIG_SLIDER = 1;
	public static final int CONFIG_SLIDER_NO_USE = 0;
	public static final int CONFIG_SLIDER_USE = 1;

	public static final String WHERE_USER_INFO_TITLE = "위치기반 서비스 이용약관";
	public static final String WHERE_USER_INFO_CONTEXT = "내 위치 주변의 정류장을 찾기 위해 단말기의 위치정보를 사용합니다.\n위치정보는 기기 안에서만 사용되며 저장되거나 전송되지 않습니다.\n\n위치정보 사용에 동의하십니까?";

	//=========== 실행 상태 ===========
	public static TabHost tabh = null;
	public static boolean APP_END = false;
	public static boolean alarmOn = false;
	public static int alarmKey = 0;
	public static boolean ARRIVE_TIME_FAILE_CHECK = false;
	public static String thisRecieveName = "";
	public static String thisRecieveBack = "";
}
