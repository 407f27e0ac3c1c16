/*
 * Holds the player's process-wide constants and mutable static settings: download state codes,
 * online channel codes, storage paths, SQLite table definitions and user preference flags. The
 * storage paths are computed once when the class loads. initPreferences copies the stored user
 * choices into the static flags, so it must run before code reads those flags; until then they
 * hold their initializer defaults. It also applies the backlight choice to the calling activity's
 * window. Urls reads XML_PATH, DATA_XML_PATH and SOFT_ID from here to build its cache paths and
 * request URLs.
 */
package cn.renromex.musicplayer.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

public class Config {
	/**
	 * The four download state codes are the distinct ints 0 to 3; a new state needs a value
	 * outside this range to stay distinguishable from them.
	 */
	public final static int DOWNLOAD_PAUSE = 0;// 暂停
	public final static int DOWNLOAD_LOADING = 1;// 加载中
	public final static int DOWNLOAD_WAITING = 2;// 等待下载
	public final static int DOWNLOAD_FAIL = 3; // 下载失败

	public static int RETRY_TIMES = 30;

	public static int UID = -1;

	/**
	 * Width, Height and UID start at -1 and density at 0 until some code assigns real values, so
	 * readers should treat those starting values as "not set yet".
	 */
	public static int Width = -1;
	public static int Height = -1;

	public static boolean ISOPENTASK = false;

	public static float density = 0f;

	public static final String VERSION_INFO = "111201";
	/**
	 * Online channel codes run from 1 to 5 with no gaps and no duplicates; a new channel needs a
	 * value not already taken here.
	 */
	public static final int ONLINE_PUSH = 1;
	public static final int ONLINE_SPECIAL = 2;
	public static final int ONLINE_RANK = 3;
	public static final int ONLINE_ALBUM = 4;
	public static final int ONLINE_ARTIST = 5;

	public static final int artist_autopage_num = 15;// 歌手页自动翻页的数量

	/** 数据xml路径 **/
	public static String ROOT_PATH = Environment.getExternalStorageDirectory()
			+ "/douyou";
	/**
	 * Every external path here is built by appending a folder under the douyou root to the
	 * external storage directory, evaluated once at class load; a storage root that changes later
	 * is not reflected in these strings.
	 */
	public static String XML_PATH = Environment.getExternalStorageDirectory()
			+ "/douyou/xml";
	/**
	 * No initializer, so this stays null until assigned; Urls returns this folder plus a file name
	 * whenever external storage is not mounted, and a null here makes that path start with "null".
	 */
	public static String DATA_XML_PATH;
	/** 歌词路径 **/
	public static String LRC_PATH = Environment.getExternalStorageDirectory()
			+ "/douyou/lrc";

	/** 专辑图片路径 ***/
	public static String ABLUM_PIC_PATH = Environment
			.getExternalStorageDirectory() + "/douyou/ablumpic";

	/** 专辑缓存路径 ***/
	public static String ABLUM_PATH = Environment.getExternalStorageDirectory()
			+ "/douyou/ablum";
	/** 默认下载路径 **/
	public static String DEFAULT_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory() + "/douyou/download";
	/** 保存缓存音频文件 **/
	public static String SAVE_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/douyou/music";
	/**
	 * Like DATA_XML_PATH, this has no initializer and stays null until some code assigns it.
	 */
	public static String DATA_SAVE_CACHE_PATH;
	/** 音频下载路径 **/
	public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
			+ "/douyou/download";

	/** 是否使用wifi **/
	public static boolean IS_USE_WIFI = false;
	/** 是否提示网络切换 **/
	public static boolean IS_INTERNET_PROMPT = true;
	/** 是否退出提示 **/
	public static boolean IS_QUIT_PROMPT = true;
	/** 播放自动缓存 **/
	public static boolean IS_PLAY_AUTO_CACHE = true;
	/** 音效 **/
	public static int TONE = 2;
	/** 耳机点击 **/
	public static boolean IS_CABLES_WITCH = true;
	/** 自动获取歌词 **/
	public static boolean IS_AUTO_GET_LYRIC = true;
	/** 自动匹配歌词 **/
	public static boolean IS_AUTO_MATCH_LYRIC = true;
	/** 自动获取专辑图片 **/
	public static boolean IS_AUTO_GET_ALBUM = true;
	/** 是否卡拉ok **/
	public static boolean IS_KLOK_LYRIC = true;
	/** 背光常量 **/
	public static boolean IS_BACK_LIGHT = true;

	public static boolean isdamaged = false;

	public static String VC = "";

	public static boolean hasFirstChecked = false;

	public static boolean istimeout = false;

	public static boolean ISIOEXCEPTION = false;

	/** 网络类型 **/
	public static String NET_TYPE;

	/**
	 * "create table if not exists" lets this run on every database open without error, but it
	 * never adds columns to a table that already exists, so changing a column list here does not
	 * alter databases already on a device.
	 */
	public final static String TABLE_DOWNLOADING_LIST = "create table if not exists music_downloading_list(id integer primary key,"
			+ "name varchar,artist varchar,path varchar,internetpath varchar,totallength integer,"
			+ "currentlength integer,state integer,songid varchar,duration varchar"
			+ ")";
	/**
	 * The downloaded, play queue, current, favourites and music info tables share one column list,
	 * so a change to one of them usually has to be repeated in the others.
	 */
	public final static String TABLE_DOWNLOADED_LIST = "create table if not exists music_downloaded_list(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	
    public final static String TABLE_PLAY_QUEUE_LIST = "create table if not exists music_play_queue_list(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	public final static String TABLE_CURRENT_LIST = "create table if not exists music_current_list(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	public final static String TABLE_MY_LOVE = "create table if not exists music_my_love(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	public final static String TABLE_MUSIC_INFO = "create table if not exists music_info(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	public final static String TABLE_MUSIC_LIST = "create table if not exists music_list(id integer primary key,"
			+ "name varchar)";

	/**
	 * Same song columns as the tables above, plus a listid column stored as varchar.
	 */
	public final static String TABLE_MUSIC_LIST_INFO = "create table if not exists music_list_info(id integer primary key,"
			+ "name varchar,artist varchar,album varchar,duration varchar,path varchar,listid varchar,internetpath varchar,offset integer,imagename varchar,songid varchar"
			+ ")";
	public final static String DB_NAME = "pp.db";

	public static final String MIN_SDK_VERSION = "3";
	public static final String SOFT_ID = "2";
	public static final boolean ISEMBED2 = false;
	public static final boolean ISEMBED = false;

	/**
	 * Each key falls back to the same default as its field initializer when absent, so a fresh
	 * install keeps the defaults declared above; download_path falls back to
	 * DEFAULT_DOWNLOAD_PATH.
	 */
	public static void initPreferences(Activity mActivity) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mActivity);

		IS_USE_WIFI = settings.getBoolean("is_use_wifi", false);
		IS_INTERNET_PROMPT = settings.getBoolean("is_internet_prompt", true);
		IS_QUIT_PROMPT = settings.getBoolean("is_quit_prompt", true);
		IS_PLAY_AUTO_CACHE = settings.getBoolean("is_play_auto_cache", true);
		TONE = settings.getInt("tone", 2);
		DOWNLOAD_PATH = settings.getString("download_path", DEFAULT_DOWNLOAD_PATH);
		IS_CABLES_WITCH = settings.getBoolean("is_cables_witch", true);
		IS_AUTO_GET_LYRIC = settings.getBoolean("is_auto_get_lyric", true);
		IS_AUTO_MATCH_LYRIC = settings.getBoolean("is_auto_match_lyric", true);
		IS_AUTO_GET_ALBUM = settings.getBoolean("is_auto_get_album", true);
		IS_KLOK_LYRIC = settings.getBoolean("is_klok_lyric", true);
		IS_BACK_LIGHT = settings.getBoolean("is_back_light", true);
		// The keep-screen-on flag is set or cleared only on this activity's window, so every other
		// activity must make its own call for the setting to reach it.
		if (IS_BACK_LIGHT) {
			mActivity
					.getWindow()
					.addFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			mActivity
					.getWindow()
					.clearFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/* 新版本app下载完成 */
	public static final int NEW_VERSION_APP_DOWNLOAD_FINISHED = 2;
	/* 新版本app下载信息更新 */
	public static final int DOWNLOAD_NEW_VERSION_INFO_UPDATE = 3;
	/* 新版本app的名称 */
	public static final String DOWNLOAD_NEW_VERSION_APP_NAME = "shuqi";

	/*** ============检查更新状态============ **/
	/* app更新 */
	public static final int APP_UPDATE = 1;
	/** 已经是最新版本 **/
	public static final int ALREADY_LASTED = 4;
	/** 升级请求失败 **/
	public static final int CANT_CHECK = 5;

	/** 产生文件 **/
	public static String DATA_GEN_PATH;

}
