/*
 * Gathers device, network, screen and install identifiers into static fields and joins them into
 * one URL query string in VERSION. setTelInfos must run first: it stores the context getSN relies
 * on, fills the fields, derives ENC, SN and VC, and resolves FR or KLINK against saved
 * preferences. It then calls setVersion, so each value reflects the latest setTelInfos call.
 */
package com.sq.sdk.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class ConfigVersion {
	public static String VERSION_NAME = "1.5";
	public static int CELLID = -1;
	public static String IMEI = "";
	public static int LAC = -1;
	public static String ANSITEID = "";
	public static String SDK = "";
	public static String MODEL = "";
	public static String IMSI = "";
	public static String ENC = "";
	public static String VERSION;
	public static String SN = "";
	public static String WH = "";
	/**
	 * The literal xxxx marks FR and KLINK as unset throughout this class.
	 */
	public static String FR = "xxxx";
	public static String KLINK = "xxxx";
	public static String VC = "";
	public static Context myContext;

	/**
	 * At most one of FR and KLINK enters the string, FR first; null, empty or xxxx counts as
	 * absent. Other fields are joined as they stand, so only MODEL is URL-encoded.
	 */
	private static void setVersion(String version_info, String softid, String min_sdk_version) {
		String fr_or_klink = "";
		if (FR != null && !"".equals(FR) && !"xxxx".equals(FR)) {
			fr_or_klink = "&fr=" + FR;
		} else if (KLINK != null && !"".equals(KLINK) && !"xxxx".equals(KLINK)) {
			fr_or_klink = "&klink=" + KLINK;
		}
		VERSION = "soft_id=" + softid + "&ver=" + version_info + "&platform=an&placeid=" + ANSITEID + fr_or_klink
				+ "&imei=" + IMEI + "&cellid=" + CELLID + "&lac=" + LAC + "&sdk=" + SDK + "&wh=" + WH + "&imsi="
				+ IMSI + "&msv=" + min_sdk_version + "&enc=" + ENC + "&sn=" + SN + "&vc=" + VC + "&mod=" + MODEL;

	}

	/**
	 * <p>
	 * 在使用统计代码前调用，需两个值(<b>placeid</b>、<b>softid</b>)
	 * </p>
	 *
	 * @param context
	 *        上下文（通常为activity）
	 * @param placeid_id
	 *        需要在res/values文件夹下的String.xml中设置
	 * @param fr_id
	 *        可空(设成xxxx)，需要在res/values文件夹下的String.xml中设置
	 * @param klink_id
	 *        可空(设成xxxx)，需要在res/values文件夹下的String.xml中设置
	 * @param root_path
	 *        sdcard根路径(例如："/sdcard")
	 * @param version_info
	 *        软件版本号
	 * @param soft_id
	 *        软件编号
	 * @param min_sdk_version
	 *        当前软件最小可运行SDK版本号(例如：1.6—4，2.0—5，2.0.1—6，2.1—7，2.2—8)
	 * @param enc_key
	 *        加密密钥，设成0的话为24697
	 */
	@SuppressWarnings("deprecation")
	public static void setTelInfos(Context context, int placeid_id, int fr_id, int klink_id, String root_path,
	                               String version_info, String soft_id, String min_sdk_version, long enc_key) {
		// Stored first because getSN, called below, reads preferences through myContext.
		myContext = context;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tm.getNetworkType();
		// On EDGE, GPRS or UMTS the cell location is read as GSM; other network types put the type
		// number in CELLID and -1 in LAC.
		if (type == TelephonyManager.NETWORK_TYPE_EDGE ||
				type == TelephonyManager.NETWORK_TYPE_GPRS ||
				type == TelephonyManager.NETWORK_TYPE_UMTS) {
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null) {
				CELLID = location.getCid();
				LAC = location.getLac();
			} else {
				CELLID = -1;
				LAC = -1;
			}
			if (tm != null) {
				IMEI = tm.getDeviceId();
				IMSI = tm.getSubscriberId();
			} else {
				IMEI = "null";
				IMSI = "null";
			}
		} else {
			try {
				CELLID = type;
				LAC = -1;
				IMSI = tm.getSubscriberId();
				IMEI = tm.getDeviceId();
			} catch (Exception e) {
				IMEI = "null";
				IMSI = "null";
				e.printStackTrace();
			}
		}
		SDK = android.os.Build.VERSION.SDK;
		// Encoded because model names can hold spaces or characters not allowed in a query string.
		MODEL = URLEncoder.encode(android.os.Build.MODEL);
		ENC = ConfigVersion.getEnc(enc_key);
		SN = ConfigVersion.getSN(root_path);
		// Screen size needs an Activity's window manager, and any other context leaves WH empty; a
		// 480-wide, 800-high screen gives 480x800.
		if (myContext instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) myContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenH = dm.heightPixels;
			int screenW = dm.widthPixels;
			WH = "" + screenW + "x" + screenH;
		} else {
			WH = "";
		}
		ANSITEID = context.getResources().getString(placeid_id);
		String frXml = context.getResources().getString(fr_id);
		SharedPreferences sp = context.getSharedPreferences("ConfigVersion", Context.MODE_PRIVATE);
		String frDatabase = sp.getString("fr", "");
		String klinkXml = context.getResources().getString(klink_id);
		String klinkDatabase = sp.getString("klink", "");
		// If both resources are xxxx, FR and KLINK are restored from preferences. If only one is
		// set, it is saved, the other is blanked in preferences, and it is used. If both are set,
		// no branch runs and both keep their earlier values.
		if ("xxxx".equals(frXml) && "xxxx".equals(klinkXml)) {
			FR = frDatabase;
			KLINK = klinkDatabase;
		} else if (!"xxxx".equals(frXml) && "xxxx".equals(klinkXml)) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("fr", frXml);
			ed.putString("klink", "");
			ed.commit();
			FR = frXml;
		} else if ("xxxx".equals(frXml) && !"xxxx".equals(klinkXml)) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("fr", "");
			ed.putString("klink", klinkXml);
			ed.commit();
			KLINK = klinkXml;
		}
		try {
			char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
					'F'};
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Null identifiers count as empty text so the digest always has input.
			md5.update((new StringBuilder(IMEI == null ? "" : IMEI)).append(IMSI == null ? "" : IMSI)
					.append(SN == null ? "" : SN).toString().getBytes());
			byte[] b = md5.digest();
			StringBuilder sb = new StringBuilder(b.length * 2);
			// Each byte becomes two hex digits, high nibble first, and the result is lowered to 32
			// lowercase characters.
			for (int i = 0; i < b.length; i++) {
				sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
				sb.append(HEX_DIGITS[b[i] & 0xf]);
			}
			String s = sb.toString().toLowerCase();
			// VC picks the 1st, 3rd, 6th and 9th characters counted from the end, that is indexes
			// 31, 29, 26 and 23.
			VC = "" + s.charAt(s.length() - 1) + s.charAt(s.length() - 3) + s.charAt(s.length() - 6) + s
					.charAt(s.length() - 9);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		setVersion(version_info, soft_id, min_sdk_version);
	}

	/**
	 * 取sn的方法(root_path:sdcard根路径)
	 */
	public static String getSN(String rootpath) {
		// Returns null if nothing was found or created, or if an exception occurs before sn is
		// assigned.
		String sn = null;
		try {
			SharedPreferences sp = myContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			sn = sp.getString("sn", null);
			// Without mounted external storage the serial lives only in preferences, created once
			// and then reused.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (sn == null) {
					// Timestamp plus three digits: nextInt(1000)+1000 is 1000..1999, and dropping
					// the leading 1 keeps zero padding, so 7 gives 007.
					sn = "" + System.currentTimeMillis() + ("" + (new Random().nextInt(1000) + 1000))
							.substring(1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sn", sn);
					editor.commit();
				}
			} else {
				File shuqiFolder = new File(rootpath);
				if (!shuqiFolder.exists()) {
					shuqiFolder.mkdirs();
				}
				File snFile = new File(rootpath + "/sn");
				// With no file yet, the saved serial or a new one is written, so file and
				// preferences agree.
				if (!snFile.exists()) {
					if (sn == null) {
						sn = "" + System.currentTimeMillis() + ("" + (new Random().nextInt(1000) + 1000))
								.substring(1);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sn", sn);
						editor.commit();
					}
					snFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(snFile);
					try {
						byte[] bytes = sn.getBytes();
						fos.write(bytes);
					} finally {
						fos.close();
					}
				} else {
					BufferedReader br = new BufferedReader(new FileReader(snFile));
					String snFromFile;
					try {
						snFromFile = br.readLine();
					} finally {
						br.close();
					}
					// An existing file wins: its first line replaces any differing saved value.
					if (sn != null && sn.equals(snFromFile)) {
						sn = snFromFile;
					} else {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sn", snFromFile);
						editor.commit();
						sn = snFromFile;
					}
				}
				File shuqiSnFile = new File(rootpath + "/sn.shuqi");
				if (shuqiSnFile.exists()) {
					shuqiSnFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sn;
	}

	/**
	 * 计算的方法(enc_key)
	 */
	public static String getEnc(long enc_key) {
		String c;
		// c becomes the current time as exactly 13 digits: shorter values get leading 1s, and
		// longer ones keep their first 13.
		long curTime = System.currentTimeMillis();
		c = Long.toString(curTime);
		if (c.length() < 13) {
			int length = c.length();
			for (int i = 0; i < 13 - length; i++) {
				c = "1" + c;
			}
		} else if (c.length() > 13) {
			c = c.substring(0, 13);
		}
		// d takes the digits at indexes 1, 3, 5, 8 and 6 of c, in that order.
		String d = new StringBuilder(c.substring(1, 2)).append(c.substring(3, 4)).append(c.substring(5, 6))
				.append(c.substring(8, 9)).append(c.substring(6, 7)).toString();
		// A key of 0 becomes 24697, and when d is 0 the factor 12347 is used instead. Example: c =
		// 1000000000000 gives d = 00000, so with key 0, e = 12347 * 24697 = 304933859.
		long e = 12347L * (enc_key == 0 ? 24697 : enc_key);
		if (Integer.parseInt(d) != 0) {
			e = Long.parseLong(d) * (enc_key == 0 ? 24697 : enc_key);
		}
		String f = Long.toString(e);
		// The result is the last five digits of e followed by c; in the example, 33859 then
		// 1000000000000.
		String g = f.substring(f.length() - 5, f.length());
		return new StringBuilder(g).append(c).toString();
	}
}
