/*
 * Builds the request target for each online screen and service. The result is either a local
 * cached XML file or an HTTP API address. Callers pass positional String arrays, and each method
 * fixes what every index means. The methods taking a cache flag return XML_PATH when external
 * storage is mounted and DATA_XML_PATH otherwise. Most network addresses end with
 * ConfigVersion.VERSION appended after "&" or "?". Free text is percent-encoded as GBK for search,
 * lyrics, artwork and info requests, and as UTF-8 for feedback and error reports.
 */
package cn.renromex.musicplayer.common;

import android.os.Environment;

import com.sq.sdk.version.ConfigVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Urls {
	/**
	 * 获取推送页面详细链接
	 * 
	 * @return 如果是字符串数组，第二个是跳转标志位 1 缓存xml文件， 2 请求网络数据
	 * 
	 */
	public static String getOnlinePush(String[] obj) {

		// The cache branch is taken only when obj is non-null and obj[1] is "1". For example,
		// {"x","1"} on a mounted card gives XML_PATH + "/pushpage.xml", while null or {"x","2"}
		// gives the network address. An array shorter than two elements throws.
		boolean isCache = true;
		if (obj != null && "1".equals(obj[1])) {
			isCache = true;
		} else {
			isCache = false;
		}
		if (isCache) {
			// Storage state is checked on every call, so the choice between card and internal data
			// folder follows the mount state at call time.
			String sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				return Config.XML_PATH + "/pushpage.xml";
			} else {
				return Config.DATA_XML_PATH + "/pushpage.xml";
			}

		} else {
			String Murl = "http://api.musicsite.example/player_module_interface.php?act=first_push";
			return Murl += "&" + ConfigVersion.VERSION;
		}

	}

	/**
	 * 
	 * @param 专辑
	 *            ，专题和排行
	 * @return 子频道列表详细链接
	 * 
	 */
	public static String getOnlineSubChannelListUrl(String[] obj) {

		// obj[0] is inserted without encoding, so it must already be URL-safe; a null obj throws.
		String purl = "http://api.musicsite.example/music_submenu.php?id=" + obj[0];

		purl += "&" + ConfigVersion.VERSION;

		return purl;
	}

	/**
	 * 
	 * @param 专辑
	 *            ，专题和排行
	 * @return m3u列表url
	 */
	public static String getOnlineMusicListUrl(String[] obj) {
		String murl = "";
		// An array of exactly four elements selects keyword search, with obj[0] as the GBK-encoded
		// keyword, obj[1] as quality and obj[2] as page; obj[3] is not read. Any other length
		// requests a song list by id using the same first three positions. For example,
		// {"abc","128","2","x"} yields search.php?q=abc&quality=128&p=2 plus the version suffix.
		if (obj.length == 4) {
			try {
				murl = "http://api.musicsite.example/search.php?q="
						+ URLEncoder.encode(obj[0], "gbk") + "&quality="
						+ obj[1] + "&p=" + obj[2];
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			murl = "http://api.musicsite.example/music_song.php?id=" + obj[0]
					+ "&quality=" + obj[1] + "&page=" + obj[2];
		}

		murl += "&" + ConfigVersion.VERSION;

		return murl;

	}

	/** 获取最新歌曲列表链接 */
	public static String getOnlineNewSongsListUrl(String[] obj) {
		// obj[0] becomes act and obj[1] the page; neither value is encoded.
		return "http://api.musicsite.example/player_newest_song.php?act="
				+ obj[0] + "&p=" + obj[1] + "&" + ConfigVersion.VERSION;
	}

	/**
	 * Nulls in positions 0 to 2 are replaced by empty strings inside the caller's own array, so
	 * the caller sees the change. The song id is sent raw and the song and artist names are
	 * GBK-encoded.
	 */
	public static String getAblumImage(String[] obj) {
		String getAblumImageUrl = null;
		if (obj[0] == null) {
			obj[0] = "";
		}
		if (obj[1] == null) {
			obj[1] = "";
		}
		if (obj[2] == null) {
			obj[2] = "";
		} else {
			// Strips the "<未知>" and "<unknown>" placeholders, so an unknown artist is sent as an
			// empty artistname instead of the placeholder text.
			obj[2] = obj[2].replaceAll("<未知>", "").replaceAll("<unknown>", "");
		}
		try {
			getAblumImageUrl = "http://api.musicsite.example/music_photo.php?songid="
					+ obj[0] + "&songname="
					+ URLEncoder.encode(obj[1], "gbk") + "&artistname="
					+ URLEncoder.encode(obj[2], "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return getAblumImageUrl += "&" + ConfigVersion.VERSION;
	}

	/**
	 * Uses the same argument rules and in-place normalisation as getAblumImage, but targets the
	 * lyric endpoint.
	 */
	public static String getLrcUrl(String[] obj) {
		String getLrcUrl = null;
		if (obj[0] == null) {
			obj[0] = "";
		}
		if (obj[1] == null) {
			obj[1] = "";
		}
		if (obj[2] == null) {
			obj[2] = "";
		} else {
			obj[2] = obj[2].replaceAll("<未知>", "").replaceAll("<unknown>", "");
		}
		try {
			getLrcUrl = "http://api.musicsite.example/music_lyric.php?songid=" + obj[0]
					+ "&songname=" + URLEncoder.encode(obj[1], "gbk")
					+ "&artistname=" + URLEncoder.encode(obj[2], "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return getLrcUrl += "&" + ConfigVersion.VERSION;
	}

	public static String getKeywordUrl() {
		String url = "http://api.musicsite.example/music_hot_word.php?num=10";

		return url += "&" + ConfigVersion.VERSION;
	}

	/**
	 * Uses the same argument layout and normalisation as getAblumImage, but requests song, artist
	 * and album information.
	 */
	public static String getArtistAndAlbumUrl(String[] obj) {
		String getAlbumUrl = null;
		if (obj[0] == null) {
			obj[0] = "";
		}
		if (obj[1] == null) {
			obj[1] = "";
		}
		if (obj[2] == null) {
			obj[2] = "";
		} else {
			obj[2] = obj[2].replaceAll("<未知>", "").replaceAll("<unknown>", "");
		}
		try {
			getAlbumUrl = "http://api.musicsite.example/information.php?songid="
					+ obj[0] + "&songname=" + URLEncoder.encode(obj[1], "gbk")
					+ "&artistname=" + URLEncoder.encode(obj[2], "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return getAlbumUrl += "&" + ConfigVersion.VERSION;
	}

	public static String getSendXMLErrorURL(String obj) {
		// The single-argument encode uses the platform default charset, unlike the explicit GBK
		// and UTF-8 used elsewhere in this class.
		String url = "http://app.softsite.example/android/bug.php?bugurl="
				+ URLEncoder.encode(obj);

		return url += "&" + ConfigVersion.VERSION;
	}

	public static String getAppUpdateUrl() {
		// The update query carries the fixed SOFT_ID from Config and the site id from
		// ConfigVersion.
		String url = "http://app.softsite.example/android/update.php?softid="
				+ Config.SOFT_ID + "&siteid=" + ConfigVersion.ANSITEID;
		return url += "&" + ConfigVersion.VERSION;
	}

	public static String getFeedBackUrl(String[] obj) {
		String url = "";
		try {
			// Feedback content and contact are encoded as UTF-8, not GBK.
			url = "http://api.musicsite.example/attitude.php?content="
					+ URLEncoder.encode(obj[0], "utf-8") + "&contact="
					+ URLEncoder.encode(obj[1], "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url += "&" + ConfigVersion.VERSION;
	}

	public static String getSongInfoError(String[] obj) {
		String url = "";
		try {
			// Needs at least six elements: names at 1 and 2 are UTF-8 encoded, and the flags at 3
			// to 5 are appended as given.
			url = "http://api.musicsite.example/error.php?songid=" + obj[0]
					+ "&songname=" + URLEncoder.encode(obj[1], "utf-8")
					+ "&artistname=" + URLEncoder.encode(obj[2], "utf-8")
					+ "&issong=" + obj[3] + "&islrc=" + obj[4] + "&isablum="
					+ obj[5];
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url += "&" + ConfigVersion.VERSION;
	}

	public static String getShareUrl() {
		// Returned without the version suffix.
		return "http://m.musicsite.example";
	}

	public static String getHelpUrl() {
		String murl = "http://m.musicsite.example/help/client_help.php";
		// The version is joined with "?" because this address has no other query parameters.
		return murl += "?" + ConfigVersion.VERSION;
	}

	public static String getSiteUrl() {
		String murl = "http://m.musicsite.example";

		return murl += "?" + ConfigVersion.VERSION;
	}

	public static String searchUrl(String skey) {
		String hoturl = null;
		try {
			hoturl = "http://api.musicsite.example/client_hot_keyword.php?keyword="
					+ URLEncoder.encode(skey, "gbk") + "&"
					+ ConfigVersion.VERSION;
		} catch (UnsupportedEncodingException e) {
		}
		// Returns null when encoding fails.
		return hoturl;

	}

	/**
	 * 获取歌手液详细链接
	 * 
	 * @return 如果是字符串数组，第七个是跳转标志位 1 缓存xml文件， 2 请求网络数据
	 * 
	 */
	public static String getArtistUrl(String[] obj) {

		// A null array yields an empty string, and obj[6] is the cache flag, so the array needs
		// seven elements. The network query maps obj[0] to is_hot, obj[1] to p4, obj[5] to p5,
		// obj[2] to region, obj[3] to gender and obj[4] to retrieval, all unencoded.
		if (obj == null) {
			return "";
		} else if ("1".equals(obj[6])) {
			String sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				return Config.XML_PATH + "/artistpage.xml";
			} else {
				return Config.DATA_XML_PATH + "/artistpage.xml";
			}

		} else {
			String Murl = "http://api.musicsite.example/player_module_interface.php?act=artist"
					+ "&p4="
					+ obj[1]
					+ "&p5="
					+ obj[5]
					+ "&region="
					+ obj[2]
					+ "&gender="
					+ obj[3]
					+ "&is_hot="
					+ obj[0]
					+ "&retrieval="
					+ obj[4];

			return Murl += "&" + ConfigVersion.VERSION;
		}
	}

	/**
	 * 获取歌手所包含的专辑所需链接
	 */
	public static String getArtistInfosUrl(String[] obj) {

		// obj[0] is the artist id, and obj[1] and obj[2] are sent as p1 and p2.
		String purl = "http://api.musicsite.example/player_obtain_artist_album.php?act=artist&artistid="
				+ obj[0] + "&p1=" + obj[1] + "&p2=" + obj[2];

		purl += "&" + ConfigVersion.VERSION;

		return purl;
	}

	public static String getAlbumSongsUrl(String[] obj) {

		// obj[0] is the album id and obj[1] the page.
		String purl = "http://api.musicsite.example/player_obtain_song.php?act=album&albumid="
				+ obj[0] + "&p=" + obj[1];

		purl += "&" + ConfigVersion.VERSION;

		return purl;
	}

	public static String getAlbumPage(String[] obj) {
		// Unlike getArtistUrl, a null array here returns the network address, the same one the
		// non-cache branch returns.
		if (obj == null) {

			return "http://api.musicsite.example/player_album_order_recommend.php?"
					+ ConfigVersion.VERSION;

		} else if ("1".equals(obj[1])) {
			String sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				return Config.XML_PATH + "/albumpage.xml";
			} else {
				return Config.DATA_XML_PATH + "/albumpage.xml";
			}

		} else {
			String Murl = "http://api.musicsite.example/player_album_order_recommend.php?";
			return Murl += ConfigVersion.VERSION;
		}
	}

	public static String getSearchPage() {
		String Murl = "http://api.musicsite.example/player_use_artist_tag_search.php?";
		return Murl += ConfigVersion.VERSION;
	}

	public static String getSpecialPgUrl(String[] obj) {
		// A null array and any obj[1] other than "1" both give the network address; only "1" reads
		// the cached special.xml.
		if (obj == null) {

			return "http://api.musicsite.example/player_module_interface.php?act=special&"
					+ ConfigVersion.VERSION;

		} else if ("1".equals(obj[1])) {
			String sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				return Config.XML_PATH + "/special.xml";
			} else {
				return Config.DATA_XML_PATH + "/special.xml";
			}

		} else {
			String Murl = "http://api.musicsite.example/player_module_interface.php?act=special&";
			return Murl += ConfigVersion.VERSION;
		}
	}

	public static String getRankPgUrl(String[] obj) {
		// Follows the same pattern as getSpecialPgUrl, using rank.xml and the model act.
		if (obj == null) {

			return "http://api.musicsite.example/player_module_interface.php?act=model&"
					+ ConfigVersion.VERSION;

		} else if ("1".equals(obj[1])) {
			String sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				return Config.XML_PATH + "/rank.xml";
			} else {
				return Config.DATA_XML_PATH + "/rank.xml";
			}

		} else {
			String Murl = "http://api.musicsite.example/player_module_interface.php?act=model&";
			return Murl += ConfigVersion.VERSION;
		}
	}
}
